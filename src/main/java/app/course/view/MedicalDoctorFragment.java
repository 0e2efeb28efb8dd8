/*
 * Lists the subcategories of one fixed category, id "15", each row with a header and a nested grid
 * of decoded character names. On view creation doGetData sends the request with tag 3, and
 * dataCallback replaces the list on a reply whose "status" is 1, or shows the pager's error state
 * otherwise. A scroll listener shows the back-to-top button whenever the list is away from its
 * very top, and the button scrolls back to position 0. The search field opens the search activity.
 */
package app.course.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Books.widget.BookTypeWidget;
import com.prirozo.Common.base.BaseFragment;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Learn.entity.YACatCharEntity;
import com.prirozo.Learn.entity.YASubCatEntity;
import com.prirozo.Repository.activity.SearchMain;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.core.codec.text.TextDecoder;

/**
 * 辅助医师
 * 
 */
public class MedicalDoctorFragment extends BaseFragment {
	private ListView listView;
	private LoadingPager loadingPager;
	private FrameLayout topButton;
	// Category names arrive encoded and are decoded before display
	private TextDecoder decoder = new TextDecoder();
	private EditText searchEdit;
	private List<YASubCatEntity> subCats = new ArrayList<YASubCatEntity>();
	private BaseCommonAdapter subCatAdapter;
	/**
	 * Only tag 3 is accepted; any other tag, a status other than 1 or a parse failure shows the
	 * pager's error state.
	 */
	private EntityCallbackHandler dataCallback = new EntityCallbackHandler() {
		@Override
		public void onFail(int tag, String msg) {
			loadingPager.showExceptionInfo();
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(int tag, String msg) {
			try {
				JSONObject rootObject = new JSONObject(msg);
				// Starts at -1 so a reply without "status" counts as a failure.
				int state = -1;
				if (rootObject.has("status")) {
					state = rootObject.getInt("status");
				}
				if (tag == 3) {
					if (state == 1) {
						String subCatsStr = rootObject.getString("data");
						Gson gson = new Gson();
						List<YASubCatEntity> subs = gson
								.fromJson(
										subCatsStr,
										new TypeToken<List<YASubCatEntity>>() {
										}.getType());

						// The reply replaces the list's contents, so loading again does not
						// show duplicates.
						subCats.clear();
						// A null or empty reply leaves the list empty rather than keeping earlier
						// rows.
						if (PublicUtil.isNotEmpty(subs)) {
							subCats.addAll(subs);
						}
						subCatAdapter.notifyDataSetChanged();

						loadingPager.setComplete(true);
					} else {
						loadingPager.showExceptionInfo();
					}
				} else {
					loadingPager.showExceptionInfo();
				}
			} catch (Exception e) {
				loadingPager.showExceptionInfo();
			}

		}
	};

	/**
	 * Builds a new adapter per row for the nested grid; a name that fails to decode is shown as an
	 * empty label.
	 */
	private BaseCommonAdapter buildCharAdapter(List<YACatCharEntity> subs) {
		return new BaseCommonAdapter<YACatCharEntity>(mContext, subs,
				R.layout.adapter_add_book_child) {
			@Override
			public void convert(ViewHolder holder,
					final YACatCharEntity entity, int position) {
				TextView tv = holder.getView(R.id.typeName);
				String val = "";
				try {
					val = new String(decoder.decode(entity.getName()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				tv.setText(val);
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping a character entry does nothing here
					}
				});
			}
		};
	}

	/**
	 * Decides visibility from the adapter position and the first child's offset: firstVisibleItem
	 * 2 shows the button; item 0 with its top at -40 shows it; item 0 with its top at 0 hides it.
	 */
	private void bindScrollListener() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// With no items the button keeps whatever visibility it had.
				if (totalItemCount == 0) {
					return;
				}
				if (firstVisibleItem > 0) {
					topButton.setVisibility(View.VISIBLE);
				} else {
					View firstView = view.getChildAt(0);
					// No child may be laid out yet, in which case the visibility is left
					// unchanged.
					if (firstView != null) {
						if (firstView.getTop() == 0) {
							topButton.setVisibility(View.GONE);
						} else {
							topButton.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});
	}

	/**
	 * Offline only triggers a toast; the pager is reset and the request for category "15" is sent
	 * with tag 3, which dataCallback expects.
	 */
	private void doGetData() {
		if (!PublicUtil.isNetworkConnected(mContext)) {
			MyToastDefine.makeText(mContext, getString(R.string.no_network), Toast.LENGTH_SHORT)
					.show();
		}
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		HttpService.getYASubTypes(mContext, 3, dataCallback,"15");
	}

	/**
	 * Finds the views, wires the top button and search field, attaches the adapter and then the
	 * scroll listener.
	 */
	private void initView(View rootView) {
		listView = (ListView) rootView.findViewById(R.id.typeListView);
		loadingPager = (LoadingPager) rootView.findViewById(R.id.loadingPager);
		topButton = (FrameLayout) rootView.findViewById(R.id.btn_top);
		searchEdit = (EditText) rootView.findViewById(R.id.editTextShearch);
		topButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listView.smoothScrollToPosition(0);
			}
		});
		searchEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, SearchMain.class);
				intent.putExtra("keyword", "");
				intent.putExtra("medicalcase", 1);
				startActivity(intent);
			}
		});
		

		subCatAdapter = new BaseCommonAdapter<YASubCatEntity>(mContext,
				subCats, R.layout.adapter_frag_add_book) {
			@Override
			public void convert(ViewHolder holder, YASubCatEntity entity,
					int position) {
				TextView tv = holder.getView(R.id.typeName);
				try {
					// If getFirstpy returns null the exception is caught and this call sets no
					// header text.
					tv.setText(entity.getFirstpy().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}

				BookTypeWidget gv = holder.getView(R.id.childWidget);
				List<YACatCharEntity> subs = entity.getSdata();
				// Each row binds a new nested adapter over that row's getSdata list.
				gv.setAdapter(buildCharAdapter(subs));
			}
		};
		listView.setAdapter(subCatAdapter);
		bindScrollListener();
	}

	public static MedicalDoctorFragment newInstance() {
		MedicalDoctorFragment fragment = new MedicalDoctorFragment();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent view; initView must run before onViewCreated sends the request
		// that the callback answers.
		View contentView = inflater.inflate(
				R.layout.frag_yamedical_doctor, null);
		initView(contentView);
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Loads data only after the view is built, since the callback uses loadingPager and
		// subCatAdapter.
		doGetData();
	}
}
