/*
 * Hosts three search-result fragments in a ViewPager kept in step with a radio group, and sends
 * each keyword to all three at once. onCreate first settles which fragment instances are live and
 * passes the starting keyword to each. It then wires the pager, the tabs and the search inputs,
 * and opens the page chosen by the intent extras. Pending requests go out from finishUpdate once a
 * fragment's view exists, while search() pushes a new keyword to all fragments directly.
 */
package com.prirozo.Repository.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.disease.fragment.SearchClassicBookFragment;
import app.disease.fragment.SearchCourseFragment;
import app.disease.fragment.SearchMedicalCaseFragment;

import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.riddles.R;

/* 综合搜索：古籍、课程、医案 */
public class SearchMain extends BaseActivity implements TopBarView.OnClickListener {

	@ViewInject(R.id.top_title) private TopBarView topBar;
	@ViewInject(R.id.editTextShearch) private EditText searchEditText;
	@ViewInject(R.id.editButton) private TextView searchButton;
	@ViewInject(R.id.rgSearchType) private RadioGroup typeGroup;
	@ViewInject(R.id.vpSearch) private ViewPager viewPager;

	/* 页序：古籍、课程（iscourse=1）、医案（medicalcase=1） */
	private static final int[] TAB_IDS = {R.id.rbClassicBook, R.id.rbCourse, R.id.rbMedicalCase};
	/**
	 * Created with the activity but replaced in onCreate when fragments are restored from saved
	 * state, so these fields and the fragments array are only reliable after that step.
	 */
	SearchClassicBookFragment classicBookFragment = SearchClassicBookFragment.newInstance();
	SearchCourseFragment courseFragment = SearchCourseFragment.newInstance();
	SearchMedicalCaseFragment medicalCaseFragment = SearchMedicalCaseFragment.newInstance();
	private final Fragment[] fragments = {classicBookFragment, courseFragment, medicalCaseFragment};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_main);
		IOCUtils.inject(this);
		topBar.setClickListener(this);
		topBar.toggleCenterView(getString(R.string.search_main_title));

		if (savedInstanceState != null) {
			// On recreation the pager reuses the restored fragments, so work with those.
			String tagPrefix = "android:switcher:" + viewPager.getId() + ":";
			// FragmentPagerAdapter tags a page's fragment with the container id and its item id,
			// which defaults to the position, so page 0 has suffix 0.
			Fragment restored = getSupportFragmentManager().findFragmentByTag(tagPrefix + 0);
			if (restored instanceof SearchClassicBookFragment) classicBookFragment = (SearchClassicBookFragment) restored;
			restored = getSupportFragmentManager().findFragmentByTag(tagPrefix + 1);
			if (restored instanceof SearchCourseFragment) courseFragment = (SearchCourseFragment) restored;
			restored = getSupportFragmentManager().findFragmentByTag(tagPrefix + 2);
			if (restored instanceof SearchMedicalCaseFragment) medicalCaseFragment = (SearchMedicalCaseFragment) restored;
			// Keeps the array that getItem returns pointing at the same instances as the fields
			// used by the keyword and search calls.
			fragments[0] = classicBookFragment;
			fragments[1] = courseFragment;
			fragments[2] = medicalCaseFragment;
		}

		// A missing keyword extra becomes an empty string, so every fragment receives a non-null
		// keyword.
		String keyword = getIntent().getStringExtra("keyword");
		if (keyword == null) {
			keyword = "";
		}
		searchEditText.setText(keyword);
		classicBookFragment.setKeyword(keyword);
		courseFragment.setKeyword(keyword);
		medicalCaseFragment.setKeyword(keyword);

		// With three pages the limit is 2, so all pages stay alive and each fragment keeps its
		// view across tab switches.
		viewPager.setOffscreenPageLimit(fragments.length - 1);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments[position];
			}

			@Override
			public int getCount() {
				return fragments.length;
			}

			@Override
			public void finishUpdate(ViewGroup container) {
				super.finishUpdate(container);
				// The result views exist only now: send the searches still waiting for them.
				if (classicBookFragment.getView() != null) classicBookFragment.requestIfNeeded();
				if (courseFragment.getView() != null) courseFragment.requestIfNeeded();
				if (medicalCaseFragment.getView() != null) medicalCaseFragment.requestIfNeeded();
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps the radio group in step with swipes; the check fires the group's listener,
				// which sets the same page again.
				typeGroup.check(TAB_IDS[position]);
			}
		});
		typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps a checked button back to its page by its index in TAB_IDS, so that array's
				// order must match the fragments array.
				for (int i = 0; i < TAB_IDS.length; i++) {
					if (TAB_IDS[i] == checkedId) {
						viewPager.setCurrentItem(i);
					}
				}
			}
		});
		// iscourse wins when both extras are 1; with neither set, the classic-book page opens.
		int page = 0;
		if (getIntent().getIntExtra("iscourse", 0) == 1) {
			page = 1;
		} else if (getIntent().getIntExtra("medicalcase", 0) == 1) {
			page = 2;
		}
		typeGroup.check(TAB_IDS[page]);
		viewPager.setCurrentItem(page);

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's search action and a hardware Enter both start a search; returning
				// true consumes the event.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					search();
					return true;
				}
				return false;
			}
		});
	}

	/* 一个关键词同时搜索古籍、课程和医案 */
	private void search() {
		String keyword = searchEditText.getText().toString().trim();
		// The text is trimmed first, so input of only spaces shows the prompt toast and sends
		// nothing.
		if (keyword.equals("")) {
			MyToastDefine.makeText(this, getString(R.string.search_keywords), Toast.LENGTH_SHORT).show();
			return;
		}
		PublicUtil.hidenSoftInput(this, searchButton);
		// All three fragments get the same keyword, whichever page is visible.
		classicBookFragment.search(keyword, this);
		courseFragment.search(keyword, this);
		medicalCaseFragment.search(keyword, this);
	}

	@Override
	public void onLeftBtnClick(View v) {
		finish();
	}

	@Override
	public void onRightBtnClick(View v) {

	}
}
