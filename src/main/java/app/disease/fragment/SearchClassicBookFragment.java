/*
 * Runs a keyword search for classic books and lists the results, with a loading indicator, an
 * empty-result hint and a retry path. A keyword set through search or setKeyword is sent once by
 * requestIfNeeded. sendSearchRequest passes it to HttpService, and the callback field parses the
 * reply into results, rebuilds the adapter and switches between the list and the hint. Tapping a
 * row opens that entry of results in BookSearchReadActivity. The view must be created before any
 * request, because the loading indicator is only looked up in onCreateView.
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

import app.course.adapter.SearchClassicBookAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Books.activity.BookSearchReadActivity;
import com.prirozo.Common.base.BaseFragment;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Course.entity.SearchClassicBookEntry;
import com.prirozo.Repository.activity.SearchMain;
import com.prirozo.riddles.R;

import java.util.List;

import org.json.JSONObject;

public class SearchClassicBookFragment extends BaseFragment {
    private ListView listView;
    SearchClassicBookAdapter adapter;
    List<SearchClassicBookEntry> results;

    private TextView noDataHint;

    private LoadingPager loadingPager; // 异步加载UI指示器

    /**
     * Resets the indicator to its loading state before the call, so a retry or a new keyword shows
     * progress again; the reply arrives through callback.
     */
    private void sendSearchRequest() {
        loadingPager.setComplete(false);
        loadingPager.beginRequest();
        HttpService.getClassicBook(mContext, 4097, callback, keyword);

    }

    private String keyword = "";
    /**
     * Starts true so the first requestIfNeeded with a non-blank keyword fires; it is cleared only
     * after a request is actually sent.
     */
    private boolean needsRequest = true;


    public static SearchClassicBookFragment newInstance() {
        SearchClassicBookFragment fragment = new SearchClassicBookFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 如果需要的话，就请求搜索
     */
    public void requestIfNeeded() {
        // A blank keyword returns with the flag still set: "  " trims to "" and nothing is sent,
        // but a later setKeyword("tea") followed by requestIfNeeded still sends.
        if (needsRequest) {
            if (keyword.trim().equals(""))
                return;
            sendSearchRequest();
            needsRequest = false;
        }
    }

    /**
     * Only stores the word and marks it pending; nothing is sent until requestIfNeeded runs.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        needsRequest = true;
    }

    SearchMain searchActivity;

    /**
     * Sets the flag itself, so calling again with the same word still sends a fresh request.
     */
    public void search(String word, Context activity) {
        this.keyword = word;
        needsRequest = true;
        this.searchActivity = (SearchMain) activity;
        requestIfNeeded();
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a SearchMain or the cast throws; the stored activity is the context
        // given to the adapter.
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
        // Retry resends the current keyword directly and leaves needsRequest unchanged.
        loadingPager.setRetryListener(new LoadingPager.RetryListener() {
            public void retry() {
                sendSearchRequest();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(mContext, BookSearchReadActivity.class);
                // position indexes results, which is the same list the current adapter shows.
                intent.putExtra("bookdetail", results.get(position));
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
                // A reply without a "data" field throws here and ends in the catch, which shows
                // the error state.
                String data = json.getString("data");
                Gson gson = new Gson();
                results = gson.fromJson(
                        data, new TypeToken<List<SearchClassicBookEntry>>() {
                        }.getType());

                // A new adapter is built for each reply, so the list shows only the latest search.
                adapter = new SearchClassicBookAdapter(results, searchActivity);
                listView.setAdapter(adapter);
                loadingPager.setComplete(true);
                // Hint and list are exclusive: an empty array shows only the hint, otherwise only
                // the list.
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
            // A failed request shows the same error state as an unparsable reply, from which retry
            // can resend.
            loadingPager.showExceptionInfo();
        }

    };


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


}
