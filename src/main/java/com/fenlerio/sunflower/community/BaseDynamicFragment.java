/*
 * Provides the common list screen for the hot, nearby and followed feeds: it inflates the
 * pull-to-refresh list, binds an adapter to the dynamics list, and opens the detail screen on item
 * clicks. Subclasses send paged requests through the shared handler. A reply with what 0 is merged
 * into the list according to whether a refresh or a load-more is pending, while what -1 ends the
 * gesture and undoes a load-more page step. The iRefresh and iLoadMore flags are set by the pull
 * callbacks and cleared once the reply or failure has been handled, and each subclass calls super
 * in onRefresh and onLoadMore before sending its request.
 */
package com.fenlerio.sunflower.community;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.community.activity.DynamicDetailActivity;
import com.fenlerio.sunflower.community.entity.Dynamic;
import com.fenlerio.sunflower.community.ui.DynamicListAdapter;
import com.fenlerio.sunflower.net.JsonUtil;
import com.fenlerio.sunflower.ui.pullToRefresh.PullToRefreshLayout;
import com.fenlerio.sunflower.ui.pullToRefresh.PullableListView;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社群模块的其他fragment（除了社群主页）的基类，包括热门、附近、关注。
 */
public class BaseDynamicFragment extends Fragment implements AdapterView.OnItemClickListener,
        PullToRefreshLayout.OnRefreshLoadingMoreListener {

    /** 缓存上限  */
    protected static final int MAX_DYNAMICS_NUM_IN_DB = 20;

    private static final String Tag = "BaseDynamicFragment";

    /** 热门/附近 动态所在页  */
    protected int curPage = 1;

    /**
     * Set by onRefresh and read when the reply arrives: a refresh puts the new page ahead of the
     * entries already held.
     */
    private boolean iRefresh = false;

    /**
     * Set by onLoadMore: the reply is appended instead of replacing the list, and a failed request
     * rolls curPage back.
     */
    private boolean iLoadMore = false;

    private boolean isOver = true;

    private boolean isCarouselNeed = false;

    private View extraHeader;

    /**
     * Feed kind passed to the adapter and to the detail screen; the subclasses set 1 for hot, 2
     * for nearby and 3 for followed.
     */
    protected int type = 1;

    private PullToRefreshLayout ptrl;

    private DynamicListAdapter adapter;

    /**
     * Shared by every subclass page request, so each list reply reaches handleJsonFromServer.
     */
    protected CommunityHandler handler = new CommunityHandler();

    private PullableListView dlView;

    protected List<Dynamic> dynamics;

    public View getExtraHeader() {
        return extraHeader;
    }

    public void setExtraHeader(View extraHeader) {
        this.extraHeader = extraHeader;
    }

    public boolean isCarouselNeed() {
        return isCarouselNeed;
    }

    public void setCarouselNeed(boolean isCarouselNeed) {
        this.isCarouselNeed = isCarouselNeed;
    }

    public List<Dynamic> getDynamics() {
        return dynamics;
    }

    public void setDynamics(List<Dynamic> dynamics) {
        this.dynamics = dynamics;
    }

    public DynamicListAdapter getAdapter() {
        return adapter;
    }

    public PullableListView getDlView() {
        return dlView;
    }

    public PullToRefreshLayout getPtrl() {
        return ptrl;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dynamic_base, container, false);

        View dynamic = v.findViewById(R.id.dynamic);
        ptrl = (PullToRefreshLayout) dynamic.findViewById(R.id.refresh_view);
        dlView = (PullableListView) dynamic.findViewById(R.id.dynamiclistview);

        //添加附加头部，例如轮播图（关注界面没有）
        View extraHeaderView = View.inflate(getActivity(), R.layout.crsfigure, null);

        //附加的头部显示的资讯图片
        if(isCarouselNeed) {
            dlView.addHeaderView(extraHeaderView);
            setExtraHeader(extraHeaderView);
        }

        // The adapter receives the list held at this moment. Later replacements of that list are
        // handed on in handleJsonFromServer and onResume.
        adapter = new DynamicListAdapter(getActivity(), getDynamics(), type);
        dlView.setAdapter(adapter);
        dlView.setOnItemClickListener(this);

        //增加对refreshView的监听器
        ptrl.setOnRefreshListener(this);

        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //防止当列表是空的时候，越界
        if(position < dynamics.size()) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), DynamicDetailActivity.class);
            intent.putExtra("dynamic_type", type);
            intent.putExtra("dynamic_id", dynamics.get(position).getDynamicId());
            getActivity().startActivity(intent);
        }
    }

    public void handleJsonFromServer(Message msg){
        // A reply can arrive before any list was bound, for example when no member existed while
        // the subclass constructor ran.
        if(getDynamics() == null){
            dynamics = new ArrayList<Dynamic>();
        }

        // Size before merging, compared afterwards to tell whether a load-more added anything.
        int count = this.getDynamics().size();
        JSONObject json = (JSONObject) msg.obj;
        try {
            // ret is compared against the string "0". Any other value shows the server's msg text
            // and leaves the list as it was.
            if ("0".equals(json.get("ret"))) {
                JSONArray ja = (JSONArray) json.get("rows");
                YKLog.d(Tag, "Json array len = " + ja.length());
                List<Dynamic> newDynamics = JsonUtil.jsonToDynamic(ja);
                YKLog.e(Tag,"207"+newDynamics.toString());
                // Load-more keeps the current order and appends only entries not already
                // contained, so overlapping pages add nothing twice. For example, holding A,B and
                // receiving B,C gives A,B,C.
                if (iLoadMore) {
                    for (Dynamic dynamic : newDynamics) {
                        if (!(getDynamics().contains(dynamic))) {
                            getDynamics().add(dynamic);
                        }
                    }
                } else{
                    // Refresh puts the new page first and keeps older entries that are not in it:
                    // holding A,B and receiving C,A gives C,A,B. With neither flag set, as on a
                    // first load, the list becomes the new page alone.
                    if(iRefresh) {
                        for (Dynamic dynamic : getDynamics()) {
                            if (!(newDynamics.contains(dynamic))) {
                                newDynamics.add(dynamic);
                            }
                        }
                    }
                    // This swaps in a new list object, which is why the subclasses copy the list
                    // back to the member afterwards.
                    this.setDynamics(newDynamics);
                }
            } else {
                Toast.makeText(SunflowerApp.getInstance().getApplicationContext(),
                        json.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
        }
        if((count < this.getDynamics().size()) && iLoadMore) {
            isOver = false;
        }

        // The adapter is null until onCreateView has run.
        if (adapter != null) {
            adapter.setDynamics(this.getDynamics());
        }

        if(getActivity()!= null) {
            // Flags are cleared on the UI thread after the list view is notified; when there is no
            // view yet, only the flags are reset. Success finishes the gesture with state 0, while
            // the failure path passes 1.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (getPtrl() == null) {
                        iRefresh = false;
                        iLoadMore = false;
                    } else {
                        adapter.notifyDataSetChanged();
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
    }

    /**
     * what == -1 reports a failed request and finishes the refresh or load-more with a non-zero state. what ==
     * 0 carries a JSONObject response in obj.
     */
    public class CommunityHandler extends Handler {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // request failed
                case -1:
                    // A failed load-more undoes the page step the subclass made, so the next pull
                    // asks for the same page again.
                    if (iLoadMore) {
                        ptrl.loadmoreFinish(1);
                        curPage--;
                    } else {
                        ptrl.refreshFinish(1);
                    }
                    iRefresh = false;
                    iLoadMore = false;
                    break;
                case 0:
                    YKLog.i(Tag, "handleMessage Get_Hot_Dynamic");
                    handleJsonFromServer(msg);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        YKLog.d(Tag,"onResume");
        super.onResume();

        //notify adapter list view
        adapter.setDynamics(getDynamics());
        // Redraws from the list currently held, which a reply may have replaced since the adapter
        // was created.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh(PullToRefreshLayout refreshView) {
        // Only marks the refresh; the subclass override sends the page-1 request after this call
        // returns.
        iRefresh = true;
    }

    /**
     * 加载更多监听
     */
    @Override
    public void onLoadMore(PullToRefreshLayout refreshView) {
        iLoadMore = true;
    }
}
