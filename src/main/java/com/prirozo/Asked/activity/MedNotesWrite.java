/*
 * Lets the user write a note for the note type and ids passed in the intent and submit it.
 * bindViews reads the extras, wires the submit button to checkData and then submitNotes, and keeps
 * a live character counter capped at maxLength. submitNotes checks the login flag and network,
 * then sends request 4096 with a summary of at most 120 characters, the full text, and the stored
 * login name and nickname. A reply with status 1 sets result 4097 and closes the screen; the
 * pager's retry listener runs submitNotes again.
 */
package com.prirozo.Asked.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.dialog.DialogHelper;

import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.Constant;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Me.activity.MeUserLoginReg;
import com.prirozo.riddles.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MedNotesWrite extends BaseActivity implements TopBarView.OnClickListener {

	@ViewInject(R.id.top_title)
	private TopBarView topBar;
	
	@ViewInject(R.id.tvShareTitle)
	private TextView titleView;
	
	@ViewInject(R.id.share_content)
	private EditText contentEdit;
	
	@ViewInject(R.id.btnSubmit)
	private Button submitButton;
	
	@ViewInject(R.id.loadingPager)
	private LoadingPager loadingPager;
	
	@ViewInject(R.id.tvcharnuber)
	private TextView charCountView;
	
	private Constant.NotesType notesType;
	
	private int parentId;
	
	private int subId;
	
	private String notesName;
	
	/**
	 * Limit shown in the counter and enforced by the text watcher.
	 */
	private int maxLength = 500;

	private EntityCallbackHandler submitCallback = new EntityCallbackHandler() {

		@Override
		public void onSuccess(int requestCode, String result) {
			try {
				JSONObject json = new JSONObject(result);
				// Starts at -1 so a reply without "status" is not taken as success.
				int status = -1;
				if (json.has("status"))
					status = json.getInt("status");
				// Only status 1 counts as success. Any other status, or a missing status treated
				// as -1, shows the exception info on the pager.
				if (status == 1) {
					MyToastDefine.makeText(MedNotesWrite.this, "提交成功,谢谢分享!", Toast.LENGTH_LONG).show();
					loadingPager.setComplete(true);
					Intent intent = new Intent();
					// Result code 4097 is the one MedNotesList.onActivityResult reacts to by
					// reloading its list.
					setResult(4097, intent);
					finish();
				} else {
					loadingPager.showExceptionInfo();
				}
			} catch (JSONException e) {
				loadingPager.showExceptionInfo();
			}
		}

		@Override
		public void onFail(int requestCode, String errorMessage) {
			loadingPager.showExceptionInfo();
			MyToastDefine.makeText(MedNotesWrite.this, getString(R.string.loading_exception), Toast.LENGTH_LONG).show();
		}
	};
	
	/**
	 * Checks the trimmed text: "  abc  " trims to 3 characters and is rejected with a toast, so no
	 * request is sent; whitespace-only input trims to 0.
	 */
	private boolean checkData() {
		
		String content = contentEdit.getText().toString().trim();
		
		if(content.length() < 10) {
			MyToastDefine.makeText(MedNotesWrite.this, "笔记不能少于10字", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	private void bindViews() {
		notesType = (Constant.NotesType) getIntent().getSerializableExtra("NotesType");
		parentId = getIntent().getIntExtra("ParentID", 0);
		subId = getIntent().getIntExtra("SubID", 0);
		notesName = getIntent().getStringExtra("NotesName");
		
		topBar.setClickListener(this);
		topBar.toggleCenterView("写笔记");
		
		titleView.setText("分享" + notesName + "笔记");
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(checkData()) {
					submitNotes();
				}
			}
		});
		
		contentEdit.addTextChangedListener(new TextWatcher() {

			// Set in onTextChanged to the text after the edit, so its length is the new content
			// length.
			private CharSequence previousText;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void afterTextChanged(Editable s) {
				// The counter uses the untrimmed length, so spaces count here but not in
				// checkData.
				charCountView.setText(s.length() + "/" + maxLength);
				// Cursor positions are read before any deletion; delete removes the character just
				// before the cursor.
				selectionStart = contentEdit.getSelectionStart();
				selectionEnd = contentEdit.getSelectionEnd();
				// drop the last typed character when the limit is exceeded
				if (previousText.length() > maxLength) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					contentEdit.setText(s);
					contentEdit.setSelection(tempSelection);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				previousText = s;
			}
		});
	}
	
	private void submitNotes() {
		// Only a stored flag of 0 prompts for login; any other value goes on to submit.
		if (SharedPreferencesUtil.getInt(this, "IsLoginNew") == 0) {
			DialogHelper.showGravityConfirmDialog(this,
					getString(R.string.login_tips_info), "注册或登录", "提示", true,
					new DialogHelper.OkCallback() {

						@Override
						public void okMethod() {
							Intent i = new Intent(MedNotesWrite.this,
									MeUserLoginReg.class);
							// This screen is not finished, so the typed text stays in place.
							startActivity(i);
						}
					});
		} else {
			String subContent = contentEdit.getText().toString().trim();
			int length = subContent.length();
			// Summary cap: a 300-character note sends its first 120 characters as the summary and
			// all 300 as the content; a 50-character note sends the same 50 in both.
			if (length > 120) {
				length = 120;
			}
			// Without a network the user only gets a toast; the pager is left unchanged.
			if (PublicUtil.isNetworkConnected(this)) {
				loadingPager.setComplete(false);
				loadingPager.beginRequest();
				HttpService.getNotesSubmit(MedNotesWrite.this,
						4096, submitCallback, String.valueOf(parentId),
						String.valueOf(subId), notesType.toString(), PublicUtil.getSubString(subContent,
								length), subContent, SharedPreferencesUtil.getString(this, "loginname"),
								SharedPreferencesUtil.getString(this, "NickName"));
			} else {
				MyToastDefine.makeText(this, getString(R.string.loading_exception),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.notes_write);
		IOCUtils.inject(MedNotesWrite.this);
		
		bindViews();
		
		// Retry resends through submitNotes, which checks login and network again.
		loadingPager.setComplete(false);
		loadingPager.setRetryListener(new LoadingPager.RetryListener() {

			@Override
			public void retry() {
				submitNotes();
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

}
