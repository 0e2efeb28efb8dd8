/*
 * Binds AskListDataDetailEntity items to the lighter ask_main_item row through the same
 * BaseListAdapter hooks, showing only the Base64-decoded title and an avatar.
 */
package app.asked.adapter;

import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirozo.Asked.entity.AskListDataDetailEntity;
import com.prirozo.Common.base.BaseListAdapter;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.CircleImageView;
import com.prirozo.riddles.R;

import java.util.List;

public class AskListAdapter2 extends BaseListAdapter<AskListDataDetailEntity,AskListAdapter2.AskViewHolder> {

    public AskListAdapter2(List<AskListDataDetailEntity> datas, Context context) {
        super(datas, context);
    }

    @Override
    protected void bindView(int position, AskListDataDetailEntity item, AskViewHolder holder) {
        // The title is decoded from Base64 and turned into a String with the platform default
        // charset; malformed input makes decode throw IllegalArgumentException.
        String str = new String(Base64.decode(item.getTitle(), Base64.DEFAULT));
        holder.title.setText(str);

        // Without a usable image URL, the bundled user_default drawable is shown instead.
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
        return R.layout.ask_main_item;
    }

    @Override
    protected AskViewHolder loadHolder(View itemView) {
        return new AskViewHolder(itemView);
    }

    /**
     * Here the avatar is looked up under the replyimage id, not personimage as in AskListAdapter.
     */
    static class AskViewHolder
    {
        @ViewInject(R.id.replyimage)
        private CircleImageView avatar;
        @ViewInject(R.id.bbstitle)
        private TextView title;

        public AskViewHolder(View convertView)
        {
            IOCUtils.inject(this,convertView);
        }
    }
}
