package com.fenlerio.sunflower.personCenter.activity;

import android.os.Bundle;
import android.os.Parcelable;

import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.preference.SharePreferenceUtil;

import java.util.ArrayList;

/**
 * The collected-net-bar screen as its callers start it: they pass only "userId" (another user's bars) or nothing
 * (the viewer's own). CollectInternetBarActivity reads a "bundle" extra holding "userId" and the "netCafe" list, so it
 * is filled here from those extras and the cached member before the screen is built.
 */
public class ConfigBarActivity extends CollectInternetBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (getIntent().getBundleExtra("bundle") == null) {
			String userId = getIntent().getStringExtra("userId");
			if (userId == null) {
				userId = SharePreferenceUtil.getInstance().getUserId();
			}
			ArrayList<Parcelable> cafes = new ArrayList<Parcelable>();
			if (SunflowerApp.getMember() != null && userId.equals(SunflowerApp.getMember().getPlayerId())) {
				cafes.addAll(SunflowerApp.getMember().getFavoriteNetCafes().getNetCafes());
			}
			Bundle bundle = new Bundle();
			bundle.putString("userId", userId);
			bundle.putParcelableArrayList("netCafe", cafes);
			getIntent().putExtra("bundle", bundle);
		}
		super.onCreate(savedInstanceState);
	}
}
