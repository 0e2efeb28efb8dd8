/*
 * Shows a flat list of MedicineListMid that mixes category header rows with ordinary rows in one
 * layout. bindView picks the variant per item from subid and toggles two sibling layouts inside
 * evidence_app_detail. Because of this the list needs only one view type, and every row goes
 * through the same holder.
 */
package app.medicine.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirozo.Common.base.BaseListAdapter;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Repository.entity.MedicineListMid;
import com.prirozo.riddles.R;

import java.util.List;

public class MedicineMidAdapter extends BaseListAdapter<MedicineListMid, MedicineMidAdapter.MedicineMidViewHolder> {
    public MedicineMidAdapter(List<MedicineListMid> data, Context context) {
        super(data, context);
    }

    @Override
    protected void bindView(int position, MedicineListMid itemData, MedicineMidViewHolder holderView) {
        // A subid of -1 marks a category name row
        if (itemData.getSubid() == -1) {
            // Both layouts' visibility is set in each branch because a recycled row may arrive in
            // the other state; dropping either call could show both sections or neither.
            holderView.catLayout.setVisibility(View.VISIBLE);
            holderView.mainLayout.setVisibility(View.GONE);
            // Header and ordinary rows both take their text from typingname, just into different
            // TextViews.
            holderView.catNameView.setText(itemData.getTypingname());
        } else {
            holderView.catLayout.setVisibility(View.GONE);
            holderView.mainLayout.setVisibility(View.VISIBLE);
            // Any subid other than -1, including 0, is treated as an ordinary row.
            holderView.typeView.setText(itemData.getTypingname());
        }
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.evidence_app_detail;
    }

    @Override
    protected MedicineMidViewHolder loadHolder(View convertView) {
        return new MedicineMidViewHolder(convertView);
    }

    static class MedicineMidViewHolder {
        @ViewInject(R.id.avali_hi_type)
        private TextView typeView;

        @ViewInject(R.id.rlcatname)
        private RelativeLayout catLayout;

        @ViewInject(R.id.tvcatname)
        private TextView catNameView;

        @ViewInject(R.id.main_layout)
        private RelativeLayout mainLayout;

        public MedicineMidViewHolder(View convertView) {
            IOCUtils.inject(this,convertView);
        }
    }
}
