/*
 * Shows the full detail of one internal-medicine section, whose id arrives as the "zid" extra:
 * definition, etiology, cause, a formatted verse, numbered points and two lists of paired entries.
 * onCreate keeps a fixed order: setContentView, initView, top bar setup, then reads through
 * InternalDbHelper. Opening the screen marks that section as finished in the database. Each list
 * goes into its list view through a BaseCommonAdapter that is built only after its data has
 * loaded. A bottom bar, hidden at start, advances the daily task and may forward to combined
 * training before the screen closes.
 */
package com.prirozo.Repository.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.InternalDbHelper;

import com.prirozo.Common.base.App;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Exam.widget.MyAnswerListView;
import com.prirozo.Main.control.DayTaskManager;
import com.prirozo.Main.entity.EffectListEntity;
import com.prirozo.Main.entity.GameSubInternalEntity;
import com.prirozo.Main.entity.InternalCertClassEntity;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import java.util.ArrayList;

/**
 * 功能：中医内科学详情
 */
public class InternalGameDeatailInfo extends BaseActivity implements TopBarView.OnClickListener {
	private TopBarView topBar;

	InternalDbHelper dataSource;
	private int classId;
	private TextView tvDefinition, tvEtiology,tvCause, tvSong, tvDialecticalPoints,tvNextLevel;
	private LinearLayout llBottom;
	private MyAnswerListView lvClass, lvDiscriminate;
	private BaseCommonAdapter classAdapter, discriminateAdapter;
	String title = "";
	ArrayList<InternalCertClassEntity> classList = new ArrayList<InternalCertClassEntity>(), discriminateList = new ArrayList<InternalCertClassEntity>();
	
	

	/**
	 * Turns the stored verse into one line per segment. Full-width periods and semicolons become
	 * full-width commas, then the text is split on "※" and each piece gets a trailing newline, so
	 * "a。b※c" becomes "a，b\nc\n". A null input makes replace throw; the catch swallows it and null
	 * is returned.
	 */
	private String formatSong(String songStr) {
		String str = songStr;
		try {
			str = str.replace("。", "，");
			str = str.replace("；", "，");
			
			String[] strs = str.split("※");
			String str1="";
			for(int i=0;i<strs.length;i++){
				str1 = str1+strs[i].toString()+"\n";
			}
			str = str1;
		} catch (Exception e) {
		}
		return str;
	}

	
	/**
	 * Binds classList to lvClass, one row per entry with its title, bitem and citem in three text
	 * views. It must run after initView has found lvClass and after classList has been reloaded
	 * from the database, which is the order onCreate uses.
	 */
	private void initClassAdapter() {
		if (classList != null) {
			classAdapter = new BaseCommonAdapter<InternalCertClassEntity>(this,
					classList, R.layout.internal_cclass_item) {
						@Override
						public void convert(ViewHolder holder,
								final InternalCertClassEntity mainData, final int position) {
							TextView tvstatus = (TextView) holder
									.getView(R.id.tvsymptom);
							TextView tvtags= (TextView) holder
									.getView(R.id.tvGovLaw);
							TextView tvLaw = (TextView) holder
									.getView(R.id.tvside);
							tvstatus.setText(mainData.getTitle());
							tvtags.setText(mainData.getBitem());
							tvLaw.setText(mainData.getCitem());
						};
					};

			lvClass.setAdapter(classAdapter);
		}
	}

