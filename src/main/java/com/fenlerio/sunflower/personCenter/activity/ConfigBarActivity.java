package com.fenlerio.sunflower.personCenter.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.widget.ListView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.net.JsonUtil;
import com.fenlerio.sunflower.preference.SharePreferenceUtil;
import com.fenlerio.sunflower.utils.ViewTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The collected-net-bar screen as its callers start it: they pass only "userId" (another user's bars) or nothing
 * (the viewer's own). CollectInternetBarActivity reads a "bundle" extra holding "userId" and the "netCafe" list, so it
 * is given those before the screen is built, and the list is filled with that user's bars from /users/netbar/follows.
 */
public class ConfigBarActivity extends CollectInternetBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (getIntent().getBundleExtra("bundle") == null) {
			String userId = getIntent().getStringExtra("userId");
			if (userId == null) {
				userId = SharePreferenceUtil.getInstance().getUserId();
			}
			Bundle bundle = new Bundle();
			bundle.putString("userId", userId);
			bundle.putParcelableArrayList("netCafe", new ArrayList<Parcelable>());
			getIntent().putExtra("bundle", bundle);
		}
		super.onCreate(savedInstanceState);
		Map<String, String> param = new HashMap<String, String>();
		param.put("userId", getIntent().getBundleExtra("bundle").getString("userId"));
		new JsonObjectRequestForResponse(this, 0, "/users/netbar/follows", param, new FollowsHandler(), true);
	}

	/** Puts the server's favourites in the list the favourites adapter shows and the delete button edits. */
	@SuppressLint("HandlerLeak")
	class FollowsHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				ListView bars = (ListView) findViewById(R.id.protect_bar_recommend);
				FavoriteNetCafesAdapter adapter = (FavoriteNetCafesAdapter) bars.getAdapter();
				try {
					adapter.getMlist().clear();
					adapter.getMlist().addAll(JsonUtil.JsonToCafe(((JSONObject) msg.obj).getJSONArray("rows")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
				ViewTools.setListViewHeightBasedOnChildren(bars);
			}
		}
	}
}
