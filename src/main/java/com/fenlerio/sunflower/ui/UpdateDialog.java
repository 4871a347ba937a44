/*
 * Builds and then drives a themed software-update dialog. The Builder first collects a title, a
 * message and two click listeners. create(isForceUpdate) then inflates the update layout, keeps
 * its views in Builder fields, wires the listeners and chooses between a lone button and a
 * two-button row. After that, the download-state methods relabel those same views and switch their
 * visibility. Setters only take effect if called before create, and the state methods need create
 * to have run, since the view fields are null until then.
 */
package com.fenlerio.sunflower.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.ui.roundCornerProgressBar.RoundCornerProgressBar;

/**
 * 自定义的Dialog
 */
public class UpdateDialog extends Dialog {

	public UpdateDialog(Context context) {
		super(context);
	}

	public UpdateDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private RelativeLayout contentLayout;
		private RelativeLayout progressLayout;
		private RoundCornerProgressBar progressBar;
		private TextView downloadProgress;
		/**
		 * singleButton is the lone button used during forced updates and downloads; ll_btn is the
		 * row holding the positive and negative pair.
		 */
		private Button singleButton, negativeButton, positiveButton;
		private LinearLayout ll_btn;
		private TextView tv_content;
		/**
		 * These listeners are read only inside create, so setting them afterwards changes nothing
		 * on an existing dialog.
		 */
		DialogInterface.OnClickListener negativeButtonClickListener,
				positiveButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * 设置内容
		 * @param message
		 * @return
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * 设置多个内容
		 * @param des
		 */
		public void setMessage(String [] des){
			// Joins the entries with CRLF between them; for example {"a","b","c"} gives
			// "a\r\nb\r\nc". A one-element array takes the i==0 branch and keeps a trailing CRLF,
			// and an empty array leaves message as it was. This overload returns void, so it
			// cannot be chained.
			for (int i = 0;i < des.length;i++){
				if( i==0 ){
					this.message = des[i]+"\r\n";
				}else if(i !=  des.length - 1){
					this.message += des[i] + "\r\n";
				}else{
					this.message += des[i];
				}
			}
		}

