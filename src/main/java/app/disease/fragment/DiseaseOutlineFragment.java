/*
 * Shows the outline text of the host's disease content once the DiseaseContentMain host reports it
 * loaded. onAttach keeps the host, and onCreateView inflates the layout, binds the text view,
 * enables link handling and posts loadTask. loadTask checks every 200 ms; on success it
 * Base64-decodes getOutline(), formats it with formatToStringBR, renders it as indented HTML and
 * applies the configured font. applyFontSize sets the text appearance from a FONT_SIZE preference.
 */
package app.disease.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirozo.Common.base.BaseFragment;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Repository.activity.DiseaseContentMain;
import com.prirozo.Repository.entity.DiseaseContentEntity;
import com.prirozo.riddles.R;

public class DiseaseOutlineFragment extends BaseFragment {
	DiseaseContentMain activity;
	/**
	 * Handler on the Looper of the thread that builds the fragment; loadTask is posted and
	 * re-posted through it.
	 */
	Handler handler = new Handler();
	DiseaseContentEntity entity;
	private TextView contentView;
	
	public static DiseaseOutlineFragment newInstance(){
		Bundle bundle=new Bundle();
		final DiseaseOutlineFragment fragment = new DiseaseOutlineFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		// The cast fails with ClassCastException if this fragment is attached to another activity
		// type.
		this.activity=(DiseaseContentMain) activity;
		super.onAttach(activity);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	// Polls every 200 ms until the activity has loaded the disease content
	Runnable loadTask=new Runnable() {
		@Override
		public void run() {
			if(activity.isLoaded()){
				entity = activity.getDiseaseContent();
				// Decodes the Base64 outline with Base64.DEFAULT and the default charset, then
				// formatToStringBR prepares the text for Html.fromHtml.
				String contents=PublicUtil.formatToStringBR(new String(Base64.decode(entity.getOutline(), Base64.DEFAULT)));
				// Six &nbsp; entities give an indent that survives HTML whitespace collapsing.
				contentView.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"+contents));
				// The font is applied only after the text has been set.
				PublicUtil.setControlFont(activity,contentView,0);
				
				// Removes any further queued copies of this task, so a second onCreateView cannot
				// keep the polling running.
				handler.removeCallbacks(this);
			}else{
				handler.postDelayed(this, 200);
			}
		};
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hr_rbs_f_income, null);
		contentView=(TextView) view.findViewById(R.id.tvDesc);
		// Uses PublicUtil's movement method so links in the rendered HTML can be followed.
		contentView.setMovementMethod(PublicUtil.LinkMovementMethodExt.getInstance());
		handler.postDelayed(loadTask, 200);
		return view;
	}
	
	/**
	 * A missing FONT_SIZE counts as 1 (small), 2 is medium, and every other stored value, such as
	 * 3 or -1, is large. contentView must already be set by onCreateView.
	 */
	public void applyFontSize(Context context) {
    	int nFontSize = SharedPreferencesUtil.getInt(context, "FONT_SIZE", 1);

        if (nFontSize == 1)
        {
    		contentView.setTextAppearance(context, R.style.TextAppearanceSmall);
        }
        else if (nFontSize == 2)
        {
    		contentView.setTextAppearance(context, R.style.TextAppearanceMedium);
        }
        else
        {
    		contentView.setTextAppearance(context, R.style.TextAppearanceLarge);
    	}
	}
}
