/*
 * Runs one quiz level about a single acupoint: the player picks that acupoint's indication from
 * rounds of options drawn from the level's effect items. onCreate reads the level, user and
 * current-level ids through initView, then loads the acupoint entries and all effect items, splits
 * the effects into rounds of four and shows the first round shuffled. Each pick is checked against
 * the option's isanswer flag; a right pick advances the round after a short delay or ends on the
 * finish screen, while a wrong pick reshuffles the options and shows a timed dialog listing the
 * indications. Leaving by back or the left button stores currentLevel + 1 for the user.
 */
package com.prirozo.Acupoint;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Exam.widget.MyAnswerListView;
import com.prirozo.Main.entity.AcupunctrueEntitryList;
import com.prirozo.Main.entity.EffectListEntity;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import app.data.AcupointDao;
import app.ui.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 临床应用页面
 */
public class AcupunctueClinicalActivity extends BaseActivity implements TopBarView.OnClickListener 
{
	private TopBarView topBar;
	private TextView tipsView;
	private TextView clinicalView;
	private TextView therapyView;
	private TextView clinicalTextView;

	private MyAnswerListView answerList;
	private BaseCommonAdapter answerAdapter;
	Dialog dialog;
	
	private int levelId; //章节id
	private int currentLevel;
	private int userId;
	
	AcupointDao dataManager;
	
	/**
	 * Only element 0 is read; it supplies the acupoint's name, meridian, operation, location and
	 * indications.
	 */
	List<AcupunctrueEntitryList> acupunctureEntries = new ArrayList<AcupunctrueEntitryList>();
	/**
	 * The current round's options, taken as a subList view of allEffects, so shuffling it also
	 * reorders that slice of allEffects.
	 */
	List<EffectListEntity> effectList = new ArrayList<EffectListEntity>();
	List<EffectListEntity> allEffects = new ArrayList<EffectListEntity>();
	
	/**
	 * Set by the item click handler; true when the tapped option is marked as the answer.
	 */
	boolean answered = false;
	/**
	 * allEffects.size() / 4 rounded down: 10 effects give 2 rounds, and the last 2 effects are
	 * never shown.
	 */
	int totalRounds = 0;
	/**
	 * 1-based; round n uses allEffects indices (n-1)*4 through n*4 - 1, so round 2 takes 4 to 7.
	 */
	int currentRound = 1;
	
	//格式化主治文案
	private String formatIndications(String indications)
	{
		// Splits on ※ and numbers each trimmed part, one per line joined by \r\n: "a※ b" becomes
		// "1、a\r\n2、b". If the split throws, the input is returned unchanged.
		String result = "";
		try
		{
			List<String> items = Arrays.asList(indications.split("※"));
			for(int i=0; i<items.size(); ++i)
			{
				if(i == 0)	
					result += (i+1) + "、" + items.get(i).trim();
				else
					result += "\r\n" + (i+1) + "、" + items.get(i).trim();
			}	
		}
		catch(Exception ex)
		{
			result = indications;
		}
		return result;
	}
	
	//错误弹窗
	private void showWrongAnswerDialog(Context context, SpannableString span, String Update, String okStr, final DialogHelper.OkCallback mCallback) 
    {
        // Kept in a field so the timer's onFinish can check and dismiss the same dialog.
        dialog = new Dialog(context);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_normal_game);
        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        // 80% of the window width, e.g. a 1080 px window gives an 864 px dialog.
        lp.width = (int) (PublicUtil.getWindowWidth(context) * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        w.setAttributes(lp);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView content = (TextView) dialog.findViewById(R.id.dialog_content);

        TextView updateText = (TextView) dialog.findViewById(R.id.dialog_alarm_tv);
        updateText.setText(Update);
        

        content.setText(span);
        content.setMovementMethod(ScrollingMovementMethod.getInstance());

        final TextView ok = (TextView) dialog.findViewById(R.id.dialog_ok);
       
        ok.setText(okStr);
        // The OK button only runs the callback and never dismisses; with setCancelable(false) the
        // dialog closes only when the countdown finishes.
        ok.setOnClickListener(new View.OnClickListener()
        {
			
			@Override
			public void onClick(View v) 
			{
                DialogHelper.OkCallback callback = mCallback;
                if (callback != null) {
                    callback.okMethod();
                }
				
			}
		});
        
        
        // Seven-second countdown ticking each second; the label shows whole seconds by integer
        // division, so 6500 ms remaining reads 6s.
        new CountDownTimer(7000,1000) 
        {  

            @Override  
            public void onTick(long millisUntilFinished) 
            {  
               
                ok.setText("即将重选("+millisUntilFinished/1000+"s)"); 
            }
			@Override
			public void onFinish() 
			{
				if( dialog != null && dialog.isShowing())
					dialog.dismiss();
			}  
        }.start();  

      
        dialog.setCancelable(false);
       
        dialog.show();
    }
    
