/*
 * Shows a dialog with four amount choices (1, 3, 5 and 10), remembers the chosen amount in
 * curSelected, and starts with 1. Each amount button first restyles all four buttons through
 * setButtonBg, then updates curSelected. OK passes curSelected to OnRewardDialogListener and
 * closes the dialog, while cancel only closes it. The dialog ignores back presses and outside
 * touches, so these two buttons are the only way out. The button fields are set in initView, which
 * onCreate runs, so setButtonBg works only once the dialog has been created.
 */
package com.fenlerio.sunflower.community.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.utils.YKLog;

public class RewardDialog extends Dialog {

    private final String Tag = "RewardDialog";

    /**
     * Set only by the listener constructors; OK calls it.
     */
    private OnRewardDialogListener mListener;
    private RelativeLayout bt_one;
    private RelativeLayout bt_third;
    private RelativeLayout bt_five;
    private RelativeLayout bt_ten;
    /**
     * Kept for the colour lookups in setButtonBg.
     */
    private Context context;

  // 默认选中“1元”！！！
    private int curSelected = 1;   //  1 ：“1元”
    /**
     * The values curSelected can hold and that the listener receives; the click branches and the
     * switch in setButtonBg compare against the same literals 1, 3, 5 and 10.
     */
    private static final int yuan_one = 1;
    private static final int yuan_third = 3;
    private static final int yuan_five = 5;
    private static final int yuan_ten = 10;

    /**
     * Leaves mListener null.
     */
    public RewardDialog(Context context) {
        super(context);
        this.context = context;
    }

    public RewardDialog(Context context, OnRewardDialogListener listener) {
        super(context);
        this.mListener = listener;
        this.context = context;
    }

