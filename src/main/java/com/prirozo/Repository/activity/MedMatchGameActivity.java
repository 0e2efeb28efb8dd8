/*
 * Runs a timed quiz in which each level shows a medicine's picture and a grid of single characters
 * that the player taps to spell the medicine's title into answer slots. onCreate loads the level
 * list from MedicineDao by the level number extra, starts a one-second counter and sends a
 * verification request. A status of 2 in the reply calls startLevel, which builds the board and
 * fills it for the medicine at levelIndex. When every slot is filled, a wrong answer turns the
 * slots red, and a right one opens a detail dialog whose button moves to the next level. Once
 * levelIndex passes the end of the list, the counter stops and the elapsed seconds can be
 * submitted. Both requests share callbackHandler, which tells them apart by passMode (16 for
 * verification, 4097 for submission); the static view arrays are shared between the layout code
 * and the click listeners.
 */
package com.prirozo.Repository.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.ImageLargerActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Main.activity.MainActivity;
import com.prirozo.Main.control.DayTaskManager;
import com.prirozo.Main.entity.MedicineList;
import com.prirozo.Repository.entity.Solution;
import com.prirozo.Repository.entity.Suggestion;
import com.prirozo.Repository.widget.DimensionCalculator;
import com.prirozo.Repository.widget.SolutionController;
import com.prirozo.Repository.widget.SuggestionController;
import com.prirozo.riddles.R;
import app.data.MedicineDao;
import app.ui.dialog.DialogHelper;
import app.common.util.NameFormatter;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  药材配对比赛
 */
public class MedMatchGameActivity extends BaseActivity {
	/**
	 * Answer slots for the current medicine, rebuilt by every loadLevel; entry i of its data
	 * matches solutionViews[i].
	 */
	SolutionController solutionController;
	/**
	 * Static, so one value is shared by every instance of this activity; onCreate resets it to 0
	 * and nextLevel increments it.
	 */
	private static int levelIndex;
	/**
	 * Candidate characters for the current level, rebuilt by loadLevel from the trimmed title;
	 * entry i of its data matches suggestionViews[i] and the listener bound to index i.
	 */
	SuggestionController suggestionController;
	/**
	 * Set by loadLevel and read later by showPassDialog and the picture click listener.
	 */
	MedicineList currentMedicine;

	/**
	 * Twenty cells; for each level only the first solutionController.data.size() entries are
	 * replaced with fresh views.
	 */
	public static LinearLayout[] solutionViews = new LinearLayout[20];

	// View to store the suggestions in
	public static LinearLayout[] suggestionViews = new LinearLayout[20];
	
	@ViewInject(R.id.top_title) private TopBarView topBar;
	
	@ViewInject(R.id.iv_pic) private ImageView pictureView;
	/**
	 * Read from the "installments" extra with a default of 0; submitScore sends it as the medPids
	 * field.
	 */
	int installments;
	
    @ViewInject(R.id.tvTimer) private TextView timerView;
	
    @ViewInject(R.id.tvendmatch) private TextView endMatchView;
    
	@ViewInject(R.id.loadingPager) private LoadingPager loadingPager;
	
	/**
	 * Replaced in onCreate by the DAO result; its size is the number of levels, and its order is
	 * the level order.
	 */
	ArrayList<MedicineList> medicines = new ArrayList<MedicineList>();
	
	/**
	 * Taken from the "levelnumber" extra and passed to getMedicinesByPids to choose this contest's
	 * medicines.
	 */
	String levelNumber = "";
	
	/**
	 * Splits on one digit followed by 、, drops the text before the first marker, and renumbers the
	 * pieces from 1, each on a new indented line. Example: "1、A 2、B" splits into "", "A ", "B" and
	 * becomes "\n   1、A\n   2、B". Text with no marker yields an empty string, and a null content
	 * is returned unchanged when the split throws.
	 */
	private String formatNumberedList(String content){
		try {
			String ret = "";
			String[] itmes = content.split("[0-9]、");
			for (int i = 1; i < itmes.length; i++) {
				String newline = "\n   "+String.valueOf(i) +"、"+itmes[i].trim();
				ret +=newline;
			}
			return ret;
		} catch (Exception e) {
			return content;
		}
	}
	
