/*
 * Shows an order list screen: onCreate sets the layout and calls initView, which sets up the
 * shared header (title and back button) and builds a list with one hard-coded order map. An
 * OrderListAdapter then renders that list in the ListView. A tap on the back image reaches
 * onClick, which closes the activity.
 */
package com.fenlerio.sunflower.personCenter.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.personCenter.adapter.OrderListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private ImageView topLeftImg;
	private TextView topMiddleTxt;
	private TextView topRightTxt;
	
	/**
	 * Each map is one order row, keyed by "url", "name", "time" and "schecule"; this same list is
	 * handed to the adapter.
	 */
	private  List<Map<String,String>> dataList;
	private ListView mLsit;
	private  OrderListAdapter orderAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_mine);

		// initView looks views up by id, so it must run after setContentView or the lookups return
		// null.
		initView();

	}
	
	@SuppressLint("SimpleDateFormat") 
	public void  initView() {
		View myNumberHeader = findViewById(R.id.myaccount_header);
		topLeftImg = (ImageView) myNumberHeader.findViewById(R.id.default_goback);
		topMiddleTxt = (TextView) myNumberHeader.findViewById(R.id.default_middle_txt);
		topRightTxt = (TextView)  myNumberHeader.findViewById(R.id.default_right_text);
		topMiddleTxt.setText("我的订单");
		topRightTxt.setText("");
		topLeftImg.setOnClickListener(this);
		
		
		
		dataList = new ArrayList<Map<String,String>>();
		
		
		
		Map<String,String> map;
		// The loop runs once, giving a single row.
		for(int i=0;i<1;i++){
		     map = new HashMap<String, String>();
		     map.put("url", "http://imgstatic.baidu.com/img/image/shouye/fanbingbing.jpg");
		     map.put("name", "晶生网城");
		     // With no pattern, SimpleDateFormat uses the default locale's short date-time format,
		     // which is why initView carries the SuppressLint.
		     map.put("time",new SimpleDateFormat().format(new Date()));
		     map.put("schecule", "预订成功");
		     dataList.add(map);
		}
		mLsit = (ListView) findViewById(R.id.order_list);
		orderAdapter  = new OrderListAdapter(this, dataList);
		mLsit.setAdapter(orderAdapter);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back image is given this listener.
		case R.id.default_goback:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
}
