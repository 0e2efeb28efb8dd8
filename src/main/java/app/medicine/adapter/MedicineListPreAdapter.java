/*
 * Adapter for a list of prescription names: each evidence_app_detail row hides its category area,
 * shows its main block, and fills that block with the MedicineListPre's prescription name.
 */
package app.medicine.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirozo.Common.base.BaseListAdapter;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Repository.entity.MedicineListPre;
import com.prirozo.riddles.R;

import java.util.List;

/**
 * 药方列表适配器
 */
public class MedicineListPreAdapter extends BaseListAdapter<MedicineListPre, MedicineListPreAdapter.MedicinePreHolder> {

    public MedicineListPreAdapter(List<MedicineListPre> list, Context ctx) {
        super(list, ctx);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.evidence_app_detail;
    }

    @Override
    protected void bindView(int i, MedicineListPre entity, MedicinePreHolder holder) {
        // Both visibilities are set on every bind, so each row always appears as a plain entry
        // whatever an earlier binding of the holder did.
        holder.catNameLayout.setVisibility(View.GONE);
        holder.mainLayout.setVisibility(View.VISIBLE);
        holder.nameText.setText(entity.getPrescriptionname());
    }

    @Override
    protected MedicinePreHolder loadHolder(View v) {
        return new MedicinePreHolder(v);
    }

    static class MedicinePreHolder {
        @ViewInject(R.id.avali_hi_type)
        private TextView nameText;

        @ViewInject(R.id.rlcatname)
        private RelativeLayout catNameLayout;

        @ViewInject(R.id.main_layout)
        private RelativeLayout mainLayout;

        public MedicinePreHolder(View v) {
            IOCUtils.inject(this, v);
        }
    }
}
