/*
 * Draws a ranking list of RiddleRateEntity. Each row shows a 1-based rank, a name decoded from
 * Base64 userinfo and the result value. The first three positions swap the rank number for a medal
 * image, and rows alternate background colours by position. Rank and styling therefore come from
 * list order, not from any field of the entity.
 */
package app.medicine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirozo.Common.base.BaseListAdapter;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Repository.entity.RiddleRateEntity;
import com.prirozo.riddles.R;

import java.util.List;

public class RiddleRateAdapter extends BaseListAdapter<RiddleRateEntity, RiddleRateAdapter.RiddleRateViewHolder> {
    public RiddleRateAdapter(List<RiddleRateEntity> data, Context context) {
        super(data, context);
    }

    @Override
    protected void bindView(int position, RiddleRateEntity itemData, RiddleRateViewHolder holderView) {
        // A null item leaves the recycled row exactly as it was last bound.
        if (null != itemData) {
            // Positions are 0-based, so position 0 shows rank 1.
            holderView.seqnoView.setText(String.valueOf(position + 1));
            // userinfo is Base64 text, and the decoded bytes become a String in the platform
            // default charset; a null or malformed value throws here.
            holderView.nameView.setText(new String(Base64.decode(itemData.getUserinfo(), Base64.DEFAULT)));
            // Prefixing "" forces a String, so setText never takes the int resource-id overload.
            holderView.installmentsView.setText("" + itemData.getResult());

            // Positions 0, 1 and 2 hide the rank text and show icon_pm1, icon_pm2 or icon_pm3;
            // position 3 falls to the else branch and shows "4".
            if (position == 0) {
                holderView.seqnoView.setVisibility(View.GONE);
                holderView.seqnoImage.setImageResource(R.drawable.icon_pm1);
                holderView.seqnoImage.setVisibility(View.VISIBLE);
            } else if (position == 1) {
                holderView.seqnoView.setVisibility(View.GONE);
                holderView.seqnoImage.setImageResource(R.drawable.icon_pm2);
                holderView.seqnoImage.setVisibility(View.VISIBLE);
            } else if (position == 2) {
                holderView.seqnoView.setVisibility(View.GONE);
                holderView.seqnoImage.setImageResource(R.drawable.icon_pm3);
                holderView.seqnoImage.setVisibility(View.VISIBLE);
            } else {
                // Both visibilities are reset because a row that showed a medal may be recycled
                // for a lower rank.
                holderView.seqnoView.setVisibility(View.VISIBLE);
                holderView.seqnoImage.setVisibility(View.GONE);
            }
            // Position 1 (rank 2) is odd and gets a transparent background, while position 0 and
            // other even positions get the light fill.
            if (position % 2 == 1) {
                holderView.headerLayout.setBackgroundColor(Color.TRANSPARENT);//单
            } else {
                holderView.headerLayout.setBackgroundColor(Color.parseColor("#f9faf9"));//双
            }
        }

    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.med_list_item;
    }

    @Override
    protected RiddleRateViewHolder loadHolder(View convertView) {
        return new RiddleRateViewHolder(convertView);
    }

    static class RiddleRateViewHolder {
        @ViewInject(R.id.rl_header)
        private RelativeLayout headerLayout;

        @ViewInject(R.id.ivseqno)
        private ImageView seqnoImage;

        @ViewInject(R.id.tvSeqno)
        private TextView seqnoView;

        @ViewInject(R.id.tvname)
        private TextView nameView;

        @ViewInject(R.id.tvInstallments)
        private TextView installmentsView;

        public RiddleRateViewHolder(View convertView) {
            IOCUtils.inject(this, convertView);
        }
    }
}
