/*
 * Shows the treatment text of the host's disease content after the DiseaseContentMain host signals
 * that it is loaded. onAttach stores the host; onCreateView inflates the layout, finds the text
 * view, enables link handling and schedules loadTask. loadTask retries every 200 ms, then
 * Base64-decodes getTreatment(), formats it with formatToStringBR, renders it as indented HTML and
 * applies the configured font. applyFontSize changes the appearance according to a stored
 * preference.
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

public class DiseaseTreatmentFragment extends BaseFragment {
	DiseaseContentMain activity;
	/**
	 * Handler on the thread that constructed the fragment; all polling for loadTask goes through
	 * it.
	 */
	Handler handler = new Handler();
	DiseaseContentEntity entity;
	private TextView contentView;
	
	public static DiseaseTreatmentFragment newInstance(){
		Bundle bundle=new Bundle();
		final DiseaseTreatmentFragment fragment = new DiseaseTreatmentFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		// The cast throws ClassCastException if the host is not a DiseaseContentMain.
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
				// The treatment text is Base64 data: it is decoded with Base64.DEFAULT, turned
				// into a String with the platform default charset, then passed to
				// formatToStringBR.
				String contents=PublicUtil.formatToStringBR(new String(Base64.decode(entity.getTreatment(), Base64.DEFAULT)));
				contentView.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"+contents));
				// The font is applied after the content is set.
				PublicUtil.setControlFont(activity,contentView,0);
				
				// Removes any other queued copy, so repeated onCreateView posts do not keep the
				// polling alive.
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
		// Uses PublicUtil's movement method so links in the rendered HTML respond to taps.
		contentView.setMovementMethod(PublicUtil.LinkMovementMethodExt.getInstance());
		handler.postDelayed(loadTask, 200);
		return view;
	}
	
	/**
	 * Unset FONT_SIZE counts as 1 (small), 2 selects medium, and any other number selects large.
	 * It depends on contentView, which exists only after onCreateView.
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
