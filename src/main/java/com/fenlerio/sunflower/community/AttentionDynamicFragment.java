/*
 * Supplies the followed-users feed tab of the community list, built on the shared base fragment.
 * The constructor binds the fragment's list to the current member's cached attention list, and
 * asks for page 1 only when that cache is empty. Refresh and load-more requests go to the follows
 * endpoint, and their replies pass through the base handler. The resulting list is then written
 * back to the member.
 */
package com.fenlerio.sunflower.community;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.im.entity.Member;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.ui.pullToRefresh.PullToRefreshLayout;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *  关注界面
 */
public class AttentionDynamicFragment extends BaseDynamicFragment {

    private final String Tag = "AttentionDynamicFragment";

    /**
     * Type 3 marks followed entries for the adapter and the detail screen. Without a current
     * member, no list is bound and no request is sent, so dynamics stays null until the base reply
     * handler creates a list.
     */
    public AttentionDynamicFragment(){
        this.type = 3;

        Member curUsr = SunflowerApp.getMember();
        if(curUsr != null) {

            if(curUsr.getAttentionDynamics() != null){
                this.setDynamics(curUsr.getAttentionDynamics());
                if( curUsr.getAttentionDynamics().size()==0){
                    getAttentionDynamics(1);
                }
            }else{
                // A missing cache is replaced by an empty list on the member first, so the
                // fragment and the member share one list object from the start.
                curUsr.setAttentionDynamics(new ArrayList<>());
                this.setDynamics(curUsr.getAttentionDynamics());
                if( curUsr.getAttentionDynamics().size()==0){
                    getAttentionDynamics(1);
                }
            }
        } else{
            YKLog.e(Tag,"Current Member not inited over");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // 设置刷新监听
        getPtrl().setOnRefreshListener(this);
        return v;
    }

    public void getAttentionDynamics(int page) {
        YKLog.d(Tag, "getAttentionDynamics page=" + page);
        try {
            // 初始化 param value
            Map<String, String> param = new HashMap<>();
            param.put("p",String.valueOf(page));
            // The page size sent is the cache limit, 20 entries per request.
            param.put("s",String.valueOf(MAX_DYNAMICS_NUM_IN_DB));
            new JsonObjectRequestForResponse(getActivity(), 0, "/community/user_news/follows", param, handler,false);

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
        getAttentionDynamics(1);
    }

    /**
     * 加载更多监听
     */
    @Override
    public void onLoadMore(PullToRefreshLayout refreshView) {
        super.onLoadMore(refreshView);
        // The page is advanced before the request. If the request fails, the base handler steps it
        // back, so a failed load of page 2 leaves curPage at 1.
        curPage++;
        getAttentionDynamics(curPage);
        YKLog.d(Tag, "current page = "+curPage);
    }

    @Override
    public void handleJsonFromServer(Message msg) {
        super.handleJsonFromServer(msg);
        // On a first load or a refresh, the base handler replaces the list with a new object. The
        // member's reference is updated so the cache and the fragment keep using the same list.
        SunflowerApp.getMember().setAttentionDynamics(getDynamics());
    }
}
