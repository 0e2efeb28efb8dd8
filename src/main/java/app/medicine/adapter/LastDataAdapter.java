/*
 * Adapter for the previous period's activity ranking, built from LastDataEntity rows in the
 * med_list_item layout. Each row shows a rank starting at 1, a name passed through
 * NameFormatter.decode, and getComperesults() formatted by PublicUtil.secToTime. Positions 0, 1
 * and 2 show icon_pm1, icon_pm2 and icon_pm3 in place of the number, and rows alternate between
 * two background colours.
 */
package app.medicine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirozo.Common.base.BaseListAdapter;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Repository.entity.LastDataEntity;
import com.prirozo.riddles.R;

import app.common.util.NameFormatter;

import java.util.List;

/**
 * 上期活跃之星
 */
public class LastDataAdapter extends
        BaseListAdapter<LastDataEntity, LastDataAdapter.LastDataHolder> {

    public LastDataAdapter(List<LastDataEntity> list, Context ctx) {
        super(list, ctx);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.med_list_item;
    }

    @Override
    protected void bindView(int i, LastDataEntity entity, LastDataHolder holder) {
        // Null entities are not bound at all, leaving the row's views unchanged.
        if (entity != null) {
            // The rank number is set even for top-three rows, where the next branch hides it.
            holder.seqText.setText(String.valueOf(i + 1));
            holder.nameText.setText(NameFormatter.decode(entity.getUsername()));
            holder.installmentsText
                    .setText(PublicUtil.secToTime(entity.getComperesults()));
            // Every branch sets the visibility of both the number and the icon, so a holder
            // previously bound for a top-three row is fully reset at positions 3 and up.
            if (i == 0) {
                holder.seqText.setVisibility(View.GONE);
                holder.seqIcon.setImageResource(R.drawable.icon_pm1);
                holder.seqIcon.setVisibility(View.VISIBLE);
            } else if (i == 1) {
                holder.seqText.setVisibility(View.GONE);
                holder.seqIcon.setImageResource(R.drawable.icon_pm2);
                holder.seqIcon.setVisibility(View.VISIBLE);
            } else if (i == 2) {
                holder.seqText.setVisibility(View.GONE);
                holder.seqIcon.setImageResource(R.drawable.icon_pm3);
                holder.seqIcon.setVisibility(View.VISIBLE);
            } else {
                holder.seqText.setVisibility(View.VISIBLE);
                holder.seqIcon.setVisibility(View.GONE);
            }
            // Even positions get #f9faf9 and odd ones colour 0 (transparent), e.g. positions 0, 2
            // and 4 are tinted.
            if (i % 2 == 1) {
                holder.headerLayout.setBackgroundColor(0);
            } else {
                holder.headerLayout.setBackgroundColor(Color.parseColor("#f9faf9"));
            }
        }
    }

    @Override
    protected LastDataHolder loadHolder(View v) {
        return new LastDataHolder(v);
    }

    static class LastDataHolder {
        @ViewInject(R.id.tvSeqno)
        private TextView seqText;
        @ViewInject(R.id.tvname)
        private TextView nameText;
        @ViewInject(R.id.tvInstallments)
        private TextView installmentsText;
        @ViewInject(R.id.ivseqno)
        private ImageView seqIcon;
        @ViewInject(R.id.rl_header)
        private RelativeLayout headerLayout;

        public LastDataHolder(View v) {
            IOCUtils.inject(this, v);
        }
    }
}
