/*
 * Lists the prescriptions of one chapter and routes taps into study screens. The chapter id and
 * name come from the launching intent, and the full prescription list is read from the
 * "PrescriptionALLMedicine" preference. filterChapters keeps the entries whose parentid equals
 * that id, and refreshUI binds them. onCreate and onResume both run this load, filter and bind
 * sequence, so finish flags written while the user was away show on return. The two header rows
 * and free rows open FJSongGame directly, while rows marked vip must first pass a login check and
 * a "diff" preference check.
 */
package com.prirozo.Repository.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Main.entity.GamePrescriptionDetailEntity;
import com.prirozo.Me.activity.MeUserLoginReg;
import com.prirozo.Me.activity.PayInfo;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import app.ui.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 方剂章节目录列表界面
 */
public class FJChapterListActivity extends BaseActivity implements
	TopBarView.OnClickListener {
    private ListView chapterListView;
    private LinearLayout howToLearnLayout;
    private LinearLayout courseLayout;
    private BaseCommonAdapter chapterAdapter;
    TopBarView topBar;
    /**
     * Read from the "catid" extra with a default of 0; it selects which stored prescriptions
     * belong to this screen and is passed on to every FJSongGame launch.
     */
    int catId = 0;
    String catName = "";
    List<GamePrescriptionDetailEntity> chapterList = new ArrayList<GamePrescriptionDetailEntity>();
    String title = "";

    public FJChapterListActivity() {
	new GamePrescriptionDetailEntity();
    }

    @Override
    public void onLeftBtnClick(View v) {
	finish();
    }

    @Override
    public void onRightBtnClick(View v) {
    }

    @Override
    public void onBackPressed() {
	finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.fj_chapter_list);
	chapterListView = (ListView) findViewById(R.id.lvActive);
	howToLearnLayout = (LinearLayout) findViewById(R.id.llhowtolearn);
	courseLayout = (LinearLayout) findViewById(R.id.llCourse);
	// Must run before filterChapters, since it sets the catId that the filter compares against.
	handlerTopBar();
	Gson g = new Gson();
	chapterList = g.fromJson(
		SharedPreferencesUtil.getString(FJChapterListActivity.this,
			"PrescriptionALLMedicine"),
		new TypeToken<ArrayList<GamePrescriptionDetailEntity>>() {
		}.getType());

	   //筛选相应处方的方子
	chapterList = filterChapters();
	refreshUI();
       
	// 点击如何学习本章
	howToLearnLayout.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		Intent intent = new Intent(FJChapterListActivity.this,
			FJSongGame.class);
		// The memoryfj value joins a fixed prefix with the chapter id: catId 7 gives "zjxx7" here
		// and "zjsj7" for the course row, and itype 3 or 4 tells the two apart.
		intent.putExtra("memoryfj", "zjxx"+catId);
		intent.putExtra("catid", catId);
		intent.putExtra("itype", 3);
		FJChapterListActivity.this.startActivity(intent);
	    }
	});
	// 点击本章课程
	courseLayout.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		Intent intent = new Intent(FJChapterListActivity.this,
			FJSongGame.class);
		intent.putExtra("memoryfj", "zjsj"+catId);
		intent.putExtra("catid", catId);
		intent.putExtra("itype", 4);
		FJChapterListActivity.this.startActivity(intent);
	    }
	});
	// 点击listview子项目 进入方剂详情学习
	chapterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
		    long arg3) {
		// arg2 indexes chapterList, which is the filtered list the adapter was built over.
		GamePrescriptionDetailEntity note = chapterList.get(arg2);
		Intent intent = null;
		// Rows with isvip 0 open straight away with itype 5 and a memoryfj value of "dfj" followed
		// by the prescription id.
		if (note.getIsvip()==0) {
			intent = new Intent(FJChapterListActivity.this,
					FJSongGame.class);
			intent.putExtra("memoryfj", "dfj"+note.getPid());
			intent.putExtra("pid", note.getPid());
			intent.putExtra("catid", catId);
			intent.putExtra("itype", 5);
			FJChapterListActivity.this.startActivity(intent);
		} else {
			// A stored IsLoginNew of 0 shows the login prompt and stops here; accepting it opens
			// MeUserLoginReg and closes this screen.
			if(SharedPreferencesUtil.getInt(FJChapterListActivity.this,  "IsLoginNew")==0){//用户没有登录 提示登录功能
				DialogHelper.showGravityConfirmDialog(FJChapterListActivity.this, "有效期内会员专属,如未注册请先注册!","注册或登录", "提示", true, new DialogHelper.OkCallback() {
					@Override
					public void okMethod() {
						Intent intent = new Intent(FJChapterListActivity.this,
								MeUserLoginReg.class);
						FJChapterListActivity.this.startActivity(intent);
						FJChapterListActivity.this.finish();
					}
				});
				return;
			}
			// A logged-in user with a stored diff of 1 or less gets the upgrade prompt instead.
			// For example, diff 1 shows the prompt, while diff 2 opens the prescription with the
			// same extras as a free row.
			if(SharedPreferencesUtil.getInt(FJChapterListActivity.this, "diff")<=1){
				DialogHelper.showGravityConfirmDialog(FJChapterListActivity.this, "有效期内会员专属,请付费后使用!","升级会员", "提示", true, new DialogHelper.OkCallback() {
					@Override
					public void okMethod() {
						Intent intent = new Intent(FJChapterListActivity.this,PayInfo.class);
						FJChapterListActivity.this.startActivity(intent);
						FJChapterListActivity.this.finish();
					}
				});
			}else{
				intent = new Intent(FJChapterListActivity.this,FJSongGame.class);
				intent.putExtra("memoryfj", "dfj"+note.getPid());
				intent.putExtra("pid", note.getPid());
				intent.putExtra("catid", catId);
				intent.putExtra("itype", 5);
				FJChapterListActivity.this.startActivity(intent);
			}
		}
	    }
	});
    }

    /**
     * 初始化头部
     */
    private void handlerTopBar() {
	topBar = (TopBarView) findViewById(R.id.topbar);
	topBar.toggleCenterView(title);
	topBar.setClickListener(this);
	Intent intent = getIntent();
	catId = intent.getIntExtra("catid", 0);
	catName = intent.getStringExtra("catname");
	topBar.toggleCenterView(catName);
    }

    /**
     * 刷新页面
     */
    private void refreshUI() {
	if (chapterList != null) {
	    // Rebuilt on each call rather than refreshed in place, so each onResume rebinds the list
	    // from the reloaded data.
	    chapterAdapter = new BaseCommonAdapter<GamePrescriptionDetailEntity>(
		    this, chapterList, R.layout.internal_sub_form_list_item) {
		@Override
		public void convert(ViewHolder holder,
			final GamePrescriptionDetailEntity entity, int index) {
			TextView mTitle = holder.getView(R.id.mTitle);
			TextView tvStudy = holder.getView(R.id.tvisstudy);
			ImageView ivisfree = holder.getView(R.id.ivisfree);
			TextView tvInfo = holder.getView(R.id.tvInfo);
		    try {
		    	mTitle.setText(entity.getTitle());
		    	// isvip 0 shows the ico_isfree badge, and any other value shows ico_isfree_no.
		    	if (entity.getIsvip()==0) {
					ivisfree.setImageResource(R.drawable.ico_isfree);
				}else{
					ivisfree.setImageResource(R.drawable.ico_isfree_no);
				}
		    	
			    // Unfinished rows hide the info link. Finished rows show it, wire it to open
			    // FJFinishDetailActivity for that prescription id, and grey out the status text.
			    if (entity.getIsfinish()==0){
			    	tvInfo.setVisibility(View.GONE);
			    	tvStudy.setText("未学习");
			    }else{
			    	tvInfo.setVisibility(View.VISIBLE);
			    	tvInfo.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(FJChapterListActivity.this,FJFinishDetailActivity.class);
							intent.putExtra("pid", entity.getPid());
							startActivity(intent);
						}
					});
			    	tvStudy.setText("已学习");
					tvStudy.setTextColor(FJChapterListActivity.this.getResources().getColor(R.color.right_title_999999));
			    }
		    } catch (Exception e) {
		    	// An exception while filling a row blanks its title instead of breaking the whole
		    	// list.
		    	mTitle.setText("");
		    }
		}
	    };
	    chapterListView.setAdapter(chapterAdapter);
	}
    }

    /**
     * 返回页面时刷新列表
     */
    @Override
    protected void onResume() {
	super.onResume();
	// Runs after onCreate's own refreshUI, so the first display builds the adapter twice; the data
	// is reloaded from the stored list before rebinding.
	chapterList = new Gson().fromJson(
		SharedPreferencesUtil.getString(FJChapterListActivity.this,
			"PrescriptionALLMedicine"),
		new TypeToken<ArrayList<GamePrescriptionDetailEntity>>() {
		}.getType());
	// Filters the freshly reloaded list, since filterChapters reads the chapterList field rather
	// than taking a parameter.
	chapterList = filterChapters();
	refreshUI();
    }
    
    /**
     * Expects chapterList to already hold the full stored list, and returns a new list in stored
     * order. For example, entries with parentid 3, 7 and 7 and a catId of 7 yield the last two.
     */
    private List<GamePrescriptionDetailEntity> filterChapters(){
		List<GamePrescriptionDetailEntity> result = new ArrayList<GamePrescriptionDetailEntity>();
		for(int i=0;i<chapterList.size();i++){
			GamePrescriptionDetailEntity temp = chapterList.get(i);
			if(temp.getParentid() == catId){
				result.add(temp);
			}
		}
		return result;
	}
}
