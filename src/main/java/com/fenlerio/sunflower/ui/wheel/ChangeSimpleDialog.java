/*
 * Single-wheel picker dialog over a fixed array of strings. onCreate copies the array into
 * arrContent, shows it through an ArrayWheelAdapter and keeps currentString equal to the centred
 * option; confirm hands currentString to an OnCurrentListener. setCurrentString must be called
 * with a non-null value before the dialog is first shown, because onCreate compares it with equals
 * to choose the start row.
 */
package com.fenlerio.sunflower.ui.wheel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenlerio.sunflower.R;

import java.util.ArrayList;

/**
 * 类似于身份选择
 */
public class ChangeSimpleDialog extends Dialog implements
        android.view.View.OnClickListener {
    private WheelView wvContent;

    private View lyChangeAddress;
    private View lyChangeAddressChild;

    private TextView btnSure;
    private TextView btnCancel;

    private Context context;
    /**
     * Selected option: read by onCreate to position the wheel, rewritten by the wheel listener,
     * reported on confirm.
     */
    private String currentString;
    private ArrayList<String> arrContent = new ArrayList<String>();
    private String[] content;
    private ArrayWheelAdapter<String> adapter;
    /**
     * Receives the selection on confirm; when null, confirm only closes the dialog.
     */
    private OnCurrentListener onCurrentListener;

    public ChangeSimpleDialog(Context context, String[] content) {
        super(context, R.style.ShareDialog);
        this.context = context;
        this.content = content;
    }

    public String getCurrentString() {
        return currentString;
    }

    public void setCurrentString(String currentString) {
        this.currentString = currentString;
    }

    public WheelView getWvContent() {
        return wvContent;
    }

    public void setWvContent(WheelView wvContent) {
        this.wvContent = wvContent;
    }

    /**
     * 滚动区域文字大小要随之变化
     *
     * @param curriteItemText
     */
    public void setTextviewSize(String curriteItemText,
                                ArrayWheelAdapter<String> adapter) {
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        String currentText;
        // Sizes follow the text: each row equal to the selection gets 24 and the rest 14, so
        // repeated option strings are all enlarged.
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            currentText = textvew.getText().toString();
            if (curriteItemText.equals(currentText)) {
                textvew.setTextSize(24);
            } else {
                textvew.setTextSize(14);
            }
        }
    }

    public void setCurrentListener(OnCurrentListener onAddressCListener) {
        this.onCurrentListener = onAddressCListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_myinfo_changesimple);
        wvContent = (WheelView) findViewById(R.id.wv_content);
        lyChangeAddress = findViewById(R.id.ly_myinfo_changeaddress);
        lyChangeAddressChild = findViewById(R.id.ly_myinfo_changeaddress_child);
        btnSure = (TextView) findViewById(R.id.btn_myinfo_sure);
        btnCancel = (TextView) findViewById(R.id.btn_myinfo_cancel);

        // 添加onclick事件
        lyChangeAddress.setOnClickListener(this);
        lyChangeAddressChild.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        initDate();
        // initDate must run first so getContentItem searches a filled list.
        adapter = new ArrayWheelAdapter<String>(context, arrContent,getContentItem(currentString));
        wvContent.setVisibleItems(5);
        wvContent.setViewAdapter(adapter);
        wvContent.setCurrentItem(arrContent.indexOf(currentString));

        wvContent.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // currentString follows the wheel on every change, not only when scrolling ends.
                String currentText = (String) adapter.getItemText(wheel
                        .getCurrentItem());
                currentString = currentText;
                setTextviewSize(currentText, adapter);
            }
        });

        wvContent.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Sizes are reapplied when a scroll finishes, from the row now current.
                String currentText = (String) adapter.getItemText(wheel
                        .getCurrentItem());
                setTextviewSize(currentText, adapter);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Confirm reports currentString and closes, cancel closes; a click on lyChangeAddressChild
        // returns early and keeps the dialog open, while lyChangeAddress or any other view closes
        // it.
        if (v == btnSure) {
            if (onCurrentListener != null)
                onCurrentListener.onClick(currentString);
        } else if (v == btnCancel) {
        } else if (v == lyChangeAddressChild) {
            return;
        } else {
            dismiss();
        }
        dismiss();
    }


    /**
     * 返回内容item
     */
    public int getContentItem(String string) {
        int size = arrContent.size();
        int provinceIndex = 0;
        boolean noprovince = true;
        // Linear search for the option's position, e.g. 1 for "b" in {a, b, c}; an option not in
        // the list yields 0, and a null argument throws.
        for (int j = 0; j < size; j++) {
            if (string.equals(arrContent.get(j))) {
                noprovince = false;
                break;
            } else {
                provinceIndex++;
            }
        }
        if (noprovince) {
            arrContent.get(0);
            provinceIndex = 0;
        }
        return provinceIndex;
    }

    /**
     * 初始化内容集合
     */
    public void initDate() {
        // Appends every entry in order without clearing; onCreate calls it once on the empty list.
        int provinceLength = content.length;
        for (int i = 0; i < provinceLength; i++) {
            arrContent.add(content[i]);
        }
    }

    public interface OnCurrentListener {
        public void onClick(String currentString);
    }
}
