/*
 * Supplies the hot feed tab, which adds a carousel of recent official articles above the list. Two
 * request streams run side by side. Page requests for hot dynamics go through the base handler and
 * update both the list and the member's hot cache. The recent-articles request goes through
 * HotDynamicHandler, which parses the reply with Gson into infos and hands it to the carousel.
 * Because the carousel header is row 0 of the list, item clicks are shifted by one. Articles are
 * requested at construction, on refresh while none have arrived, and whenever regreshViewPager is
 * called.
 */
package com.fenlerio.sunflower.community;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.community.activity.DynamicDetailActivity;
import com.fenlerio.sunflower.community.entity.NewsCircleInfo;
import com.fenlerio.sunflower.im.entity.Member;
import com.fenlerio.sunflower.main.CommunityFragment;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.ui.pullToRefresh.PullToRefreshLayout;
import com.fenlerio.sunflower.utils.YKLog;
import com.fenlerio.sunflower.yoka.ui.CircleViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  热门界面
 */
public class HotDynamicFragment extends BaseDynamicFragment implements CommunityFragment.RefreshCurrentViewPagerListener{
    private static final String Tag = "HotDynamicFragment";

    /**
     * Handles only the recent-articles reply; list pages use the inherited handler.
     */
    private HotDynamicHandler myHandler;

    private Gson gson;

    private CircleViewPager mCircleViewPager;

    /**
     * Stays null until the first articles reply arrives, and onRefresh uses that to decide whether
     * to request the articles again.
     */
    private List<NewsCircleInfo.Rows> infos;

    public List<NewsCircleInfo.Rows> getInfos() {
        return infos;
    }

    public void setInfos(List<NewsCircleInfo.Rows> infos) {
        this.infos = infos;
    }

    /**
     * Type 1 marks hot entries. The list is bound to the member's cached hot list, and page 1 is
     * requested only when that list is empty. The articles are requested whether or not a member
     * exists.
     */
    public HotDynamicFragment(){
        this.type = 1;
        myHandler = new HotDynamicHandler();
        gson= new Gson();
        // 设置需要附加头部，以显示资讯图片
        this.setCarouselNeed(true);

        Member curUsr = SunflowerApp.getMember();
        if(curUsr != null) {
            if (curUsr.getHotDynamics() != null) {
                this.setDynamics(curUsr.getHotDynamics());
                if (curUsr.getHotDynamics().size() == 0) {
                    getHotDynamics(1);
                }
            } else {
                curUsr.setHotDynamics(new ArrayList<>());
                this.setDynamics(curUsr.getHotDynamics());
                if (curUsr.getHotDynamics().size() == 0) {
                    getHotDynamics(1);
                }
            }
        } else{
            YKLog.e(Tag,"Current Member not inited over");
        }
        getOfficialRecent();
    }

    /**
     * 获取最近的官方文章信息
     */
    private void getOfficialRecent() {

        // No parameters are sent. HotDynamicHandler recognises this reply by the url field of its
        // JSON.
        new JsonObjectRequestForResponse(getActivity(), 0,
                "/community/official/article/recent", null, myHandler,
                false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        YKLog.d(Tag, "BaseDynamicFragment onItemClick, pos="+position+",id="
                +id+" , dynamics.size() = "+dynamics.size() );
        // 第0项是轮播头部，防止越界
        if(position >= 1 && position-1 < dynamics.size()) {
            // Row 0 is the carousel, so list position p maps to dynamics index p-1: a click on
            // position 3 opens dynamics.get(2). Position 0 and rows past the end do nothing.
            // Unlike the base version, the whole entry also travels in the intent.
            Intent intent = new Intent();
            intent.setClass(getActivity(), DynamicDetailActivity.class);
            intent.putExtra("dynamic_type", type);
            intent.putExtra("dynamic_id", dynamics.get(position-1).getDynamicId());
            intent.putExtra("dynamic",dynamics.get(position-1));
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void handleJsonFromServer(Message msg) {
        super.handleJsonFromServer(msg);
        // Keeps the member's hot cache on the list the base handler may just have replaced.
        SunflowerApp.getMember().setHotDynamics(getDynamics());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be set before super.onCreateView, which adds the header to the list and stores it
        // as the extra header the pager is looked up in.
        this.setCarouselNeed(true);
        View v = super.onCreateView(inflater,container,savedInstanceState);
        myHandler = new HotDynamicHandler();
        gson = new Gson();
        this.mCircleViewPager = (CircleViewPager)this.getExtraHeader().findViewById(R.id.roll_view_pager);

        // The carousel takes the full width and a quarter of the display height, for example 480
        // pixels on a display 1920 pixels high.
        RelativeLayout.LayoutParams lParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                getActivity().getWindowManager().getDefaultDisplay().getHeight()/4);
        mCircleViewPager.setLayoutParams(lParams);

        this.mCircleViewPager.setParentListView(this.getDlView());
        // 开始轮播
        this.mCircleViewPager.startPlay(5000);

        // 设置刷新监听
        getPtrl().setOnRefreshListener(this);
        return v;
    }

    public void getHotDynamics(int page) {
        YKLog.i(Tag, "getHotDynamics" + page);
        try {
            // 初始化 param value
            Map<String, String> param = new HashMap<>();
            param.put("p",String.valueOf(page));
            // Only the page number is sent; unlike the nearby and followed requests, no page size
            // is given.
            new JsonObjectRequestForResponse(getActivity(), 0, "/community/user_news/hots", param, handler,false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新监听
     */
    @Override
    public void onRefresh(PullToRefreshLayout refreshView) {
        super.onRefresh(refreshView);
        getHotDynamics(1);
        // Articles are requested again only if no reply has set infos yet. Once one has, even with
        // an empty list, a refresh reloads just the list.
        if(infos == null) {
            getOfficialRecent();
        }
    }

    /**
     * 加载更多监听
     */
    @Override
    public void onLoadMore(PullToRefreshLayout refreshView) {
        super.onLoadMore(refreshView);
        curPage++;
        // The page is stepped before the request, and the base handler steps it back if the
        // request fails.
        getHotDynamics(curPage);
    }

    @Override
    public void regreshViewPager() {
        // Called through the CommunityFragment listener to reload the carousel articles.
        getOfficialRecent();
    }


    public class HotDynamicHandler extends Handler {

        @Override
        public void dispatchMessage(Message msg) {
            // The base dispatch runs first; then this override reacts to what 0 itself, since it
            // replaces dispatchMessage rather than handleMessage.
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0:

                    JSONObject json = (JSONObject) msg.obj;
                    try {
                        // Only a reply whose url is the recent-articles path is handled; other
                        // what-0 messages are ignored here.
                        if (json.getString("url").equals(
                                "/community/official/article/recent")) {
                            NewsCircleInfo newsInfo = gson.fromJson(json.toString(),
                                    NewsCircleInfo.class);
                            YKLog.e(Tag, "141" + newsInfo.toString());

                            // A missing body or missing rows gives an empty list, so the carousel
                            // receives a non-null list.
                            if(newsInfo != null && newsInfo.getRows() != null) {
                                infos = newsInfo.getRows();
                            }else{
                                infos = new ArrayList<>();
                            }
                            mCircleViewPager.setNewsCircleInfo(getActivity(), infos);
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

}
