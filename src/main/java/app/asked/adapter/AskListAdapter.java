/*
 * Binds AskListDataDetailEntity rows to ask_list_main_item through BaseListAdapter's hooks.
 * getItemViewLayoutId names the row layout, and loadHolder wraps an inflated row in a holder whose
 * fields IOCUtils fills from their @ViewInject ids. bindView then fills that holder for each
 * position. Title and author name arrive Base64-encoded and are decoded before display.
 */
package app.asked.adapter;

import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirozo.Asked.entity.AskListDataDetailEntity;
import com.prirozo.Common.base.BaseListAdapter;
import com.prirozo.Common.utils.RelativeDateFormat;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.CircleImageView;
import com.prirozo.riddles.R;

import java.util.List;

public class AskListAdapter extends BaseListAdapter<AskListDataDetailEntity,AskListAdapter.AskListViewHolder> {

    public AskListAdapter(List<AskListDataDetailEntity> datas, Context context) {
        super(datas, context);
    }

    @Override
    protected void bindView(int position, AskListDataDetailEntity item, AskListViewHolder holder)
    {
        // Base64.decode throws IllegalArgumentException on malformed input, and the bytes become
        // text in the platform default charset.
        String title = new String(Base64.decode(item.getTitle(), Base64.DEFAULT));
        String publiser = new String(Base64.decode(item.getCreatebyname(), Base64.DEFAULT));
        holder.title.setText(title);
        holder.publisher.setText(publiser);
        holder.replyCount.setText(item.getReplycount());
        holder.time.setText((RelativeDateFormat.getFormat(item.getCreatedt())));
        if (item != null && item.getImgurl() != null && !item.getImgurl().equals(""))
        {
            ImageLoader.getInstance().displayImage(item.getImgurl(), holder.avatar);
        }
        else
        {
            ImageLoader.getInstance().displayImage("drawable://"+R.drawable.user_default, holder.avatar);
        }
        // Visibility is set in both branches because holders are recycled. A row of type "3" hides
        // the reply count and comment icon, and without the else branch a later row reusing that
        // holder would stay hidden.
        if (item.getBbstype().equals("3"))
        {
            holder.replyCount.setVisibility(View.GONE);
            holder.commentIcon.setVisibility(View.GONE);
        }
        else
        {
            holder.replyCount.setVisibility(View.VISIBLE);
            holder.commentIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.ask_list_main_item;
    }

    @Override
    protected AskListViewHolder loadHolder(View itemView) {
        return new AskListViewHolder(itemView);
    }

    static class AskListViewHolder{
        @ViewInject(R.id.bbstitle)
        private TextView title;
        @ViewInject(R.id.publishname)
        private TextView publisher;
        @ViewInject(R.id.commit_count)
        private TextView replyCount;
        @ViewInject(R.id.timeformat)
        private TextView time;
        @ViewInject(R.id.personimage)
        private CircleImageView avatar;
        @ViewInject(R.id.ivcommitcount)
        private ImageView commentIcon;

        public AskListViewHolder(View convertView){
            IOCUtils.inject(this,convertView);
        }

    }
}
