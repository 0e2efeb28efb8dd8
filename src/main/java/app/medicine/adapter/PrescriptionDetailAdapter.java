/*
 * Adapter for prescription details: each evidence_app_detail_left_right row shows a title passed
 * through TextDecoder and the fixed label 查看主治.
 */
package app.medicine.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prirozo.Common.base.BaseListAdapter;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Repository.entity.CedPrescriptionEntity;
import com.prirozo.riddles.R;

import app.core.codec.text.TextDecoder;

import java.util.List;

/**
 * 药方详情适配器
 */
public class PrescriptionDetailAdapter extends BaseListAdapter<CedPrescriptionEntity, PrescriptionDetailAdapter.PrescriptionHolder> {

    /**
     * A single TextDecoder is created with the adapter and used for every row.
     */
    private TextDecoder textDecoder;

    public PrescriptionDetailAdapter(List<CedPrescriptionEntity> list, Context ctx) {
        super(list, ctx);
        textDecoder = new TextDecoder();
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.evidence_app_detail_left_right;
    }

    @Override
    protected void bindView(int i, CedPrescriptionEntity entity, PrescriptionHolder holder) {
        // Any exception in this block is caught and ignored. Both setText calls sit inside the
        // try, so when decoding fails, neither text view is updated and the label is not set for
        // that row.
        try {
            holder.typeText.setText(new String(textDecoder.decode(entity.getTitle())));
            holder.countText.setText("查看主治");
        } catch (Exception e) {

        }
    }

    @Override
    protected PrescriptionHolder loadHolder(View v) {
        return new PrescriptionHolder(v);
    }

    static class PrescriptionHolder {
        @ViewInject(R.id.avali_hi_type)
        private TextView typeText;
        @ViewInject(R.id.tvNumber)
        private TextView countText;

        public PrescriptionHolder(View view) {
            IOCUtils.inject(this, view);
        }
    }
}
