/*
 * Adapter for ranking data that fills med_list_item rows from ExchangedataEntity. Each row shows
 * its rank counted from 1, a name passed through NameFormatter.decode, and getComperesults()
 * formatted by PublicUtil.secToTime. The top three positions show the icons icon_pm1 to icon_pm3
 * in place of the number, and backgrounds alternate by row parity.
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
import com.prirozo.Repository.entity.ExchangedataEntity;
import com.prirozo.riddles.R;

import app.common.util.NameFormatter;

import java.util.List;

/**
 * 排行数据
 */

public class ExchangeDataAdapter extends
        BaseListAdapter<ExchangedataEntity, ExchangeDataAdapter.ExchangeDataHolder> {

    public ExchangeDataAdapter(List<ExchangedataEntity> list, Context ctx) {
        super(list, ctx);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.med_list_item;
    }

    @Override
    protected void bindView(int i, ExchangedataEntity entity, ExchangeDataHolder holder) {
        // When the entity is null, binding is skipped entirely and the views keep their previous
        // content.
        if (entity != null) {
            // Displayed rank is position plus one, so position 4 shows 5.
            holder.seqText.setText(String.valueOf(i + 1));
            holder.nameText.setText(NameFormatter.decode(entity.getUsername()));
            holder.installmentsText
                    .setText(PublicUtil.secToTime(entity.getComperesults()));
            // Exactly one of the rank text and the rank icon is visible after any branch, because
            // each branch sets both; positions 3 and up fall through to the plain number.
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
            // Parity picks the background: position 0 (rank 1) gets #f9faf9, position 1 (rank 2)
            // gets colour 0, which is transparent, and so on.
            if (i % 2 == 1) {
                holder.headerLayout.setBackgroundColor(0);
            } else {
                holder.headerLayout.setBackgroundColor(Color.parseColor("#f9faf9"));
            }
        }
    }

    @Override
    protected ExchangeDataHolder loadHolder(View v) {
        return new ExchangeDataHolder(v);
    }

    static class ExchangeDataHolder {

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

        public ExchangeDataHolder(View v) {
            IOCUtils.inject(this, v);
        }
    }
}
