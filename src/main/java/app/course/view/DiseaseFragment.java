/*
 * Shows a two-level category browser: a grid of top-level categories and, below it, a list of
 * subcategories, each row holding a nested grid of decoded character names. On view creation
 * doGetData sends a tag 3 request that fills both lists. Tapping a category sends a tag 16 request
 * for that category's subcategories and puts its decoded name in the description view. Both
 * replies go to the one dataCallback, which branches on the tag and the reply's "status" field and
 * either completes the loading pager or switches it to its error state. The callback needs the
 * views and adapters that initView creates in onCreateView, so requests start only from
 * onViewCreated or from clicks.
 */
package app.course.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Books.widget.BookTypeWidget;
import com.prirozo.Books.widget.SubListView;
import com.prirozo.Common.base.BaseFragment;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Learn.entity.YACatCharEntity;
import com.prirozo.Learn.entity.YACatEntity;
import com.prirozo.Learn.entity.YASubCatEntity;
import com.prirozo.Learn.widget.ObservableScrollView;
import com.prirozo.Learn.widget.ScrollViewListener;
import com.prirozo.Repository.activity.SearchMain;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.core.codec.text.TextDecoder;

public class DiseaseFragment extends BaseFragment implements ScrollViewListener {
	private BookTypeWidget bookTypeWidget;
	private SubListView subListView;

	private LoadingPager loadingPager;

