/*
 * Shows each note in a list row built from one item layout, with three text views filled from the
 * note. The creation time is shown as stored, while the title and content are Base64-decoded
 * first. BaseListAdapter asks for the layout id, builds a holder for each new view through
 * loadHolder, and calls bindView for each position.
 */
package app.notes.adapter;

import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.prirozo.Common.base.BaseListAdapter;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.StudyNotes.entity.NotesDetailList;
import com.prirozo.riddles.R;

import java.util.List;

public class NotesDetailAdapter extends BaseListAdapter<NotesDetailList, NotesDetailAdapter.NoteDetailViewHolder> {
    public NotesDetailAdapter(List<NotesDetailList> lists, Context context) {
        super(lists, context);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.sa_detail_list_item;
    }

    @Override
    protected void bindView(int position, NotesDetailList notesDetail, NoteDetailViewHolder holder) {
        holder.dateTimeText.setText(notesDetail.getCreatedt());
        // A title whose decoded, trimmed text is one character or shorter (for example "A" or "
        // ") gets the fixed placeholder. Decoding uses the platform default charset, and malformed
        // Base64 makes Base64.decode throw.
        if (new String(Base64.decode(notesDetail.getTitle(), Base64.DEFAULT)).trim().length() > 1) {
            holder.titleText.setText(new String(Base64.decode(notesDetail.getTitle(), Base64.DEFAULT)));
        } else {
            holder.titleText.setText("无标题笔记");
        }
        holder.contentText.setText(new String(Base64.decode(notesDetail.getContent(), Base64.DEFAULT)));
    }


    @Override
    protected NoteDetailViewHolder loadHolder(View view) {
        return new NoteDetailViewHolder(view);
    }

    static class NoteDetailViewHolder {
        @ViewInject(R.id.tvTitle)
        private TextView titleText;
        @ViewInject(R.id.tvDateTime)
        private TextView dateTimeText;
        @ViewInject(R.id.tvContent)
        private TextView contentText;

        public NoteDetailViewHolder(View view) {
            // The fields carry layout ids in @ViewInject and are left to IOCUtils.inject to fill
            // from this view, so bindView relies on this constructor having run.
            IOCUtils.inject(this, view);
        }
    }
}
