/*
 * Binds NotesListDataEntity notes to notes_list_main_item through BaseListAdapter's layout, holder
 * and bind hooks. Each row shows the Base64-decoded note title and author name, the read count,
 * and an avatar loaded by ImageLoader. When no URL is present, the avatar is the bundled default
 * image.
 */
package app.asked.adapter;

import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirozo.Asked.entity.NotesListDataEntity;
import com.prirozo.Common.base.BaseListAdapter;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.CircleImageView;
import com.prirozo.riddles.R;

import java.util.List;

public class NotesListAdapter extends BaseListAdapter<NotesListDataEntity, NotesListAdapter.NotesViewHolder> {

    public NotesListAdapter(List<NotesListDataEntity> datas, Context context) {
        super(datas, context);
    }

    @Override
    protected void bindView(int position, NotesListDataEntity item, NotesViewHolder holder) {
        // Both strings must be valid Base64, since decode throws IllegalArgumentException
        // otherwise; the bytes are read in the platform default charset.
        String title = new String(Base64.decode(item.getNotetitle(), Base64.DEFAULT));
        String publiser = new String(Base64.decode(item.getCreatebyname(), Base64.DEFAULT));
        holder.title.setText(title);
        holder.publisher.setText(publiser);
        // The count is turned into text first, because an int passed straight to setText would be
        // taken as a string resource id.
        holder.readCount.setText(String.valueOf(item.getReadcount()));
        if (item != null && item.getImgurl() != null && !item.getImgurl().equals(""))
        {
            ImageLoader.getInstance().displayImage(item.getImgurl(), holder.avatar);
        }
        else
        {
            ImageLoader.getInstance().displayImage("drawable://"+R.drawable.user_default, holder.avatar);
        }
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.notes_list_main_item;
    }

    @Override
    protected NotesViewHolder loadHolder(View itemView) {
        return new NotesViewHolder(itemView);
    }

    static class NotesViewHolder{
        @ViewInject(R.id.bbstitle)
        private TextView title;
        @ViewInject(R.id.publishname)
        private TextView publisher;
        /**
         * The read count is shown in the view whose id is commit_count.
         */
        @ViewInject(R.id.commit_count)
        private TextView readCount;
        @ViewInject(R.id.personimage)
        private CircleImageView avatar;

        public NotesViewHolder(View convertView){
            IOCUtils.inject(this,convertView);
        }

    }
}
