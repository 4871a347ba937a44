/*
 * Fills list rows from one of two record lists, chosen by the type given at construction:
 * consumption records for Type_Con or charge records for Type_Charge. getView inflates or reuses a
 * row and puts its views in the shared holder field. setConsumData and setChargeData then write
 * into that field, so they must run only right after getView has set it for the same row. Each row
 * shows an image, a title built from the amount, a signed and colored amount, the date part of a
 * timestamp and a status label.
 */
package com.fenlerio.sunflower.personCenter.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.personCenter.entity.ChargeRecord;
import com.fenlerio.sunflower.personCenter.entity.RecordOfConsumption;
import com.fenlerio.sunflower.preference.SharePreferenceUtil;
import com.fenlerio.sunflower.utils.FrescoUtils;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.List;

public class ConsumptionAdapter extends BaseAdapter {
    public static final int Type_Con = 1;
    public static final int Type_Charge = 2;
    private static final String Tag = "ConsumptionAdapter";
    private LayoutInflater itemInflater;
    private Context context;
    /**
     * Holds the views of the row most recently bound by getView; the set*Data methods read this
     * field instead of taking it as a parameter.
     */
    private FriendItemHolder holder;
    /**
     * The element type must match type, RecordOfConsumption for Type_Con and ChargeRecord for
     * Type_Charge, because the setters cast each element.
     */
    private List<?> friends;
    private int type;

    public ConsumptionAdapter(Context context, List<?> friends, int type) {
        this.context = context;
        itemInflater = LayoutInflater.from(this.context);
        this.friends = friends;
        this.type = type;
    }

    @Override
    public int getCount() {
        return friends == null ? 0 : friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = itemInflater.inflate(R.layout.item_consumption, null);
            holder = new FriendItemHolder();
            holder.photo = (SimpleDraweeView) convertView.findViewById(R.id.img_con);
            holder.title = (TextView) convertView.findViewById(R.id.content_title);
            holder.date = (TextView) convertView.findViewById(R.id.content_time);
            holder.money = (TextView) convertView.findViewById(R.id.con_money);
            holder.trade_state = (TextView) convertView.findViewById(R.id.con_trade_state);
            convertView.setTag(holder);
        } else {
            holder = (FriendItemHolder) convertView.getTag();
        }
        // With any other type value, the row's views stay as inflated, or as last bound when the
        // row is reused.
        switch (type) {
            case Type_Con:
                setConsumData(position);
                break;
            case Type_Charge:
                setChargeData(position);
                break;

            default:
                break;
        }

