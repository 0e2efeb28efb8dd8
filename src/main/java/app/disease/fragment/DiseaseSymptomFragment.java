/*
 * Shows the symptom text of the host's disease content once the DiseaseContentMain host reports it
 * loaded. onCreateView inflates the layout, binds the text view, enables link handling, applies
 * the configured font and schedules loadTask. loadTask polls every 200 ms, then Base64-decodes
 * getSymptom(), formats it with formatToStringBR and sets it as indented HTML. applyFontSize
 * offers a preference-driven change of text appearance.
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

public class DiseaseSymptomFragment extends BaseFragment {
	DiseaseContentMain activity;
	/**
	 * Handler created without a Looper, tied to the constructing thread, which runs each poll.
	 */
	Handler handler = new Handler();
	DiseaseContentEntity entity;
	private TextView contentView;
	
	public static DiseaseSymptomFragment newInstance(){
		Bundle bundle=new Bundle();
		final DiseaseSymptomFragment fragment = new DiseaseSymptomFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		// The host must be a DiseaseContentMain or this cast throws.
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
				// Base64.DEFAULT decoding into a platform-charset String, followed by
				// formatToStringBR, produces the HTML that is shown.
				String contents=PublicUtil.formatToStringBR(new String(Base64.decode(entity.getSymptom(), Base64.DEFAULT)));
				contentView.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"+contents));
				// Also removes duplicate pending posts, so the content is set once and polling
				// ends.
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
		// The font is applied here on the still-empty view; loadTask does not apply it again after
		// the text arrives.
		PublicUtil.setControlFont(activity,contentView,0);
		// The first check comes 200 ms later and repeats at that interval while isLoaded() is
		// false.
		handler.postDelayed(loadTask, 200);
		return view;
	}

	/**
	 * FONT_SIZE defaults to 1; 1 maps to small, 2 to medium, and anything else to large. Call this
	 * after onCreateView, since contentView is set there.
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
