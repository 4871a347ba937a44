/*
 * Shows a feedback form and posts the typed text to the server. initView wires the back and submit
 * buttons to onClick, which either closes the screen or calls feedbackToServer. That method checks
 * the length and sends the request, and its inline Handler shows the outcome and closes the screen
 * on success.
 */
package com.fenlerio.sunflower.personCenter.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener{
	private String Tag = "AboutYokaActivity";
	private TextView topMiddleTxt;
	private ImageView topLeftImag;
	private TextView topRightTxt;
	private Button feedback_submit;
	private EditText feedback_edit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_center_feedback);
		initView();
		
	}
	
	public void initView(){
		// Header views are looked up inside the feedback_header view, while the submit button and
		// the text box come straight from the activity layout.
		View v = findViewById(R.id.feedback_header);
		RelativeLayout layout   =(RelativeLayout)v.findViewById(R.id.default_relayout);
		topLeftImag = ((ImageView)v.findViewById(R.id.default_goback));
		topLeftImag.setOnClickListener(this);
		topMiddleTxt = ((TextView)v.findViewById(R.id.default_middle_txt));
		topMiddleTxt.setText("意见反馈");
		topRightTxt  = ((TextView)v.findViewById(R.id.default_right_text));
		topRightTxt.setText("");	
		feedback_submit = (Button)findViewById(R.id.feedback_submit);
		feedback_submit.setOnClickListener(this);
		feedback_edit = (EditText)findViewById(R.id.feedback_edit);
		feedback_edit.setHint("感谢您的宝贵建议，我们会不停完善产品，感谢大家的支持.....(100字以内)");
		
	}
	
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.default_goback:
			finish();
			break;
		case R.id.feedback_submit:
			feedbackToServer();
			break;
		default:
			break;
		}
	}
    
    public void feedbackToServer(){
    	String content = feedback_edit.getText().toString().trim();
    	// The limit counts the trimmed text, so 100 characters plus surrounding spaces still pass.
    	// Empty text also passes and is sent as it is.
    	if(content.length()>100){
    		Toast.makeText(this, "亲~意见建议在100字以内", Toast.LENGTH_SHORT).show();
    		return ;
    	}else{
    	       Map<String, String> param = new HashMap<String, String>();
    	       param.put("content",content);
               // The reply comes back to this one-off Handler, which only acts on message code 0.
               new JsonObjectRequestForResponse(this,
                       1, "/community/user_suggestion/add", param, new Handler(){
            		   @Override
            		   public void dispatchMessage(Message msg) {
            			   super.dispatchMessage(msg);
	            		   switch (msg.what) {
							case 0:
								JSONObject obj = (JSONObject)msg.obj;
								try {
									// Success needs ret to be the string "0", and then the
									// activity closes. Otherwise a retry toast shows and the typed
									// text stays for another attempt.
									if(obj.getString("ret").equals("0")){
										Toast.makeText(FeedBackActivity.this, "反馈成功，谢谢~亲", Toast.LENGTH_SHORT).show();
										FeedBackActivity.this.finish();
									}else{
										Toast.makeText(FeedBackActivity.this, "反馈失败，请重试~亲", Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								break;

							default:
								break;
							}
                    
            		   }
                       }, true);
    	}
    }
}
