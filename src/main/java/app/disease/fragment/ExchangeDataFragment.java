/*
 * Shows a list from the host activity's main entity once the MedMatchesRateDetail host reports
 * that its data is loaded. onAttach keeps the host, and onCreateView inflates the shared list
 * layout and schedules loadTask. loadTask polls every 200 ms; when the host is ready it wraps
 * getExchangeData() in an ExchangeDataAdapter and attaches it to the list.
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

import app.medicine.adapter.ExchangeDataAdapter;
import com.prirozo.Common.base.BaseFragment;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Me.entity.MedMainEntity;
import com.prirozo.Repository.activity.MedMatchesRateDetail;
import com.prirozo.Repository.entity.ExchangedataEntity;
import com.prirozo.riddles.R;

import java.util.List;

public class ExchangeDataFragment extends BaseFragment {
	/**
	 * Bound to R.id.lvData through the annotation; it is not looked up in onCreateView, so
	 * loadTask depends on that binding.
	 */
	@ViewInject(R.id.lvData)
	private ListView listView;
	ExchangeDataAdapter adapter;
	MedMatchesRateDetail activity;
	/**
	 * Handler without an explicit Looper, so loadTask runs on the thread that constructed the
	 * fragment.
	 */
	Handler handler = new Handler();
	
	public static ExchangeDataFragment newInstance() {
		Bundle bundle = new Bundle();
		final ExchangeDataFragment fragment = new ExchangeDataFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		// Requires a MedMatchesRateDetail host; the field is set before super.onAttach.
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
				adapter = new ExchangeDataAdapter(getExchangeData(), activity);
				listView.setAdapter(adapter);
				// Clears any duplicate pending posts of this task, so the adapter is built once
				// and polling stops.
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
		TextView installmentsView =(TextView) view.findViewById(R.id.tvInstallments);
		TextView seqnoView =(TextView) view.findViewById(R.id.tvSeqno);
		// The first check comes 200 ms after inflation, and each later one another 200 ms after
		// that.
		handler.postDelayed(loadTask, 200);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Returns null while the host has no main entity; the adapter then receives null.
	 */
	private List<ExchangedataEntity> getExchangeData() {
		MedMainEntity mainEntity = activity.getMainEntity();
		if (mainEntity != null) {
			return mainEntity.getExchangedata();
		}else {
			return null;
		}
	}
}
