/*
 * Acts as a menu for the prescription learning section: each tapped panel opens a list, a level
 * picker or a game, passing the category id, title or mode it needs. On creation it also caches
 * every prescription detail from the local database as JSON in shared preferences. Panels that
 * open a game or PrescriptionListGame also finish this menu, while the others leave it on the back
 * stack.
 */
package com.prirozo.Repository.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import app.data.GamePrescriptionDao;

import com.google.gson.Gson;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Course.activity.DiagnosticsList;
import com.prirozo.Learn.activity.CourseListActivity;
import com.prirozo.Main.entity.GamePrescriptionDetailEntity;
import com.prirozo.riddles.R;

import java.util.ArrayList;

public class PrescriptionMainListGame extends BaseActivity implements TopBarView.OnClickListener, View.OnClickListener {
    TopBarView topBar;
   /**
    * Kept as fields only to register this activity as their click listener; onClick tells them
    * apart by view id.
    */
   private LinearLayout fjfjLayout,fjxbjLayout,jbfjxLayout,onezjxlLayout,onezhxlxlLayout,onezhxlsjLayout,twoLayout,twozhseqnoLayout,towzhxlsjLayout;
   GamePrescriptionDao dataSource;
   ArrayList<GamePrescriptionDetailEntity> prescriptionDetails=new ArrayList<GamePrescriptionDetailEntity>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fj_main_list_layout);
		dataSource=new GamePrescriptionDao(this);
		initView();
		// When the stored string is empty, all details are read from the database and saved under
		// this key; once a non-empty value is saved, later creations skip the query.
		if(SharedPreferencesUtil.getString(this,"PrescriptionALLMedicine").equals("")){
			prescriptionDetails = dataSource.queryAllPrescriptionDetails();
			SharedPreferencesUtil.putString(this,"PrescriptionALLMedicine",new Gson().toJson(prescriptionDetails));
		}
	}
	
	private void initView(){
		topBar=(TopBarView)findViewById(R.id.topbar);
		topBar.toggleCenterView("快乐学方剂");
		topBar.setClickListener(this);
		
		fjfjLayout=(LinearLayout)findViewById(R.id.llfjfj);
		fjfjLayout.setOnClickListener(this);
		
		fjxbjLayout=(LinearLayout)findViewById(R.id.llfjxbj);
		fjxbjLayout.setOnClickListener(this);
		
		jbfjxLayout=(LinearLayout)findViewById(R.id.lljbfjx);
		jbfjxLayout.setOnClickListener(this);
		
		onezjxlLayout=(LinearLayout)findViewById(R.id.llonezjxl);
		onezjxlLayout.setOnClickListener(this);
		
		onezhxlxlLayout=(LinearLayout)findViewById(R.id.llonezhxlxl);
		onezhxlxlLayout.setOnClickListener(this);
		
		onezhxlsjLayout=(LinearLayout)findViewById(R.id.llonezhxlsj);
		onezhxlsjLayout.setOnClickListener(this);
		
		twoLayout=(LinearLayout)findViewById(R.id.lltwo);
		twoLayout.setOnClickListener(this);
		
		twozhseqnoLayout=(LinearLayout)findViewById(R.id.lltwozhseqno);
		twozhseqnoLayout.setOnClickListener(this);
		
		towzhxlsjLayout=(LinearLayout)findViewById(R.id.lltowzhxlsj);
		towzhxlsjLayout.setOnClickListener(this);
	}
	
	@Override
	public void onBackPressed() {
		// Back and the top bar's left button both just close the menu.
		finish();
	}
	@Override
	public void onLeftBtnClick(View v) {
		finish();
	}
	
	@Override
	public void onRightBtnClick(View v) {
	}
	
	@Override
	public void onClick(View view) {
		// Cases that break reach the single startActivity at the end and keep this menu open;
		// cases that return start their own activity and finish the menu first.
		Intent intent=null;
			switch (view.getId()) {
			case R.id.llfjxbj:
				intent=new Intent(this,DiagnosticsList.class);
				// DiagnosticsList receives cid 3 and a title for the prescription subject.
				intent.putExtra("cid",3);
				intent.putExtra("title", "方剂学");
				break;
			case R.id.lljbfjx:
				intent=new Intent(this,SelectLevelPre.class);
				break;
			case R.id.llonezjxl:
				intent=new Intent(this,PrescriptionListGame.class);
				startActivity(intent);
				this.finish();
				return;
			case R.id.llonezhxlxl:
				intent=new Intent(this,PrescriptionGame.class);
				// catid 101 goes with the sequential practice title and 100 with the random one;
				// the FJSongGame cases below use the same pairing with itype 1 and 2.
				intent.putExtra("catid",101);
				intent.putExtra("cattitle", "综合练习(顺序)");
				startActivity(intent);
				this.finish();
				return;
			case R.id.llonezhxlsj:
				intent=new Intent(this,PrescriptionGame.class);
				intent.putExtra("catid",100);
				intent.putExtra("cattitle", "综合练习（随机)");
				startActivity(intent);
				this.finish();
				return;
			case R.id.lltwo:
				intent=new Intent(this,FJTWOListGame.class);
				break;
			case R.id.lltwozhseqno://顺序
				intent=new Intent(this,FJSongGame.class);
				// memoryfj passes a mode key to FJSongGame alongside catid and itype, with a
				// different key for the random case.
				intent.putExtra("memoryfj","zhxl2xx");
				intent.putExtra("catid",101);
				intent.putExtra("itype",1);  
				startActivity(intent);
				this.finish();
				return;
			case R.id.lltowzhxlsj://随机
				intent=new Intent(this,FJSongGame.class);
				intent.putExtra("memoryfj","zhxl2sj");
				intent.putExtra("catid",100);
				intent.putExtra("itype",2);  
				startActivity(intent);
				this.finish();
				return;
			case R.id.llfjfj:
				intent=new Intent(this,CourseListActivity.class);
				intent.putExtra("cid",6);
				intent.putExtra("itype",6);
				break;
			default:
				// Unknown ids return here, so startActivity is never given a null intent.
				return;
			}
		startActivity(intent);
	}

}
