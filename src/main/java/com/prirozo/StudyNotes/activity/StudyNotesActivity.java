/*
 * Lists the user's notebooks from the server and lets the user create, rename or delete them.
 * Every request uses one callback, which tells replies apart by request code. A list reply
 * rebuilds noteBooks, which the adapter displays. A successful edit reply triggers a fresh list
 * request. The loading pager is reset before each request and marked complete or failed by the
 * callback, and the list reloads on every onResume.
 */
package com.prirozo.StudyNotes.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.GsonUtils;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.NetHttpWork.ResponseEntity;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.StudyNotes.entity.SpinnerData;
import com.prirozo.riddles.R;
import app.common.util.NameFormatter;
import app.core.notes.adapter.SpinnerAdapter;
import app.notes.util.ResourceMessages;
import app.ui.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 研习录：笔记本列表，新建、改名、删除笔记本
 */
public class StudyNotesActivity extends BaseActivity implements TopBarView.OnClickListener {
	/**
	 * Request codes given to HttpService and handed back to the shared callback, which branches on
	 * them.
	 */
	private static final int LIST = 4097;
	private static final int EDIT = 4098;

	private TopBarView topBar;
	private LoadingPager loadingPager;
	private ListView listView;
	private ImageView addButton;
	/** 名称已解码的笔记本 */
	private List<SpinnerData> noteBooks = new ArrayList<SpinnerData>();
	private SpinnerAdapter adapter;

	private EntityCallbackHandler callback = new EntityCallbackHandler() {
		@Override
		public void onSuccess(int requestCode, String responseInfo) {
			try {
				JSONObject json = new JSONObject(responseInfo);
				// A reply without status 1, including one that lacks the field and so reads as -1,
				// shows the server's msg and ends loading without touching the current list.
				if (json.optInt("status", -1) != 1) {
					MyToastDefine.makeText(StudyNotesActivity.this, json.optString("msg"), Toast.LENGTH_SHORT).show();
					loadingPager.setComplete(true);
					return;
				}
				// An edit reply carries no list, so the screen refreshes by requesting the list
				// again, which returns here with LIST.
				if (requestCode == EDIT) {
					loadNoteBooks();
					return;
				}
				ResponseEntity<List<SpinnerData>> entity = (ResponseEntity<List<SpinnerData>>) GsonUtils
						.parseObject(responseInfo, new TypeToken<ResponseEntity<List<SpinnerData>>>() {
						}.getType());
				// 写日记页的下拉框从这里取笔记本（名称保持 Base64）
				ResourceMessages.noteBookNames = new LinkedHashMap<Integer, String>();
				// Cleared in place, not replaced, because the adapter was built on this same list
				// object.
				noteBooks.clear();
				if (entity.getData() != null) {
					for (SpinnerData item : entity.getData()) {
						ResourceMessages.noteBookNames.put(item.getNid(), item.getNname());
						// The shared map keeps each name as received, while this list stores the
						// decoded text used for display and passed to other screens.
						noteBooks.add(new SpinnerData()._define(item.getNid(),
								new String(Base64.decode(item.getNname(), Base64.DEFAULT))));
					}
				}
				// Also runs when data is null, leaving an empty list on screen.
				adapter.notifyDataSetChanged();
				loadingPager.setComplete(true);
			} catch (Exception e) {
				e.printStackTrace();
				// Any parse failure shows the error view, whose retry listener calls
				// loadNoteBooks.
				loadingPager.showExceptionInfo();
			}
		}

		@Override
		public void onFail(int requestCode, String responseInfo) {
			loadingPager.showExceptionInfo();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sa_notes_home);
		topBar = (TopBarView) findViewById(R.id.topbar);
		loadingPager = (LoadingPager) findViewById(R.id.loadingPager);
		listView = (ListView) findViewById(R.id.lvnotebook);
		addButton = (ImageView) findViewById(R.id.addnotebook);
		topBar.setClickListener(this);
		topBar.setTopTitle(getString(R.string.study_notes_title));
		loadingPager.setRetryListener(new LoadingPager.RetryListener() {
			@Override
			public void retry() {
				loadNoteBooks();
			}
		});
		adapter = new SpinnerAdapter(this, noteBooks);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(StudyNotesActivity.this, StudyNotesDetailActivity.class);
				// The decoded name goes to the detail screen along with nid.
				intent.putExtra("nid", noteBooks.get(position).getNid());
				intent.putExtra("nname", noteBooks.get(position).getNname());
				startActivity(intent);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				showBookMenu(noteBooks.get(position));
				return true;
			}
		});
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogHelper.showEditDialog(StudyNotesActivity.this, "新建笔记本", "",
						new DialogHelper.InputCallback() {
					@Override
					public void okMethod(String text) {
						// nid 0 with type 1 creates a notebook; the empty-name check happens in
						// editNoteBook.
						editNoteBook(0, text, "1");
					}
				});
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate also refreshes the list after the user returns from
		// the detail screen.
		loadNoteBooks();
	}

	private void loadNoteBooks() {
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		HttpService.getStudentNotesList(this, LIST, callback,
				SharedPreferencesUtil.getString(this, "loginname"), "");
	}

	/** type：1 新建，2 改名，3 删除 */
	private void editNoteBook(int nid, String name, String type) {
		// Only create and rename need a name; a delete is sent even with an empty one, and a name
		// of only spaces counts as empty.
		if (!type.equals("3") && name.trim().equals("")) {
			MyToastDefine.makeText(this, "笔记本名称不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		// Sends the trimmed, encoded name with nid as a string; the reply comes back tagged EDIT.
		HttpService.submitStudentNotes(this, EDIT, callback, SharedPreferencesUtil.getString(this, "loginname"),
				String.valueOf(nid), NameFormatter.encode(name.trim()), type);
	}

	private void showBookMenu(final SpinnerData book) {
		// The positive button leads to rename and the negative to the delete confirmation, through
		// okMethod and cancelMethod of the same callback.
		DialogHelper.showOkCancelDialog(this, book.getNname(), "笔记本", "改名", "删除",
				new DialogHelper.ConfirmCallback() {
			@Override
			public void okMethod() {
				// Pre-fills the rename field with the current decoded name.
				DialogHelper.showEditDialog(StudyNotesActivity.this, "笔记本改名", book.getNname(),
						new DialogHelper.InputCallback() {
					@Override
					public void okMethod(String text) {
						editNoteBook(book.getNid(), text, "2");
					}
				});
			}

			@Override
			public void cancelMethod() {
				DialogHelper.showMessageDialog(StudyNotesActivity.this, "删除笔记本及其中的日记？",
						new DialogHelper.OkCallback() {
					@Override
					public void okMethod() {
						editNoteBook(book.getNid(), book.getNname(), "3");
					}
				});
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
