/*
 * Shows a form for redeeming an exchange item with gold coins and submits it to the server.
 * onCreate injects the annotated views, reads the exchange entity from the intent, relabels the
 * account-number row by exchange type, then builds the input fields. The submit button runs
 * validateInput, and submitExchange sends the form only when that returns false. exchangeCallback
 * then stores the new gold balance from the reply and closes the page, or shows the pager's error
 * view.
 */
package com.prirozo.Me.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.ScrollViewDismissInput;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.EvidenceDetailListItem;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Me.entity.MeExchangeEntity;
import com.prirozo.riddles.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MedExchangeInfoActivity extends BaseActivity implements
		TopBarView.OnClickListener {
	@ViewInject(R.id.evusername)
	private EvidenceDetailListItem usernameItem;
	/**
	 * Created in initView rather than injected, like the other plain EditText and TextView fields,
	 * so these are null until initView runs.
	 */
	private EditText usernameEdit;
	@ViewInject(R.id.evfine)
	private EvidenceDetailListItem fineItem;
	private TextView fineText;
	@ViewInject(R.id.evexchange)
	private EvidenceDetailListItem exchangeItem;
	private TextView exchangeText;
	@ViewInject(R.id.evtelphone)
	private EvidenceDetailListItem telephoneItem;
	private EditText telephoneEdit;
	@ViewInject(R.id.evexchangetype)
	private RadioGroup exchangeTypeGroup;
	@ViewInject(R.id.evexchangenumber)
	private EvidenceDetailListItem numberItem;
	private EditText numberEdit;
	@ViewInject(R.id.ot_submit)
	private Button submitButton;
	@ViewInject(R.id.top_title)
	private TopBarView topBar;
	@ViewInject(R.id.scroll)
	private ScrollViewDismissInput scrollView;
	@ViewInject(R.id.loadingPager)
	private LoadingPager loadingPager;

	/**
	 * Flags an empty required field by turning its hint red; nothing in this class turns it back.
	 */
	private void markHintRed(TextView tv) {
		Resources r = getResources();
		tv.setHintTextColor(r.getColor(R.color.red_line));
	}
	/**
	 * Set from the intent in initExchangeLabel and read by validateInput, submitExchange and
	 * initView, so it must be present before any of them run.
	 */
	MeExchangeEntity exchangeEntity;

	/**
	 * Types 1 and 3 both label the row as a phone number, and type 2 uses an account label
	 * instead; any other type leaves the layout's own label unchanged.
	 */
	private void initExchangeLabel() {
		exchangeEntity = getIntent().getParcelableExtra("lineexchange");
		int exchangeType=exchangeEntity.getExchangeType();
		if (exchangeType == 1) {
			numberItem.setLeftText("手机号码");
		} else if (exchangeEntity.getExchangeType() == 2) {
			numberItem.setLeftText("支付宝账号");
		} else if (exchangeEntity.getExchangeType() == 3) {
			numberItem.setLeftText("手机号码");
		}
	}

	/**
	 * Returns true when the form must not be sent. The gold check comes first and returns early,
	 * so with a balance of 50 and a fine of 80 only the toast appears and no hint is marked.
	 * Otherwise all three text checks run, so every empty field gets a red hint in one pass, not
	 * just the first.
	 */
	private boolean validateInput() {
		boolean flag=false;
		if (SharedPreferencesUtil.getInt(this,"GoldNumber")<exchangeEntity.getFine()){
			MyToastDefine.makeText(this, "您的金币不足,不能兑换!", Toast.LENGTH_LONG).show();
			return true;
		}
		if (TextUtils.isEmpty(usernameEdit.getText().toString())) {
			markHintRed(usernameEdit);
			flag=true;
		}
		if (TextUtils.isEmpty(telephoneEdit.getText().toString())) {
			markHintRed(telephoneEdit);
			flag=true;
		}
		if (TextUtils.isEmpty(numberEdit.getText().toString())) {
			markHintRed(numberEdit);
			flag=true;
		}
		if (flag)return true;
		return flag;
	}

	private void submitExchange() {
		String username=String.valueOf(usernameEdit.getText());
		String telephone=String.valueOf(telephoneEdit.getText());
		String exchangetype=String.valueOf(exchangeEntity.getExchangeType());
		String exchangenumber=String.valueOf(numberEdit.getText());
		String exchangemedmoney=String.valueOf(exchangeEntity.getMoney());
		// the checked radio button's tag overrides the entity's exchange type
		for ( int i = 0; i < exchangeTypeGroup.getChildCount(); ++ i ) {
		    // Every child of the group is cast to RadioButton, so the layout must hold only radio
		    // buttons; if none is checked, the entity's own type is sent.
		    RadioButton rb = (RadioButton)exchangeTypeGroup.getChildAt(i);
		    if ( rb.isChecked() ) {
		    	exchangetype=String.valueOf(rb.getTag());
		    }
		}
		// Puts the pager into its loading state before the request, so the result handlers can
		// mark it complete or show the error view.
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		// Request code 256 is passed through, but the callback does not branch on it; the login
		// name comes from shared preferences.
		HttpService.submitChangeAll(this, 256, exchangeCallback, SharedPreferencesUtil.getString(this,"loginname"), username, telephone, exchangetype, exchangenumber, exchangemedmoney, exchangeEntity.getFine(),exchangeEntity.getTitle());
	}

	private EntityCallbackHandler exchangeCallback = new EntityCallbackHandler() {

		@Override
		public void onFail(int resultCode, String errormsg) {
			loadingPager.showExceptionInfo();
		}

		@Override
		public void onSuccess(int resultCode, String result) {
			JSONObject jobj;
			try {
				loadingPager.setComplete(true);
				jobj = new JSONObject(result);
				// A reply without status becomes -1 and takes the error branch, like any status
				// other than 1.
				int status = jobj.has("status") ? jobj.getInt("status") : -1;
				if (status == 1) {
					// The server's freegold value replaces the cached balance instead of the fine
					// being subtracted locally; a missing key throws JSONException and lands in
					// the catch.
					int fineNumber=jobj.getInt("freegold");
					SharedPreferencesUtil.putInt(MedExchangeInfoActivity.this,"GoldNumber", fineNumber);
					MyToastDefine.makeText(MedExchangeInfoActivity.this,"兑换成功,每周二处理兑换！", Toast.LENGTH_LONG).show();
					finish();
				}else {
					loadingPager.showExceptionInfo();
				}
			} catch (JSONException e) {
				loadingPager.showExceptionInfo();
				e.printStackTrace();
			}
		}

	};
	private void initView() {
		topBar.setClickListener(this);
		topBar.toggleCenterView("兑换信息填写");
		usernameEdit=new EditText(this);
		telephoneEdit=new EditText(this);
		exchangeText=new TextView(this);
		fineText=new TextView(this);
		// Shows the cached balance followed by the cost in brackets, so a balance of 120 and a
		// fine of 80 show 120 and then 80.
		fineText.setText(String.valueOf(SharedPreferencesUtil.getInt(this,"GoldNumber"))+"(兑换需金币:"+exchangeEntity.getFine()+")");
		exchangeText.setText(exchangeEntity.getTitle());
		numberEdit=new EditText(this);
		usernameItem.addEditTextTolayout("必填项", usernameEdit);
		telephoneItem.addEditTextTolayout("必填项", telephoneEdit);
		exchangeItem.addTextViewTolayout(exchangeText);
		fineItem.addTextViewTolayout(fineText);
		numberItem.addEditTextTolayout("必填项", numberEdit );
		// Any touch on the scroll view hides the keyboard, and returning false lets the scroll
		// view still handle the touch.
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				PublicUtil.hidenSoftInput(MedExchangeInfoActivity.this, scrollView);
				return false;
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(!validateInput()){
					submitExchange();
				}
			}
		});
	}

	@Override
	public void onLeftBtnClick(View view) {
		finish();
	}

	@Override
	public void onRightBtnClick(View view) {
		
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.med_rate_edit);
		// Order matters: injection fills numberItem and the other annotated views that
		// initExchangeLabel uses, and initExchangeLabel sets exchangeEntity before initView reads
		// it.
		IOCUtils.inject(this);
		initExchangeLabel();
		initView();
		loadingPager.setComplete(false);
	}
}
