/*
 * Runs a keyword search for courses, lists the results and opens a tapped entry in one of three
 * screens. A keyword set through search or setKeyword is sent once by requestIfNeeded.
 * sendSearchRequest passes it to HttpService, and the callback field parses the reply into
 * results, rebuilds the adapter and toggles between the list and the empty hint. The item click
 * reads the same results list by position, so it always acts on the latest reply. The loading
 * indicator, looked up in onCreateView, must exist before any request is sent.
 */
package app.disease.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.medicine.adapter.SearchCourseAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renviza.prirozo.ui.editmap.ReadOnlyEditMapActivity;
import com.prirozo.Common.base.BaseFragment;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Course.activity.SysHtmlDetail;
import com.prirozo.Course.entity.SearchCourseEntry;
import com.prirozo.Learn.activity.MedicalCaseDetailActivity;
import com.prirozo.Repository.activity.SearchMain;
import com.prirozo.riddles.R;

import java.util.List;

import org.json.JSONObject;

public class SearchCourseFragment extends BaseFragment {
    private ListView listView;
    SearchCourseAdapter adapter;
    List<SearchCourseEntry> results;

    private TextView noDataHint;

    private LoadingPager loadingPager; // 异步加载UI指示器

    /**
     * Puts the indicator back into its loading state first, so a retry or a new keyword shows
     * progress again.
     */
    private void sendSearchRequest() {
        loadingPager.setComplete(false);
        loadingPager.beginRequest();
        HttpService.getSearchCourse(mContext, 4097,
                callback, keyword);

    }

    private String keyword = "";
    /**
     * Starts true and is cleared only after a request is sent, so a keyword that arrives later is
     * not skipped.
     */
    private boolean needsRequest = true;


    public static SearchCourseFragment newInstance() {
        SearchCourseFragment fragment = new SearchCourseFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 如果需要的话，就请求搜索
     */
    public void requestIfNeeded() {
        // A blank keyword returns with the flag still set: "  " trims to "" and sends nothing, and
        // the next non-blank keyword is still sent.
        if (needsRequest) {
            if (keyword.trim().equals(""))
                return;
            sendSearchRequest();
            needsRequest = false;
        }
    }

    /**
     * Only marks the keyword pending; the request waits for requestIfNeeded.
     */
    public void setKeyword(String keyword) {
        needsRequest = true;
        this.keyword = keyword;
    }

    SearchMain searchActivity;

    /**
     * Forcing the flag means repeating the same word sends a new request.
     */
    public void search(String word, Context activity) {
        needsRequest = true;
        this.keyword = word;
        this.searchActivity = (SearchMain) activity;
        requestIfNeeded();
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a SearchMain or the cast throws; it serves as the context for the
        // adapter and for the screens launched on click.
        this.searchActivity = (SearchMain) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragmentsearchresult, null);
        listView = (ListView) v.findViewById(R.id.lvSearch);
        noDataHint = (TextView) v.findViewById(R.id.no_data_hint);


        loadingPager = (LoadingPager) v.findViewById(R.id.loadingPager);
        // Retry resends the current keyword without touching needsRequest.
        loadingPager.setRetryListener(new LoadingPager.RetryListener() {
            public void retry() {
                sendSearchRequest();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes results, the same list the current adapter shows.
                SearchCourseEntry entry = results.get(position);
                Intent intent;
                // A conid of 0 routes by pid alone; otherwise ctype picks the screen and conid is
                // passed on.
                if (entry.getConid() == 0) {
                    intent = new Intent(searchActivity, SysHtmlDetail.class);
                    intent.putExtra("pid", entry.getPid());
                } else {
                    // Example: conid 15 with ctype 2 opens the map screen with lid 15 and issearch
                    // 1; conid 15 with ctype 1 opens the case detail with uid 15.
                    if (entry.getCtype() == 2) {
                        intent = new Intent(searchActivity, ReadOnlyEditMapActivity.class);
                        intent.putExtra("lid", entry.getConid());
                        intent.putExtra("issearch", 1);
                        try {
                            intent.putExtra("title", "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        intent = new Intent(searchActivity, MedicalCaseDetailActivity.class);
                        intent.putExtra("uid", entry.getConid());
                    }
                }

                startActivity(intent);
            }
        });
        return v;
    }


    private EntityCallbackHandler callback = new EntityCallbackHandler() {

        @Override
        public void onSuccess(int tag, String content) {
            try {
                JSONObject json = new JSONObject(content);
                int status;
                if (json.has("status")) {
                    status = json.getInt("status");
                }
                // A reply with no "data" field throws here and falls to the catch, which shows the
                // error state.
                String data = json.getString("data");
                Gson gson = new Gson();
                results = gson.fromJson(
                        data, new TypeToken<List<SearchCourseEntry>>() {
                        }.getType());

                // Each reply gets a fresh adapter, so only the latest search is shown.
                adapter = new SearchCourseAdapter(results, searchActivity);
                listView.setAdapter(adapter);
                loadingPager.setComplete(true);
                // The hint and the list are exclusive: an empty array shows only the hint,
                // otherwise only the list.
                if (results.size() == 0) {
                    noDataHint.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    noDataHint.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
                loadingPager.showExceptionInfo();
            }
        }

        @Override
        public void onFail(int errorNo, String strMsg) {
            // A failed request shows the same error state as a bad reply; retry can then resend.
            loadingPager.showExceptionInfo();
        }

    };


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


}
