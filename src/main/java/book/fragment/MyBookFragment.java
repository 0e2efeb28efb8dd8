/*
 * Lists the books saved on the device in a grid, opening a reader on tap and offering removal on
 * long press. Each load reads the database on SqlThread, then copies the result into books on the
 * UI thread before notifying the adapter. A load runs when the view is created, after each
 * deletion and whenever a "refresh_my_book" event arrives. The fragment stays registered on
 * EventBus from onCreate to onDestroy.
 */
package book.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.books.db.BookDao;
import app.books.db.SqlThread;
import app.ui.dialog.DialogHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirozo.Books.activity.BookReadActivity;
import com.prirozo.Books.activity.MBookMainActivity;
import com.prirozo.Books.entity.BookDetail;
import com.prirozo.Books.entity.MyBookEvent;
import com.prirozo.Common.base.BaseFragment;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import app.core.codec.text.TextDecoder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyBookFragment extends BaseFragment implements View.OnClickListener {
	private LinearLayout emptyView;
	private RelativeLayout addBookButton;
	private GridView gridView;
	public static MyBookFragment newInstance() {
		MyBookFragment frag = new MyBookFragment();
		Bundle args = new Bundle();
		frag.setArguments(args);
		return frag;
	}

	/**
	 * This list is also the adapter's backing list; it is filled and read on the UI thread.
	 */
	private volatile List<BookDetail> books = new ArrayList<BookDetail>();
	private BaseCommonAdapter adapter;
	private TextDecoder converter = new TextDecoder();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// The check keeps a second onCreate from registering twice; any exception from
			// registering is swallowed.
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag_my_book, null);
		initView(rootView);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so no events reach the destroyed fragment.
		EventBus.getDefault().unregister(this);
	}

	private void initView(View rootView) {
		gridView = (GridView) rootView.findViewById(R.id.grid_book);
		addBookButton = (RelativeLayout) rootView.findViewById(R.id.btn_add_book);
		emptyView = (LinearLayout) rootView.findViewById(R.id.no_book_view);
		addBookButton.setOnClickListener(this);
		setupAdapter();
	}

	private void setupAdapter() {
		// The adapter reads books directly, so loadBooks refills that list in place.
		adapter = new BaseCommonAdapter<BookDetail>(mContext, books, R.layout.adapter_my_book) {
			@Override
			public void convert(ViewHolder holder, final BookDetail book, int position) {
				// 设置book style
				LinearLayout parentLayout = holder.getView(R.id.rl_book);
				ImageView avatorView = holder.getView(R.id.book_avar);
				TextView titleView = holder.getView(R.id.bookName);
				String bookName = "";
				try {
					// On a decode failure the title is left as is and the long-press message uses
					// an empty name.
					bookName = new String(converter.decode(book.getBname()));
					titleView.setText(bookName);
				} catch (Exception e) {
				}
				ImageLoader.getInstance().displayImage(book.getImgurl(), avatorView);

				parentLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, BookReadActivity.class);
						// hasCached is true because every book in this grid comes from local
						// storage.
						intent.putExtra("bookdetail", book);
						intent.putExtra("hasCached", true);
						MyBookFragment.this.startActivity(intent);
					}
				});

				final String name = bookName;
				parentLayout.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// The book's name is put into the message by plain text replacement of
						// "%s".
						final String dialogMessage = mContext.getString(R.string.zyt_book_remove).replace("%s", name);
						DialogHelper.showMessageDialog(mContext, dialogMessage, new DialogHelper.OkCallback() {
							@Override
							public void okMethod() {
								// The delete and the reload share SqlThread and run in that order,
								// so the reload never sees the removed book.
								SqlThread.getInstance().post(new Runnable() {
									@Override
									public void run() {
										BookDao.getInstance().deleteBook(book.getBid());
										loadBooks();
									}
								});
							}
						});
						// Returning true consumes the long press, so a plain click does not
						// also fire after it.
						return true;
					}
				});
			}
		};
		gridView.setAdapter(adapter);
	}

	/**
	 * Delivered on the main thread; any other message on MyBookEvent is ignored here.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MyBookEvent event) {
		if ("refresh_my_book".equals(event.getMsg())) {
			refreshBooks();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The first load runs once the grid and the empty view exist, since loadBooks updates
		// both.
		refreshBooks();
	}

	private void refreshBooks() {
		SqlThread.getInstance().post(new Runnable() {

			@Override
			public void run() {
				loadBooks();
			}
		});
	}

	private void loadBooks() {
		// Must run on SqlThread, because getAllDetails is a database read; the list is cleared
		// first so an empty load shows the empty view.
		final List<BookDetail> detailList = BookDao.getInstance().getAllDetails();

		// mContext must still be attached here; the list and view updates are moved back to the UI thread.
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				books.clear();
				if (PublicUtil.isNotEmpty(detailList)) {
					books.addAll(detailList);
				}
				// The empty view shows only when the refreshed list holds no books.
				setEmptyVisible(books.size() > 0 ? false : true);
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void setEmptyVisible(boolean isVisible) {
		emptyView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_add_book) {
			// 跳转到 classic
			((MBookMainActivity) mContext).showClassicTab();
		}
	}
}
