/*
 * Shows search results as SearchCourseEntry rows in the evidence_app_detail_left_right layout.
 * Each row has the title in one text view and a "bigtype：itype" line in the other.
 */
package app.medicine.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prirozo.Common.base.BaseListAdapter;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Course.entity.SearchCourseEntry;
import com.prirozo.riddles.R;

import java.util.List;

public class SearchCourseAdapter extends BaseListAdapter<SearchCourseEntry, SearchCourseAdapter.SearchCourseViewHolder> {
    public SearchCourseAdapter(List<SearchCourseEntry> data, Context context) {
        super(data, context);
    }

    @Override
    protected void bindView(int position, SearchCourseEntry itemData, SearchCourseViewHolder holderView) {
        holderView.titleView.setText(itemData.getTitle());
        // Joins bigtype and itype with a full-width colon, so a bigtype "A" and itype "3" print
        // "A：3"; a null field prints as "null".
        holderView.numberView.setText(itemData.getBigtype() + "：" + itemData.getItype());
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.evidence_app_detail_left_right;
    }


    @Override
    protected SearchCourseViewHolder loadHolder(View convertView) {
        return new SearchCourseViewHolder(convertView);
    }

    static class SearchCourseViewHolder {
        /**
         * The avali_hi_type id also appears in the medicine list layouts; here it holds the course
         * title.
         */
        @ViewInject(R.id.avali_hi_type)
        private TextView titleView;

        @ViewInject(R.id.tvNumber)
        private TextView numberView;

        public SearchCourseViewHolder(View convertView) {
            IOCUtils.inject(this,convertView);
        }
    }
}