	  //配对计时
	  int elapsedSeconds = 0;//时间间隔
	  /**
	   * Created on the thread that builds the activity, so timerTask runs on the UI thread and can
	   * update timerView directly.
	   */
	  Handler handler = new Handler();
	  /**
	   * Each run adds one second, shows the formatted time and reposts itself one second later. It
	   * keeps running until showSubmitDialog or onDestroy removes it, so the score counts every
	   * second since onCreate, including time spent waiting for verification and sitting in
	   * dialogs.
	   */
	  Runnable timerTask = new Runnable() { 
		  @Override
		  public void run() {
			  elapsedSeconds++;
			  timerView.setText("比赛计时:"+PublicUtil.secToTime(elapsedSeconds));
			  if(elapsedSeconds>=0)
				  handler.postDelayed(this, 1000);
		  }
	  };
	  
	  @SuppressWarnings("deprecation")
	  private void recycleImage(ImageView v){
		  try {
			  Bitmap bitmap = ((BitmapDrawable) v.getDrawable()).getBitmap();
			  v.setImageDrawable(null);
			  if(bitmap!=null){
				  if(!bitmap.isRecycled())
					  bitmap.recycle();
			  }	
		  } catch (Exception e) {
			  }
		  }
		
	//窗口界面
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.medmatchgameslayout); 
		 // The @ViewInject fields are null until this runs, so every line below that uses them
		 // depends on it.
		 IOCUtils.inject(this);
		 // A previous instance may have left the static index past zero, so each new contest
		 // starts at the first medicine.
		 levelIndex = 0;
		 // Stays incomplete until the first successful server reply.
		 loadingPager.setComplete(false);
		 installments = getIntent().getIntExtra("installments", 0);
		 levelNumber = getIntent().getStringExtra("levelnumber");
		 hideTitleBack();
		 MedicineDao medicineDao = new MedicineDao(this);
		 medicines = medicineDao.getMedicinesByPids(levelNumber);
		 // With no network this returns without a request, so startLevel is never reached and the
		 // board stays empty while the counter runs.
		 requestVerification();//验证
		 // The counter starts here, before the verification reply arrives.
		 handler.post(timerTask);
		 
		 // Confirming leaves for MainActivity without submitting a score; cancelling does nothing,
		 // so the counter keeps running.
		 endMatchView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				DialogHelper.showOkCancelDialog(MedMatchGameActivity.this, "终止比赛不计算成绩不排名,您确认要终止吗?",
						"终止比赛", "确认终止", "继续比赛", new DialogHelper.ConfirmCallback() {					
							@Override
							public void okMethod() {
								Intent intent=new Intent(MedMatchGameActivity.this,  MainActivity.class);
								startActivity(intent);
								finish();								
							}							
							@Override
							public void cancelMethod() {
							}
				 		});
			}
		 });
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this the self-reposting task would keep running after the activity is gone and
		// keep writing to timerView.
		handler.removeCallbacks(timerTask);
	}
	
	@SuppressWarnings("deprecation")
	private void showPassDialog(){
		// The dialog body has three labelled lines; the clinical part is renumbered by
		// formatNumberedList.
		String content = "药性:"+currentMedicine.getMeridian()+"\n功效:"+currentMedicine.getEffect()+"\n"+
				getString(R.string.clinicalapplication)+":"+formatNumberedList(currentMedicine.getClinical());
		SpannableString messageText = new SpannableString(content);
		// The content always begins with "药性:", so this span covers the same three characters as
		// the 药性 span set below, where idx is 0.
		messageText.setSpan(new ForegroundColorSpan(Color.parseColor("#FF85A99B")), 0, 3,  Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		int idx = content.indexOf("药性");
		messageText.setSpan(new ForegroundColorSpan(Color.parseColor("#FF85A99B")), idx,  idx+3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		idx = content.indexOf("功效");
		messageText.setSpan(new ForegroundColorSpan(Color.parseColor("#FF85A99B")), idx,  idx+3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// Colours five characters starting at the resource label; the span must not run past the
		// end of content.
		idx = content.indexOf(getString(R.string.clinicalapplication));
		messageText.setSpan(new ForegroundColorSpan(Color.parseColor("#FF85A99B")), idx,  idx+5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// The dialog's only button calls nextLevel, so the player can go on only through it.
		DialogHelper.showConfirmDialog(this, messageText, currentMedicine.getTitle(),
				"继续下一关", new DialogHelper.OkCallback() {
			@Override
			public void okMethod() {
				nextLevel();
			}
		});
	}
	
    //弹出成绩计时提交对话框
	private void showSubmitDialog(){
		// Stopped first so that the time shown here is the same value submitScore sends.
		handler.removeCallbacks(timerTask);
		String content = "您的成绩为:  "+PublicUtil.secToTime(elapsedSeconds) + " ,请点击确认提交成绩?";
		DialogHelper.showOkCancelDialog(MedMatchGameActivity.this, content,"比赛结束" ,"提交成绩", "放弃提交", new DialogHelper.ConfirmCallback() {
			
			@Override
			public void okMethod() {
				// finish runs without waiting for the reply; the 4097 branch of callbackHandler
				// handles the response when it arrives.
				submitScore();
				finish();
			}
			
			@Override
			public void cancelMethod() {
				finish();
			}
		});
	}
		
	//提交成绩到服务器
	private void submitScore(){
		// The pager is set back to loading; the onSuccess handler sets it complete again.
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
	  String loginName = SharedPreferencesUtil.getString(this, "loginname");
	  // The installments extra, not levelNumber, is sent to identify the contest.
	  String medPids = String.valueOf(installments);
	  // The score is the whole number of elapsed seconds; lower means faster.
	  String score = String.valueOf(elapsedSeconds);
	  String nickName = SharedPreferencesUtil.getString(this, "NickName");
	  // NameFormatter.encode is applied to the nickname before it is sent.
	  nickName = NameFormatter.encode(nickName);
	  PackageInfo packageInfo = PublicUtil.getPackageInfo(MedMatchGameActivity.this);
	  // The installed versionCode is sent as a string with the score.
	  int version = packageInfo.versionCode;//当前版本号
	  String versionString = String.valueOf(version);
	  //提交成绩
	  HttpService.getSubGameRate(MedMatchGameActivity.this, 4097, callbackHandler,loginName,
			  medPids,score,nickName,versionString);
	}
	
	/**
	 * 验证是否通过 
	 */
    private void requestVerification(){
    	// Returns silently, with no toast and no callback, when there is no connection.
    	if(!PublicUtil.isNetworkConnected(MedMatchGameActivity.this))
    		return;
    	String loginName = SharedPreferencesUtil.getString(MedMatchGameActivity.this, "loginname");
    	HttpService.getVerification(MedMatchGameActivity.this, 16, callbackHandler,
    			loginName, 2);
    }
    	
    /**
     * Handles both requests; passMode carries the request code given to HttpService, 16 for
     * verification and 4097 for submission.
     */
    private EntityCallbackHandler callbackHandler = new EntityCallbackHandler() {
  		@Override
  		public void onFail(int passMode, String msg) {
 			// Only a toast is shown: a failed verification leaves the board unbuilt, and the pager
 			// is not set complete.
 			MyToastDefine.makeText(MedMatchGameActivity.this, getString(R.string.loading_exception), Toast.LENGTH_LONG).show();
  		}
  		@Override
  		public void onSuccess(int passMode, String data) {
  			try {
  				// Set before parsing, so the loading state ends even when the JSON is malformed.
  				loadingPager.setComplete(true);
  				JSONObject jsonObject = new JSONObject(data);
  				// A reply without "status" keeps -1, which triggers nothing for verification and
  				// counts as a failure for submission.
  				int status = -1;
  				if (jsonObject.has("status")){
  					status = jsonObject.getInt("status");
  				}
  				
  				switch (passMode) {
  				case 16:
  					// Status 2 starts play; status 1 shows the tip and closes the screen; any
  					// other value leaves the screen idle with the counter running.
  					if (status == 2){
  						startLevel();
  					}else if(status==1){
  						MyToastDefine.makeText(MedMatchGameActivity.this, getString(R.string.zyt_tips), Toast.LENGTH_SHORT).show();
  						finish();
  						}
  					break;
  					
  				case 4097:
					// Only status 1 counts as a successful submission; on success the player is
					// sent to MainActivity.
					if (status != 1)
					{
						MyToastDefine.makeText(MedMatchGameActivity.this, getString(R.string.loading_exception), Toast.LENGTH_LONG).show();
					}else{
						MyToastDefine.makeText(MedMatchGameActivity.this,"提交成功,请到比赛结果查看成绩!", Toast.LENGTH_LONG).show();
						Intent intent=new Intent(MedMatchGameActivity.this,  MainActivity.class);
						startActivity(intent);
						finish();
					}
					break;															
  				}  				
  			} catch (JSONException e) {
  				e.printStackTrace();
 				MyToastDefine.makeText(MedMatchGameActivity.this, getString(R.string.loading_exception), Toast.LENGTH_LONG).show();
  			}
  		}
  	};
    		
	
	private void hideTitleBack(){
		// With the top bar's back control hidden, the end-match control is the only on-screen way
		// out.
		topBar.setTitleBackGone();
	}
	
	//点击返回按钮只提示,不退出
	@Override
	public void onBackPressed() {
		// super is not called, so the back key never closes the contest and only shows a hint.
		MyToastDefine.makeText(this, "点击\"终止比赛\"可提前退出比赛!", Toast.LENGTH_SHORT).show();
	}
	
	private void nextLevel(){
		// Past the last medicine, the startLevel that follows reaches loadLevel's end check and
		// opens the submit dialog.
		levelIndex++;
		startLevel();
	}
	 
	public LinearLayout createSolutionView(int index) {
		// Builds one square answer cell whose side comes from solutionDimensions, with a left
		// margin only. Child 0 must stay the TextView, because the listeners and showWrongAnswer
		// read it with getChildAt(0).
		Display display = getWindowManager().getDefaultDisplay();
		DimensionCalculator calculator = new DimensionCalculator(display, new Point());
		int dimension = calculator.solutionDimensions();
		int margin = calculator.solutionMargins();
		
		// The solution view
		LinearLayout sv = new LinearLayout(this);
		sv.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams linearparams =  new LinearLayout.LayoutParams(dimension, dimension);
		linearparams.setMargins(margin, 0, 0, 0);
		sv.setLayoutParams(linearparams);
		// The index bound here is the position in solutionController.data and solutionViews.
		sv.setOnClickListener(createSolutionClickListener(index));
		
		// Letter to be displayed
		TextView solution_text = new TextView(this);
		solution_text.setTextAppearance(this, android.R.style.TextAppearance);
		solution_text.setWidth(dimension);
		solution_text.setHeight(dimension);
		solution_text.setGravity(Gravity.CENTER);
		solution_text.setTextColor(getResources().getColor(R.color.bb_black));
		solution_text.setBackgroundResource(R.drawable.textviewwrite);
		sv.addView(solution_text);
		return sv;
	}

	// Handler for the click of a solution
	public OnClickListener createSolutionClickListener(final int index) {
		// Tapping a filled slot clears it, sets its tag back to -1 and shows again the suggestion
		// whose index the tag held; tapping an empty slot does nothing. The two branches clear a
		// slot the same way, but when every slot was full the second one first turns all slots
		// black again, undoing showWrongAnswer's red.
		OnClickListener ocl =  new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!solutionController.checkSolutionsFull()) {
					// Get the suggestion associated with this solution and remove it
					Solution solution = solutionController.data.get(index);
					int solutionTag = solution.getTag();
					if (solution.isFilled()) {
						solution.setFilled(false);
						solution.setTag(-1);
						solution.setAnswer(' ');
						((TextView)solutionViews[index].getChildAt(0)).setText(" ");
						
						// Make the corresponding suggestion visible again
						Suggestion currentSuggestion = suggestionController.data.get(solutionTag);
						currentSuggestion.setUsing(false);
						suggestionViews[solutionTag].setVisibility(View.VISIBLE);
					}
				} else {
					//恢复文字颜色
					for(int i =0;i<solutionController.data.size();i++){
						((TextView)solutionViews[i].getChildAt(0)).setTextColor(getResources().getColor(R.color.bb_black));
					}
					// Get the suggestion associated with this solution and remove it
					Solution solution = solutionController.data.get(index);
					int solutionTag = solution.getTag();
					if (solution.isFilled()) {
						solution.setFilled(false);
						solution.setTag(-1);
						solution.setAnswer(' ');
						((TextView)solutionViews[index].getChildAt(0)).setText(" ");
						
						// Make the corresponding suggestion visible again
						Suggestion currentSuggestion = suggestionController.data.get(solutionTag);
						currentSuggestion.setUsing(false);
						suggestionViews[solutionTag].setVisibility(View.VISIBLE);
					}
				}
			}
		};		
		return ocl;		
	}
	
	public OnClickListener createSuggestionClickListener(final int index) {
		// Places the tapped character into the first open slot and stores the suggestion index in
		// that slot's tag, so a slot tap can return it. INVISIBLE keeps the cell's space, so the
		// grid does not shift.
		OnClickListener ocl =  new OnClickListener() {
			@Override
			public void onClick(View v) {
				Suggestion suggestion = suggestionController.data.get(index);
				// Read before the guard, but used only when the slots are not full.
				int solutionIndex = solutionController.firstOpenSolution();

				// Taps on a suggestion already in use, or on a full board, are ignored.
				if (!suggestion.getUsing() && !solutionController.solutionsFull){
					suggestion.setUsing(true);
					suggestionViews[index].setVisibility(View.INVISIBLE);

					// Set the solutions variables
					Solution solution = solutionController.data.get(solutionIndex);
					solution.setTag(index);
					solution.setAnswer(suggestion.getSuggestion());
					solution.setFilled(true);
					((TextView)solutionViews[solutionIndex].getChildAt(0)).setText(Character.toString(suggestion.getSuggestion()));

					// Final solution was filled: check the answer
					if (solutionController.checkSolutionsFull()) {
						// The check runs only when this tap fills the last slot: a wrong answer
						// turns the slots red and a right one opens the pass dialog.
						if (!solutionController.isAnswerCorrect()) {
							showWrongAnswer();
						} else  {
							showPassDialog();
						}
					}
				}
			}
		};	
		return ocl;
	}
	
			
	 public void layoutBoard() {		
		// Resets both suggestion rows to the suggestion cell height, with a margin under the top
		// row and under their container, then rebuilds the cells and the answer rows.
		Display display = getWindowManager().getDefaultDisplay();
		DimensionCalculator calculator = new DimensionCalculator(display, new Point());
		int suggestionDimensions = calculator.suggestionDimensions();
		int suggestionMargins = calculator.suggestionMargins();
		
		LinearLayout suggestions_top = (LinearLayout) findViewById(R.id.ll_suggestions_top);
		suggestions_top.removeAllViews();
		suggestions_top.setDrawingCacheEnabled(false);
		
		LinearLayout suggestions_bottom = (LinearLayout) findViewById(R.id.ll_suggestions_bottom);
		suggestions_bottom.removeAllViews();
		suggestions_bottom.setDrawingCacheEnabled(false);
		
		// Setting heights of top and bottom suggestion containers
		RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) suggestions_top.getLayoutParams();
		topParams.height = suggestionDimensions;
		topParams.setMargins(0, 0, 0, suggestionMargins);
		suggestions_top.setLayoutParams(topParams);
		
		RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) suggestions_bottom.getLayoutParams();
		bottomParams.height = suggestionDimensions;
		suggestions_bottom.setLayoutParams(bottomParams);
		
		RelativeLayout suggestionsContainer = (RelativeLayout) findViewById(R.id.rl_suggestions);
		LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) suggestionsContainer.getLayoutParams();
		containerParams.setMargins(0, 0, 0, suggestionMargins);
		suggestionsContainer.setLayoutParams(containerParams);
		
		createSuggestionViews();
		layoutSolutionRows();
	}
	 
	public void startLevel() {
		// The board must be built before loadLevel, which writes into the cells that layoutBoard
		// creates. Daily task progress is advanced with code 16 on every call, including the final
		// one that opens the submit dialog.
		layoutBoard();
		loadLevel();	
		DayTaskManager.advanceTaskProgress(MedMatchGameActivity.this, 
				PublicUtil.getYYYYMMDD(), 
				16);
	}

	public void layoutSolutionRows() {
		Display display = getWindowManager().getDefaultDisplay();
		DimensionCalculator calculator = new DimensionCalculator(display, new Point());
		// Despite the local names, these values are the solution cell size and margin.
		int suggestionDimensions = calculator.solutionDimensions();
		int suggestionMargins = calculator.solutionMargins();
		
		// All three answer rows are emptied here; loadLevel adds the new slots to the middle row
		// only.
		LinearLayout solutions_top = (LinearLayout) findViewById(R.id.ll_solutions_top);
		solutions_top.removeAllViews();
		solutions_top.setDrawingCacheEnabled(false);
		
		LinearLayout solutions_bottom = (LinearLayout) findViewById(R.id.ll_solutions_bottom);
		solutions_bottom.removeAllViews();
		solutions_bottom.setDrawingCacheEnabled(false);
		
		LinearLayout solutions_mid = (LinearLayout) findViewById(R.id.ll_solutions_mid);
		solutions_mid.removeAllViews();
		solutions_mid.setAnimationCacheEnabled(false);
		
		LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) solutions_top.getLayoutParams();
		containerParams.height = suggestionDimensions;
		containerParams.gravity = Gravity.CENTER;
		solutions_top.setLayoutParams(containerParams);

		containerParams = (LinearLayout.LayoutParams) solutions_mid.getLayoutParams();
		containerParams.height = suggestionDimensions;
		containerParams.gravity = Gravity.CENTER;
		solutions_mid.setLayoutParams(containerParams);

		containerParams = (LinearLayout.LayoutParams) solutions_mid.getLayoutParams();
		containerParams.height = suggestionDimensions;
		containerParams.gravity = Gravity.CENTER;
		containerParams.setMargins(0, suggestionMargins, 0, 0);
		solutions_bottom.setLayoutParams(containerParams);
	}
	
	/**
	 * Builds all 20 cells: indices 0–9 go in the top row and 10–19 in the bottom row. Each row's
	 * first cell, at 0 or 10, gets no left margin; for example, i = 10 starts the bottom row flush
	 * left. Cells start with empty text until loadLevel fills them.
	 */
	public void createSuggestionViews() {
		LinearLayout suggestions_top = (LinearLayout) findViewById(R.id.ll_suggestions_top);
		suggestions_top.removeAllViews();
		suggestions_top.setDrawingCacheEnabled(false);
		
		LinearLayout suggestions_bottom = (LinearLayout) findViewById(R.id.ll_suggestions_bottom);
		suggestions_bottom.removeAllViews();
		suggestions_bottom.setDrawingCacheEnabled(false);
		
		Display display = getWindowManager().getDefaultDisplay();
		DimensionCalculator calculator = new DimensionCalculator(display, new Point());
		int dimension = calculator.suggestionDimensions();
		int margin = calculator.suggestionMargins();
		
		int topContainerCounter = 0;
		for (int i = 0; i < suggestionViews.length; i++) {
			
			LinearLayout sv = new LinearLayout(this);
			sv.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams linearparams =  new LinearLayout.LayoutParams(dimension, dimension);			
			// First view of each row has no left margin
			if(topContainerCounter==0 || topContainerCounter==10){
				linearparams.setMargins(0, 0, 0, 0);
			}else{
				linearparams.setMargins(margin, 0, 0, 0);	
			}			
			linearparams.gravity = Gravity.CENTER;
			sv.setLayoutParams(linearparams);
			// topContainerCounter always equals i, so each listener is bound to its own cell's
			// index.
			sv.setOnClickListener(createSuggestionClickListener(topContainerCounter));
			TextView suggestion_text = new TextView(this);
			suggestion_text.setText("");
			suggestion_text.setWidth(dimension);
			suggestion_text.setHeight(dimension);
			suggestion_text.setTextAppearance(this, android.R.style.TextAppearance);
			suggestion_text.setGravity(Gravity.CENTER);
			suggestion_text.setTextColor(Color.BLACK);
			sv.addView(suggestion_text);
			suggestionViews[topContainerCounter] = sv;
			
			if(topContainerCounter > 9)
				suggestions_bottom.addView(suggestionViews[topContainerCounter]);
			else
				suggestions_top.addView(suggestionViews[topContainerCounter]);
			topContainerCounter++;
		}
		
	}

	@SuppressWarnings("deprecation")
	public void loadLevel() {
		try {
			// A null list throws here; the exception is caught and the method returns, leaving the
			// board as it was.
			if (levelIndex>=medicines.size()){
				//提交成绩		 				
				showSubmitDialog();
				return;
			}
		} catch (Exception e) {
			return;
		}
		currentMedicine = medicines.get(levelIndex);

		ApplicationInfo appInfo = this.getApplicationInfo();
		// Looks up the picture by the name "s" followed by the pid; the image click listener
		// repeats the same lookup.
		int resID =  getResources().getIdentifier("s"+String.valueOf(currentMedicine.getPid()) , "drawable", appInfo.packageName);

		// Releases the previous level's bitmap before the new resource is set.
		if(pictureView!=null){
			if(pictureView.getDrawable()!=null)
				recycleImage(pictureView);
		}

		pictureView.setImageResource(resID);
		pictureView.setOnClickListener(createImageClickListener(currentMedicine.getPid()));

		// Shows progress; for example, levelIndex 0 with 5 medicines gives "关卡 (1 / 5 )".
		topBar.toggleCenterView("关卡 (" + String.valueOf(levelIndex + 1) + " / " + String.valueOf(medicines.size() ) + " )");

		// Built from the trimmed title. There can be at most 20 suggestions, the length of
		// suggestionViews; cells past the count keep the blank state from createSuggestionViews.
		suggestionController = new SuggestionController(getApplicationContext(), currentMedicine.getTitle().trim());
		Iterator<Suggestion> iter = suggestionController.data.iterator();

		Display display = getWindowManager().getDefaultDisplay();
		DimensionCalculator calculator = new DimensionCalculator(display, new Point());
		int dimension = calculator.suggestionDimensions();

		int counter = 0;
		while (iter.hasNext()) {
			Suggestion sugg = iter.next();
			TextView textview = (TextView)suggestionViews[counter].getChildAt(0);
			textview.setGravity(Gravity.CENTER);
			textview.setBackgroundResource( R.drawable.textview);
			textview.setTextColor(getResources().getColor(R.color.bb_black));
			textview.setWidth(dimension);
			textview.setHeight(dimension);
			// Each suggestion's character goes into the cell with the same index, and the cell is
			// made visible again in case the last level hid it.
			textview.setText(Character.toString(sugg.getSuggestion()));
			suggestionViews[counter].setVisibility(View.VISIBLE);
			counter++;
		}

		LinearLayout solutions_mid = (LinearLayout) findViewById(R.id.ll_solutions_mid);
		solutions_mid.removeAllViews();
		solutions_mid.setDrawingCacheEnabled(false);
		int count = 0;
		// Built from the untrimmed title; one fresh slot view is created and added to the middle
		// row for each Solution, at most 20.
		solutionController = new SolutionController(getApplicationContext(), currentMedicine.getTitle());
		for (Solution solution : solutionController.data) {
			solutionViews[count] = createSolutionView(count);
			solutions_mid.addView(solutionViews[count]);
			count++;
		}


	}

	public void showWrongAnswer() {
		// Only the text colour changes; the slot listener's full-board branch turns it black again
		// when a slot is cleared.
		for(int i =0;i<solutionController.data.size();i++){
			((TextView)solutionViews[i].getChildAt(0)).setTextColor(getResources().getColor(R.color.red_line));
		}	
	}
	
	//创建关卡图片监听器
	private OnClickListener createImageClickListener(final int pid)
	{
		// Each tap opens ImageLargerActivity with the picture's drawable id in the "imgID" extra,
		// found by the same name lookup as loadLevel, and with FLAG_ACTIVITY_CLEAR_TOP set on the
		// intent.
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
                ApplicationInfo appInfo = getApplicationInfo();
                int imgId =  getResources()
                        .getIdentifier("s" + String.valueOf(currentMedicine.getPid()), "drawable",
                                appInfo.packageName);
                Intent intent = new Intent(MedMatchGameActivity.this,
                        ImageLargerActivity.class);
                intent.putExtra("imgID", imgId); //药材
                intent.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
			}
		};
	}
}
