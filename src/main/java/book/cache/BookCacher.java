/*
 * Downloads one book's contents and directory in a single request and stores both locally,
 * reporting the outcome on the default EventBus. cache() posts a failure at once when offline;
 * otherwise it starts the request tagged 4. The callback parses the reply, queues both saves on
 * SqlThread, and posts "book_cached_success" carrying the BookDetail once they finish. A failed
 * request, a wrong tag or status, or a parse error posts "book_cached_fail" instead.
 */
package book.cache;

import app.books.db.BookDao;
import app.books.db.SqlThread;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Books.entity.BookContent;
import com.prirozo.Books.entity.BookDetail;
import com.prirozo.Books.entity.BookDir;
import com.prirozo.Books.entity.MyBookEvent;
import com.prirozo.Common.base.App;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class BookCacher {
	private BookDetail bookDetail;
	private String bookId;

	public BookCacher(BookDetail detail) {
		this.bookDetail = detail;
		// The id is read once here, so detail must not be null.
		this.bookId = bookDetail.getBid();
	}

	public void cache() {
		if (!PublicUtil.isNetworkConnected(App.getInstance())) {
			EventBus.getDefault().post(new MyBookEvent("book_cached_fail"));
			return;
		}
		HttpService.getBookDirContent(App.getInstance(), 4, callback, bookId);
	}

	private EntityCallbackHandler callback = new EntityCallbackHandler() {

		@Override
		public void onFail(int what, String resonse) {
			EventBus.getDefault().post(new MyBookEvent("book_cached_fail"));
		}

		@Override
		public void onSuccess(int what, String response) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				// A reply without "status" becomes -1 and so takes the failure branch.
				int status = jsonObject.has("status") ? jsonObject.getInt("status") : -1;
				if (what == 4 && status == 1) {
					// "bdata" feeds the content list and "data" the directory list; a missing key
					// throws and is caught below as a failure.
					String contentJson = jsonObject.getString("bdata");
					String dirJson = jsonObject.getString("data");
					Gson gson = new Gson();
					final List<BookContent> contents = gson.fromJson(contentJson, new TypeToken<List<BookContent>>() {
					}.getType());
					final List<BookDir> dirs = gson.fromJson(dirJson, new TypeToken<List<BookDir>>() {
					}.getType());
					// Contents are saved before dirs, and the success event is posted only after
					// both, so listeners read stored data.
					SqlThread.getInstance().post(new Runnable() {
						@Override
						public void run() {
							// save book contents and dirs
							BookDao.getInstance().saveContents(contents, bookId);
							BookDao.getInstance().saveDirs(dirs, bookId);
							MyBookEvent event = new MyBookEvent("book_cached_success");
							event.setBookDetail(bookDetail);
							EventBus.getDefault().post(event);
						}
					});
				} else {
					EventBus.getDefault().post(new MyBookEvent("book_cached_fail"));
				}
			} catch (Exception e) {
				EventBus.getDefault().post(new MyBookEvent("book_cached_fail"));
			}
		}
	};
}
