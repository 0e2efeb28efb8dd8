/*
 * Shows book categories as a list of parent rows, each holding its own grid of child categories,
 * and opens AddBookActivity for a tapped child. Once the view exists, doGetData requests the
 * categories with tag 3 while the LoadingPager shows progress. The callback copies the result into
 * parentTypes, the list the adapter reads, or switches the pager to its error state. A scroll
 * listener shows the back-to-top button whenever the first row is not resting at the very top.
 */
package book.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Books.activity.AddBookActivity;
import com.prirozo.Books.entity.ChildType;
import com.prirozo.Books.entity.ParentType;
import com.prirozo.Books.widget.BookTypeWidget;
import com.prirozo.Common.base.BaseFragment;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import app.core.codec.text.TextDecoder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddBookFragment extends BaseFragment {
	private ListView listView;
	/**
	 * The arguments bundle is empty; the fragment needs no inputs.
	 */
	public static AddBookFragment newInstance() {
		AddBookFragment frag = new AddBookFragment();
		Bundle args = new Bundle();
		frag.setArguments(args);
		return frag;
	}

	private FrameLayout topButton;
	private List<ParentType> parentTypes = new ArrayList<ParentType>();
	private BaseCommonAdapter adapter;
	/**
	 * Shared by both adapters to turn the encoded category names into text.
	 */
	private TextDecoder converter = new TextDecoder();
	private LoadingPager loadingPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag_add_book, null);
		initView(rootView);
		return rootView;
	}

	private void initView(View v) {
		listView = (ListView) v.findViewById(R.id.typeListView);
		loadingPager = (LoadingPager) v.findViewById(R.id.loadingPager);
		topButton = (FrameLayout) v.findViewById(R.id.btn_top);
		topButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listView.smoothScrollToPosition(0);
			}
		});
		// The adapter keeps a reference to parentTypes, so new data must be put into that same
		// list rather than into a replacement list.
		adapter = new BaseCommonAdapter<ParentType>(mContext, parentTypes, R.layout.adapter_frag_add_book) {
			@Override
			public void convert(ViewHolder holder, ParentType type, int position) {
				// 设置分类名称
				TextView parentName = holder.getView(R.id.typeName);
				try {
					// If decoding fails the error is only logged and the row keeps whatever text
					// it already had.
					parentName.setText(new String(converter.decode(type.getCata())));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// child
				BookTypeWidget widget = holder.getView(R.id.childWidget);
				final List<ChildType> children = type.getSdata();
				// Every bind builds a fresh child adapter for that parent's children.
				widget.setAdapter(createChildAdapter(children));
			}
		};
		listView.setAdapter(adapter);
		setupScrollListener();
	}

	private BaseCommonAdapter createChildAdapter(List<ChildType> children) {
		return new BaseCommonAdapter<ChildType>(mContext, children, R.layout.adapter_add_book_child) {
			@Override
			public void convert(ViewHolder holder, final ChildType child, int position) {
				TextView typeView = holder.getView(R.id.typeName);
				// Starts empty so a failed decode shows a blank label and passes "" as cname.
				String typeName = "";
				try {
					typeName = new String(converter.decode(child.getCname()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				typeView.setText(typeName);
				final String name = typeName;
				typeView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Guards against a click arriving after the fragment has lost its context.
						if (mContext != null) {
							Intent intent = new Intent(mContext, AddBookActivity.class);
							// The next screen receives the child's sid and the decoded display
							// name.
							intent.putExtra("sid", child.getSid());
							intent.putExtra("cname", name);
							startActivity(intent);
						}
					}
				});
			}
		};
	}

	private void setupScrollListener() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// An empty list has nothing to scroll, so the button keeps its current state.
				if (totalItemCount == 0) {
					return;
				}
				if (firstVisibleItem > 0) {
					topButton.setVisibility(View.VISIBLE);
				} else {
					// With row 0 first, its top edge decides: top 0 means fully shown and the
					// button hides; a negative top, say -40 after scrolling 40 pixels, shows it.
					View firstVisibleItemView = view.getChildAt(0);
					if (firstVisibleItemView == null) {
						return;
					}
					if (firstVisibleItemView.getTop() == 0) {
						// 第一项展示了全部
						topButton.setVisibility(View.GONE);
					} else {
						topButton.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		doGetData();
	}

	private void doGetData() {
		// Being offline only raises a toast; the request below is still sent and its failure shows
		// the error state.
		boolean isOnline = PublicUtil.isNetworkConnected(mContext);
		if (!isOnline) {
			MyToastDefine.makeText(mContext, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
		}

		// Resets the pager to loading before each request, so a retry starts from the progress
		// view.
		loadingPager.setComplete(false);
		loadingPager.beginRequest();

		HttpService.getBookTypes(mContext, 3, callback);
	}

	private EntityCallbackHandler callback = new EntityCallbackHandler() {

		@Override
		public void onFail(int what, String resonse) {
			loadingPager.showExceptionInfo();
		}

		@Override
		public void onSuccess(int what, String response) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				int status = jsonObject.has("status") ? jsonObject.getInt("status") : -1;
				// The tag must match the 3 passed in doGetData, and the server must report status
				// 1.
				if (what == 3 && status == 1) {
					String data = jsonObject.getString("data");
					Gson gson = new Gson();
					List<ParentType> types = gson.fromJson(data, new TypeToken<List<ParentType>>() {
					}.getType());
					if (PublicUtil.isNotEmpty(types)) {
						// Results replace the list's contents in place; an empty result still
						// counts as complete.
						parentTypes.clear();
						parentTypes.addAll(types);
						adapter.notifyDataSetChanged();
					}
					// Reached on every successful reply, empty or not.
					loadingPager.setComplete(true);
				} else {
					loadingPager.showExceptionInfo();
				}
			} catch (Exception e) {
				loadingPager.showExceptionInfo();
			}
		}
	};


}
