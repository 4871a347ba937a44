/*
 * Lists withdrawal records from a WithDrawRecord's rows, reusing the consumption row layout with
 * its amount view hidden. Each row shows the logged-in member's thumbnail (read once in the
 * constructor), a title with the amount colored, the apply time and a status label. setRecords
 * swaps the data without calling notifyDataSetChanged, so callers must refresh the list
 * themselves.
 */
package com.fenlerio.sunflower.personCenter.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.personCenter.entity.WithDrawRecord;
import com.fenlerio.sunflower.utils.FrescoUtils;

public class WithDrawRecordAdapter extends BaseAdapter {
    private static final String Tag = "WithDrawRecordAdapter";
    private LayoutInflater itemInflater;
    private Context context;
    /**
     * Null when no member is set at construction; rows then keep whatever image they already had.
     */
    private String memberUrl;// 头像
    private WithDrawRecord records;

    public WithDrawRecord getRecords() {
        return records;
    }

    public void setRecords(WithDrawRecord records) {
        this.records = records;
    }

    public WithDrawRecordAdapter(Context context, WithDrawRecord records) {
        this.context = context;
        itemInflater = LayoutInflater.from(this.context);
        this.records = records;
        if (SunflowerApp.getMember() != null) {
            memberUrl = SunflowerApp.getMember().getThmPhotoURL();
        }
    }

    @Override
    public int getCount() {
        // Returns zero when the record object or its rows are null, so the list stays empty.
        return records == null || records.getRows() == null ? 0 : records.getRows()
                .size();
    }

    @Override
    public Object getItem(int position) {
        return records.getRows().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WithDrawRecordItemHolder holder = null;
        if (convertView == null) {
            convertView = itemInflater.inflate(R.layout.item_consumption, null);
            holder = new WithDrawRecordItemHolder();
            holder.photo = (SimpleDraweeView) convertView.findViewById(R.id.img_con);
            holder.title = (TextView) convertView.findViewById(R.id.content_title);
            holder.date = (TextView) convertView.findViewById(R.id.content_time);
            holder.money = (TextView) convertView.findViewById(R.id.con_money);
            holder.trade_state = (TextView) convertView.findViewById(R.id.con_trade_state);
            // Saves the layout's original text colors on first inflation, so that reused rows can
            // restore them after the processing status has tinted the label.
            holder.stateColors = holder.trade_state.getTextColors();
            holder.line = (View) convertView.findViewById(R.id.item_consump_view);
            convertView.setTag(holder);
        } else {
            holder = (WithDrawRecordItemHolder) convertView.getTag();
        }
        holder.money.setVisibility(View.GONE);
        // The divider shows on every row except the last.
        if (position != records.getRows().size() - 1) {
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.line.setVisibility(View.GONE);
        }
        setConsumData(holder, records, position);
        return convertView;
    }

    private void setConsumData(WithDrawRecordItemHolder holder, WithDrawRecord friends,
                               int position) {
        WithDrawRecord.Rows entity = (WithDrawRecord.Rows) friends.getRows().get(position);
        if (entity == null)
            return;
        if (memberUrl != null) {
            FrescoUtils.setBitmapFromYouKa(holder.photo, memberUrl);
        }
        if (entity.getMoney() != null) {
            String str = "提现" + entity.getMoney() + "元";
            // The span covers only the amount. For money 50, str is 提现50元, fstart is 2 (just past
            // 现) and fend is 4 (the 元), so characters 2 and 3 are colored.
            int fstart = str.indexOf("现") + 1;
            int fend = str.indexOf("元");

            SpannableStringBuilder style = new SpannableStringBuilder(str);
            style.setSpan(new ForegroundColorSpan(context.getResources().getColor(
                    R.color.conp_trade_in_color)), fstart,  // 指定开始位置
                    fend,  // 指定结束位置
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.title.setText(style);

            // Status and date are set only when money is non-null, and the date only when status
            // is also non-null; otherwise a reused row keeps the previous row's title, status and
            // date.
            if (entity.getStatus() != null) {
                // Integer.valueOf throws on a non-numeric status; codes other than 0, 1 and 2
                // leave the label as it was.
                int index = Integer.valueOf(entity.getStatus());
                switch (index) {
                    case 0:
                        holder.trade_state.setText("处理中");
                        holder.trade_state.setTextColor(context.getResources().getColor(
                                R.color.with_draw_status_disposed));
                        break;

                    case 1:// 已完成
                        holder.trade_state.setText("已完成");
                        holder.trade_state.setTextColor(holder.stateColors);
                        break;
                    case 2:// 已取消
                        holder.trade_state.setText("已取消");
                        holder.trade_state.setTextColor(holder.stateColors);
                        break;
                }

                if (entity.getApplyTime() != null) {
                    holder.date.setText(entity.getApplyTime());
                }
            }
        }

    }

    private class WithDrawRecordItemHolder {

        SimpleDraweeView photo;
        TextView title;
        TextView date;
        TextView money;
        TextView trade_state;
        ColorStateList stateColors;

        View line;
    }

}