    public RewardDialog(Context context, OnRewardDialogListener listener, int themeResId) {
        // themeResId is passed to Dialog to style the window.
        super(context, themeResId);
        this.mListener = listener;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dynamic_reward);
        // Neither the back key nor a tap outside closes the dialog; only the cancel and OK buttons
        // dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // findViewById only finds these views after setContentView, so initView must come after
        // it.
        initView();
    }

    public void  initView() {
        bt_one = (RelativeLayout) findViewById(R.id.bt_one);
        bt_third = (RelativeLayout) findViewById(R.id.bt_third);
        bt_five = (RelativeLayout) findViewById(R.id.bt_five);
        bt_ten = (RelativeLayout) findViewById(R.id.bt_ten);

        bt_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The restyle runs on every tap, so tapping the amount already chosen only redraws
               // and leaves curSelected as it is.
               setButtonBg(1);
               // curSelected only ever holds 1, 3, 5 or 10, so one branch matches whenever the
               // amount changes, and the log line runs only then.
               if(curSelected != 1){
                   if(curSelected == 3) {
                       bt_third.setSelected(false);
                       curSelected = yuan_one;
                   } else if(curSelected == 5) {
                       bt_five.setSelected(false);
                       curSelected = yuan_one;
                   } else if(curSelected == 10) {
                       bt_ten.setSelected(false);
                       curSelected = yuan_one;
                   }
                   YKLog.i(Tag, "bt_one curSelected=" + curSelected);
               }
            }
        });
        bt_third.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the 1 button: restyle, then change curSelected to 3 if another
                // amount was chosen.
                setButtonBg(3);
                if(curSelected != 3){
                    if(curSelected == 1){
                        bt_third.setSelected(false);
                        curSelected = yuan_third;
                    }else if(curSelected == 5){
                        bt_five.setSelected(false);
                        curSelected = yuan_third;
                    }else if(curSelected == 10){
                        bt_ten.setSelected(false);
                        curSelected = yuan_third;
                    }
                    YKLog.i(Tag, "bt_third curSelected=" + curSelected);
                }
            }
        });
        bt_five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restyle, then change curSelected to 5 if another amount was chosen.
                setButtonBg(5);
                if(curSelected != 5){
                    if(curSelected == 3) {
                        bt_third.setSelected(false);
                        curSelected = yuan_five;
                    } else if(curSelected == 1) {
                        bt_five.setSelected(false);
                        curSelected = yuan_five;
                    }  else if(curSelected == 10) {
                        bt_ten.setSelected(false);
                        curSelected = yuan_five;
                    }
                    YKLog.i(Tag, "bt_five curSelected=" + curSelected);
                }
            }
        });
        bt_ten.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restyle, then change curSelected to 10 if another amount was chosen.
                setButtonBg(10);
                if(curSelected != 10){
                    if(curSelected == 3) {
                         bt_third.setSelected(false);
                        curSelected = yuan_ten;
                    } else if(curSelected == 5) {
                        bt_five.setSelected(false);
                        curSelected = yuan_ten;
                    } else if(curSelected == 1) {
                        bt_ten.setSelected(false);
                        curSelected = yuan_ten;
                    }
                    YKLog.i(Tag, "bt_ten curSelected=" + curSelected);
                }
            }
        });

        Button bt_cancel = (Button) findViewById(R.id.bt_cancel);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Closes without calling the listener, so no amount is reported.
               RewardDialog.this.dismiss();
            }
        });

        Button bt_ok = (Button) findViewById(R.id.bt_ok);
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the amount chosen last, or 1 if no amount button was tapped, before
                // closing.
                mListener.rewardYuan(curSelected);
                YKLog.i(Tag,"rewardYuan="+curSelected);
                // 弹窗取消
               RewardDialog.this.dismiss();
            }
        });
    }

    /**
     * Callback for the confirmed amount, one of 1, 3, 5 or 10.
     */
    public interface OnRewardDialogListener {
          void rewardYuan(int curSelected);
    }

    /**
     * Resets all four buttons to the default background, grey text and grey icon, then gives only
     * the button for rewardNum the pressed background, white text and white icon; e.g. 5
     * highlights bt_five alone.
     */
    public void setButtonBg(int rewardNum){
        bt_one.setBackgroundResource(R.drawable.bg_rewards_default);
        ((TextView)bt_one.findViewById(R.id.bt_one_txt)).setTextColor(context.getResources().getColor(R.color.dialog_seclect_button_txt_color));
        ((ImageView)bt_one.findViewById(R.id.bt_one_img)).setImageResource(R.drawable.img_bean_gray);

        bt_third.setBackgroundResource(R.drawable.bg_rewards_default);
        ((TextView)bt_third.findViewById(R.id.bt_third_txt)).setTextColor(context.getResources().getColor(R.color.dialog_seclect_button_txt_color));
        ((ImageView)bt_third.findViewById(R.id.bt_third_img)).setImageResource(R.drawable.img_bean_gray);

        bt_five.setBackgroundResource(R.drawable.bg_rewards_default);
        ((TextView)bt_five.findViewById(R.id.bt_five_txt)).setTextColor(context.getResources().getColor(R.color.dialog_seclect_button_txt_color));
        ((ImageView)bt_five.findViewById(R.id.bt_five_img)).setImageResource(R.drawable.img_bean_gray);

        bt_ten.setBackgroundResource(R.drawable.bg_rewards_default);
        ((TextView)bt_ten.findViewById(R.id.bt_ten_txt)).setTextColor(context.getResources().getColor(R.color.dialog_seclect_button_txt_color));
        ((ImageView)bt_ten.findViewById(R.id.bt_ten_img)).setImageResource(R.drawable.img_bean_gray);

        // A value other than 1, 3, 5 or 10 matches no case and leaves all four buttons in the
        // default look.
        switch (rewardNum){
            case 1:
                bt_one.setBackgroundResource(R.drawable.bg_rewards_press);
                ((TextView)bt_one.findViewById(R.id.bt_one_txt)).setTextColor(context.getResources().getColor(R.color.white));
                ((ImageView)bt_one.findViewById(R.id.bt_one_img)).setImageResource(R.drawable.img_bean_white);
                break;
            case 3:
                bt_third.setBackgroundResource(R.drawable.bg_rewards_press);
                ((TextView)bt_third.findViewById(R.id.bt_third_txt)).setTextColor(context.getResources().getColor(R.color.white));
                ((ImageView)bt_third.findViewById(R.id.bt_third_img)).setImageResource(R.drawable.img_bean_white);
                break;
            case 5:
                bt_five.setBackgroundResource(R.drawable.bg_rewards_press);
                ((TextView)bt_five.findViewById(R.id.bt_five_txt)).setTextColor(context.getResources().getColor(R.color.white));
                ((ImageView)bt_five.findViewById(R.id.bt_five_img)).setImageResource(R.drawable.img_bean_white);
                break;
            case 10:
                bt_ten.setBackgroundResource(R.drawable.bg_rewards_press);
                ((TextView)bt_ten.findViewById(R.id.bt_ten_txt)).setTextColor(context.getResources().getColor(R.color.white));
                ((ImageView)bt_ten.findViewById(R.id.bt_ten_img)).setImageResource(R.drawable.img_bean_white);
                break;
        }

    }
}
