/*
 * Shows one note: the author name, a count and the avatar come from the entity passed in the
 * intent, and the note body is fetched from the server by its nid. The author name and the body
 * both arrive Base64-encoded and are decoded into Strings. onCreate must run initView before
 * loadDetail because loadDetail reads notesEntity, and the pager's retry listener runs loadDetail
 * again.
 */
package com.prirozo.Asked.activity;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirozo.Asked.entity.NotesListDataEntity;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.CircleImageView;
import com.prirozo.Control.Widget.CustomTopbar;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.riddles.R;

import org.json.JSONObject;

public class NotesDetailActivity extends BaseActivity implements CustomTopbar.OnClickListener {

	@ViewInject(R.id.top_title)
	private CustomTopbar topBar;

	@ViewInject(R.id.loadingPager)
	private LoadingPager loadingPager;
	
	@ViewInject(R.id.personimage)
	private CircleImageView authorImage;
	
	@ViewInject(R.id.publishname)
	private TextView authorName;
	
	@ViewInject(R.id.commit_count)
	private TextView commentCountView;

	@ViewInject(R.id.notescontent)
	private TextView contentView;

	/**
	 * Filled by initView from the parcelable extra "contentline".
	 */
	NotesListDataEntity notesEntity;
	private String notesTitle;

	private EntityCallbackHandler detailCallback = new EntityCallbackHandler() {

		@Override
		public void onSuccess(int requestCode, String result) {
			try {
				JSONObject json = new JSONObject(result);
				// The body arrives Base64-encoded in "notescontent" and is decoded to a String
				// with the platform default charset; a missing key or bad Base64 lands in the
				// catch block and shows the exception view.
				String nContent = json.getString("notescontent");
				String content = new String(Base64.decode(nContent, Base64.DEFAULT));
				contentView.setText(content);
				loadingPager.setComplete(true);
			} catch (Exception e) {
				e.printStackTrace();
				loadingPager.showExceptionInfo();
			}
		}

		@Override
		public void onFail(int requestCode, String errorMessage) {
			loadingPager.showExceptionInfo();
		}

	};
	
	/**
	 * Also run by the pager's retry listener; needs notesEntity already set by initView.
	 */
	private void loadDetail(){
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		HttpService.getNotesDetail(this, 4097, detailCallback, String.valueOf(notesEntity.getNid()));
	}
	
	private void initView(){
		notesEntity = (NotesListDataEntity) getIntent().getParcelableExtra("contentline");
		notesTitle = getIntent().getStringExtra("title");
		
		topBar.setClickListener(this);
		topBar.toggleCenterView(notesTitle);
		topBar.setRightText("删除");
		
		loadingPager.setComplete(false);
		// The author name is Base64-decoded the same way as the body.
		String aName = new String(Base64.decode(notesEntity.getCreatebyname(), Base64.DEFAULT));
		authorName.setText(aName);
		// Shows readcount plus one: a stored 4 is displayed as 5.
		commentCountView.setText(String.valueOf(notesEntity.getReadcount()+1));
		
		if (notesEntity != null && notesEntity.getImgurl() != null
				&& !notesEntity.getImgurl().equals(""))
			ImageLoader.getInstance().displayImage(notesEntity.getImgurl(),
					authorImage);
		else {
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.user_detail_photo, authorImage);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.notes_detail);
		IOCUtils.inject(NotesDetailActivity.this);
		
		loadingPager.setComplete(false);
		loadingPager.setRetryListener(new LoadingPager.RetryListener() {

			@Override
			public void retry() {
				loadDetail();
			}
		});
		
		// Order matters: initView sets notesEntity, which loadDetail reads for the nid.
		initView();
		loadDetail();
	}
	
	@Override
	public void onLeftBtnClick(View view) {
		finish();
	}

	@Override
	public void onRightBtnClick(View view) {
		
	}
	
}
