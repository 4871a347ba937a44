/*
 * Lists a group's members with the creator pinned first under the label 群主 and everyone else
 * sorted by pinyin, with a search box that narrows the list as the user types. initData reads the
 * members and the creator's details from the launching intent, converts the members through
 * filledData, sorts them and inserts the creator row at index 0. Every text change calls
 * filterData, which rebuilds the visible list and hands it to the shared SortAdapter. Tapping a
 * row opens that member's profile. The creator row is kept in a field so filtering can find it and
 * move it back to the top.
 */
package com.fenlerio.sunflower.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.im.entity.SimpleGroupMember;
import com.fenlerio.sunflower.im.entity.SortModel;
import com.fenlerio.sunflower.im.ui.CharacterParser;
import com.fenlerio.sunflower.im.ui.ClearEditText;
import com.fenlerio.sunflower.im.ui.PinyinComparator;
import com.fenlerio.sunflower.im.ui.SortAdapter;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.utils.CommonUtils;
import com.fenlerio.sunflower.utils.YKLog;
import com.fenlerio.sunflower.utils.pinyin4j;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 群成员列表
 */
public class GroupMemberList extends BaseActivity {
    protected static final String Tag = "MemberList";
    private SortAdapter adapter;
    private List<SortModel> dataList;
    private PinyinComparator pinyinComparator;
    private CharacterParser characterParser;
    private SortModel sortModel;
    private ListView sortListView;
    private ClearEditText mClearEditText;
    /**
     * Set from the intent before filledData runs, so the creator can be skipped there and added
     * just once as the separate owner row.
     */
    private String createrId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member);
        // 初始化控件
        initId();
        // 初始化数据
        initData();
    }

    private void initId() {
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        ImageView goback = (ImageView) findViewById(R.id.iv_goback);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("群成员");
        findViewById(R.id.tv_more).setVisibility(View.INVISIBLE);
        goback.setOnClickListener(new mOnClickListener());
        sortListView.setOnItemClickListener(new mOnItemClickListener());
    }

    /**
     * 初始化数据
     */
    private void initData() {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        Intent intent = getIntent();
        // The members arrive as parcelables under the member extra, while the userId, time, url
        // and name extras describe the creator.
        ArrayList<SimpleGroupMember> memberList = intent.getParcelableArrayListExtra("member");
        createrId = intent.getStringExtra("userId"); // 创建者ID
        dataList = filledData(memberList);
        // The creator row is built from intent extras rather than from the member list, with 群主 as
        // its sort label.
        sortModel = new SortModel();
        // 添加群主信息
        sortModel.setGender(5);
        sortModel.setId(intent.getStringExtra("userId"));
        sortModel.setTime(intent.getStringExtra("time"));
        sortModel.setUrl(intent.getStringExtra("url"));
        sortModel.setName(intent.getStringExtra("name"));
        sortModel.setSortLetters("群主");
        // 根据a-z进行排序源数据
        Collections.sort(dataList, pinyinComparator);
        dataList.add(0, sortModel);
        adapter = new SortAdapter(this, dataList);
        sortListView.setAdapter(adapter);
        mClearEditText.addTextChangedListener(new mTextWacher());
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     * 
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // A name matches when it contains the text as typed, or when its pinyin starts with the
        // text. Failing both, it matches when the pinyin4j spelling of the name contains the
        // spelling of the text. For example, typing zh matches a name whose pinyin begins with zh.
        List<SortModel> filterDateList = new ArrayList<SortModel>();
        if (TextUtils.isEmpty(filterStr)) {
            // With an empty query the full dataList itself is reused rather than a copy, so the
            // sort below reorders dataList in place.
            filterDateList = dataList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : dataList) {
                String name = sortModel.getName();
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                } else {
                    try {
                        String string = pinyin4j.makeStringByStringSet(pinyin4j.getPinyin(name));
                        String string2 = pinyin4j.makeStringByStringSet(pinyin4j.getPinyin(filterStr));
                        if (string.contains(string2)) {
                            filterDateList.add(sortModel);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // After sorting, the creator row is moved back to index 0 if it matched. contains and
        // remove locate it through SortModel's equals.
        if (filterDateList.contains(sortModel)) {
            filterDateList.remove(sortModel);
            filterDateList.add(0, sortModel);
        }
        adapter.updateListView(filterDateList);
    }

    /**
     * 为ListView填充数据
     * 
     * @param memberList
     */
    private List<SortModel> filledData(ArrayList<SimpleGroupMember> memberList) {
        List<SortModel> mSortList = new ArrayList<SortModel>();
        for (SimpleGroupMember member : memberList) {
            // Members whose id equals the creator id are skipped, because initData adds the
            // creator separately.
            if (createrId != null && createrId.equals(member.getUserId()))
                continue;
            SortModel sortModel = new SortModel();
            sortModel.setName(member.getNickName());
            sortModel.setId(member.getUserId());
            sortModel.setGender(member.getGender());
            sortModel.setTime(member.getJoinTime());
            sortModel.setUrl(member.getFigureUrl());
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(member.getNickName());
            // The section letter is the upper-cased first pinyin character, so a pinyin starting
            // with z gives Z. Anything outside A to Z, such as a digit, is filed under #.
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }

    private class mTextWacher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Filtering runs on every keystroke using the full current text.
            filterData(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private class mOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 查看玩家详情
            YKLog.i("MemberList", "进入玩家详情" + position);
            // The row is read from the adapter rather than from dataList, because the visible rows
            // can be a filtered subset.
            SortModel member = (SortModel) adapter.getItem(position);
            String userId = member.getId();
            CommonUtils.goToPersonDetails(userId, GroupMemberList.this);
        }
    }

    private class mOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

}
