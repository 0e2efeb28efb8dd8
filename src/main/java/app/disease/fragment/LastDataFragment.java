/*
 * Shows a list from the host activity's main entity once that activity reports its data as loaded.
 * onAttach keeps the MedMatchesRateDetail host, and onCreateView inflates the list layout, sets
 * fixed texts on two header views and posts loadTask. loadTask checks every 200 ms and, once
 * isLoaded() is true, builds a LastDataAdapter over getLastData() and sets it on the list.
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

import app.medicine.adapter.LastDataAdapter;
import com.prirozo.Common.base.BaseFragment;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Me.entity.MedMainEntity;
import com.prirozo.Repository.activity.MedMatchesRateDetail;
import com.prirozo.Repository.entity.LastDataEntity;
import com.prirozo.riddles.R;

import java.util.List;

public class LastDataFragment extends BaseFragment {
	/**
	 * Bound to R.id.lvData through the annotation; onCreateView does not look it up, so loadTask
	 * relies on that binding.
	 */
	@ViewInject(R.id.lvData)
	private ListView listView;
	private TextView seqnoView;
	private TextView installmentsView;
	LastDataAdapter adapter;
	MedMatchesRateDetail activity;
	/**
	 * Handler tied to the constructing thread's Looper; loadTask's first run and every retry go
	 * through it.
	 */
	Handler handler = new Handler();
	
	public static LastDataFragment newInstance() {
		Bundle bundle = new Bundle();
		final LastDataFragment fragment = new LastDataFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		// Any host other than MedMatchesRateDetail makes this cast throw ClassCastException.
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
				adapter = new LastDataAdapter(getLastData(), activity);
				listView.setAdapter(adapter);
				// Removes any other queued copies of this task, so polling ends after the adapter
				// is set.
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
		// Polling begins 200 ms after the view is built; a host that takes about 600 ms to load is
		// seen ready on roughly the third check.
		handler.postDelayed(loadTask, 200);
		
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Returns null until the host has a main entity, and that null goes straight into the adapter.
	 */
	private List<LastDataEntity> getLastData() {
		MedMainEntity mainEntity = activity.getMainEntity();
		if (mainEntity != null) {
			return mainEntity.getLastdata();
		}else {
			return null;
		}
	}
}
