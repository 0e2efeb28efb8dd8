/*
 * Shows the cause text of the host's disease content once the host DiseaseContentMain reports that
 * it is loaded. onCreateView finds the text view, enables link handling and schedules loadTask.
 * loadTask polls every 200 ms; when content is ready it Base64-decodes the cause, runs it through
 * formatToStringBR, prefixes an indent and renders it with Html.fromHtml. applyFontSize switches
 * the text appearance from a stored preference.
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

public class DiseaseCauseFragment extends BaseFragment {
	DiseaseContentMain activity;
	/**
	 * Created without a Looper, so the polling task runs on the thread that built the fragment.
	 */
	Handler handler = new Handler();
	DiseaseContentEntity entity;
	private TextView contentView;
	
	public static DiseaseCauseFragment newInstance(){
		Bundle bundle=new Bundle();
		final DiseaseCauseFragment fragment = new DiseaseCauseFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		// The cast throws ClassCastException unless the host is a DiseaseContentMain.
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
				// Decodes with Base64.DEFAULT, builds a String from the bytes with the platform
				// default charset, then applies formatToStringBR before the HTML is parsed.
				String contents=PublicUtil.formatToStringBR(new String(Base64.decode(entity.getCause(),Base64.DEFAULT)));
				contentView.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"+contents));
				PublicUtil.setControlFont(activity,contentView,0);
				
				// Clears any other queued copy of this task so polling ends once the text is
				// shown.
				handler.removeCallbacks(this);
			}else{
				handler.postDelayed(this, 200);
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hr_rbs_f_income, null);
		contentView=(TextView) view.findViewById(R.id.tvDesc);
		// Sets PublicUtil's movement method so links in the rendered HTML can be followed.
		contentView.setMovementMethod(PublicUtil.LinkMovementMethodExt.getInstance());
		handler.postDelayed(loadTask, 200);
		return view;
	}

	/**
	 * FONT_SIZE defaults to 1 when unset: 1 gives small, 2 gives medium, and any other value, such
	 * as 0 or 3, gives large. contentView is assigned in onCreateView, so call this only after the
	 * view exists.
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
