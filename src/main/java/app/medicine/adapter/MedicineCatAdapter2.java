/*
 * Lists MedicineCatModelMid rows, each shown as its dname followed by a count phrase built from
 * the cattype string resource. The class overrides three base list adapter hooks: the layout to
 * inflate, the holder to build from a view, and the binding of an item. It keeps its own Context
 * so that bindView can read that resource.
 */
package app.medicine.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prirozo.Common.base.BaseListAdapter;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Repository.entity.MedicineCatModelMid;
import com.prirozo.riddles.R;

import java.util.List;

public class MedicineCatAdapter2 extends BaseListAdapter<MedicineCatModelMid, MedicineCatAdapter2.MedicineCatViewHolder> {
    private Context context;

    public MedicineCatAdapter2(List<MedicineCatModelMid> data, Context context) {
        super(data, context);
        this.context = context;
    }

    @Override
    protected void bindView(int position, MedicineCatModelMid itemData, MedicineCatViewHolder holderView) {
        // String.replace swaps every literal %s in the cattype text for catcount; if the template
        // were "(%s)", a catcount of 12 would give dname, a space, then "(12)".
        holderView.nameView.setText(itemData.getDname() + " "
                + context.getString(R.string.cattype).replace("%s", String.valueOf(itemData.getCatcount())));
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.evidence_app_detail;
    }

    @Override
    protected MedicineCatViewHolder loadHolder(View convertView) {
        return new MedicineCatViewHolder(convertView);
    }

    static class MedicineCatViewHolder {
        /**
         * Only the avali_hi_type text of the shared evidence_app_detail layout is filled for these
         * rows.
         */
        @ViewInject(R.id.avali_hi_type)
        private TextView nameView;

        public MedicineCatViewHolder(View convertView) {
            IOCUtils.inject(this,convertView);
        }
    }
}
