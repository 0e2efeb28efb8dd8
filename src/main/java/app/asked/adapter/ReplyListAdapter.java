/*
 * Binds AskReplyDetailEntity replies to ask_list_reply_item rows. Each row gets a title rendered
 * from HTML, the replier's name, a relative time, an avatar and a floor label. The entry with rid
 * -1 is the opening post: it is labeled 楼主 and shows its decoded body. Other rows are numbered
 * from their list position. A long press on the row root is forwarded to the optional
 * ReplyLongClickListener.
 */
package app.asked.adapter;

import android.content.Context;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirozo.Asked.entity.AskReplyDetailEntity;
import com.prirozo.Common.base.BaseListAdapter;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.RelativeDateFormat;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.CircleImageView;
import com.prirozo.riddles.R;

import java.util.List;

public class ReplyListAdapter extends BaseListAdapter<AskReplyDetailEntity,ReplyListAdapter.ReplyViewHolder> {

    /**
     * Optional; while it is null, long presses on rows are ignored.
     */
    private ReplyLongClickListener longClickListener;

    public void setLongClickListener(ReplyLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public ReplyListAdapter(List<AskReplyDetailEntity> datas, Context context) {
        super(datas, context);
    }

    @Override
    protected void bindView(final int position, AskReplyDetailEntity item, ReplyViewHolder holder) {
        String str = null;
        String tmpTitle = null;
        // A present replytitle is Base64-decoded, and the raw text is kept if decoding throws. A
        // null replytitle is replaced by the decoded reply content.
        if (item.getReplytitle() != null)
        {
            try {
                tmpTitle = new String(Base64.decode(item.getReplytitle(),Base64.DEFAULT));
            }catch (Exception e){
                tmpTitle = item.getReplytitle();
            }

        }
        else
            tmpTitle = new String(Base64.decode(item.getReplycontent(),Base64.DEFAULT));
        // A reply content of "$$" marks a row whose title and name are stored as plain text, so
        // both are used raw and the decoded title is discarded. For example, content "$$" with
        // title "<b>hi</b>" shows a bold hi.
        str = item.getReplycontent().equals("$$") ? item.getReplytitle() : tmpTitle;
        String tmpName = item.getReplycontent().equals("$$") ? item.getReplybyname() :
                new String(Base64.decode(item.getReplybyname(),Base64.DEFAULT));
        // Html.fromHtml turns tags in str into spans, and the movement method set just before lets
        // link spans in a TextView respond to taps.
        holder.title.setMovementMethod(PublicUtil.LinkMovementMethodExt.getInstance());
        holder.title.setText(Html.fromHtml(str));
        holder.publisher.setText(tmpName);
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        holder.time.setText((RelativeDateFormat.getFormat(item.getReplydt())));
        // rid -1 marks the opening post. Only that row shows its Base64-decoded body, and for
        // bbstype "3" Linkify turns URLs, emails, phone numbers and map addresses in that body
        // into links.
        if (item.getRid() == -1)
        {
            holder.content.setText(new String(Base64.decode(item.getReplycontent(),Base64.DEFAULT)));
            holder.content.setVisibility(View.VISIBLE);
            holder.floor.setText("楼主");
            if (item.getBbstype() != null && item.getBbstype().equals("3"))
            {
                Linkify.addLinks(holder.content, Linkify.ALL);
            }
        }
        else {
            // Other rows are numbered from the adapter position plus one, so position 0 reads 1楼
            // and position 4 reads 5楼.
            holder.floor.setText(String.valueOf(position + 1) + "楼");
            holder.content.setVisibility(View.GONE);
        }
        if (item != null && item.getImgurl() != null && !item.getImgurl().equals(""))
        {
           ImageLoader.getInstance().displayImage(item.getImgurl(), holder.avatar);
        }
        else
        {
            ImageLoader.getInstance().displayImage("drawable://"+R.drawable.user_default, holder.avatar);
        }

        // The listener field is read when the press happens, so a listener set after binding still
        // receives it. Returning false reports the long press as unconsumed.
        holder.root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener!=null)
                    longClickListener.onLongClick(v);
                return false;
            }
        });
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.ask_list_reply_item;
    }

    @Override
    protected ReplyViewHolder loadHolder(View itemView) {
        return new ReplyViewHolder(itemView);
    }

    static class ReplyViewHolder
    {
        @ViewInject(R.id.rl_root)
        private LinearLayout root;
        @ViewInject(R.id.bbstitle)
        private TextView title;
        @ViewInject(R.id.publishname)
        private TextView publisher;
        @ViewInject(R.id.tvfloor)
        private TextView floor;
        @ViewInject(R.id.timeformat)
        private TextView time;
        @ViewInject(R.id.personimage)
        private CircleImageView avatar;
        @ViewInject(R.id.bbscontent)
        private TextView content;

        public ReplyViewHolder(View convertView)
        {
            IOCUtils.inject(this,convertView);
        }
    }

    public interface ReplyLongClickListener {
        void onLongClick(View v);
    }
}