		/**
		 * 通过id设置内容
		 * @param message
		 * @return
		 */
		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}

		/**
		 * 通过id设置title
		 * @param title
		 * @return
		 */
		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		/**
		 * 设置title
		 * @param title
		 * @return
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * 获取第一个按钮的文字
		 * @return
		 */
		public String getPositiveButtonText(){
			// Returns null before create has run. Otherwise it reports the text of whichever first
			// button the user can see: the positive button when the row is visible, else the
			// single button.
			if( ll_btn == null || singleButton == null){
				return null;
			}
			return ll_btn.getVisibility()== View.VISIBLE ? positiveButton.getText().toString() : singleButton.getText().toString();
		}

		/**
		 * 获取第二个按钮的文字
		 * @return
		 */
		public String getNegativeButtonText(){
			if(negativeButton == null){
				return null;
			}
			return  negativeButton.getText().toString();
		}

		/**
		 * 设置第一个按钮的点击事件
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(
				android.content.DialogInterface.OnClickListener listener) {
			positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * 设置第二个按钮的点击事件
		 * @param listener
		 * @return
		 */
		public Builder setNegativeButton(
				android.content.DialogInterface.OnClickListener listener) {
			negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * 开始下载
		 * @param downloadProgerss  下载进度
		 */
		public void startDownload(int downloadProgerss){
			// Switches to the downloading view: the content and the button row are hidden, and
			// only the single button, relabelled, plus the progress area remain.
			contentLayout.setVisibility(View.GONE);
			ll_btn.setVisibility(View.GONE);
			singleButton.setText("暂停更新");
			downloadProgress.setText(downloadProgerss + "%");
			singleButton.setVisibility(View.VISIBLE);

			progressLayout.setVisibility(View.VISIBLE);
		}

		/**
		 * 下载失败
		 */
		public void downloadFailed(){
			// The failed, success and paused states all hide the single button and show the button
			// row. Only the positive label and the status text differ between them; none of them
			// hides or shows progressLayout.
			contentLayout.setVisibility(View.GONE);
			downloadProgress.setText("下载失败");
			singleButton.setVisibility(View.GONE);
			positiveButton.setText("重试一下");
			negativeButton.setText("取消更新");
			ll_btn.setVisibility(View.VISIBLE);
		}

		/**
		 * 下载成功
		 */
		public void downloadSuccess(){
			contentLayout.setVisibility(View.GONE);
			downloadProgress.setText("下载完成");
			singleButton.setVisibility(View.GONE);
			positiveButton.setText("安装更新");
			negativeButton.setText("取消更新");
			ll_btn.setVisibility(View.VISIBLE);
		}

		/**
		 * 暂停下载
		 */
		public void pauseDownload(){
			contentLayout.setVisibility(View.GONE);
			downloadProgress.setText("暂停中");
			singleButton.setVisibility(View.GONE);
			ll_btn.setVisibility(View.VISIBLE);
			positiveButton.setText("继续更新");
			negativeButton.setText("取消更新");
		}
		/**
		 * 设置下载进度
		 */
		public void onDownload(int speed){
			// Only values above 100 are clamped; for example 130 shows "100%" and sets the bar to
			// 100. Values below zero pass through unchanged.
			if( speed > 100 ){
				speed  = 100;
			}
			downloadProgress.setText(speed + "%");
			progressBar.setDownloadProgress(speed);
		}

		/**
		 * 创建Dialog，并设置是否强制更新
		 * @param isForceUpdate     true false
		 * @return
		 */
		public UpdateDialog create(Boolean isForceUpdate) {
			// instantiate the dialog with the custom Theme
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// The dialog uses the custom myDialogTheme style rather than the platform default.
			final UpdateDialog dialog = new UpdateDialog(context,
					R.style.myDialogTheme);
			View layout = inflater.inflate(R.layout.update_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// Touching outside cancels the dialog only when the update is not forced.
			dialog.setCanceledOnTouchOutside(!isForceUpdate);

			TextView tv_title = ((TextView) layout.findViewById(R.id.tv_title));
			contentLayout = (RelativeLayout) layout.findViewById(R.id.ll_content);
			progressLayout = (RelativeLayout) layout.findViewById(R.id.rl_progress);
			progressBar = (RoundCornerProgressBar) layout.findViewById(R.id.progress);
			downloadProgress = (TextView) layout.findViewById(R.id.download_progress);
			ll_btn = (LinearLayout) layout.findViewById(R.id.ll_btn);
			singleButton = (Button) layout.findViewById(R.id.bt_determine);
			negativeButton = (Button) layout.findViewById(R.id.bt_negative);
			positiveButton = (Button) layout.findViewById(R.id.bt_positive);
			// set the cancel button
			if (negativeButtonClickListener != null) {
				// Neither wrapper dismisses the dialog, so closing it is left to the supplied
				// listener, which receives this dialog.
				negativeButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						negativeButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_NEGATIVE);
					}
				});

			}

			if (positiveButtonClickListener != null) {
				// One listener serves both the positive button and the single button; callers tell
				// them apart by the which argument passed in.
				positiveButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						positiveButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_POSITIVE);
					}
				});
				// the single button reports itself as the neutral button
				singleButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						positiveButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_NEUTRAL);
					}
				});
			}

			// A forced update offers only the single button, so there is no cancel choice;
			// otherwise the positive and negative pair is shown.
			if (isForceUpdate) {
				ll_btn.setVisibility(View.GONE);
				singleButton.setVisibility(View.VISIBLE);
			} else {
				singleButton.setVisibility(View.GONE);
				ll_btn.setVisibility(View.VISIBLE);
			}

			// set the dialog title
			tv_title.setText(title);
			// set the content message
			tv_content = (TextView)layout.findViewById(R.id.tv_content);
			// If no setMessage call ran before create, message is still null here.
			tv_content.setText(message);
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
