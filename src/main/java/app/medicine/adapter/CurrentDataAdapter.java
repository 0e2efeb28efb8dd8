/*
 * Adapter for a ranking list of current activity. Each med_list_item row shows a 1-based rank, a
 * user name passed through NameFormatter.decode, and getComperesults() formatted by
 * PublicUtil.secToTime. The first three rows replace the rank number with the icons icon_pm1 to
 * icon_pm3, and row backgrounds alternate between two colours.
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
import com.prirozo.Repository.entity.CucurrentDataEntity;
import com.prirozo.riddles.R;

import app.common.util.NameFormatter;

import java.util.List;

/**
 * 当前活跃度
 */
public class CurrentDataAdapter extends BaseListAdapter<CucurrentDataEntity, CurrentDataAdapter.CurrentDataHolder> {

    public CurrentDataAdapter(List<CucurrentDataEntity> list, Context ctx) {
        super(list, ctx);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.med_list_item;
    }

    @Override
    protected void bindView(int i, CucurrentDataEntity entity, CurrentDataHolder holder) {
        // A null entity skips all binding, so the row's views are left as they were.
        if (entity != null) {
            // Rank is 1-based: position 0 shows 1.
            holder.seqText.setText(String.valueOf(i + 1));
            holder.nameText.setText(NameFormatter.decode(entity.getUsername()));
            holder.installmentsText.setText(PublicUtil.secToTime(entity.getComperesults()));

            // Positions 0 to 2 hide the number and show their own icon, and any other position
            // shows the number and hides the icon; every branch sets both views, so nothing from
            // an earlier binding of the same holder carries over.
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
            // Odd positions get colour 0 (transparent) and even ones #f9faf9, e.g. the rows ranked
            // 1, 3 and 5 are tinted and those ranked 2 and 4 are clear.
            if (i % 2 == 1) {
                holder.headerLayout.setBackgroundColor(0);
            } else {
                holder.headerLayout.setBackgroundColor(Color.parseColor("#f9faf9"));
            }
        }
    }

    @Override
    protected CurrentDataHolder loadHolder(View v) {
        return new CurrentDataHolder(v);
    }

    static class CurrentDataHolder {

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

        public CurrentDataHolder(View v) {
            IOCUtils.inject(this, v);
        }
    }
}
