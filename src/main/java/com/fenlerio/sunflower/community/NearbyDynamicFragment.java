/*
 * Supplies the nearby feed tab on top of the shared base fragment. It binds the list to the
 * member's cached nearby list and asks for page 1 when that cache is empty. Each page request
 * carries the app's current longitude and latitude. Replies go through the base handler, and the
 * merged list is written back to the member.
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
 *  附近动态
 */
public class NearbyDynamicFragment extends BaseDynamicFragment {
    private final String Tag = "NearbyDynamicFragment";
    public NearbyDynamicFragment(){
        // Type 2 marks nearby entries for the adapter and the detail screen. Without a current
        // member, no list is bound and no request is sent.
        this.type = 2;
        Member curUsr = SunflowerApp.getMember();
        if(curUsr != null) {
            if(curUsr.getNearbyDynamics() != null){
                this.setDynamics(curUsr.getNearbyDynamics());
                if( curUsr.getNearbyDynamics().size()==0){
                    getNearbyDynamics(1);
                }
            }else{
                // A missing cache is first replaced by an empty list on the member, so the
                // fragment and the member share the same list object.
                curUsr.setNearbyDynamics(new ArrayList<>());
                this.setDynamics(curUsr.getNearbyDynamics());
                if( curUsr.getNearbyDynamics().size()==0) {
                    getNearbyDynamics(1);
                }
            }
        } else{
            YKLog.e(Tag, "Current Member not inited over");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater,container,savedInstanceState);
        // 设置刷新监听
        getPtrl().setOnRefreshListener(this);
        return v;
    }

    public void getNearbyDynamics(int page) {
        YKLog.d(Tag, "getNearbyDynamics");
        try {

            // 初始化 param value
            Map<String, String> param = new HashMap<>();
            param.put("p",String.valueOf(page));
            // The page size is the cache limit, 20 entries per request.
            param.put("s",String.valueOf(MAX_DYNAMICS_NUM_IN_DB));
            // Coordinates are read from SunflowerApp each time a request is built, not once at
            // construction.
            param.put("lng", String.valueOf(SunflowerApp.getLng()));
            param.put("lat",String.valueOf(SunflowerApp.getLat() ));

            YKLog.i(Tag, "p=" + page + "; lng=" + param.get("lng") + "; lat=" + param.get("lat"));
            new JsonObjectRequestForResponse(getActivity(), 0, "/community/user_news/nearby", param, handler,false);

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
        getNearbyDynamics(1);
    }

    /**
     * 加载更多监听
     */
    @Override
    public void onLoadMore(PullToRefreshLayout refreshView) {
        super.onLoadMore(refreshView);
        // The page is advanced before the request; the base handler steps it back if the request
        // fails, so the same page is asked for on the next pull.
        curPage++;
        getNearbyDynamics(curPage);
        YKLog.d(Tag, "current page = "+curPage);
    }

    @Override
    public void handleJsonFromServer(Message msg) {
        super.handleJsonFromServer(msg);
        // Stores the possibly replaced list back on the member so the nearby cache follows the
        // fragment's current list.
        SunflowerApp.getMember().setNearbyDynamics(getDynamics());
    }
}
