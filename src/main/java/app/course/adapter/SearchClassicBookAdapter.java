/*
 * Binds each classic-book search hit into a two-text row showing the chapter name and the book
 * name. Both names are decoded from hex before display.
 */
package app.course.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prirozo.Common.base.BaseListAdapter;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Course.entity.SearchClassicBookEntry;
import com.prirozo.riddles.R;

import app.core.codec.text.TextDecoder;

import java.util.List;

/**
 * Classic book search results: the chapter on one side, the book it belongs to on the other. Both
 * names come as hex text, as the other book lists deliver them.
 */
public class SearchClassicBookAdapter extends BaseListAdapter<SearchClassicBookEntry, SearchClassicBookAdapter.SearchClassicBookViewHolder> {
    /**
     * One decoder serves every row, since decode keeps no state between calls.
     */
    private TextDecoder decoder = new TextDecoder();

    public SearchClassicBookAdapter(List<SearchClassicBookEntry> data, Context context) {
        super(data, context);
    }

    @Override
    protected void bindView(int position, SearchClassicBookEntry itemData, SearchClassicBookViewHolder holderView) {
        // The decoded bytes become text in the platform charset, which on Android is UTF-8. A name
        // that is not an even run of hex makes decode throw while the row is being bound.
        holderView.chapterView.setText(new String(decoder.decode(itemData.getDname())));
        // The book name is wrapped in 《》 title marks.
        holderView.bookView.setText("《" + new String(decoder.decode(itemData.getBname())) + "》");
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.evidence_app_detail_left_right;
    }

    @Override
    protected SearchClassicBookViewHolder loadHolder(View convertView) {
        return new SearchClassicBookViewHolder(convertView);
    }

    static class SearchClassicBookViewHolder {
        @ViewInject(R.id.avali_hi_type)
        private TextView chapterView;

        @ViewInject(R.id.tvNumber)
        private TextView bookView;

        public SearchClassicBookViewHolder(View convertView) {
            IOCUtils.inject(this, convertView);
        }
    }
}
