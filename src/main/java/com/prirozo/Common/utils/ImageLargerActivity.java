/*
 * Shows a single image resource full screen on black, scaled to fit, and closes on any tap; the
 * view is built in code with no layout file.
 */
package com.prirozo.Common.utils;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.prirozo.Common.base.BaseActivity;

/**
 * 看大图：全屏显示 extra "imgID" 给出的图片资源，点一下关闭
 */
public class ImageLargerActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		int imgID = getIntent().getIntExtra("imgID", 0);
		// 0, the default when the extra is missing, is never a valid resource ID, so the screen
		// then stays black.
		if (imgID != 0)
			imageView.setImageResource(imgID);
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(imageView);
	}
}
