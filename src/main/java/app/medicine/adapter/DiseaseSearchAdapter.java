/*
 * Adapter for symptom search results: each evidence_app_detail row shows one disease name, which
 * arrives Base64-encoded in a DiseaseSearchEntity.
 */
package app.medicine.adapter;

import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.prirozo.Common.base.BaseListAdapter;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Repository.entity.DiseaseSearchEntity;
import com.prirozo.riddles.R;

import java.util.List;

/**
 * 症状搜索适配器
 */
public class DiseaseSearchAdapter extends BaseListAdapter<DiseaseSearchEntity, DiseaseSearchAdapter.DiseaseHolder> {

    public DiseaseSearchAdapter(List<DiseaseSearchEntity> list, Context ctx) {
        super(list, ctx);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.evidence_app_detail;
    }

    @Override
    protected void bindView(int i, DiseaseSearchEntity entity, DiseaseHolder holder) {
        String name = entity.getDiseasename();
        // The name is decoded with Base64.DEFAULT and the bytes are turned into text with the
        // platform default charset; Android's Base64.decode throws IllegalArgumentException on
        // malformed input, and nothing here catches it.
        holder.typeText.setText(new String(Base64.decode(name, Base64.DEFAULT)));
    }

    @Override
    protected DiseaseHolder loadHolder(View v) {
        return new DiseaseHolder(v);
    }

    static class DiseaseHolder {
        @ViewInject(R.id.avali_hi_type)
        private TextView typeText;

        public DiseaseHolder(View v) {
            IOCUtils.inject(this, v);
        }
    }
}
