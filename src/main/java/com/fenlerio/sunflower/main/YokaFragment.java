/*
 * Shows two swipeable list pages, "hot" and "nearby", under a tab bar with a sliding underline. It
 * also has a left button that toggles a stored gender filter and a right button whose label
 * follows the user's status from the server. Each onResume, accessForServer sends two requests,
 * and their replies come back to MyHandler; one stores a boolean on the member and the other turns
 * a status code into the right button's label. onClick then branches on that label text to open a
 * screen or show a dialog. onCreateView must call initTextView before initViewPager, because
 * initViewPager styles tvHot, and initWidth must set position_one before the first underline
 * animation uses it.
 */
package com.fenlerio.sunflower.main;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.preference.SunflowerPreference;
import com.fenlerio.sunflower.ui.CustomDialog;
import com.fenlerio.sunflower.ui.FragmentViewPagerAdapter;
import com.fenlerio.sunflower.utils.UmUtils;
import com.fenlerio.sunflower.utils.ViewTools;
import com.fenlerio.sunflower.utils.YKLog;
import com.fenlerio.sunflower.yoka.BaseYokaFragment;
import com.fenlerio.sunflower.yoka.HotYokaFragment;
import com.fenlerio.sunflower.yoka.NearByYokaFragment;
import com.fenlerio.sunflower.yoka.activity.YokaInfoActivity;
import com.fenlerio.sunflower.yoka.activity.YokaProtocolActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YokaFragment extends BackHandledFragment implements View.OnClickListener {
    private final String Tag ="YokaFragment";

    private Fragment hotFragment, nearbyFragment;
    private ImageView ivLeft, ivBottomLine;
    private TextView tvRight, tvHot, tvNearby;
    private ViewPager viewPager;
    private FragmentViewPagerAdapter fvpAdapter;
    private ArrayList<Fragment> fragments;
    /**
     * position_one is the underline width in pixels and also the x distance from tab 0 to tab 1,
     * position_two is twice that, and offset stays 0 as the x of tab 0.
     */
    private int position_one, position_two, offset = 0;
    /**
     * Index of the page the underline sits under; it starts at 0 and is updated only after each
     * page-change animation is built from its old value.
     */
    private int curIndex;
    /**
     * Set from the is_yokaer reply, but initTextView reads it only when the view is created, so a
     * later reply does not relabel the button through this field.
     */
    private boolean isYoka = false;
    /**
     * These codes match the status field of the yokaer_status reply and are mapped to labels in
     * setTVRightNAme.
     */
    public static final int YOKAER_ALREADY = 1;//已经是陪玩
    public static final int YOKAER_MODY = 2;//修改陪玩资料
    public static final int YOKAER_NOT = 3;//申请陪玩

    /**
     * Last status code received; 0 until a yokaer_status reply with ret "0" arrives.
     */
    private int yokaer_type = 0;
    /**
     * Gender filter loaded from the "yoka_gender" preference; after the first toggle it always
     * holds 1 or 2.
     */
    private Integer gender_type;
    private MyHandler myHandler;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle Se) {
        UmUtils.onEventBegin(getActivity(),"yoka");
        myHandler = new MyHandler();
        View rootView = inflater.inflate(R.layout.fragment_yoka, null);
        rootView.setFocusable(true); // 这个和下面的这个命令必须要设置了，才能监听back事件。
        rootView.setFocusableInTouchMode(true);

        initTextView(rootView);
        initWidth(rootView);
        initViewPager(rootView);
        gender_type = SunflowerPreference.getInt(getActivity(), "yoka_gender");
        // Slides the underline from position_one to offset (0) over 300 ms, and fill-after keeps
        // it at tab 0 once the animation ends.
        TranslateAnimation animation = new TranslateAnimation(position_one, offset, 0, 0);
        animation.setFillAfter(true);//True:图片停在动画结束位置
        animation.setDuration(300);
        ivBottomLine.startAnimation(animation);
        return rootView;
    }

    public void accessForServer() {
        Map<String, String> parmas = new HashMap<String, String>();
        parmas.put("userId",SunflowerApp.getMember().getPlayerId());

        // Both requests share the same params and handler, and the handler tells the replies apart
        // by their "url" field, so they can arrive in either order.
        new JsonObjectRequestForResponse(getActivity(), 0, "/users/is_yokaer", parmas, myHandler, false);
        new JsonObjectRequestForResponse(getActivity(), 0, "/users/yokaer_status", parmas, myHandler, false);

    }

    /**
     * 设置坐标指示
     *
     * @param rootView
     */
    @SuppressLint("NewApi")
    private void initWidth(View rootView) {
        ivBottomLine = (ImageView) rootView.findViewById(R.id.iv_bottom_line);
        Display currDisplay = getActivity().getWindowManager().getDefaultDisplay();//获取屏幕当前分辨率

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills in the bounds, and outWidth (the icon width) is what leftW
        // reads.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.yoka_modify, options);
        options.inSampleSize = 1;
        options.inJustDecodeBounds = false;
        BitmapFactory.decodeResource(getResources(), R.drawable.yoka_modify, options);
        int leftW = options.outWidth;
        // Slot width = (screen width − icon width − the fixed dp margins) / 2; for example, with a
        // 1080 px screen, a 90 px icon and dp terms totalling 351 px, the result is (1080 − 90 −
        // 351) / 2 = 319.
        int displayWidth = (currDisplay.getWidth() - leftW - ViewTools.dip2px(getActivity(), 60)-ViewTools.dip2px(getActivity(),10)-ViewTools.dip2px(getActivity(),16)*2-ViewTools.dip2px(getActivity(),15)) / 2;//获取分辨率宽度
        ViewGroup.LayoutParams lp1 = ivBottomLine.getLayoutParams();

        // Reassigns the current height so that only the width changes.
        lp1.height = ivBottomLine.getLayoutParams().height;//获取图片原高度
        lp1.width = displayWidth;
        ivBottomLine.setLayoutParams(lp1);
        // The 30 dp side padding shortens the visible line within its slot while the slot keeps
        // its full width.
        ivBottomLine.setPadding(ViewTools.dip2px(getActivity(), 30), 0, ViewTools.dip2px(getActivity(), 30), 0);
        // Each tab slot is displayWidth wide, so tab 1 begins displayWidth pixels to the right of
        // tab 0.
        position_one = displayWidth;
        position_two = position_one * 2;
        YKLog.e(Tag,"displayWidth = "+displayWidth);
    }

    private void initTextView(View rootView) {
        ivLeft = (ImageView) rootView.findViewById(R.id.default_goback);
        tvRight = (TextView) rootView.findViewById(R.id.default_right_img);
        if (isYoka) {

            tvRight.setText("资料修改");
        }

        ivLeft.setImageResource(R.drawable.yoka_modify);
        ivLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);

        tvHot = (TextView) rootView.findViewById(R.id.dynamic_tab_hot);
        tvNearby = (TextView) rootView.findViewById(R.id.dynamic_tab_nearby);

        // The tab listeners only change the pager page, and the underline and tab styling are left
        // to the page-change listener registered in initViewPager.
        tvHot.setOnClickListener(new TabOnClickListener(0));
        tvNearby.setOnClickListener(new TabOnClickListener(1));
    }

    /**
     * The selected tab gets full opacity and fake bold, and every other tab gets 0.7 alpha and
     * normal weight; an index outside 0–1 dims both tabs.
     */
    public void setBgColor(int index) {

        TextView[] tvs = {tvHot, tvNearby};
        for (int i = 0; i < tvs.length; i++) {
            tvs[i].setAlpha(index == i ? 1f : 0.7f);
            tvs[i].getPaint().setFakeBoldText(index == i);
            tvs[i].invalidate();
        }
    }

    private void initViewPager(View rootView) {
        viewPager = (ViewPager) rootView.findViewById(R.id.dynamic_vpager);
        // 为ViewPager保留3个Page不被销毁
        viewPager.setOffscreenPageLimit(3);

        fragments = new ArrayList<Fragment>();
        hotFragment = new HotYokaFragment();

        nearbyFragment = new NearByYokaFragment();

        fragments.add(hotFragment);
        fragments.add(nearbyFragment);
        //viewpager适配器
        fvpAdapter = new FragmentViewPagerAdapter(getChildFragmentManager(), viewPager, fragments);

        // Page 0 is the start page, and tvHot is bolded directly here because setBgColor runs only
        // on a later page change.
        viewPager.setCurrentItem(0);
        tvHot.getPaint().setFakeBoldText(true);
        tvHot.invalidate();
        //pageSelected监听，根据该方法的索引值改变图标状态
        fvpAdapter.setOnExtraPageChangeListener(new FragmentViewPagerAdapter.OnExtraPageChangeListener() {
            public void onExtraPageSelected(int i) {
                Animation animation = null;
                switch (i) {
                    case 0:
                        setBgColor(0);
                        // The animation starts from the underline's old x, chosen by curIndex, and
                        // ends at tab 0.
                        if (curIndex == 1) {
                            animation = new TranslateAnimation(position_one, 0, 0, 0);
                        } else if (curIndex == 2) {
                            animation = new TranslateAnimation(position_two, 0, 0, 0);
                        }
                        animation.setFillAfter(true);
                        animation.setDuration(300);
                        ivBottomLine.startAnimation(animation);
                        break;
                    case 1:
                        setBgColor(1);
                        if (curIndex == 0) {
                            animation = new TranslateAnimation(0, position_one, 0, 0);
                        } else if (curIndex == 2) {
                            animation = new TranslateAnimation(position_two, position_one, 0, 0);
                        }
                        animation.setFillAfter(true);
                        animation.setDuration(300);
                        ivBottomLine.startAnimation(animation);
                        break;

                }
                // Saved only after the animation is chosen, because each start position depends on
                // the previous index.
                curIndex = i;
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Assumes the host is MainActivity; if both flags are set, only isConflict is written.
        if (((MainActivity) getActivity()).isConflict) {
            outState.putBoolean("isConflict", true);
        } else if (((MainActivity) getActivity()).getCurrentAccountRemoved()) {
            outState.putBoolean("account_removed", true);
        }

    }

    /**
     * 点击上车菜单对viewpager的监听
     */
    public class TabOnClickListener implements View.OnClickListener {
        private int index = 0;

        public TabOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    protected boolean onBackPressed() {
        // Returns false, so this fragment never consumes the back press.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.default_goback:

                //修改个人性别
                selectData();
                break;
            case R.id.default_right_img:
                // The branch depends on the exact label strings set in setTVRightNAme, and any
                // other text, such as the layout's initial text, does nothing.
                String name = tvRight.getText().toString().trim();
                if (name.equals("资料修改")) {

                    Intent intent = new Intent(getActivity(), YokaInfoActivity.class);
                    startActivity(intent);
                } else if (name.equals("审核中")) {
                    showModyDialog();
                } else if (name.equals("陪玩申请")) {
                    Intent newIntent = new Intent(getActivity(), YokaProtocolActivity.class);
                    startActivity(newIntent);
                }
                break;

        }
    }

    public void showModyDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("您的资料正在审核中,请耐心等待...");
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create(false);
        // Neither an outside touch nor the back key closes the dialog; only the positive button
        // dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

    }

    public void selectData() {
        // Each child gets the new gender on itself and on its adapter, redraws, and reloads page
        // 1; changeGenderType saves the value first, so a caught exception still leaves the new
        // gender stored.
        try {
            int gender = changeGenderType();
            YKLog.e(Tag,"401 gender = "+gender);
            ((BaseYokaFragment) hotFragment).setGenderType(gender);
            ((BaseYokaFragment) hotFragment).getAdapter().setGenderType(gender);
            ((BaseYokaFragment) hotFragment).getAdapter().notifyDataSetChanged();
            ((HotYokaFragment) hotFragment).getHotYoka(1, true);

            ((BaseYokaFragment) nearbyFragment).setGenderType(gender);
            ((BaseYokaFragment) nearbyFragment).getAdapter().setGenderType(gender);
            ((BaseYokaFragment) nearbyFragment).getAdapter().notifyDataSetChanged();
            ((NearByYokaFragment) nearbyFragment).getNearByYoka(1, true);

            //更改已修改的标志
            SunflowerPreference.putBoolean(getActivity(), "isYokaChanged", true);
        } catch (Exception e) {
            e.printStackTrace();
            YKLog.e(Tag,"error");
        }
    }

    /**
     * Flips the filter: 1 becomes 2, and any other value, including 2 and an unset 0, becomes 1;
     * the result is saved to "yoka_gender" and returned.
     */
    public int changeGenderType() {
        int gender = 0;
        if (gender_type == 1) {
            gender = 2;
            gender_type = 2;
        } else {
            gender = 1;
            gender_type = 1;
        }
        SunflowerPreference.putInt(getActivity(),"yoka_gender",gender_type);
        return gender;
    }

    /**
     * 设置TV的显示
     * @param yokaer
     */
    public void setTVRightNAme(int yokaer){
        // Codes other than the three constants leave the label unchanged.
        switch (yokaer) {
            case YOKAER_ALREADY:
                tvRight.setText("资料修改");
                break;
            case YOKAER_MODY:
                tvRight.setText("审核中");

                break;
            case YOKAER_NOT:
                tvRight.setText("陪玩申请");
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        //首次判断是否已申请

        accessForServer();
        // Page tracking starts here and ends in onPause under the same page name.
        UmUtils.onPageStart("com.fenlerio.sunflower.main.MainActivity");
    }

    @Override
    public void onPause() {
        super.onPause();

        // Ends the analytics event that onCreateView began.
        UmUtils.onEventEnd(getActivity(),"yoka");
        UmUtils.onPageEnd("com.fenlerio.sunflower.main.MainActivity");

    }

    /**
     * 陪玩状态请求的Handler
     */
    class MyHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            // The base dispatch runs first, and then only what == 0 is parsed here; every other
            // code is ignored.
            super.dispatchMessage(msg);
            int what = msg.what;
            switch (what) {
                case 0:
                    JSONObject obj = (JSONObject) msg.obj;
                    JSONObject jsonObject;
                    try {
                        //是否已经陪玩
                        if (obj.getString("url").equals("/users/is_yokaer")) {
                            if (obj.getString("ret").equals("0")) {
                                JSONArray array = obj.getJSONArray("rows");
                                // An empty rows array throws JSONException here, which is caught
                                // below and leaves isYoka and the member unchanged.
                                jsonObject = array.getJSONObject(0);
                                isYoka = jsonObject.getBoolean("yokaer");
                                // Mirrors the flag onto the shared member object; this branch does
                                // not change the button label.
                                SunflowerApp.getMember().setYokaer(isYoka);
                            }
                        } else if ("/users/yokaer_status".equals(obj.getString("url"))){
                            YKLog.e(Tag,"528 name"+obj.toString());
                            if (obj.getString("ret").equals("0")) {
                                JSONArray array = obj.getJSONArray("rows");
                                jsonObject = array.getJSONObject(0);
                                yokaer_type = jsonObject.getInt("status");
                                YKLog.e(Tag, yokaer_type+"");
                                // Only replies with ret "0" reach this point, so a failed request
                                // keeps the previous label.
                                setTVRightNAme(yokaer_type);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                default:
                    break;
            }
        }
    }
}
