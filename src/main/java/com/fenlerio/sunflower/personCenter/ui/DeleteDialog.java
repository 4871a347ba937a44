/*
 * Confirmation dialog whose layout is set in onCreate: the confirm button calls the listener's
 * delete, and the cancel button dismisses the dialog. The button-text setters and
 * hideNegativeButton use fields assigned in initView, so they work only after the dialog has been
 * created, for example after show.
 */
package com.fenlerio.sunflower.personCenter.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.utils.YKLog;

public class DeleteDialog extends Dialog{

	

	private final String Tag = "DeleteDialog";
	/**回调函数*/
	private OnDeleteDialogListener mListener;
	private Context context;
	
	/**确定按钮**/
	private Button confirm;
	/**取消按钮**/
	private Button cancle;

	
	

	public DeleteDialog( Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Only this constructor sets the listener that the confirm button calls. Confirming does not
	 * dismiss the dialog, so closing it after a delete is left to the listener.
	 */
	public DeleteDialog(Context context, OnDeleteDialogListener rewardDialogListener,
			int theme) {
		super(context, theme);
		mListener = rewardDialogListener;
		this.context = context;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_delete);
		initView();
	}

	
	public void initView(){
		confirm = (Button) findViewById(R.id.bt_ok);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.delete();
			}
		});
		cancle = (Button)findViewById(R.id.bt_cancel);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}



	public void setPositivitveButtonText(String txt){
		confirm.setText(txt);
	}

	public void setNegativeButtonText(String txt){
		cancle.setText(txt);
	}

	public void hideNegativeButton()
	{
		cancle.setVisibility(View.GONE);
	}
	
	/**
	 * Looks the view up on every call and logs instead of setting text when it is not found, for
	 * example before the content view exists.
	 */
	public void setContentText(String content)
	{
		TextView dialog_content = (TextView)findViewById(R.id.dialog_content);
		if (dialog_content==null) {
			YKLog.e(Tag, "NULL");
		}else {

			dialog_content.setText(content);
		}

	}

	public void setDialogTitle(String title)
	{
		TextView dialog_title = (TextView)findViewById(R.id.tv_title);
		dialog_title.setText(title);
	}

	/**
	 * 删除的监听事件
	 */
	public interface OnDeleteDialogListener {
		void delete();
	}


}
