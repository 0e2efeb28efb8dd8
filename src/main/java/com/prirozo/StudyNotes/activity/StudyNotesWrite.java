/*
 * Edits one note, or creates one when the caller passes no "sid" extra, and sends creations,
 * updates and deletions through the same request code 4096 and callback. onCreate reads the
 * notebook id and name, plus the note id and the Base64 title and content when editing. initView
 * then fills the fields and builds a spinner of notebooks from ResourceMessages.noteBookNames.
 * When a response has status 1, the callback records day task progress, starts
 * StudyNotesDetailActivity and finishes this screen. The deleting flag records which request was
 * sent last, so the loading pager's retry repeats that request.
 */
package com.prirozo.StudyNotes.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.CustomTopbar;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Main.control.DayTaskManager;
import com.prirozo.StudyNotes.entity.SpinnerData;
import com.prirozo.riddles.R;
import app.ui.dialog.DialogHelper;
import app.notes.util.ResourceMessages;
import app.core.notes.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StudyNotesWrite extends BaseActivity implements View.OnClickListener {

	private LoadingPager loadingPager;

	/**
	 * Id of the note being edited; 0 means a new note.
	 */
	private int detailId = 0;
	/**
	 * Set to true when a delete is confirmed and to false when a submit starts; the retry listener
	 * reads it.
	 */
	private boolean deleting = false;
	private Button submitButton;
	private TextView titleView;
	private Spinner spinner;
	private TextView tagView;
	private TextView contentView;
	private CustomTopbar topBar;

	private int noteId;
	private List<SpinnerData> spinnerItems;
	private String noteTitle;
	private String noteContent;
	private String noteBookName;

	private EntityCallbackHandler callback = new EntityCallbackHandler() {
		@Override
		public void onFail(int paramInt, String paramString) {
			loadingPager.showExceptionInfo();
			MyToastDefine.makeText(StudyNotesWrite.this, getString(R.string.no_network), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onSuccess(int paramInt, String paramString) {
			JSONObject json;
			int resultStatus = -1;
			try {
				json = new JSONObject(paramString);
				if (json.has("status"))
					resultStatus = json.getInt("status");
				if (resultStatus == 1) {
					DayTaskManager.advanceTaskProgress(StudyNotesWrite.this, PublicUtil.getYYYYMMDD(),
							15);
					MyToastDefine.makeText(StudyNotesWrite.this,
							getString(R.string.submit_success), Toast.LENGTH_LONG).show();
					loadingPager.setComplete(true);
					// Returns to the list of the notebook id from the intent, even if the spinner
					// selected a different notebook.
					Intent intent = new Intent(StudyNotesWrite.this, StudyNotesDetailActivity.class);
					intent.putExtra("nid", noteId);
					intent.putExtra("nname", noteBookName);
					startActivity(intent);
					finish();
				} else {
					loadingPager.showExceptionInfo();
				}
			} catch (JSONException e) {
				loadingPager.showExceptionInfo();

			}

		}
	};

	/**
	 * Shows a toast and returns true when the trimmed content is empty, so submit stops before the
	 * loading pager starts.
	 */
	private boolean isContentEmpty() {
		String content = contentView.getText().toString().trim();
		if (content.equals("")) {
			MyToastDefine.makeText(this, "日记内容不能为空！", Toast.LENGTH_LONG).show();
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View paramView) {

	}

	private void confirmDelete() {
		DialogHelper.showMessageDialog(this, "您确认要删除此日记吗？", new DialogHelper.OkCallback() {
			public void okMethod() {
				deleting = true;
				loadingPager.setComplete(false);
				loadingPager.beginRequest();
				// Operation "3" deletes note detailId; the current field texts are sent with it.
				HttpService.submitStudentNotesDetail(StudyNotesWrite.this, 4096, callback, SharedPreferencesUtil
						.getString(StudyNotesWrite.this, "loginname"), String.valueOf(detailId), String
						.valueOf(noteId), String.valueOf(titleView.getText()).trim(), String.valueOf(
						contentView.getText()).trim(), "3", String.valueOf(tagView.getText()).trim());
			}
		});
	}

	private void submit() {
		if (isContentEmpty())
			return;
		deleting = false;
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		// This is null if there are no spinner items, which happens when ResourceMessages.noteBookNames
		// is null, and the notebook id from the intent is then used.
		SpinnerData dataItem = (SpinnerData) spinner.getSelectedItem();
		if (dataItem == null) {
			dataItem = new SpinnerData();
			dataItem.setNid(noteId);
		}

		// A new note sends "1" as its detail id with operation "1"; an existing note sends its own
		// id with operation "2".
		if (detailId == 0) {
			HttpService.submitStudentNotesDetail(StudyNotesWrite.this, 4096, callback, SharedPreferencesUtil
					.getString(this, "loginname"), "1", String.valueOf(dataItem.getNid()),
					String.valueOf(titleView.getText()).trim(), String.valueOf(contentView.getText()).trim(), "1",
					String.valueOf(tagView.getText()).trim());
		} else {
			HttpService.submitStudentNotesDetail(StudyNotesWrite.this, 4096, callback, SharedPreferencesUtil
					.getString(this, "loginname"), String.valueOf(detailId), String.valueOf(dataItem.getNid()),
					String.valueOf(titleView.getText()).trim(), String.valueOf(contentView.getText()).trim(), "2",
					String.valueOf(tagView.getText()).trim());

		}

	}

	private void initView() {
		titleView = (TextView) findViewById(R.id.notesTitle);
		spinner = (Spinner) findViewById(R.id.spinner);
		tagView = (TextView) findViewById(R.id.notesTag);
		contentView = (TextView) findViewById(R.id.notesContent);
		submitButton = (Button) findViewById(R.id.btnSubmit);
		loadingPager = (LoadingPager) findViewById(R.id.loadingPager);
		loadingPager.setComplete(false);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		loadingPager.setRetryListener(new LoadingPager.RetryListener() {

			@Override
			public void retry() {
				// Retry repeats the last request, asking again to confirm a delete.
				if (deleting)
					confirmDelete();
				else
					submit();
			}
		});

		// Index of the spinner entry for the intent's notebook, or 0 when none matches. For
		// example, with entries for notebooks 3 and 7 and noteId 7, it becomes 1.
		int spindex = 0;
		if (detailId != 0) {
			// The decoded bytes become Strings in the platform default charset.
			this.titleView.setText(new String(Base64.decode(noteTitle, Base64.DEFAULT)));
			this.contentView.setText(new String(Base64.decode(noteContent, Base64.DEFAULT)));
		}

		spinnerItems = new ArrayList<SpinnerData>();
		Map<Integer, String> noteBookNames = ResourceMessages.noteBookNames;
		if (noteBookNames != null) {
			// The index comes from the same loop that fills spinnerItems, so it matches the
			// adapter's order whatever order the map gives.
			for (Map.Entry<Integer, String> entry : noteBookNames.entrySet()) {
				SpinnerData data = new SpinnerData();
				data.setNid(entry.getKey().intValue());
				data.setNname(new String(Base64.decode(entry.getValue(), Base64.DEFAULT)));
				spinnerItems.add(data);
				if (noteId == data.getNid())
					spindex = spinnerItems.size() - 1;
			}
		}
		topBar.setClickListener(new CustomTopbar.OnClickListener() {
			@Override
			public void onLeftBtnClick(View paramView) {
				finish();
			}

			@Override
			public void onRightBtnClick(View paramView) {
				// Delete is offered only when editing an existing note.
				if (detailId != 0)
					confirmDelete();
			}
		});
		SpinnerAdapter adapter = new SpinnerAdapter(this, spinnerItems);
		spinner.setAdapter(adapter);
		spinner.setSelection(spindex);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.sa_notes_write);
		noteId = getIntent().getIntExtra("nid", 0);
		noteBookName = getIntent().getStringExtra("nname");
		// topBar must be found before initView runs, because initView attaches its click listener.
		topBar = (CustomTopbar) findViewById(R.id.topbar);
		topBar.setTopTitle("日记");
		topBar.setRightImg(R.drawable.icon_delete);
		// The "sid" extra alone selects edit mode, which also shows the delete icon; title and
		// content are read here so that initView can decode them.
		if (getIntent().hasExtra("sid")) {
			detailId = getIntent().getIntExtra("sid", 0);
			this.noteTitle = getIntent().getStringExtra("title");
			this.noteContent = getIntent().getStringExtra("content");
			topBar.showRightImg();
		} else
			topBar.closeRightImg();
		initView();
	}

}
