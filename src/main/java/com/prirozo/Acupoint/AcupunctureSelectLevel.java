/*
 * Reads the level range from the intent and loads the uid's stored acupoint list from shared
 * preferences as JSON. It keeps this level's slice and lists the names. Tapping a name opens a
 * dialog with its location, indications and operation, with the labels tinted.
 */
package com.prirozo.Acupoint;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Main.entity.AcupunctrueEntitryList;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.dialog.DialogHelper;

/**
 * 易学针灸一个大关的小关列表: 取该分类已存的闯关穴位中 startIndex 到 endIndex 的一段(进行中的大关只到
 * lockIndex 个), 点穴位看定位、主治、操作
 */
public class AcupunctureSelectLevel extends BaseActivity implements TopBarView.OnClickListener {
	@ViewInject(R.id.top_title)
	TopBarView topBar;
	@ViewInject(R.id.lv_med_cat)
	ListView levelList;

	List<AcupunctrueEntitryList> entries = new ArrayList<AcupunctrueEntitryList>();

	private void showDetail(AcupunctrueEntitryList entry) {
		// The items of the indications are joined by ※, which is shown here as ；.
		String msg = "定位:" + entry.getPositioning() + "\n主治:" + entry.getIndications().replace("※", "；") + "\n操作:" + entry.getOperating();
		SpannableString message = new SpannableString(msg);
		for (String label : new String[] { "定位:", "主治:", "操作:" }) {
			// Each label is three characters long, so a span from its first index to index + 3
			// tints just the label.
			message.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")), msg.indexOf(label), msg.indexOf(label) + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		// Shows one button that only closes the dialog; this overload also stops back from closing
		// it.
		DialogHelper.showConfirmDialog(this, message, entry.getXname(), "隐藏窗口", new DialogHelper.OkCallback() {
			@Override
			public void okMethod() {
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectlevel);
		IOCUtils.inject(this);
		topBar.setClickListener(this);
		int uid = getIntent().getIntExtra("uid", 0);
		// startIndex is 1-based and defaults to 1. A lockIndex of 0 means the level is not in
		// progress.
		int startIndex = getIntent().getIntExtra("startIndex", 1);
		int endIndex = getIntent().getIntExtra("endIndex", 0);
		int lockIndex = getIntent().getIntExtra("lockIndex", 0);
		// levelselect counts from 0, so 0 shows as level 1.
		topBar.toggleCenterView("第 " + (getIntent().getIntExtra("levelselect", 0) + 1) + " 关");

		List<AcupunctrueEntitryList> all = new Gson().fromJson(SharedPreferencesUtil.getString(this, uid + ":AcupunctureShare"),
				new TypeToken<ArrayList<AcupunctrueEntitryList>>() {
				}.getType());
		// all is null when nothing is stored under the key, and the list then stays empty.
		if (all != null) {
			// Example: with startIndex 11 and endIndex 20, lockIndex 0 keeps items 11 to 20
			// (indices 10 to 19), while lockIndex 3 ends at 13 and keeps 11 to 13. A stored list
			// of 12 cuts either slice at 12.
			int end = Math.min(lockIndex == 0 ? endIndex : startIndex - 1 + lockIndex, all.size());
			// A start past the end keeps the empty list instead of calling subList with bad
			// bounds.
			entries = startIndex - 1 < end ? all.subList(startIndex - 1, end) : entries;
		}
		levelList.setAdapter(new BaseCommonAdapter<AcupunctrueEntitryList>(this, entries, R.layout.game_total_item) {
			@Override
			public void convert(ViewHolder helper, AcupunctrueEntitryList item, int position) {
				TextView name = (TextView) helper.getView(R.id.avali_hi_type);
				name.setText(item.getXname());
			}
		});
		levelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes entries, the same list the adapter shows.
				showDetail(entries.get(position));
			}
		});
	}

	@Override
	public void onLeftBtnClick(View v) {
		finish();
	}

	@Override
	public void onRightBtnClick(View v) {
	}
}