	private FrameLayout topButton;
	private ObservableScrollView scrollView;
	// Category names arrive encoded and are decoded before display
	private TextDecoder decoder = new TextDecoder();
	private TextView descriptionView;
	private EditText searchEdit;
	/**
	 * The same list objects are handed to the adapters in initView and are only cleared and
	 * refilled, never reassigned.
	 */
	private List<YACatEntity> cats = new ArrayList<YACatEntity>();
	private List<YASubCatEntity> subCats = new ArrayList<YASubCatEntity>();
	private BaseCommonAdapter subCatAdapter;
	private BaseCommonAdapter catAdapter;
	/**
	 * One handler serves both requests; the tag passed to HttpService (3 or 16) is how onSuccess
	 * tells the replies apart.
	 */
	private EntityCallbackHandler dataCallback = new EntityCallbackHandler() {
		@Override
		public void onFail(int tag, String msg) {
			loadingPager.showExceptionInfo();
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(int tag, String msg) {
			// A malformed body, or a missing "data" or "subdata" key read through getString,
			// throws and ends in the catch below, which shows the error state.
			try {
				JSONObject rootObject = new JSONObject(msg);
				// Starts at -1 so a reply without "status" fails the state == 1 check and is
				// treated as an error.
				int state = -1;
				if (rootObject.has("status")) {
					state = rootObject.getInt("status");
				}
				if (tag == 3) {
					if (state == 1) {
						String subCatsStr = rootObject.getString("subdata");
						String catsStr = rootObject.getString("data");
						Gson gson = new Gson();
						List<YASubCatEntity> subs = gson.fromJson(subCatsStr,
								new TypeToken<List<YASubCatEntity>>() {
								}.getType());
						List<YACatEntity> cat = gson.fromJson(catsStr,
								new TypeToken<List<YACatEntity>>() {
								}.getType());
						// Tag 3 replaces the contents of both lists, so running this request
						// again does not repeat entries.
						if (PublicUtil.isNotEmpty(cat)) {
							// When cat is null or empty this block is skipped and the previous
							// categories stay on screen; the same holds for subs below.
							cats.clear();
							cats.addAll(cat);
							catAdapter.notifyDataSetChanged();
						}
						if (PublicUtil.isNotEmpty(subs)) {
							subCats.clear();
							subCats.addAll(subs);
							subCatAdapter.notifyDataSetChanged();
						}
						loadingPager.setComplete(true);
						// Returns to the top so the refreshed content is seen from its start.
						scrollView.smoothScrollTo(0, 0);
					} else {
						loadingPager.showExceptionInfo();
					}
				} else {
					// Tag 16 is the per-category reply from loadSubTypes, and its body carries
					// only "data".
					if (tag == 16) {
						if (state == 1) {
							String subInfo = rootObject.getString("data");
							Gson gson = new Gson();
							List<YASubCatEntity> subs = gson
									.fromJson(
											subInfo,
											new TypeToken<List<YASubCatEntity>>() {
											}.getType());
							// An empty or null reply clears the previous subcategories, so a
							// category with no subcategories shows an empty list.
							if (subCats != null) {
								subCats.clear();
							}
							if (PublicUtil.isNotEmpty(subs)) {
								subCats.addAll(subs);
							}
                            subCatAdapter.notifyDataSetChanged();
							scrollView.smoothScrollTo(0, 0);

							loadingPager.setComplete(true);
						}else{
							loadingPager.showExceptionInfo();
						}
					}else{
						// Any tag other than 3 or 16 is treated as an error.
						loadingPager.showExceptionInfo();
					}
				}
			} catch (Exception e) {
				loadingPager.showExceptionInfo();
			}
		}
	};

	/**
	 * Builds a new adapter for one subcategory row's nested grid; it is called on every convert of
	 * the subcategory list.
	 */
	private BaseCommonAdapter buildCharAdapter(List<YACatCharEntity> subs) {
		return new BaseCommonAdapter<YACatCharEntity>(mContext, subs, R.layout.adapter_add_book_child) {
			@Override
			public void convert(ViewHolder holder, final YACatCharEntity entity, int position) {
				TextView tv = holder.getView(R.id.typeName);
				// Starts empty so a name that fails to decode shows a blank label instead of
				// throwing out of convert.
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
	 * Shows a toast when offline, resets the pager to loading and sends the tag 16 request for
	 * catId; dataCallback handles the reply.
	 */
	private void loadSubTypes(String catId) {
		if (!PublicUtil.isNetworkConnected(mContext)) {
			MyToastDefine.makeText(mContext, getString(R.string.no_network), Toast.LENGTH_SHORT)
					.show();
		}
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		HttpService.getYASubTypes(mContext, 16, dataCallback, catId);
	}

	/**
	 * Same pattern as loadSubTypes, but sends the tag 3 request that loads categories and
	 * subcategories together.
	 */
	private void doGetData() {
		if (!PublicUtil.isNetworkConnected(mContext)) {
			MyToastDefine.makeText(mContext, getString(R.string.no_network), Toast.LENGTH_SHORT)
					.show();
		}
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		HttpService.getYATypes(mContext, 3, dataCallback);

	}

	private void initView(View rootView) {
		subListView = (SubListView) rootView.findViewById(R.id.typeListView);
        loadingPager = (LoadingPager) rootView.findViewById(R.id.loadingPager);

		topButton = (FrameLayout) rootView.findViewById(R.id.btn_top);
		bookTypeWidget = (BookTypeWidget) rootView.findViewById(R.id.gvView);
		descriptionView = (TextView) rootView.findViewById(R.id.tvDesc);
		scrollView=(ObservableScrollView) rootView.findViewById(R.id.svroll);
		// Lets onScrollChanged below show or hide the back-to-top button.
		scrollView.setScrollViewListener(this);
		searchEdit = (EditText) rootView.findViewById(R.id.editTextShearch);
		topButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollView.smoothScrollTo(0, 0);
			}
		});
		
		
		// The search field acts as a button that opens SearchMain with an empty keyword and
		// medicalcase set to 1.
		searchEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, SearchMain.class);
				intent.putExtra("keyword", "");
				intent.putExtra("medicalcase", 1);
				startActivity(intent);
			}
		});
		
		// Each subcategory row shows getFirstpy as its header and gives its nested grid the row's
		// getSdata list.
		subCatAdapter = new BaseCommonAdapter<YASubCatEntity>(mContext, subCats, R.layout.adapter_frag_add_book) {
			@Override
			public void convert(ViewHolder holder, YASubCatEntity entity, int position) {
				TextView tv = holder.getView(R.id.typeName);
				try {
					tv.setText(entity.getFirstpy());
				} catch (Exception e) {
					e.printStackTrace();
				}
				BookTypeWidget gv = holder.getView(R.id.childWidget);
				List<YACatCharEntity> subs = entity.getSdata();
				gv.setAdapter(buildCharAdapter(subs));
			}
		};
		subListView.setAdapter(subCatAdapter);

		catAdapter = new BaseCommonAdapter<YACatEntity>(mContext, cats, R.layout.adapter_add_book_child) {
			@Override
			public void convert(ViewHolder holder,final YACatEntity entity, int position) {
				TextView tv = holder.getView(R.id.typeName);
				try {
                    // If decoding throws here, the tag and click listener below are skipped too,
                    // so that category cell gets no click handler.
                    tv.setText(new String(decoder.decode(entity.getName())));
                    tv.setTag(entity.getYaid());
					tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The request is sent before the label is decoded again, so a decode
							// failure here still loads the subcategories and leaves the old
							// description text.
							loadSubTypes(entity.getYaid());
							try {
                                descriptionView.setText(new String(decoder.decode(entity.getName())));
							} catch (Exception e) {
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};

		bookTypeWidget.setAdapter(catAdapter);

	}

	/**
	 * Arguments are set to an empty bundle; no values are read from it.
	 */
	public static DiseaseFragment newInstance() {
		DiseaseFragment fragment = new DiseaseFragment();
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
		View contentView = inflater.inflate(R.layout.frag_disease, null);
		initView(contentView);
		return contentView;
	}

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
								int oldx, int oldy) {
		// A y of 0 means the scroll view is at its top, where the back-to-top button is hidden;
		// any other offset, for example y = 120, shows it.
		if (y == 0) {
			topButton.setVisibility(View.GONE);
		} else {
			topButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after onCreateView has called initView, so the pager, scroll view and adapters
		// exist when the reply arrives.
		doGetData();
	}
}
