/*
 * Shows a list from the host activity's main entity once that activity reports its data as loaded.
 * onAttach keeps the host, cast to MedMatchesRateDetail; onCreateView inflates the list layout,
 * sets fixed texts on two header views and schedules loadTask. loadTask re-posts itself every 200
 * ms until isLoaded() is true, then wraps getCurrentData() in a CurrentDataAdapter and sets it on
 * the list.
 */
package app.disease.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.medicine.adapter.CurrentDataAdapter;
import com.prirozo.Common.base.BaseFragment;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Me.entity.MedMainEntity;
import com.prirozo.Repository.activity.MedMatchesRateDetail;
import com.prirozo.Repository.entity.CucurrentDataEntity;
import com.prirozo.riddles.R;

import java.util.List;

public class CurrentDataFragment extends BaseFragment {
	/**
	 * Bound to R.id.lvData through the annotation; onCreateView never looks it up, so loadTask
	 * relies on that binding being in place.
	 */
	@ViewInject(R.id.lvData)
	private ListView listView;
	private TextView seqnoView;
	private TextView installmentsView;
	CurrentDataAdapter adapter;
	MedMatchesRateDetail activity;
	/**
	 * Created without a Looper, so loadTask runs on the thread that constructed the fragment.
	 */
	Handler handler = new Handler();
	
	public static CurrentDataFragment newInstance() {
		Bundle bundle = new Bundle();
		final CurrentDataFragment fragment = new CurrentDataFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		// The cast throws ClassCastException for any other host activity; the field is set before
		// super.onAttach runs.
		this.activity = (MedMatchesRateDetail) activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// Polls every 200 ms until the activity has loaded its data
	Runnable loadTask = new Runnable() {
		@Override
		public void run() {
			if (activity.isLoaded()) {
				adapter = new CurrentDataAdapter(getCurrentData(), activity);
				listView.setAdapter(adapter);
				// Drops any other queued copies of this Runnable, such as one from a second
				// onCreateView, so polling stops once the adapter is set.
				handler.removeCallbacks(this);
			} else {
				handler.postDelayed(this, 200);
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.med_rate_listview, null);
		installmentsView =(TextView) view.findViewById(R.id.tvInstallments);
		seqnoView =(TextView) view.findViewById(R.id.tvSeqno);
		installmentsView.setText("比赛成绩");
		seqnoView.setText("排名");
		// The first check comes 200 ms after the view exists; a load that takes about 1 s is
		// checked roughly five times.
		handler.postDelayed(loadTask, 200);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Returns null while the activity has no main entity, and that null is passed straight to the
	 * adapter.
	 */
	private List<CucurrentDataEntity> getCurrentData() {
		MedMainEntity mainEntity = activity.getMainEntity();
		if (mainEntity != null) {
			return mainEntity.getCucurrentdata();
		}else {
			return null;
		}
	}
}
