package com.fenlerio.sunflower.ui.photodraweeview;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.utils.FrescoUtils;

import java.util.ArrayList;

/**
 * Full-screen picture viewer: one page per picture, swiped sideways, a tap closes it.
 * <p>
 * Intent extra "photo_bundle" (a Bundle) holds "photoWallDetails", the picture addresses
 * (ArrayList of String), and "photoWallCurrentNum", the index of the page shown first (int).
 * Addresses starting with "http" are loaded as they are, "file", "content" and "res" addresses
 * as local URIs, and any other address as a path on the image server.
 */
public class PhotoViewPagerActivity extends Activity {
	private static final String PHOTO_BUNDLE = "photo_bundle";
	private static final String PHOTO_URLS = "photoWallDetails";
	private static final String PHOTO_CURRENT = "photoWallCurrentNum";

	private ArrayList<String> urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getBundleExtra(PHOTO_BUNDLE);
		urls = bundle.getStringArrayList(PHOTO_URLS);
		int current = bundle.getInt(PHOTO_CURRENT, 0);

		ViewPager viewPager = new ViewPager(this);
		viewPager.setId(View.generateViewId());
		viewPager.setBackgroundColor(Color.BLACK);
		setContentView(viewPager);
		viewPager.setAdapter(new PhotoPagerAdapter());
		viewPager.setCurrentItem(current);
	}

	private class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			SimpleDraweeView photo = new SimpleDraweeView(PhotoViewPagerActivity.this);
			photo.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
			String url = urls.get(position);
			if (url != null && url.startsWith("http")) {
				FrescoUtils.setBitmapFromInternet(photo, url);
			} else if (url != null && (url.startsWith("file") || url.startsWith("content") || url.startsWith("res"))) {
				photo.setImageURI(Uri.parse(url));
			} else {
				FrescoUtils.setBitmapFromYouKa(photo, url);
			}
			photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(photo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return photo;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
