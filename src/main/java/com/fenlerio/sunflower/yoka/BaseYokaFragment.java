/*
 * Shows a pull-to-refresh list of yoka rows and merges each JSON page from the server into one
 * YokaInfo that the adapter displays. Subclasses send their requests with the shared
 * CommunityHandler. A reply arrives as what 0 and goes to handleJsonFromServer, and a failure
 * arrives as what -1. onRefresh and onLoadMore only raise iRefresh or iLoadMore.
 * handleJsonFromServer reads those flags to decide whether the new page goes in front, is
 * appended, or replaces the rows, and it clears the flags on the UI thread. It relies on gson,
 * info and adapter, which only onCreateView creates.
 */
package com.fenlerio.sunflower.yoka;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.preference.SunflowerPreference;
import com.fenlerio.sunflower.ui.pullToRefresh.PullToRefreshLayout;
import com.fenlerio.sunflower.utils.YKLog;
import com.fenlerio.sunflower.yoka.entity.YokaInfo;
import com.fenlerio.sunflower.yoka.ui.YokaListAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseYokaFragment extends Fragment implements PullToRefreshLayout.OnRefreshLoadingMoreListener {

    private static final String Tag = "BaseYokaFragment";
    protected int curPage = 1; // 当前页
    protected static final int MAX_DYNAMICS_NUM_IN_DB = 20;

    private YokaInfo info;
    private YokaListAdapter adapter;

    private ListView dlView;
    private Gson gson;

    public static void sortGender() {
    }

    protected CommunityHandler handler;
    private PullToRefreshLayout ptrl;
    private boolean iRefresh = false; // true 正在刷新
    private boolean iLoadMore = false; // true 正在加载更多
    private boolean isOver;

    public static final int GENDER_MAN = 1; // 男
    public static final int GENDER_WOMEN = 2; // 女
    protected int type = 1; // 附近或随机  1 表示随机，2 表示附近
    /**
     * Read once per instance when the fragment is built, so a later change to "yoka_gender"
     * reaches an existing fragment only through setGenderType.
     */
    protected int genderType = SunflowerPreference.getInt(
            SunflowerApp.applicationContext, "yoka_gender"); // 性别类型
    {
        // Field initializers and this block run in source order, so genderType has already been
        // read here; a stored -999 is taken as no choice and becomes GENDER_WOMEN (2).
        if (genderType == -999) {
            genderType = GENDER_WOMEN;
        }
        isOver = true;
        // Built during construction, before any subclass constructor body runs, so a subclass can
        // hand handler to a request from its own constructor.
        handler = new CommunityHandler();
    }

    public YokaInfo getInfo() {
        return info;
    }

    public void setInfo(YokaInfo info) {
        this.info = info;
    }

    public YokaListAdapter getAdapter() {
        return adapter;
    }

    public ListView getDlView() {
        return dlView;
    }

    public int getGenderType() {
        return genderType;
    }

    public void setGenderType(int genderType) {
        this.genderType = genderType;
    }

    public PullToRefreshLayout getPtrl() {
        return ptrl;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.yoka_base, container, false);

        gson = new Gson();
        // A fresh empty YokaInfo each time the view is created, so the next reply lands on an
        // empty row list.
        info = new YokaInfo();
        initView(v);

        // Runs after initView so dlView is set; the adapter gets the same info object that later
        // replies merge into.
        adapter = new YokaListAdapter(getActivity(), getInfo(), getGenderType(), type);
        dlView.setAdapter(adapter);

        return v;
    }

    private void initView(View v) {
        View yoka = v.findViewById(R.id.yoka_list);
        ptrl = ((PullToRefreshLayout) yoka.findViewById(R.id.refresh_view));
        dlView = (ListView) yoka.findViewById(R.id.dynamiclistview);
        ptrl.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh(PullToRefreshLayout refreshView) {
        iRefresh = true;
    }

    @Override
    public void onLoadMore(PullToRefreshLayout refreshView) {
        iLoadMore = true;
    }

    /* 处理陪玩服务所有的json:get */
    public void handleJsonFromServer(Message msg) throws JSONException {

        JSONObject json = (JSONObject) msg.obj;
        // 请求数据到解析数据 这段时间 如果更换性别 清除之前获得到的页面显示
        if (SunflowerPreference.getBoolean(getActivity(), "isYokaChanged")) {
            // Clearing before the merge stops a refresh from carrying rows for the previously
            // chosen gender into the new list.
            getInfo().getRows().clear();
            SunflowerPreference.putBoolean(getActivity(), "isYokaChanged", false);
        }
        // Only a reply whose ret is "0" changes rows; any other ends the pull as a failed request.
        if (json.getString("ret").equals("0")) {
            YokaInfo info = gson.fromJson(json.toString(), YokaInfo.class);

            // Refresh puts the new page first, then appends held rows it lacks (contains uses Rows
            // equality): held [A,B], reply [C,A] gives [C,A,B].
            if (iRefresh) { // 如果是刷新

                for (YokaInfo.Rows row : getInfo().getRows()) { // 把原有的数据装入新数据

                    if (!info.getRows().contains(row)) {
                        info.getRows().add(row);
                    }
                }
                getInfo().setRows(info.getRows());

            } else if (iLoadMore) {

                // Load more keeps the held order and appends only unseen rows: held [A,B], reply
                // [B,C] gives [A,B,C].
                for (YokaInfo.Rows row : info.getRows()) {
                    // 判断数据是否重复
                    if (!getInfo().getRows().contains(row)) {

                        getInfo().getRows().add(row);
                    }
                }

            } else { // 既不是刷新也不是加载更多 只是最初刚加载 直接进行数据的填入
                getInfo().setRows(info.getRows());

            }

            // The adapter gets the merged info before the UI-thread notify below, so the redraw
            // shows the merged rows.
            adapter.setInfo(getInfo());
            YKLog.e(Tag, info.toString() + "");

            if (getActivity() != null) {

                // notifyDataSetChanged and the ptrl calls touch views, so they are posted to the
                // UI thread; the flags stay raised until this runnable runs.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (getDlView() == null) { // 如果list为空直接return
                            iRefresh = false;
                            iLoadMore = false;
                            return;
                        }
                        YKLog.d(Tag, "notifyDataSetChanged");

                        adapter.notifyDataSetChanged();

                        if (iRefresh) {
                            // 0 marks a successful finish; the failure path in CommunityHandler
                            // passes 1.
                            ptrl.refreshFinish(0);
                            iRefresh = false;
                        }
                        if (iLoadMore) {
                            ptrl.loadmoreFinish(0);
                            iLoadMore = false;
                            isOver = true;
                        }

                    }
                });
            }

        } else {
            // sendEmptyMessage queues the failure, so the indicator handling runs later on the
            // handler's thread, not inside this call.
            handler.sendEmptyMessage(-1);
        }
    }

    @Override
    public void onResume() {
        YKLog.d(Tag, "onResume");
        super.onResume();
    }

    /**
     * what -1 means the request failed, ends the pull indicators and restores the page of a failed
     * load-more. what 0 carries the JSON reply.
     */
    public class CommunityHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {
                case -1: // 请求失败
                    if (iRefresh) {
                        ptrl.refreshFinish(1);
                        iRefresh = false;
                    }
                    if (iLoadMore) {
                        ptrl.loadmoreFinish(1);
                        // Undoes the increment that onLoadMore made before its request, so the
                        // next load-more asks for the same page again: curPage 2 fails and goes
                        // back to 1.
                        curPage--;
                        iLoadMore = false;
                    }
                    break;
                case 0:
                    YKLog.i(Tag, "handleMessage Get_Hot_Dynamic");
                    try {
                        // Parsing errors, including a reply with no "ret" key, are printed here
                        // and not rethrown.
                        handleJsonFromServer(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
}