        return convertView;
    }

    private void setConsumData(int position) {
        RecordOfConsumption entity = (RecordOfConsumption) friends.get(position);
        String tmpImageUrl = entity.getRewardImageUrl();
        FrescoUtils.setBitmapFromYouKa(holder.photo, tmpImageUrl);
        // changeType maps type 0 to the string "0", which marks a reward record. When the current
        // user's id equals the record's user id, the reward was sent and shows a minus amount in
        // the outgoing color; otherwise it was received.
        if (changeType(entity.getType()).equals("0")) {
            //判断该记录是否是打赏记录
            if (SharePreferenceUtil.getInstance().getUserId()
                    .equals(entity.getUserId()))
            {//说明是发出
                holder.title.setText("打赏给"
                        + entity.getTagartName() + entity.getMoney() + "元");
                holder.money.setText("-" + entity.getMoney());
                holder.money.setTextColor(context.getResources().getColor(
                        R.color.conp_trade_out_color));
            } else//说明是收入
            {
                holder.title.setText(entity.getRewardName() + "打赏"
                        + entity.getMoney() + "元");
                holder.money.setText("+" + entity.getMoney());
                holder.money.setTextColor(context.getResources().getColor(
                        R.color.conp_trade_in_color));
            }
        } else {
            // For other types the title is the type name plus the amount; for example, type "1"
            // with money 50 gives 提现50元 and -50. Types 1 and 2 are outgoing and the rest are
            // incoming.
            holder.title.setText((changeType(entity.getType())
                    + entity.getMoney() + "元"));
            //判断是支出还是收入
            if (entity.getType().equals("2")//支出
                    || entity.getType().equals("1"))//提现
            {
                holder.money.setText("-" + entity.getMoney());
                holder.money.setTextColor(context.getResources().getColor(
                        R.color.conp_trade_out_color));
            } else {
                holder.money.setText("+" + entity.getMoney());
                holder.money.setTextColor(context.getResources().getColor(
                        R.color.conp_trade_in_color));
            }
        }

        // dealWithTime keeps only the text before the first space.
        holder.date.setText(dealWithTime(entity.getDate()));
        // A status other than 0 and 1, including null, shows 交易失败.
        if (changeConststus(entity.getStatus()) != null)
            holder.trade_state.setText(changeConststus(entity.getStatus()));
        else
            holder.trade_state.setText("交易失败");

    }

    /**
     * Charge rows are always incoming, with a plus sign and the incoming color; their status uses
     * the four-value changeStatus map, not the two-value one used for consumption rows.
     */
    private void setChargeData(int position) {
        ChargeRecord entity = (ChargeRecord) friends.get(position);
        String tmpImageUrl = entity.getImgUrl();
        YKLog.i(Tag, "_________" + entity.toString());
        FrescoUtils.setBitmapFromYouKa(holder.photo, tmpImageUrl);
        holder.title.setText("账户充值" + entity.getMoney() + "元");
        holder.money.setText("+" + entity.getMoney() + "");
        holder.money.setTextColor(context.getResources().getColor(
                R.color.conp_trade_in_color));
        holder.date.setText(dealWithTime(entity.getDate()));
        if (changeStatus(entity.getStatus()) != null)
            holder.trade_state.setText(changeStatus(entity.getStatus()));
        else
            holder.trade_state.setText("交易失败");
    }

    /**
     * Returns the text before the first space, so "a b" gives "a". The input must contain a space,
     * since indexOf returns -1 otherwise and substring(0, -1) throws.
     */
    public String dealWithTime(String time) {
        int index = time.indexOf(" ");
        String birthday = time.substring(0, index);
        return birthday;
    }

    /**
     * 交易状态 0、初始状态  1、处理完成
     */
    private String changeConststus(String num) {
        // Only 0 and 1 are known; null tells the caller to show the failure text.
        if ("0".equals(num)) {
            return "初始状态";
        } else if ("1".equals(num)) {
            return "处理完成";
        }
        return null;
    }

    /**
     * 交易状态
     */
    public String changeStatus(String num) {
        // Any code outside 0 to 3, including null, returns null, and the caller then shows 交易失败.
        if ("0".equals(num)) {
            return "初始状态";
        } else if ("1".equals(num)) {
            return "正在处理";
        } else if ("2".equals(num)) {
            return "处理完成";
        } else if ("3".equals(num)) {
            return "取消";
        }
        return null;
    }

    private String changeType(String type) {
        String typeName = "";
        // Integer.valueOf throws NumberFormatException for a null or non-numeric type. Codes
        // outside 0 to 6 keep the empty string, so the title then starts with the amount alone.
        switch (Integer.valueOf(type)) {
            case 0:
                typeName = "0";
                break;
            case 1:
                typeName = "提现";
                break;
            case 2:
                typeName = "支付";
                break;
            case 3:
                typeName = "退款";
                break;
            case 4:
                typeName = "退款";
                break;
            case 5:
                typeName = "陪玩收入";
                break;
            case 6:
                typeName = "退款";
                break;
        }
        return typeName;
    }

    /**
     * Stored on each row with setTag so that reused rows skip findViewById.
     */
    private class FriendItemHolder {
        SimpleDraweeView photo;
        TextView title;
        TextView date;
        TextView money;
        TextView trade_state;
    }

}
