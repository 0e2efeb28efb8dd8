/*
 * Shows one course's chapter detail screen. onCreate binds the views, reads the course id from the
 * "cid" intent extra and calls doRequest, which shows the loading pager and asks HttpService for
 * the course data. The shared callback parses the reply into courseItem, sizes the yellow progress
 * bar against the gray one, picks an icon and sets the title. After 500 ms, refreshRunnable passes
 * the chapter lists and description to the three fragments held by the view pager. onResume
 * repeats the request when GlobalFlags.taskSubmitted is set, clearing the flag first.
 */
package com.prirozo.Learn.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.GsonUtils;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.NetHttpWork.ResponseEntity;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Learn.entity.CourseListItemEntity;
import com.prirozo.Learn.widget.CourseApplyViewPager;
import com.prirozo.riddles.R;

import app.core.codec.text.TextDecoder;
import app.course.view.CourseChapterTrialFragment;
import app.course.view.CourseChapterListFragment;
import app.course.view.CourseHtmlFragment;
import app.ui.dialog.GlobalFlags;

import org.json.JSONObject;

/**
 * 课程详情
 */
public class CourseListActivity extends BaseActivity {

	 private TopBarView topBar;

	//显示加载动画和显示加载异常自定义ViewGroup
	 LoadingPager loadingPager;

	//整个课程数据实体
	private CourseListItemEntity courseItem;

	private CourseApplyViewPager viewPager;

	ImageView courseImage;

	TextView titleText;

	TextView yellowProgress;

	TextView pressNumberText;

	TextView grayProgress;

	//课程ID
	int courseId = 0;

	//原文fragment
	CourseChapterTrialFragment originalFragment;

	//译文fragment
	CourseChapterListFragment translationFragment;

	//精彩导读fragment
	CourseHtmlFragment highlightsFragment;

	TextDecoder byteCodec = new TextDecoder();

	/**网络请求回调
	 * 
	 */
	private EntityCallbackHandler callback = new EntityCallbackHandler() {

		@Override
		public void onFail(int requestType,String errorinfo) {
			loadingPager.showExceptionInfo();
		}

		@Override
		public void onSuccess(int requestType,String data) {
			try {
				JSONObject js = new JSONObject(data);
				// A missing "status" counts as -1, so parsing is skipped. The code below then runs
				// with whatever courseItem an earlier reply left, or with null.
				int status = js.has("status") ? js.getInt("status") : -1;
				if(status == 1){
					ResponseEntity<CourseListItemEntity> cour = GsonUtils.parseObject(data, new TypeToken<ResponseEntity<CourseListItemEntity>>(){}.getType());
					if(cour!=null && cour.getData()!=null){
						courseItem = cour.getData();
						// The gray bar's pixel width is cut into 100 integer steps. For example, a
						// width of 350 gives 3 per percent, so pressnumber 40 makes the yellow bar
						// 120 px wide. An unmeasured gray bar has width 0, which gives 0.
						int yel = grayProgress.getWidth()/100;
						int ylen = courseItem.getPressnumber()*yel;
						yellowProgress.getLayoutParams().width = ylen;
						pressNumberText.setText(courseItem.getPressnumber()+"%");
					}
				}
				originalFragment = viewPager.getFragmentOriginal();
		    	translationFragment = viewPager.getFragmentTranslation();
		    	highlightsFragment = viewPager.getFragmentHighlights();
		        //内容在碎片创建完毕后，进行初始化界面显示的内容
		        if(courseItem != null){
		        	// The delay gives the fragments taken from the pager time to finish creation
		        	// before refreshRunnable writes into them.
		        	handler.postDelayed(refreshRunnable,500);
		        }
		        // Only course ids 1 to 6 get a small icon; any other id leaves the image as it
		        // was.
		        if(courseId == 1){
					courseImage.setImageResource(R.drawable.icon_zyjy_small);
				}else if(courseId == 2){
					courseImage.setImageResource(R.drawable.icon_hdnj_small);
				}else if(courseId == 3){
					courseImage.setImageResource(R.drawable.icon_shbs_small);
				}else if(courseId == 4){
					courseImage.setImageResource(R.drawable.icon_xwdw_small);
				}else if(courseId == 5){
					courseImage.setImageResource(R.drawable.icon_yafx_small);
				}else if(courseId == 6){
					courseImage.setImageResource(R.drawable.icon_fjfj_small);
				}
				// If courseItem is still null here, the exception lands in the catch below, which
				// shows the error view instead of completing.
				titleText.setText(new String(byteCodec.decode(courseItem.getCname())).trim());
				loadingPager.setComplete(true);
			} catch (Exception e) {
				loadingPager.showExceptionInfo();
			}
		}
	};

	/**
	 * 发起请求
	 */
	private void doRequest(){
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		// When the "IsLoginNew" preference is 0, a fixed string is sent in place of the stored
		// "loginname". Both branches use the same request type code.
		if(SharedPreferencesUtil.getInt(this, "IsLoginNew")==0){
			HttpService.getCourseChapterList(CourseListActivity.this, 4097, callback,courseId,"zytzytzytzytzytztyztyzty");
		}else{
			HttpService.getCourseChapterList(CourseListActivity.this, 4097,
					callback,courseId,SharedPreferencesUtil.getString(CourseListActivity.this, "loginname"));
		}
	}

	/**
	 * 初始化控件
	 *
	 */
	private void initView(){
		topBar 		= (TopBarView) findViewById(R.id.topbar);
		loadingPager = (LoadingPager) findViewById(R.id.loadingPager);
		viewPager = (CourseApplyViewPager) findViewById(R.id.vpApplication);
		topBar.toggleCenterView("课程章节详情");
		courseImage = (ImageView) findViewById(R.id.coursesmallimg);
		titleText = (TextView) findViewById(R.id.courseTitle);
		yellowProgress = (TextView) findViewById(R.id.progressrateyellow);
		pressNumberText = (TextView) findViewById(R.id.pressnumber);
		grayProgress = (TextView) findViewById(R.id.progressrategray);
		// A missing "cid" extra leaves courseId at 0, which matches none of the icon cases.
		courseId = getIntent().getIntExtra("cid",0);
		getIntent().getIntExtra("itype",0);
		topBar.setClickListener(new TopBarView.OnClickListener() {

			@Override
			public void onLeftBtnClick(View v) {
				finish();
			}

			@Override
			public void onRightBtnClick(View v) {

			}
		});
		//点击事件点击重试
		loadingPager.setRetryListener(new LoadingPager.RetryListener() {
			@Override
			public void retry() {
				// Retrying resets the pager and sends the same request again with the current
				// courseId.
				doRequest();
			}
		});
	}


	Handler handler = new Handler();

	/**刷新运行
	 * 
	 */
	Runnable refreshRunnable = new Runnable() {

		@Override
		public void run() {
			//显示原文
			originalFragment.showChapters(courseItem.getTobelearning());
			//显示译文
			translationFragment.showChapters(courseItem.getLearned());
			//显示精彩导读和巩固锻炼
			highlightsFragment.setContent(courseItem.getCdesc());
			// Runs only after courseItem is set, because onSuccess posts this runnable only when
			// courseItem is non-null.
			viewPager.refreshShowFragment(null,3);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_list);
		initView();
		doRequest();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before requesting, so one submission triggers only one reload.
		if(GlobalFlags.taskSubmitted){
			GlobalFlags.taskSubmitted = false;
			doRequest();
		}
	}
}
