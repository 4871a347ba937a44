package com.fenlerio.sunflower.ui.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenlerio.sunflower.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the picture given as the intent data cut to the middle part of the requested aspect
 * (Crop.asSquare: the centred square), with cancel and done buttons. Done writes the cut picture
 * as JPEG to the MediaStore.EXTRA_OUTPUT URI and returns RESULT_OK with that URI; a picture that
 * cannot be read or written returns Crop.RESULT_ERROR with the exception.
 */
public class CropImageActivity extends Activity {
	/** The longer side of the loaded picture is brought down to about this many pixels. */
	private static final int MAX_SIDE = 1024;
	private static final int JPEG_QUALITY = 90;

	private Uri saveUri;
	private Bitmap croppedImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Uri sourceUri = intent.getData();
		saveUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		int aspectX = intent.getIntExtra(Crop.EXTRA_ASPECT_X, 0);
		int aspectY = intent.getIntExtra(Crop.EXTRA_ASPECT_Y, 0);

		Bitmap source;
		try {
			source = loadBitmap(sourceUri);
		} catch (IOException e) {
			Log.e("Error reading image: " + e.getMessage(), e);
			setResultException(e);
			finish();
			return;
		}
		if (source == null) {
			setResultException(new IOException("Cannot decode " + sourceUri));
			finish();
			return;
		}
		croppedImage = crop(source, aspectX, aspectY);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);

		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageBitmap(croppedImage);
		root.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		Button cancel = new Button(this);
		cancel.setText(R.string.crop__cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		bar.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button done = new Button(this);
		done.setText(R.string.crop__done);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveOutput();
			}
		});
		bar.addView(done, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	/**
	 * Decodes the picture, sampled down by a power of two so its longer side is near MAX_SIDE.
	 */
	private Bitmap loadBitmap(Uri uri) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = getContentResolver().openInputStream(uri);
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		int sampleSize = 1;
		int longer = Math.max(options.outWidth, options.outHeight);
		while (longer / (sampleSize * 2) >= MAX_SIDE) {
			sampleSize *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		in = getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/**
	 * The largest centred part of source with the aspect aspectX:aspectY; without an aspect the
	 * whole picture.
	 */
	private Bitmap crop(Bitmap source, int aspectX, int aspectY) {
		if (aspectX <= 0 || aspectY <= 0) {
			return source;
		}
		int width = source.getWidth();
		int height = source.getHeight();
		int cropWidth = width;
		int cropHeight = width * aspectY / aspectX;
		if (cropHeight > height) {
			cropHeight = height;
			cropWidth = height * aspectX / aspectY;
		}
		return Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
	}

	private void saveOutput() {
		if (saveUri == null) {
			setResultException(new IOException("No output URI"));
			finish();
			return;
		}
		Toast.makeText(this, R.string.crop__saving, Toast.LENGTH_SHORT).show();
		try {
			OutputStream out = getContentResolver().openOutputStream(saveUri);
			try {
				croppedImage.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
			} finally {
				out.close();
			}
			setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, saveUri));
		} catch (IOException e) {
			Log.e("Cannot open file: " + saveUri, e);
			setResultException(e);
		}
		finish();
	}

	private void setResultException(Throwable throwable) {
		setResult(Crop.RESULT_ERROR, new Intent().putExtra(Crop.EXTRA_ERROR, throwable));
	}
}
