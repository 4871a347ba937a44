/*
 * Shows a paged list of official articles. onCreate builds the header and list and requests page
 * 1, and every reply arrives at the handler. Refresh resets curPage to 1, and load-more advances
 * it before requesting. On message -1 the handler closes the active indicator with failure code 1,
 * and after a failed load-more it steps curPage back. On message 0 it parses the whole reply with
 * Gson into NewsHistoryInfo, replaces or extends the stored rows, passes info to the adapter and
 * redraws on the UI thread.
 */
package com.fenlerio.sunflower.community.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.community.entity.NewsHistoryInfo;
import com.fenlerio.sunflower.community.ui.OfficalYoKaAdapter;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.ui.pullToRefresh.PullToRefreshLayout;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OfficialYoKaActivity extends BaseActivity implements View.OnClickListener,PullToRefreshLayout.OnRefreshLoadingMoreListener {
	private final String Tag = "OfficialYoKaActivity";
	private ImageView topLeftImg;
	private TextView topMiddleTxt;
	private TextView topRightTxt;
	private PullToRefreshLayout ptrl;
	private ListView lv_official;
	private OfficalYoKaAdapter oAdapter;
	private boolean iLoadMore = false, iRefresh = false;
	private Gson gson;
	private boolean isOver = true;
	protected int curPage = 1;
	private NewsHistoryInfo info = new NewsHistoryInfo();
	/**
	 * Created during field initialisation, so it binds to the looper of the thread constructing
	 * the activity.
	 */
	private Handler handler=new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case -1:
				if (iRefresh) {
					ptrl.refreshFinish(1);
					iRefresh = false;
				}
				if (iLoadMore) {
					ptrl.loadmoreFinish(1);
					iLoadMore = false;
					// Stepping back makes the next load-more retry the failed page. For example,
					// if page 3 fails, curPage returns to 2 and the next attempt asks for page 3
					// again.
					curPage--;
				}
				break;
			case 0:
				JSONObject json=(JSONObject) msg.obj;
				YKLog.e(Tag, 52+""+json.toString());
				try {
					if (json.getString("url").equals("/community/official/article/list")) {
						// Gson fills NewsHistoryInfo from the reply's fields by name, including
						// the rows list.
						NewsHistoryInfo newsInfo=gson.fromJson(json.toString(), NewsHistoryInfo.class);
						YKLog.e(Tag, 141+""+newsInfo.toString());
						// After a refresh, the stored rows are exactly the new page-1 rows,
						// because setRows below replaces them.
						if(iRefresh){
							getInfo().getRows().clear();//先清空原来的数据集,因为新数据中包含了第一页。。
							for(NewsHistoryInfo.Rows row:getInfo().getRows()){
								if(!newsInfo.getRows().contains(row)){
									info.getRows().add(row);
								}
							}
							getInfo().setRows(newsInfo.getRows());
						}else{
							if(iLoadMore){
								for(NewsHistoryInfo.Rows row:newsInfo.getRows()){
									// Rows.equals decides duplicates. For example, with stored
									// rows [A, B], a loaded page [B, C] leaves [A, B, C].
									if(!getInfo().getRows().contains(row)){
										getInfo().getRows().add(row);
									}
								}
							}else{
								// Neither flag is set on the first load from onCreate, so its rows
								// simply replace the empty ones.
								getInfo().setRows(newsInfo.getRows());
							}
						}
						oAdapter.setInfo(getInfo());
						YKLog.e(Tag, "" + info.toString());
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if (lv_official == null) {
									iRefresh = false;
									iLoadMore = false;
								} else {
									YKLog.d(Tag, "notifyDataSetChanged");
									oAdapter.notifyDataSetChanged();
									if (iRefresh) {
										ptrl.refreshFinish(0);
										iRefresh = false;
									}
									if (iLoadMore) {
										ptrl.loadmoreFinish(0);
										iLoadMore = false;
										isOver = true;
									}
								}
								
							}
						});
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			
				break;
			}
		}
	};
	public NewsHistoryInfo getInfo() {
		return info;
	}

	public void setInfo(NewsHistoryInfo info) {
		this.info = info;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.official_list);
		
		gson=new Gson();
		info=new NewsHistoryInfo();
		initHeader();
		initView();
		getOfficialRecent(1);

	}

	private void initView() {
		View view = this.findViewById(R.id.list_blacklist);
		ptrl = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
		lv_official = (ListView) view.findViewById(R.id.blacklsitview);
		oAdapter = new OfficalYoKaAdapter(this, getInfo(), 1);
		lv_official.setAdapter(oAdapter);
		ptrl.setOnRefreshListener(this);
	}


	public void getOfficialRecent(int page) {
		Map<String, String> param = new HashMap<String, String>();
		// Only the page number is sent; the page size is left to the server.
		param.put("p", String.valueOf(page));
		new JsonObjectRequestForResponse(this, 0, "/community/official/article/list", param, handler, true);
	}

	public void initHeader() {
		View v = this.findViewById(R.id.private_setting_blacklist_header);

		topLeftImg = (ImageView) v.findViewById(R.id.default_goback);
		topMiddleTxt = (TextView) v.findViewById(R.id.default_middle_txt);
		topRightTxt = (TextView) v.findViewById(R.id.default_right_text);
		topLeftImg.setOnClickListener(this);
		topMiddleTxt.setText("今日头条历史");
		topRightTxt.setText("");
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.default_goback:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout refreshView) {
		iRefresh = true;
		// Refresh restarts paging so the next load-more asks for page 2.
		curPage = 1;
		getOfficialRecent(1);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout refreshView) {
		iLoadMore = true;
		// curPage advances before the request; onRefresh asks for page 1 and resets it.
		curPage++;
		getOfficialRecent(curPage);
	}
	
}
