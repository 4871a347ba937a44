/*
 * Shows a small bottom-anchored screen that offers to take a photo with the camera, pick one from
 * the gallery, or cancel, and returns the chosen image's file path to the activity that started
 * it. The photo button creates an empty, time-named file, asks the camera app to write into it and
 * keeps its path in mPhotoPath. The album button starts an image picker. onActivityResult returns
 * the camera path under the extra "photo" with result code 0, or the gallery path under "album"
 * with code 1, and then finishes.
 */
package com.fenlerio.sunflower.community.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.utils.YKLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**  
 * Description: 调用相机或图册
 */
public class PhotographingPopmenu extends BaseActivity {

	private final String Tag = "PhotographingPopmenu";

	private TextView tvPhotograph;
	private TextView tvFile;
	private TextView tvCancel;
	/**
	 * Path of the file the camera is told to write to; it must survive until onActivityResult, so
	 * it is saved with the instance state and restored from it.
	 */
	private String mPhotoPath;
	private File mPhotoFile;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores the pending capture path if the activity was recreated while the camera app
			// was in front.
			mPhotoPath = savedInstanceState.getString("photoPath");
		}
		setContentView(R.layout.dialog_adding_pics);

		initView();
		initWinPosSize();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoPath", mPhotoPath);
	}

	public void initView() {
		tvPhotograph = (TextView) findViewById(R.id.menu_photographing);
		tvPhotograph.setOnClickListener(new PhotographOnClickListener());

		tvFile = (TextView) findViewById(R.id.menu_selectedFromAlbum);
		tvFile.setOnClickListener(new AlbumOnClickListener());

		tvCancel = (TextView) findViewById(R.id.menu_cancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void initWinPosSize() {
		// 设置窗口位置和横高宽
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		// For a 1080x1920 screen this gives a height of 576 and a width of 594 pixels, and the
		// window then sits at the bottom edge.
		p.height = (int) (d.getHeight() * 0.3); // 高度设置为屏幕的0.3
		p.width = (int) (d.getWidth() * 0.55); // 宽度设置为屏幕的0.55
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.BOTTOM);
	}

	/**
	 * Description: 拍照OnClick监听事件
	 */
	public class PhotographOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			YKLog.i(Tag, "Photograph OnClick");

			try {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				mPhotoPath = "mnt/sdcard/DCIM/Camera/";
				mPhotoFile = new File(mPhotoPath);
				if (!mPhotoFile.exists()) {
					mPhotoFile.mkdirs();
				}
				// The file name is appended only after the folder exists, so mkdirs creates the
				// directory and not a folder named like the photo.
				mPhotoPath = mPhotoPath + getPhotoFileName();
				mPhotoFile = new File(mPhotoPath);
				if (!mPhotoFile.exists()) {
					mPhotoFile.createNewFile();
				}

				// The camera writes the full image into this file, so the result handler only
				// needs mPhotoPath and not any data from the returned intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
				startActivityForResult(intent, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Description: 相册OnClick监听事件
	 */
	public class AlbumOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			YKLog.i(Tag, "Album OnClick");
			Intent intent = new Intent(Intent.ACTION_PICK);  
			intent.setType("image/*");  
			startActivityForResult(intent,1); 
		}
	}

	/**  
	 * Description: 取拍照图片名，以时间命名
	 */
	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted IMG is literal text, giving names of the form IMG_yyyyMMdd_HHmmss.jpg; two
		// captures in the same second share a name, and createNewFile leaves the existing file in
		// place.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**  
	 * Description: 点击窗口区域外时关闭
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that no view in the layout consumes closes the screen.
		finish();
		return true;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the camera and 1 the gallery; a cancelled pick sets no result, so the
		// caller gets the default cancelled result with no data.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			Intent intent = new Intent();
			intent.putExtra("photo", mPhotoPath.toString());
			setResult(0, intent);
		} else if (requestCode == 1 && resultCode == RESULT_OK) {
			Uri originalUri = data.getData();        //获得图片的uri 
			String[] proj = {MediaStore.Images.Media.DATA};
			//查询多媒体数据库
			Cursor cursor = managedQuery(originalUri, proj, null, null, null);     
			// If the query gives no cursor, no DATA column or no row, no album result is set and
			// the screen still finishes.
			if (cursor != null) {
				//获得图片路径所在列的索引值
				int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				//将光标移至开头
				if (column_index >= 0 && cursor.moveToFirst()) {
					//最后根据索引值获取图片路径
					String path = cursor.getString(column_index);
					Intent intent = new Intent();
					intent.putExtra("album", path);
					setResult(1, intent);
				}
			}
		}

		finish();
	}

}
