/*
 * Wheel adapter over a list of strings, one row per entry, drawn with a row layout and text view
 * id handed to the base text adapter; ChangeSimpleDialog builds one over its option list.
 */
package com.fenlerio.sunflower.ui.wheel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenlerio.sunflower.R;

import java.util.ArrayList;

/**
 * 自定义新版wheel
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    private  ArrayList<String> items;


    public ArrayWheelAdapter(Context context, ArrayList<String> arrContent, int currentItem) {
        super(context, R.layout.item_birth_year, 0, currentItem,24,12);
        this.items = arrContent;
        setItemTextResource(R.id.tempValue);
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = super.getItem(index, convertView, parent);
        return view;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        // An index outside the list yields null instead of throwing; entries are returned as the
        // row text.
        return index >= 0 && index < items.size() ? (CharSequence)((CharSequence)(items.get(index) instanceof CharSequence?items.get(index):items.get(index).toString())):null;
    }
}
