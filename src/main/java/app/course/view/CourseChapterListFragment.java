/*
 * Shows the chapters of a course inside a CourseListActivity, or a fixed empty message when there
 * are none. onCreateView inflates the layout and builds the adapter over the fragment's own
 * chapters list. showChapters later copies new data into that same list, so it needs the views
 * that onCreateView finds. Each row decodes the title with TextDecoder and shows either progress
 * or price and bonus coins. A tap opens ActiveDetailsListActivity with the chapter's ids, isapply,
 * title and the host's itype extra.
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

public class CourseChapterListFragment extends BaseFragment {
    /**
     * Set in onAttach by casting the host, so attaching to any other activity throws
     * ClassCastException.
     */
    CourseListActivity activity;

    private BaseCommonAdapter chapterAdapter;
    /**
     * Handed to the adapter once, then cleared and refilled in place, so the adapter keeps reading
     * the same list.
     */
    private List<CourseSigleItemEntity> chapters = new ArrayList<>();
    ListView courseListView;
    TextDecoder decoder = new TextDecoder();
    TextView emptyView;

    private void initAdapter() {

        // Uses activity, so this relies on onAttach having run before onCreateView, which the
        // fragment lifecycle ensures.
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
                    // isapply 1 shows the progress row with total and finished sections and hides
                    // the price row; any other value shows price and bonus coins.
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
                        tvPrice.setText("价格：" + chapter.getMoney() + " 元");
                        tvFreeGold.setText("送币：" + chapter.getFreegold());
                    }
                } catch (Exception e) {
                    mTitle.setText("");
                }
                // A fresh listener is set on every bind, so a recycled row view opens the chapter
                // it now shows.
                llayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, ActiveDetailsListActivity.class);
                        intent.putExtra("cid", chapter.getCid());
                        intent.putExtra("chid", chapter.getChid());
                        intent.putExtra("isapply", chapter.getIsapply());
                        try {
                            intent.putExtra("tname", new String(decoder.decode(chapter.getChaptertitle())).trim());
                        } catch (Exception e) {
                            // Falls back to a fixed title when the stored one cannot be decoded.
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
     * Arguments are an empty Bundle; all data arrives later through showChapters.
     */
    public static CourseChapterListFragment newInstance() {

        CourseChapterListFragment fragment = new CourseChapterListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public void showChapters(List<CourseSigleItemEntity> chapters) {
        // Null and empty input both show the empty message and return before clearing, so chapters
        // keeps its previous contents.
        if (chapters == null || chapters.size() == 0) {
            courseListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("暂无课程数据");
            return;
        }
        courseListView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        // Refilling the existing list keeps it as the adapter's backing list; notifyDataSetChanged
        // then redraws the rows.
        this.chapters.clear();
        this.chapters.addAll(chapters);
        chapterAdapter.notifyDataSetChanged();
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
        super.onViewCreated(view, savedInstanceState);
        // On first creation chapters is still empty, so the empty message shows until showChapters
        // supplies data. When the view is recreated, chapters loaded earlier keep the list
        // visible.
        if (!PublicUtil.isNotEmpty(chapters)) {
            courseListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("暂无课程数据");
        }
    }


}
