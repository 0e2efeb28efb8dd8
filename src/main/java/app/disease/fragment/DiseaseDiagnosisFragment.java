/*
 * Shows the diagnosis text of the host's disease content after the DiseaseContentMain host signals
 * that loading is done. onAttach stores the host, and onCreateView inflates the layout, finds the
 * text view, enables link handling and schedules the first check. loadTask repeats every 200 ms
 * until isLoaded() is true, then Base64-decodes getDiagnosis(), formats and indents it and renders
 * it as HTML. applyFontSize maps a stored font preference to one of three text appearances.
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

public class DiseaseDiagnosisFragment extends BaseFragment {
	DiseaseContentMain activity;
	/**
	 * Handler bound to the constructing thread's Looper; it carries both the first check and every
	 * retry of loadTask.
	 */
	Handler handler = new Handler();
	DiseaseContentEntity entity;
	private TextView contentView;
	
	public static DiseaseDiagnosisFragment newInstance(){
		Bundle bundle=new Bundle();
		final DiseaseDiagnosisFragment fragment = new DiseaseDiagnosisFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		// Requires a DiseaseContentMain host; any other activity makes this cast throw.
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
				// The diagnosis field is Base64 text. It is decoded with Base64.DEFAULT and the
				// platform charset, then formatToStringBR runs before Html.fromHtml.
				String contents=PublicUtil.formatToStringBR(new String(Base64.decode(entity.getDiagnosis(), Base64.DEFAULT)));
				contentView.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"+contents));
				PublicUtil.setControlFont(activity,contentView,0);
				
				// Removing the callbacks also discards duplicate posts, so the text is filled in
				// at most once per pending chain.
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
		contentView.setMovementMethod(PublicUtil.LinkMovementMethodExt.getInstance());
		// Polling starts 200 ms after the view is created, so a host that is already loaded shows
		// content after that delay.
		handler.postDelayed(loadTask, 200);
		return view;
	}
	
	/**
	 * Reads FONT_SIZE with default 1: for example, 2 selects TextAppearanceMedium, and 5 falls
	 * through to TextAppearanceLarge. It needs contentView, so it must follow onCreateView.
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
