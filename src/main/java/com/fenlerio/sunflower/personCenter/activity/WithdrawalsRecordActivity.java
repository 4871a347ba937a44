/*
 * Shows the current user's withdrawal history as a paged list with pull-to-refresh and pull-up
 * loading, and opens a detail screen when an entry is tapped. accessServer requests a page, and
 * the JSON reply arrives on MyHandler. MyHandler parses the reply with Gson into a WithDrawRecord
 * and passes it to changeAndInitData, which merges it into the records object the adapter shows.
 * The pull callbacks set isRefresh or isLoadMore before each request; these flags decide how the
 * reply is merged and are cleared once the pull animation ends. The last requested page number is
 * kept in the "nearby_group" preference, which is reset to 1 on every start.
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

import com.google.gson.Gson;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.net.JsonUtil;
import com.fenlerio.sunflower.personCenter.entity.RecordOfConsumption;
import com.fenlerio.sunflower.personCenter.entity.WithDrawRecord;
import com.fenlerio.sunflower.personCenter.ui.WithDrawRecordAdapter;
import com.fenlerio.sunflower.preference.SunflowerPreference;
import com.fenlerio.sunflower.ui.pullToRefresh.PullToRefreshLayout;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本类用于：作为提现记录的页面
 */
public class WithdrawalsRecordActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshLoadingMoreListener {
    private ImageView defaultLeftTxt;
    private TextView defaultMiddleTxt, defaultRightTxt;
    private String Tag = "WithdrawalsRecordActivity";
    private Gson gson;
    private MyHandler myHandler;
    /**
     * The adapter gets this same object in onCreate and again after each merge, and onItemClick
     * indexes into its rows, so it must stay in step with what the list shows.
     */
    private WithDrawRecord records;//数据
    private ListView consumption;//列表控件
    private PullToRefreshLayout ptrl;//上下拉 刷新控件
    private WithDrawRecordAdapter wAdapter;//适配器
    /**
     * Set by onRefresh and cleared after a merged reply; while true, the next reply is treated as
     * a fresh first page.
     */
    private boolean isRefresh = false;//是否是刷新操作，如果是就是第一页
    /**
     * Set by onLoadMore and cleared after a merged reply; while true, the next reply's rows are
     * appended to the list.
     */
    private boolean isLoadMore = false;//是否是更多操作，如果是就是下一页
    private boolean isLoadFinished = false;//是否加载完成
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gson = new Gson();
        records = new WithDrawRecord();
        // Resets the saved page number to 1, so onLoadMore, which reads and increments this key,
        // asks for page 2 after the first page requested below.
        SunflowerPreference.putInt(this, "nearby_group", 1);
        setContentView(R.layout.private_setting_black_list);
        myHandler = new MyHandler();
        // The adapter is built before initView because initView attaches it to the list view.
        wAdapter = new WithDrawRecordAdapter(this, records);
        initView();
        // The first load runs with both flags false, so changeAndInitData replaces the rows
        // outright.
        accessServer(1);
    }

    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler {
        /**
         * The handler is created on the main thread in onCreate, so replies are handled there.
         * Only a reply whose url is the withdrawal history path and whose ret is "0" gets merged.
         * Any other reply, and any JSONException, leaves the list and the flags unchanged.
         */
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {// 接受数据并传给界面，让界面显示
                case 0:
                    JSONObject json = (JSONObject) msg.obj;
                    YKLog.e(Tag, "141 --->>" + json.toString());
                    String ret = "";
                    try {
                        String url = json.getString("url");
                        if (url.equals("/users/account/withdraw_hist")) {
                            ret = json.getString("ret");
                            if ("0".equals(ret)) {
                                // This local records hides the field: it is the freshly parsed
                                // page, while the field is the list on screen.
                                WithDrawRecord records = gson.fromJson(json.toString(), WithDrawRecord.class);
                                YKLog.e(Tag, "143 --->>" + records.toString());
                                changeAndInitData(records);

                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Looks up the header and list views in the layout set in onCreate, so it must run after
     * setContentView. It wires the back button, the pull listener and item clicks to this
     * activity.
     */
    public void initView() {
        View tmp = this.findViewById(R.id.private_setting_blacklist_header);
        defaultLeftTxt = (ImageView) tmp.findViewById(R.id.default_goback);
        defaultLeftTxt.setClickable(true);
        defaultMiddleTxt = (TextView) tmp.findViewById(R.id.default_middle_txt);
        defaultRightTxt = (TextView) tmp.findViewById(R.id.default_right_text);// 获取头部右边的文本控件
        defaultMiddleTxt.setText("提现记录");
        defaultRightTxt.setText("");
        defaultLeftTxt.setOnClickListener(this);
        View ivs = this.findViewById(R.id.list_private_setting);// 获取中间空间
        ptrl = (PullToRefreshLayout) ivs.findViewById(R.id.refresh_view);// 获取刷新空间
        consumption = (ListView) ivs.findViewById(R.id.blacklsitview);// 获取列表空间
        consumption.setAdapter(wAdapter);
        ptrl.setOnRefreshListener(this);
        consumption.setOnItemClickListener(this);
    }

    /**
     * Requests one page of 20 withdrawals, with pages counted from 1. The reply reaches myHandler,
     * which matches it by this same path in its url field.
     */
    public void accessServer(int page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("p", "" + page);// 不同页的所有订单数据
        params.put("s", "20");// 每页20条数据
        new JsonObjectRequestForResponse(this, 0, "/users/account/withdraw_hist",
                params, myHandler, true);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {// 点击事件处理
            case R.id.default_goback:
                finish();
                break;
        }
    }

    /*
     * 刷新时将原有数据合并进新数据，加载更多时把新数据加入列表，然后刷新界面
     */
    private void changeAndInitData(WithDrawRecord records) {
        if (isRefresh) {
            for (WithDrawRecord.Rows row : this.records.getRows()) {
                if (!records.getRows().contains(row)) {
                    records.getRows().add(row);
                }
            }
            this.records.setRows(records.getRows());
        } else if (isLoadMore) {
            for (WithDrawRecord.Rows row : records.getRows()) {
                if (!this.records.getRows().contains(row)) {
                    this.records.getRows().add(row);
                }
            }
        } else
            this.records.setRows(records.getRows());
        YKLog.e(Tag, "180 --->> " + records.toString());
        // Handing the merged object to the adapter again keeps it pointing at records even after
        // setRows swapped the list inside it.
        wAdapter.setRecords(this.records);
        if (this != null) {// notifyDataSetChanged 刷新数据
            // The caller MyHandler already runs on the main thread, so runOnUiThread runs this
            // block at once. The block stops the pull indicator for whichever mode was active,
            // clears that flag, then redraws the list.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (ptrl == null) {
                        isRefresh = false;
                        isLoadMore = false;
                    } else {
                        YKLog.d(Tag, "notifyDataSetChanged");
                        if (isRefresh) {
                            ptrl.refreshFinish(0);
                            isRefresh = false;
                        }
                        if (isLoadMore) {
                            ptrl.loadmoreFinish(0);
                            isLoadMore = false;
                            isLoadFinished = true;
                        }
                        wAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Ends the pull animation for the active mode and uses the page size of 20 to detect the end.
     * A page shorter than 20 after a load more marks loading as finished, and any short page
     * clears isLoadMore.
     */
    public void setChange(List<?> list) {
        YKLog.d(Tag, "216 setChange --->> enter");
        if (isRefresh) {
            YKLog.d(Tag, "190 isRefresh == true");
            if (consumption != null) {// 如果为第一页，刷新新数据
                ptrl.refreshFinish(0);
            }
            isRefresh = false;
        }
        if (isLoadMore) {// 如果不是第一页，则加入部分数据
            ptrl.loadmoreFinish(0);
        }
        if (list.size() < 20) {
            if (isLoadMore) {// 如果不是第一页，并且数据少于20 条则表明该加载完毕了。
                isLoadFinished = true;
            }
            isLoadMore = false;
        }
    }

    /*
     * 解析json 数据，生成Consumption 类型实体
     */
    public List<RecordOfConsumption> dealWithJSON(JSONObject json)
            throws JSONException {
        // A reply without a rows array throws JSONException to the caller; otherwise JsonUtil
        // converts the array into RecordOfConsumption entries.
        JSONArray jsonArray = json.getJSONArray("rows");
        @SuppressWarnings("unchecked")
        List<RecordOfConsumption> clist = JsonUtil.jsonToConsumption(jsonArray);
        return clist;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The position comes straight from the list view, which has no header here, so it is used
        // as an index into records.
        WithDrawRecord.Rows entity = (WithDrawRecord.Rows) records.getRows().get(position);
        YKLog.e(Tag, "255 --->>" + entity.toString());
        Intent intent = new Intent();
        // The chosen row travels through SunflowerApp rather than the intent;
        // WithdrawalsRecordDetailsActivity reads it back with getRecord when it fills its views.
        SunflowerApp.setRecord(entity);
        intent.setClass(this, WithdrawalsRecordDetailsActivity.class);
        this.startActivity(intent);
    }

    // 滑动监听，顶部下拉操作。
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Refresh always asks for page 1, and the merge keeps any rows already loaded from later
        // pages.
        isRefresh = true;
        accessServer(1);
    }

    // 滑动监听，底部上拉操作。
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        isLoadMore = true;
        // The counter comes from the preference set to 1 in onCreate, and a stored -999 is first
        // treated as 1. A stored 3 requests page 4 and stores 4. The new value is saved as soon as
        // the request is sent, before any reply arrives.
        int page = SunflowerPreference.getInt(this, "nearby_group");
        if (page == -999) {
            page = 1;
        }
        page += 1;
        accessServer(page);
        SunflowerPreference.putInt(this, "nearby_group", page);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