	/**
	 * Each row heading is the title in brackets when tips is 1, and the citem in brackets for any
	 * other value; the body is always bitem.
	 */
	private void initDiscriminateAdapter() {
		if (discriminateList != null) {
			discriminateAdapter = new BaseCommonAdapter<InternalCertClassEntity>(this,
					discriminateList, R.layout.internal_discriminate_item) {
						@Override
						public void convert(ViewHolder holder,
								final InternalCertClassEntity mainData, final int position) {
							TextView tvTitle = (TextView) holder
									.getView(R.id.tvname);
							TextView tvContent = (TextView) holder
									.getView(R.id.tvsymptom);
							
							if(mainData.getTips()==1)
								tvTitle.setText(("【" + mainData.getTitle()) + "】");
							else{
								tvTitle.setText(("【" + mainData.getCitem()) + "】");
							}
							tvContent.setText(mainData.getBitem());
						};
					};

			lvDiscriminate.setAdapter(discriminateAdapter);
		}
	}

	
	private void initView() {
		// A missing "zid" extra gives 0, and that id then drives every database query in onCreate.
		classId = getIntent().getIntExtra("zid", 0);
		title = getIntent().getStringExtra("title");
		topBar = (TopBarView) findViewById(R.id.top_title);
		tvDefinition = (TextView) findViewById(R.id.tvdefinition);
		tvEtiology = (TextView) findViewById(R.id.tvetiology);
		tvCause= (TextView) findViewById(R.id.tvcause);
		tvSong = (TextView) findViewById(R.id.tvsong);
		llBottom = (LinearLayout) findViewById(R.id.llbottom);
		tvDialecticalPoints = (TextView) findViewById(R.id.tvdialecticalpoints);
		lvClass = (MyAnswerListView) findViewById(R.id.lvclass);
		lvDiscriminate = (MyAnswerListView) findViewById(R.id.lvdiscriminate);
		tvNextLevel= (TextView) findViewById(R.id.tvNextLevel);
		// The bar starts hidden, so its click handler below can only fire once the bar has been
		// made visible.
		llBottom.setVisibility(View.GONE);
		llBottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every tap advances today's task progress by 20, before the combined-training check and
				// before the screen closes.
				DayTaskManager.advanceTaskProgress(InternalGameDeatailInfo.this, PublicUtil.getYYYYMMDD(), 20);
				// The stored "getTasteLevel" counter goes up by one, and InternalCombinedTraining
				// opens, only in combined training. The screen finishes in both cases.
				if (App.getInstance().isInCombinedTraining()) {
					int level = SharedPreferencesUtil.getInt(
							InternalGameDeatailInfo.this, "getTasteLevel", 0) + 1;
					SharedPreferencesUtil.putInt(InternalGameDeatailInfo.this,
							"getTasteLevel", level);
				Intent intent = new Intent(
							InternalGameDeatailInfo.this,
							InternalCombinedTraining.class);
					startActivity(intent);
				}	
				finish();
			}
		});

	}

	/*
	 * 手机返回键监听事件
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.internal_games_detail);
		// initView must come first because it finds every view and reads title, which the top bar
		// text uses. If the "title" extra is missing, the bar reads "null" followed by the suffix.
		initView();

		topBar.toggleCenterView(title + "详情");

		dataSource = new InternalDbHelper(this);

		topBar.setClickListener(this);

		// 获得当前的详解
		GameSubInternalEntity info = dataSource
				.getInfo(classId);
		// 设为已学习
		dataSource.markFinished(classId);
		// By this point the section has already been marked finished, so opening the screen is
		// enough to count it as learned, whichever way the user then leaves.
		tvDefinition.setText(info.getDefinition());
		tvEtiology.setText(info.getEtiology());
		tvCause.setText(info.getCause());
		tvSong.setText(formatSong(info.getSong()));

		// 辩证要点
		ArrayList<EffectListEntity> effectList = dataSource
				.getAnsweredPoints(classId);
		String effectstr = "";
		// Numbers the points from 1 and puts a newline between them but none after the last, so
		// two items a and b give "1、a\n2、b". An empty list leaves the text empty.
		for (int i = 0; i < effectList.size(); i++) {
			EffectListEntity o = effectList.get(i);
			effectstr += (i == effectList.size() - 1) ? "" + (i + 1) + "、"
					+ o.getItem() : "" + (i + 1) + "、" + o.getItem() + "\n";
		}

		tvDialecticalPoints.setText(effectstr);
		tvNextLevel.setText("恭喜完成"+title+"学习");
		// classList is replaced by the database result before initClassAdapter runs, so the
		// adapter is built over the loaded rows rather than the empty initial list; the same holds
		// for discriminateList below.
		classList = dataSource
				.getSynCertPairs(classId);
		initClassAdapter();

		// 鉴别诊断
		discriminateList = dataSource
				.getDistTitles(classId);
		initDiscriminateAdapter();

	}

	@Override
	public void onLeftBtnClick(View v) {
		finish();
	}

	@Override
	public void onRightBtnClick(View v) {

	}

}
