/*
 * Lets the user choose an offline price and an online-voice price from a list fetched from the
 * server, then hands the choices back to the calling screen. onCreate shows the starting values
 * from the Intent and requests "/yokaer/prices". MyHandler parses the reply into price and fills
 * priceId with name-to-id pairs through getPriceFromType. Tapping a price field opens a wheel
 * dialog of names for that type. The confirm button refuses when both fields show "无"; otherwise
 * it rebuilds the "name&id" strings and returns them with RESULT_OK.
 */
package com.fenlerio.sunflower.yoka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.ui.wheel.ChangeSimpleDialog;
import com.fenlerio.sunflower.utils.YKLog;
import com.fenlerio.sunflower.yoka.entity.YokaPrice;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyYokaPriceActivity extends BaseActivity implements View.OnClickListener{

	private String Tag = "ModifyYokaPriceActivity";
	private TextView offline;
	private TextView online_voice;
	/**
	 * Shared by getPriceFromType, setPrice and reSetPrice; it holds the names of both price types,
	 * so one map resolves the id of either field.
	 */
	private Map<String,String> priceId;
	/**
	 * Each of these three strings holds "name&id", e.g. name "A" with id "7" gives "A&7". vedioStr
	 * changes only when setPrice gets type 3, and onClick here passes only 1 and 2.
	 */
	private String voiceStr = "";
	private String vedioStr = "";
	private String offStr = "";
	private MyHandler myHandler;
	private Gson gson;
	private YokaPrice price;

	private ImageView topLeftImg;//返回
	private TextView topMiddleTxt;//标题
	private TextView topRightTxt;//确定
	/**
	 * Set as soon as any price field is tapped, even if the list is not loaded or no value is
	 * picked; it is returned as "isModifiPrice".
	 */
	private boolean isPriceSelect = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		myHandler = new MyHandler();
		gson = new Gson();
		priceId = new HashMap<String,String>();
		setContentView(R.layout.yoka_modify_price);
		initHeader();
		initView();
		// The reply is matched in MyHandler by its "url" field, and until it arrives price stays
		// null.
		new JsonObjectRequestForResponse(this, 0, "/yokaer/prices", null, myHandler, false);

	}

	public void initHeader(){
		View v = findViewById(R.id.yoka_appli_header);
		topLeftImg = (ImageView) v.findViewById(R.id.default_goback);
		topMiddleTxt = (TextView) v.findViewById(R.id.default_middle_txt);
		topRightTxt = (TextView) v.findViewById(R.id.default_right_text);
		topLeftImg.setOnClickListener(this);
		topMiddleTxt.setText("修改陪玩价格");
		topRightTxt.setText("确定");
		topRightTxt.setOnClickListener(this);
	}

	private void initView() {		
		online_voice = (TextView) findViewById(R.id.online_voice);
		offline = (TextView) findViewById(R.id.offline);
		online_voice.setOnClickListener(this);
		offline.setOnClickListener(this);

		// Both extras must be present. An empty value shows "无"; otherwise the first two
		// characters are dropped before display, e.g. "ab50" shows "50".
		Intent price = getIntent();

		String voice = price.getStringExtra("onlineVoice");
		YKLog.e(Tag, "116"+voice);
		if (voice.isEmpty()) {
			online_voice.setText("无");
		}else {
			online_voice.setText(voice.substring(2, voice.length()));
		}

		String offline = price.getStringExtra("offline");
		if (offline.isEmpty()) {
			this.offline.setText("无");
		}else {
			this.offline.setText(offline.substring(2, offline.length()));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.online_voice: 
			setPrice(online_voice,2);//第二个参数：1是线下陪玩，2是线上语音，3是线上视频
			break;
		case R.id.offline:
			setPrice(offline,1);
			break;
		case R.id.default_goback:
			finish();
			break;
		case R.id.default_right_text:
			// equil is true only when both fields show "无".
			if (equil()) {
				Toast.makeText(this, "亲~线上线下陪玩单价必须选择一个", Toast.LENGTH_SHORT).show();
			}else {
				// This turns values that came from the Intent, not from a dialog, into "name&id"
				// too. If priceId has no entry for a name, HashMap.get gives null and the id part
				// reads "null".
				reSetPrice();

				//设置在哪个价格
				Intent price = new Intent();
				price.putExtra("isModifiPrice", isPriceSelect);
				
				// A field showing "无" is sent as an empty string, whatever its stored string still
				// holds.
				if (online_voice.getText().toString().trim().equals("无")) {
					price.putExtra("onlineVoice", "");
					price.putExtra("offline", offStr);
				}else if (offline.getText().toString().trim().equals("无")) {
					price.putExtra("onlineVoice", voiceStr);
					price.putExtra("offline", "");
				}else {
					price.putExtra("onlineVoice", voiceStr);
					price.putExtra("offline", offStr);
				}				
				// onlineVedio is always sent, whatever the two fields show.
				price.putExtra("onlineVedio", vedioStr);

				YKLog.e(Tag, "148 voiceStr = "+voiceStr+",vedioStr = "+vedioStr+",offStr = "+offStr);
				setResult(RESULT_OK, price);
				finish();
			}

			break;
		}
	}

	public void reSetPrice(){
		String onLineString = online_voice.getText().toString().trim();
		String offLineString = offline.getText().toString().trim();
		if (!onLineString.equals("无")) {
			// Only a field with a real value is rebuilt; a field showing "无" keeps its previous
			// string, and onClick does not send that string.
			voiceStr = onLineString+"&"+priceId.get(onLineString);
		}
		if (!offLineString.equals("无")) {
			offStr = offLineString+"&"+priceId.get(offLineString);
		}
	}

	public boolean equil(){
		String onLineString = online_voice.getText().toString().trim();
		String offLineString = offline.getText().toString().trim();
		return onLineString.equals("无") && offLineString.equals("无");
	}

	/**
	 * Opens a wheel dialog of the names for the given type, preset to the field's current text. A
	 * pick writes the name back to the field and rebuilds the matching "name&id" string.
	 */
	private void setPrice(final TextView tv,final int type){
		isPriceSelect = true;
		String price = tv.getText().toString().trim();
		final String[] priceStr = getPriceFromType(type);
		// getPriceFromType returns null while the price list is still loading, so the tap shows no
		// dialog.
		if (priceStr==null || priceStr.length<=0) {
			return;
		}
		ChangeSimpleDialog simpleDialog = new ChangeSimpleDialog(this, priceStr);
		// After initView the text is never empty, because it is either "无" or a value, so the
		// first choice is used only for a blank field.
		if (price.length()>0) {
			simpleDialog.setCurrentString(price);
		}else {
			simpleDialog.setCurrentString(priceStr[0]);
		}
		simpleDialog.show();
		// The listener is attached after show(); type 2 updates voiceStr, type 1 updates offStr.
		simpleDialog.setCurrentListener(new ChangeSimpleDialog.OnCurrentListener() {

			@Override
			public void onClick(String currentString) {
				tv.setText(currentString);
				switch (type) {
				case 1:
					offStr = currentString+"&"+priceId.get(currentString);
					break;
				case 3:
					vedioStr = currentString+"&"+priceId.get(currentString);
					break;
				case 2:
					voiceStr = currentString+"&"+priceId.get(currentString);
					break;
				}
			}
		});
	}

	/**
	 * Returns "无" followed by the names of rows whose type equals the argument, and adds those
	 * rows to priceId (name to id). For example, rows typed 1, 2, 1 with type 1 give
	 * ["无", first, third]. A duplicate name keeps the later id. A non-numeric row type throws
	 * NumberFormatException.
	 */
	public String[] getPriceFromType(int type) {
		// 价格列表尚未加载完成
		if (price == null) {
			return null;
		}
		int count = 0;
		// The map keeps the names of both types, so reSetPrice finds the id of the field that was
		// not tapped as well. "无" is added only when the map already had entries.
		if (priceId.size()>0) {
			priceId.put("无", "");
		}
		for (YokaPrice.Rows rows : price.getRows()) {
			int s = Integer.valueOf(rows.getType()).intValue();
			if (s == type) {
				count++;
			}
		}
		// One extra slot for the leading "无", so a type with no rows still gives a one-item list.
		String[] priceStr = new String[count+1];
		priceStr[0] = "无";
		int i = 1;
		for (YokaPrice.Rows rows : price.getRows()) {
			int s = Integer.valueOf(rows.getType()).intValue();
			if (s == type) {
				priceId.put(rows.getName(), rows.getId());
				priceStr[i] = rows.getName();
				i++;
			}
		}
		return priceStr;
	}

	/**
	 * dispatchMessage is overridden and calls super first, so Handler's normal routing still runs
	 * before the reply is handled here.
	 */
	class MyHandler extends Handler{

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0:
				JSONObject json = (JSONObject) msg.obj;
				try {
					// Any other url or a "ret" other than "0" is ignored, which leaves price null
					// and the dialogs closed.
					if (json.getString("url").equals("/yokaer/prices") && json.getString("ret").equals("0")) {
						price = gson.fromJson(json.toString(), YokaPrice.class);
						// Both fields' ids are known before either is tapped (reSetPrice reads them).
						getPriceFromType(1);
						getPriceFromType(2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	}
}
