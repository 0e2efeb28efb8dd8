/*
 * Adds the fragment to the content area only on a fresh start; after recreation the fragment
 * manager restores the existing one, so no second copy is stacked.
 */
package com.prirozo.easyLearn.activity;

import android.os.Bundle;

import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Main.fragment.MainFragmentEasyLearn;

/**
 * 知识点（首页入口）：承载 MainFragmentEasyLearn
 */
public class ELMainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new MainFragmentEasyLearn()).commit();
		}
	}
}