	private void initView()
	{
		levelId = getIntent().getIntExtra("lid", 0);
		currentLevel = getIntent().getIntExtra("currentLevel", 0);
		userId = getIntent().getIntExtra("uid", 0);
	    
		topBar = (TopBarView) findViewById(R.id.top_title);

		tipsView = (TextView) findViewById(R.id.tvTips);
		clinicalView = (TextView) findViewById(R.id.tvclinical);
		therapyView = (TextView) findViewById(R.id.tvtherapy);

		answerList = (MyAnswerListView) findViewById(R.id.lvAnswerItem);
		clinicalTextView = (TextView)findViewById(R.id.tvClinical); //取穴定位
		
		//选择
		answerList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, final long id) 
			{
				// Reset before each pick so an earlier correct answer does not carry over.
				answered = false;
				//判断答案
				for(int x = 0; x < answerList.getChildCount(); x++)
				{
					View v = answerList.getChildAt(x);
					TextView itemText = (TextView) v.findViewById(R.id.tvExamDirName);
					ImageView ivIcon = (ImageView) v.findViewById(R.id.ivAnswer);
					if( x == position )
					{
						ivIcon.setImageResource(R.drawable.icon_right);
						itemText.setTextColor(Color.parseColor("#ff739a87"));
						
					}
					else
					{
						itemText.setTextColor(getResources().getColor(R.color.bb_black));	
						if(x == 0)
							ivIcon.setImageResource(R.drawable.ico_alternative_a);
						else if(x ==1)
							ivIcon.setImageResource(R.drawable.ico_alternative_b);
						else if(x ==2)
							ivIcon.setImageResource(R.drawable.ico_alternative_c);
						else if(x == 3)
							ivIcon.setImageResource(R.drawable.ico_alternative_d);
						else if(x == 4)
							ivIcon.setImageResource(R.drawable.ico_alternative_e);
					
							
					}
					// Reads the tapped option rather than row x, so every pass of the loop gives
					// the same result.
					if(effectList.get(position).getIsanswer() == 1)
						answered = true;
				}
				
				if(answered)//答对了
				{
					// Incremented before the bounds check, so after the last round currentRound
					// exceeds totalRounds and the finish screen opens at once.
					++currentRound;
					//如果这次是最后一个题，跳转到完成界面
					if(currentRound > totalRounds)
					{
						Intent intent = new Intent(AcupunctueClinicalActivity.this, AcupunctureFinishDetailActivity.class);
						intent.putExtra("uid", userId);
						intent.putExtra("lid", levelId);
						intent.putExtra("cattitle", getIntent().getStringExtra("cattitle"));
						startActivity(intent);
						finish();

						return;
					}
					
					// The 500 ms delay lets the tapped row show its check icon before the next
					// round's options replace it.
					new Handler().postDelayed(new Runnable() 
					{
						@Override
						public void run() 
						{
							try
							{
								// currentRound never exceeds totalRounds here, so the slice fits
								// inside allEffects; any exception from this block still ends the
								// level on the finish screen.
								effectList = allEffects.subList((currentRound-1)*4, currentRound*4);
								Collections.shuffle(effectList);
								refreshAnswerItem();
								tipsView.setText("请选择" + acupunctureEntries.get(0).getXname() + "主治(" 
										+  currentRound + "/" +  totalRounds + ")");
							}
							catch(Exception ex)//列表结束了
							{
								Intent intent = new Intent(AcupunctueClinicalActivity.this, AcupunctureFinishDetailActivity.class);
								intent.putExtra("uid", userId);
								intent.putExtra("lid", levelId);
								intent.putExtra("cattitle", getIntent().getStringExtra("cattitle"));
								startActivity(intent);
								finish();
							}
						}
					}, 500);
				}
				else//答错了,弹弹窗
				{
					//乱起效果
					Collections.shuffle(effectList);
					// Reshuffling moves the options, so the correct one can land at a different
					// position for the retry.
					refreshAnswerItem();
	            	String result = "主治:\n";
	            	result += formatIndications(acupunctureEntries.get(0).getIndications());  //取所有主治
	            	final SpannableString span = new SpannableString(result);
	                // Both spans colour the heading: the first covers characters 0 to 2 ("主治:"),
	                // the second finds "主治" with indexOf, which is 0 here, and covers its two
	                // characters.
	                span.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	                span.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")), result.indexOf("主治"), result.indexOf("主治") + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	            	// The OK callback does nothing; the dialog stays until its countdown ends.
	            	showWrongAnswerDialog(AcupunctueClinicalActivity.this, span, "答错惩罚(6秒)", "即将重选", new DialogHelper.OkCallback(){

						@Override
						public void okMethod() 
						{
						}
	            		
	            	});
				}		
			}
		});
	}
	
	//刷新答案列表
    private void refreshAnswerItem()
	{
		// Builds a new adapter on each call rather than notifying the old one, so the list always
		// shows the current effectList object.
		if( effectList == null )
		  return;
		answerAdapter = new BaseCommonAdapter<EffectListEntity>(AcupunctueClinicalActivity.this, effectList, R.layout.exam_answer_item) 
		{

			@Override
			public void convert(ViewHolder helper, final EffectListEntity item, int position) 
			{
				TextView itemText = (TextView) helper.getView(R.id.tvExamDirName);
				ImageView ivIcon = (ImageView) helper.getView(R.id.ivAnswer);
				try 
				{
					// Option text is parsed as HTML; positions past 4 get no icon call and keep
					// whatever the reused view had.
					itemText.setText(Html.fromHtml(item.getItem()));
						if( position == 0)
							ivIcon.setImageResource(R.drawable.ico_alternative_a);
						else if( position == 1 )
							ivIcon.setImageResource(R.drawable.ico_alternative_b);
						else if( position == 2)
							ivIcon.setImageResource(R.drawable.ico_alternative_c);
						else if( position == 3 )
							ivIcon.setImageResource(R.drawable.ico_alternative_d);
						else if( position == 4)
							ivIcon.setImageResource(R.drawable.ico_alternative_e);
						
				} catch (Exception e) 
				{
					itemText.setText("");
					
				}
			}
		};
		answerList.setAdapter(answerAdapter);
		
	}

    @Override
    public void onBackPressed() 
    {
    	super.onBackPressed();
    	// Advances the stored level for this user on every back press, whether or not all rounds
    	// were answered.
    	dataManager.updateCurrentLevel(currentLevel + 1, userId);
		this.finish();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acupunctue_clinical_application_layout);
		initView();
		
		dataManager = new AcupointDao(this);
		
		acupunctureEntries = dataManager.getEntriesByZjid(levelId);//取穴位
		allEffects = dataManager.getEffectItems(levelId); //取所有主治
		totalRounds = allEffects.size() / 4;
		
		// The title and info views are filled only when the level has at least one entry.
		if( acupunctureEntries!= null && acupunctureEntries.size() > 0 )
		{
			topBar.toggleCenterView(acupunctureEntries.get(0).getXname());
			tipsView.setText("请选择" + acupunctureEntries.get(0).getXname() + "主治(" 
								+ currentRound + "/" + totalRounds + ")");
			
			clinicalView.setText(acupunctureEntries.get(0).getMeridian()); //归经
			therapyView.setText(acupunctureEntries.get(0).getOperating()); //操作
			clinicalTextView.setText(acupunctureEntries.get(0).getPositioning()); //取穴定位
		}
		
		if( allEffects!= null && allEffects.size() > 0 )
		{
			// currentRound is 1 here, so this takes indices 0–3, or fewer when the level has
			// fewer than four options.
			effectList = allEffects.subList((currentRound-1)*4, Math.min(4, allEffects.size()));
			Collections.shuffle(effectList);
			refreshAnswerItem();
		}

		topBar.setClickListener(this);
	}

	@Override
	public void onLeftBtnClick(View v)
	{
		// Same progress update as onBackPressed: the level advances whether or not every round was
		// answered.
		dataManager.updateCurrentLevel(currentLevel + 1, userId);
		this.finish();
	}

	@Override
	public void onRightBtnClick(View v) 
	{
		
	}
}
