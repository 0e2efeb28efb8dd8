/*
 * Shows the text of one book item fetched from the server and reads it aloud, highlighting each
 * spoken part. onCreate takes the item from the launching intent, builds the views and calls
 * loadBook, whose response arrives in callbackHandler. On success, showBookContent decodes the
 * first returned entry into bookText, fullText and the HTML shown in contentView. Tapping the
 * listen views requests storage permission and then hands fullText to the shared SpeechPlayer. Its
 * item callbacks drive highlightKeyword, which rewrites bookText with a colored span and redraws
 * it. onStop either pauses speech or keeps it going under a partial wake lock, and onDestroy
 * releases the player and the lock.
 */
package com.prirozo.Books.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.core.codec.text.TextDecoder;
import app.speech.tts.SpeechPlayer;
import app.ui.dialog.DialogHelper;

import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Books.entity.BookContent;
import com.prirozo.Books.widget.SpeechControlDialog;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Common.utils.ThreadUtilsCustom;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Course.entity.SearchClassicBookEntry;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BookSearchReadActivity extends BaseActivity implements View.OnClickListener{
	private LoadingPager loadingPager;
	private RelativeLayout backButtonLayout;
	private TextView titleView;
	private ImageView fontButton;
	private RelativeLayout listenerLayout;
	private TextView listenerBookNameView;
	private ImageView speechControl;
	private TextView contentView;
	/**
	 * Filled from the "bookdetail" parcelable extra; requestBookContent reads its pid, so it has
	 * to be non-null before loadBook runs.
	 */
	private volatile SearchClassicBookEntry bookEntry;

	private TextDecoder decoder=new TextDecoder();

	private ImageView listenerIcon;
	/**
	 * HTML most recently rendered into contentView, rebuilt from bookText by showBookContent and
	 * highlightKeyword.
	 */
	private String highlightedHtml="";
	/**
	 * Book title, a newline, then the decoded body; this plain string, not the HTML, is what the
	 * speech player is given.
	 */
	private String fullText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_search_book_read);
		readIntentExtras();
		initView();
		loadBook();
	}
	
	private void readIntentExtras(){
		Intent intent = getIntent();
		if(intent==null){
			return ;
		}
		// Stays null when the extra is absent.
		bookEntry = intent.getParcelableExtra("bookdetail");
		if(bookEntry!=null){
			bookEntry.getPid();
		}

	}

	private void initView() {
		loadingPager = (LoadingPager) findViewById(R.id.loadingPager);
		backButtonLayout = (RelativeLayout) findViewById(R.id.titleLeftback);
		titleView = (TextView) findViewById(R.id.titleCenter);
		fontButton = (ImageView) findViewById(R.id.book_font);
		listenerLayout = (RelativeLayout) findViewById(R.id.rlListener);
		listenerBookNameView = (TextView) findViewById(R.id.listenerBookName);
		contentView = (TextView) findViewById(R.id.bookContent);
		ScrollView mScrollView=(ScrollView)findViewById(R.id.mScroll);
		speechControl  = (ImageView) findViewById(R.id.speechControl);
		listenerIcon = (ImageView) findViewById(R.id.listenrIcon);
		backButtonLayout.setOnClickListener(this);
		fontButton.setOnClickListener(this);
		listenerLayout.setOnClickListener(this);
		speechControl.setOnClickListener(this);
		listenerIcon.setOnClickListener(this);
		// The same helper that SetFont later calls with the level the user picks.
		PublicUtil.setControlFont(this, contentView, 0);
        // A retry reruns the whole load, including the network check.
        loadingPager.setRetryListener(new LoadingPager.RetryListener() {
            @Override
            public void retry() {
                loadBook();
            }
        });
	}
	/**
	 * 将回车换行编码转成HTML框架里面的<br/>标签
	 */
	private String toHtmlBreaks(String argStr){
		// "\r\n" is replaced before "\n" so that a CRLF pair yields one tag; in the other order a
		// stray "\r" would remain. Example: "a\r\nb\nc" becomes "a<br />b<br />c". A null argStr
		// throws on the first replace, the catch swallows it, and null is returned.
		try {
			argStr = argStr.replace("\r\n", "<br />");
			argStr = argStr.replace("\n", "<br />");       
		}
		catch(Exception exp){
		}
		return argStr; 
	}


	private volatile List<BookContent> bookContents = new ArrayList<>();
	private void showBookContent() {
		// Runs before the parsing, so it takes effect even when a step below throws.
		loadingPager.setComplete(true);
		try {
			// Only the first entry is displayed; an empty list throws here and the catch leaves
			// the previous text in place.
			BookContent content = bookContents.get(0);
			// The result is discarded, but a pid that is not an integer throws and skips
			// everything below.
			Integer.parseInt(content.getPid());
			// Resets bookText from the raw content, which also drops any spans added by
			// highlightKeyword; the speech dialog relies on this to clear highlights.
			bookText = new String(decoder.decode(content.getContent()));
			titleView.setText(new String(decoder.decode(content.getDname())));
			listenerBookNameView.setText(new String(decoder.decode(content.getDname())));
			// The title is read back, trimmed, from the view set just above.
			fullText = listenerBookNameView.getText().toString().trim() + "\n" + bookText;
			highlightedHtml = "<span></span>" + PublicUtil.keyWordHighlightHerf(toHtmlBreaks(bookText));
			contentView.setText(Html.fromHtml(highlightedHtml));
			contentView.setMovementMethod(PublicUtil.LinkMovementMethodExt.getInstance());

		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeftback:
			finish();
			break;
		case R.id.book_font:
			SetFont();
			break;
			// The listen bar and its icon both start playback through the permission request.
			case R.id.rlListener:
		case R.id.listenrIcon:
			// 开始播放
			requestStoragePermission();
			break;
		case R.id.speechControl:
			// 语音设置
			showSpeechDialog();
			break;
		default:
			break;
		}
	}

	private void loadBook() {
        // Puts the pager back into its loading state before each request, so a retry shows
        // progress again.
        loadingPager.setComplete(false);
        loadingPager.beginRequest();
		requestBookContent();
	}

	private void SetFont() {
		DialogHelper.showExamLevelDialog(this, SharedPreferencesUtil.getInt(this, "FONT_SIZE", 1), new DialogHelper.InputCallback() {
			@Override
			public void okMethod(String inputStr) {
				int flag = Integer.parseInt(inputStr);
				PublicUtil.setControlFont(BookSearchReadActivity.this, contentView, flag);
			}
		});
	}
	/**
	 * Handles replies for request code 4, the only code this class sends. Any other code, a status
	 * other than 1, or a parse error shows the pager's error view. A status-1 reply with an empty
	 * list ends loading without replacing the content.
	 */
	private EntityCallbackHandler callbackHandler = new EntityCallbackHandler() {

		@Override
		public void onSuccess(int requestCode, String m) {
			JSONObject parseObject;
			// Stays -1 when the reply has no "status" key, which leads to the error branch.
			int status = -1;
			try {
				parseObject = new JSONObject(m);
				if (parseObject.has("status")) {
					status = parseObject.getInt("status");
				}
				switch (requestCode) {
					case 4:
						if (status == 1) {
							String data = parseObject.getString("data");
							List<BookContent> tmp = new Gson().fromJson(data, new TypeToken<List<BookContent>>() {
							}.getType());
							if (PublicUtil.isNotEmpty(tmp)) {
								bookContents.clear();
								bookContents.addAll(tmp);
								showBookContent();
							}
							loadingPager.setComplete(true);
						} else {
							loadingPager.showExceptionInfo();
						}
						break;
					default:
						loadingPager.showExceptionInfo();
						break;
				}
			} catch (Exception e) {
				loadingPager.showExceptionInfo();
			}
		}

		@Override
		public void onFail(int requestCode, String m) {
            loadingPager.showExceptionInfo();
		}
	};


    /**
     * When offline it shows the error view and a toast, and the request with code 4 and the
     * entry's pid is still issued afterwards.
     */
    private void requestBookContent() {
        if(!PublicUtil.isNetworkConnected(this)){
            loadingPager.showExceptionInfo();
            MyToastDefine.makeText(this,getString(R.string.no_network),Toast.LENGTH_SHORT).show();
        }
        HttpService.getBookPidContent(this, 4, callbackHandler, bookEntry.getPid());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
		// Any exception is swallowed; one thrown by an earlier step skips the steps after it.
		try {
			bookContents.clear();
			SpeechPlayer.getInstance().release();
			if (wakeLock != null && wakeLock.isHeld()) {
				wakeLock.release();
			}
		}catch (Exception e){
		}
    }

	/**
	 * Created and acquired at most once per activity. Released in onDestroy.
	 */
	private PowerManager.WakeLock wakeLock = null;
	/**
	 * Runs at most once, because onStop calls it only while powerManager is null. It assigns
	 * powerManager as a side effect, and onStop then reads that field.
	 */
	private void acquireWakeLock() {
		if (wakeLock == null) {
			powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = this.powerManager.newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
					BookSearchReadActivity.class.getCanonicalName());
			if (null != wakeLock) {
				wakeLock.acquire();
			}
		}
	}

	private void requestStoragePermission() {
		// While offline, playback is refused until "speech_init_success_first" has been stored as
		// true; after that it proceeds with a warning toast.
		if (!PublicUtil.isNetworkConnected(BookSearchReadActivity.this)) {
			if (!SharedPreferencesUtil.getBoolean(BookSearchReadActivity.this, "speech_init_success_first")) {
				MyToastDefine.makeText(BookSearchReadActivity.this, getString(R.string.zyt_voice_need_network), Toast.LENGTH_LONG).show();
				return;
			} else {
				MyToastDefine.makeText(BookSearchReadActivity.this, getString(R.string.zyt_voice_slowly_nonetwork), Toast.LENGTH_LONG).show();
			}
		}
		PermissionsUtil.requestPermission(this, new PermissionListener() {
			@Override
			public void permissionDenied(String[] permissions) {
				MyToastDefine.makeText(BookSearchReadActivity.this, "本功能必须开启存储权限才能正确使用！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void permissionGranted(String[] permissions) {
				// Speech starts only after both storage permissions are granted; listenerIcon is
				// passed to the player along with the text.
				SpeechPlayer.getInstance().speak(new SpeechPlayer.PlayCallback() {
					@Override
					public void onItemChanged(String newKey,String oldKey) {
						// The previous item's highlight is removed before the new one is added.
						highlightKeyword(newKey,oldKey);
					}
				},fullText,listenerIcon);
			}
		}, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
	}
	private void showSpeechDialog(){
		SpeechControlDialog speechDialog = new SpeechControlDialog(BookSearchReadActivity.this);
		speechDialog.setChangeListener(new SpeechControlDialog.SpeechChangeListener() {
			@Override
			public void onSpeechChanged() {
				// Rebuilds the view from the stored response, clearing highlights, before the
				// player reloads its parameters.
				showBookContent();
				SpeechPlayer.getInstance().updateParams();
			}
		});
		speechDialog.show();
	}

	PowerManager powerManager;
	/**
	 * While speech is playing, a partial wake lock is taken and playback continues if the screen
	 * is off. It pauses when nothing is playing or the screen is still on, for example when
	 * another activity covers this one.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (SpeechPlayer.getInstance().isPlaying()) {
			if (powerManager==null){
				acquireWakeLock();
			}
			if (powerManager == null || !powerManager.isScreenOn()){
				return;
			}
		}
		SpeechPlayer.getInstance().pause();
	}

	/**
	 * The string work runs on a worker thread and only setText is posted to the UI thread.
	 * Replacement hits every occurrence: if the next key is "the", each "the" in bookText is
	 * wrapped. Removal matches the exact span string, so the style text in both replaces has to
	 * stay identical.
	 */
	public void highlightKeyword(final String nextKeyWord, final String pre) {

		ThreadUtilsCustom.execute(new Runnable() {
			@Override
			public void run() {
				if (!TextUtils.isEmpty(pre)) {
					bookText = bookText.replace("<span style=\"background-color:#edd1a5\">"+pre+"</span>", pre);
				}
				if (!TextUtils.isEmpty(nextKeyWord)) {
					bookText = bookText.replace(nextKeyWord, "<span style=\"background-color:#edd1a5\">"+nextKeyWord+"</span>");
				}
				highlightedHtml = "<span></span>" + PublicUtil.keyWordHighlightHerf(toHtmlBreaks(bookText));
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						contentView.setText(Html.fromHtml(highlightedHtml));
						contentView.setMovementMethod(PublicUtil.LinkMovementMethodExt.getInstance());
					}
				});
			}
		});
	}

	/**
	 * Decoded body that highlightKeyword rewrites in place with spans; each showBookContent resets
	 * it.
	 */
	private String bookText = "";
}
