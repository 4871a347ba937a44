/*
 * Nearby variant of the yoka list. It sets type to 2 and fetches pages from /yokaer/nearby using
 * the page number and the current gender, and replies go to the base class's handler. Refresh and
 * load-more first call the base methods to raise the merge flag, then send the request. Tapping a
 * row opens that user's profile and records an analytics event.
 */
package com.fenlerio.sunflower.yoka;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.ui.pullToRefresh.PullToRefreshLayout;
import com.fenlerio.sunflower.utils.CommonUtils;
import com.fenlerio.sunflower.utils.UmUtils;
import com.fenlerio.sunflower.utils.YKLog;
import com.fenlerio.sunflower.yoka.entity.YokaInfo;

import java.util.HashMap;
import java.util.Map;

public class NearByYokaFragment extends BaseYokaFragment implements AdapterView.OnItemClickListener {
    private static final String Tag = "NearByYokaFragment";

    public NearByYokaFragment() {
        super();
        // Set before the first request and before onCreateView passes type to the adapter.
        type = 2;
        // handler already exists because the base initializer ran in super(); with no flag raised,
        // this page-1 reply replaces the rows outright.
        getNearByYoka(1, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View v = super.onCreateView(inflater, container, savedInstanceState);
        getDlView().setOnItemClickListener(this);
        getPtrl().setOnRefreshListener(this);

        return v;
    }

    public void getNearByYoka(int page, boolean isDialogShowed) {

        YKLog.i(Tag, "getNearByYoka" + page);

        try {
            Map<String, String> param = new HashMap<>();
            param.put("p", String.valueOf(page));
            param.put("gender", String.valueOf(genderType));
            // The page goes as "p" and genderType as "gender": page 3 for women sends p=3,
            // gender=2. Any exception while building the request is printed and dropped.
            new JsonObjectRequestForResponse(getActivity(), 0, "/yokaer/nearby", param,
                    handler, isDialogShowed);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout refreshView) {
        super.onRefresh(refreshView);

        // Always asks for page 1 and leaves curPage unchanged.
        getNearByYoka(1, false);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout refreshView) {
        super.onLoadMore(refreshView);
        // Incremented before the request, and the base handler decrements it on failure: curPage 1
        // requests page 2, and a failure puts it back to 1.
        curPage++;
        getNearByYoka(curPage, false);
        YKLog.d(Tag, "current page = " + curPage);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

        // position indexes the adapter's rows, which after setInfo are the same list the base
        // class merges into.
        YokaInfo.Rows entity = (YokaInfo.Rows) getAdapter().getInfo().getRows().get(position);
        YKLog.e(Tag, "97 info size = " + getInfo().getRows().toString());
        CommonUtils.goToPersonDetails(entity.getUserId(), getActivity());
        Map<String, String> umMap = new HashMap<>();
        umMap.put("type", "yoka_detail");
        umMap.put("duration",
                SunflowerApp.getDuration() + "");
        UmUtils.onEvent(getActivity(), "yoka", umMap);

    }

}
