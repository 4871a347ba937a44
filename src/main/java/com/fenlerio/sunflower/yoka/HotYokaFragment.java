package com.fenlerio.sunflower.yoka;

import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.ui.pullToRefresh.PullToRefreshLayout;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Hot list (type 1), page 0 of the yoka tab. Rows are shown as one grid; a cell opens the user's details.
 */
public class HotYokaFragment extends BaseYokaFragment {
    private static final String Tag = "HotYokaFragment";

    public HotYokaFragment() {
        super();
        type = 1;
        getHotYoka(1, false);
    }

    public void getHotYoka(int page, boolean isDialogShowed) {

        YKLog.i(Tag, "getHotYoka" + page);

        try {
            Map<String, String> param = new HashMap<>();
            param.put("p", String.valueOf(page));
            param.put("gender", String.valueOf(genderType));
            new JsonObjectRequestForResponse(getActivity(), 0, "/yokaer/ranks", param,
                    handler, isDialogShowed);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout refreshView) {
        super.onRefresh(refreshView);
        getHotYoka(1, false);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout refreshView) {
        super.onLoadMore(refreshView);
        curPage++;
        getHotYoka(curPage, false);
    }

}
