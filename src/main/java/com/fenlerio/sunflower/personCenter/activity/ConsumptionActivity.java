/*
 * Shows the user's consumption records (type 1) or recharge records (type 2) in a pull-to-refresh
 * list, 20 rows per request. The type from the launching intent chooses the backing list, the
 * adapter and the endpoint that accessServer calls. Responses reach MyHandler, which merges new
 * rows into the shared list, redraws it, and then calls setChange to close any pending refresh or
 * load-more gesture. The page counter lives in the preference key "nearby_group": onCreate resets
 * it to 1 and onLoadMore advances it.
 */
package com.fenlerio.sunflower.personCenter.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.net.JsonUtil;
import com.fenlerio.sunflower.personCenter.entity.ChargeRecord;
import com.fenlerio.sunflower.personCenter.entity.RecordOfConsumption;
import com.fenlerio.sunflower.personCenter.ui.ConsumptionAdapter;
import com.fenlerio.sunflower.preference.SunflowerPreference;
import com.fenlerio.sunflower.ui.pullToRefresh.PullToRefreshLayout;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsumptionActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshLoadingMoreListener{
	/**
	 * Backing list for type 1, created only when type is 1; cglist plays the same role for type 2.
	 */
	private List<RecordOfConsumption> clist;
	private List<ChargeRecord> cglist;
	private ImageView defaultLeftTxt;
	private TextView defaultMiddleTxt, defaultRightTxt;
	private ListView consumption;
	private ConsumptionAdapter cAdapter;
	private MyHandler myHandler;
	private String Tag = "ConsumptionActivity";
	private PullToRefreshLayout ptrl;
	private boolean isRefresh = false;
	private boolean isLoadMore = false;
	private boolean isLoadFinished = false;
	private int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 0 when the extra is absent, in which case no list or adapter is built and
		// accessServer sends nothing.
		type = getIntent().getIntExtra("type", 0);
		YKLog.e(Tag, type+"");
		// Resets the paging counter, so the first pull-up asks for page 2.
		SunflowerPreference.putInt(this, "nearby_group", 1);
		setContentView(R.layout.private_setting_black_list);
		myHandler = new MyHandler();
		switch (type) {
		case 1:
			clist  = new ArrayList<RecordOfConsumption>();
			cAdapter = new ConsumptionAdapter(this, clist,1);
			break;
		case 2:
			cglist = new ArrayList<ChargeRecord>();
			cAdapter = new ConsumptionAdapter(this, cglist,2);
			break;
		default:
			break;
		}
		// Must run after the adapter is built, because initView attaches cAdapter to the ListView.
		initView();//初始化组件
		accessServer(1);//访问服务器
	}
	
	public void initView() {
		View v=findViewById(R.id.private_setting_blacklist_header);
		defaultLeftTxt=(ImageView) v.findViewById(R.id.default_goback);
		defaultLeftTxt.setClickable(true);
		defaultMiddleTxt=(TextView) v.findViewById(R.id.default_middle_txt);
		defaultRightTxt=(TextView) v.findViewById(R.id.default_right_text);
		if (type==1) {
			defaultMiddleTxt.setText("交易记录");
		}else if (type==2) {
			defaultMiddleTxt.setText("充值记录");
		}else {
			defaultMiddleTxt.setText("");
		}
		defaultRightTxt.setText("");
		defaultLeftTxt.setOnClickListener(this);
		View bl=findViewById(R.id.list_private_setting);
		ptrl=(PullToRefreshLayout) bl.findViewById(R.id.refresh_view);
		consumption = (ListView)bl.findViewById(R.id.blacklsitview);
		consumption.setAdapter(cAdapter);
		ptrl.setOnRefreshListener(this);
	}
	
	/**
	 * 访问服务器
	 */
	public void accessServer(int page) {
		// p is the page number, starting at 1, and s is the page size; setChange uses the same 20
		// to detect the last page.
		Map<String, String> param = new HashMap<String, String>();
		param.put("p", page+"");
		param.put("s", "20");
		if (type==1) {
			YKLog.d(Tag, "type = ConsumptionAdapter.Type_Con");
			// Results reach myHandler, which acts only on messages whose what is 0.
			new JsonObjectRequestForResponse(this, 0, "/users/me/consume_records", param, myHandler, true);
		}else if (type==2) {
			YKLog.d(Tag, "type = ConsumptionAdapter.Type_Charge");
			new JsonObjectRequestForResponse(this, 0, "/users/me/recharge_records", param, myHandler, true);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.default_goback:
			finish();		
			break;
		default:
			break;
		}
	}

	
	/**
	 * 界面更新
	 */
	public void setChange(List<?> list){
		// Called after each response MyHandler handles, including empty lists on errors, so a
		// pending spinner is closed; list holds only the page just received, not the merged data.
		YKLog.d(Tag, "216 setChange --->> enter");
		if (isRefresh) {
			YKLog.d(Tag, "190 isRefresh == true");
			if(consumption != null){
				ptrl.refreshFinish(0);
			}
			isRefresh = false;
		}
		
		if(isLoadMore){
			ptrl.loadmoreFinish(0);
		}
		// For example, a load-more that returns 7 rows sets isLoadFinished, while 20 rows leaves
		// it unset; a short refresh page never sets it.
		if(list.size()<20){//返回不足一页，没有更多数据
			if(isLoadMore){//上拉加载时标记已全部加载
				isLoadFinished = true;
			}
		}
		isLoadMore = false;//结束上拉加载状态
		
	}
	
	
	
	/**
	 * Throws JSONException when the response has no "rows" array.
	 */
	public List<RecordOfConsumption> dealWithJSON(JSONObject json) throws JSONException {
		JSONArray jsonArray = json.getJSONArray("rows");
	    List<RecordOfConsumption> clist = JsonUtil.jsonToConsumption(jsonArray);
		return clist;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(this, NearbyOrblacklistItemActivity.class);
		intent.putExtra("nearby_blacklist_details", 3);
		startActivity(intent);
	}

	@Override
	public void onRefresh(PullToRefreshLayout refreshView) {
		// Refresh always reloads page 1; the flag tells MyHandler to put unseen rows at the top.
		isRefresh = true;
		accessServer(1);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout refreshView) {
		isLoadMore = true;
		// -999 is treated as an unset counter and replaced by 1 before the increment; after
		// onCreate stored 1, successive pull-ups request pages 2, 3 and so on, and a refresh does
		// not reset this.
		int page=SunflowerPreference.getInt(this, "nearby_group");
		if(page==-999){
			page=1;
		}
		page++;
		accessServer(page);
		// Saved right after the request starts, whatever its outcome.
		SunflowerPreference.putInt(this, "nearby_group", page);	
	}
	
	
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);	
			switch(msg.what){
			case 0:
				JSONObject json = (JSONObject) msg.obj;
				try {
					// The response names its request path in "url", which routes it to the
					// matching list; an unknown path or a "ret" other than "0" falls through to an
					// empty setChange.
					if (json.getString("url").equals("/users/me/consume_records") && "0".equals(json.getString("ret"))) {
						JSONArray jsonArray = json.getJSONArray("rows");
							List<RecordOfConsumption> list = JsonUtil.jsonToConsumption(jsonArray);
							boolean isExist = false;
							int insertAt = 0;
							for(RecordOfConsumption roc : list){
								isExist = false;
								// Duplicates are found with List.contains, so they depend on the
								// record class's equals. Example: with [A,B,C] shown, a refresh
								// returning [D,E,A] gives [D,E,A,B,C], while the same rows on
								// load-more give [A,B,C,D,E].
								if(clist.contains(roc)){
									isExist = true;
									YKLog.d(Tag, " 167 contains eneter --->>");
								}
								// During a refresh new rows are inserted at the top in the order
								// received; otherwise rows are appended.
								if(isRefresh && !isExist){
									clist.add(insertAt++, roc);
								}else if(!isExist){
									clist.add(roc);
								}
							}
						cAdapter.notifyDataSetChanged();
						consumption.requestLayout();
						setChange(list);
					}else if("/users/me/recharge_records".equals(json.getString("url")) && "0".equals(json.getString("ret"))){
						JSONArray jsonArray = json.getJSONArray("rows");
						// This local clist shadows the field and holds only the parsed recharge
						// page; rows are merged into cglist.
						List<ChargeRecord> clist = JsonUtil.jsonToChargeRecord(jsonArray);
						boolean isExist = false;
						int insertAt = 0;
						for(ChargeRecord cr : clist){
							isExist = false;
							if(cglist.contains(cr)){
								isExist = true;
							}
							if(isRefresh && !isExist){
								cglist.add(insertAt++, cr);
							}else if(!isExist){
								cglist.add(cr);
							}
						}
						cAdapter.notifyDataSetChanged();
						consumption.requestLayout();
						setChange(clist);
					}else{
						setChange(new ArrayList<Object>());
					}
				} catch (JSONException e) {
					// Parse failures still end the gesture through an empty setChange; during a
					// load-more this also sets isLoadFinished.
					e.printStackTrace();
					setChange(new ArrayList<Object>());
				}
				break;
			}
		}
	}
	
	
}
