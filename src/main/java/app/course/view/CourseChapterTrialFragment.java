/*
 * Shows the chapters of a trial course in a list hosted by CourseListActivity. onCreateView builds
 * the adapter over the fragment's own list, and showChapters refills that list later, so it needs
 * the views found in onCreateView. Rows whose isapply is 1 show section progress. Other rows show
 * a price line chosen by freegold: 500 marks a free trial chapter and any other value a
 * members-only one. A tap opens ActiveDetailsListActivity with the chapter's ids, isapply,
 * freegold, decoded title and the host's itype extra.
 */
package app.course.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.codec.text.TextDecoder;
import com.prirozo.Common.base.BaseFragment;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Learn.activity.ActiveDetailsListActivity;
import com.prirozo.Learn.activity.CourseListActivity;
import com.prirozo.Learn.entity.CourseSigleItemEntity;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.List;

public class CourseChapterTrialFragment extends BaseFragment {
    /**
     * Set in onAttach by casting the host, so attaching to any other activity throws
     * ClassCastException.
     */
    CourseListActivity activity;

    private BaseCommonAdapter chapterAdapter;
    /**
     * Given to the adapter once, then cleared and refilled in place by showChapters, so the
     * adapter keeps reading this same list.
     */
    private List<CourseSigleItemEntity> chapters = new ArrayList<>();
    ListView courseListView;
    TextDecoder decoder = new TextDecoder();
    TextView emptyView;

    private void initAdapter() {

        // Reads activity, so it relies on onAttach having run before onCreateView, as the fragment
        // lifecycle ensures.
        chapterAdapter = new BaseCommonAdapter<CourseSigleItemEntity>(
                activity, chapters,
                R.layout.activity_course_chapter_list_item) {
            @Override
            public void convert(ViewHolder holder, final CourseSigleItemEntity chapter, int position) {

                RelativeLayout llayout = holder.getView(R.id.llayout);
                final TextView mTitle = holder.getView(R.id.mTitle);
                TextView tvPrice = holder.getView(R.id.tvPrice);
                TextView tvFreeGold = holder.getView(R.id.tvFreeGold);

                LinearLayout llprice = holder.getView(R.id.llprice);
                LinearLayout llpress = holder.getView(R.id.llpress);
                TextView tvPress = holder.getView(R.id.tvPress);
                try {
                    // isapply 1 swaps the price row for the progress row with total and finished
                    // section counts.
                    if (chapter.getIsapply() == 1) {
                        llprice.setVisibility(View.GONE);
                        llpress.setVisibility(View.VISIBLE);
                        tvPress.setText("共" + chapter.getChapternumber() + "节，已完成" + chapter.getChapternumberfin() + "节");
                        tvPress.setTextColor(Color.parseColor("#8dac9d"));
                        mTitle.setText(new String(decoder.decode(chapter.getChaptertitle())).trim());
                    } else {
                        llprice.setVisibility(View.VISIBLE);
                        llpress.setVisibility(View.GONE);
                        mTitle.setText(new String(decoder.decode(chapter.getChaptertitle())).trim());
                        // Only a freegold of exactly 500 gets the free-trial label and its green
                        // color; for example, 0 or 499 gets the members-only text.
                        if (chapter.getFreegold() == 500) {
                            tvPrice.setText("免费体验课");
                            tvPrice.setTextColor(Color.parseColor("#8dac9d"));
                        } else
                            tvPrice.setText("月、季、年、永久会员专属");
                    }
                } catch (Exception e) {
                    // A title that fails to decode leaves the row with an empty title instead of
                    // failing the bind.
                    mTitle.setText("");
                }
                // A new listener is set on each bind, so a recycled row view opens the chapter it
                // now shows.
                llayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, ActiveDetailsListActivity.class);
                        intent.putExtra("cid", chapter.getCid());
                        intent.putExtra("chid", chapter.getChid());
                        intent.putExtra("isapply", chapter.getIsapply());
                        // freegold goes with the intent as well, next to the ids and isapply.
                        intent.putExtra("freegold", chapter.getFreegold());
                        try {
                            intent.putExtra("tname", new String(decoder.decode(chapter.getChaptertitle())).trim());
                        } catch (Exception e) {
                            // Fixed fallback title when the stored one cannot be decoded.
                            intent.putExtra("tname", "章节详情");
                        }
                        // Passes on the host's itype extra, or 0 when it is absent.
                        intent.putExtra("itype", activity.getIntent().getIntExtra("itype", 0));
                        startActivity(intent);
                    }
                });

            }
        };
        courseListView.setAdapter(chapterAdapter);

    }

    /**
     * Arguments stay empty; chapters arrive later through showChapters.
     */
    public static CourseChapterTrialFragment newInstance() {

        CourseChapterTrialFragment fragment = new CourseChapterTrialFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public void showChapters(List<CourseSigleItemEntity> chapters) {
        // Null or empty input shows the empty message and returns before clearing, so chapters
        // keeps its earlier contents.
        if (chapters == null || chapters.size() == 0) {
            courseListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("暂无课程数据");
            return;
        }
        courseListView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        // Refilling in place keeps the adapter's backing list; notifyDataSetChanged then redraws
        // the rows.
        this.chapters.clear();
        this.chapters.addAll(chapters);
        chapterAdapter.notifyDataSetChanged();

        if (!PublicUtil.isNotEmpty(this.chapters)) {
            courseListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("恭喜完成本课程学习");
        }
    }

    @Override
    public void onAttach(Activity v) {
        this.activity = (CourseListActivity) v;
        super.onAttach(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_course_chapter_list,
                null);
        courseListView = (ListView) view.findViewById(R.id.lvCourse);
        emptyView = (TextView) view.findViewById(R.id.nodata);
        initAdapter();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // There is no empty-state check here, so the list and empty view keep their layout
        // defaults until showChapters runs.
        super.onViewCreated(view, savedInstanceState);

    }


}
