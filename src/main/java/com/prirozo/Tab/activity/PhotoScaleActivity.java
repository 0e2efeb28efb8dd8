/*
 * Builds a full-screen image pager in code, with no layout file. Each page is an ImageView created
 * on demand, loaded through Universal Image Loader and removed when the pager drops it. toUri
 * turns each list entry into a URI the loader can open.
 */
package com.prirozo.Tab.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirozo.Common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览：左右滑动查看 photoList（本地文件路径或网址），从 position 张开始，点一下关闭
 */
public class PhotoScaleActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<String> photos = getIntent().getStringArrayListExtra("photoList");
		// A missing list becomes empty, so the pager shows no pages instead of failing.
		final List<String> photoList = photos == null ? new ArrayList<String>() : photos;
		final boolean isLocal = getIntent().getBooleanExtra("isLocal", false);
		ViewPager pager = new ViewPager(this);
		pager.setBackgroundColor(Color.BLACK);
		pager.setAdapter(new PagerAdapter() {
			public int getCount() {
				return photoList.size();
			}

			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(PhotoScaleActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// A tap anywhere on an image closes the viewer.
				imageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
				ImageLoader.getInstance().displayImage(toUri(photoList.get(position), isLocal), imageView);
				container.addView(imageView);
				return imageView;
			}

			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Set after the adapter so the start page exists; ViewPager clamps an index past the last
		// page to the last one.
		pager.setCurrentItem(getIntent().getIntExtra("position", 0));
		setContentView(pager);
	}

	/** 网址和带 scheme 的地址原样使用，本地路径加 file:// */
	static String toUri(String path, boolean isLocal) {
		if (path.contains("://") || !isLocal)
			return path;
		return "file://" + path;
	}
}
