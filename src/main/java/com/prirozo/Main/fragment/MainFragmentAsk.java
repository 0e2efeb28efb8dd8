/*
 * Shows a fixed grid of eight question categories and, under it, a list of posts loaded from the
 * server. onAttach keeps the activity as the context, and onCreateView inflates the layout and
 * calls initView. initView wires up the top bar, the header row and the grid, then posts a request
 * for the posts. The success callback merges the two result arrays into dataList, binds the list
 * adapter and records the loaded state in the App singleton. onResume sends the request again as
 * long as that flag is still false, and the right top-bar button opens the search screen.
 */
package com.prirozo.Main.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.asked.adapter.AskGridAdapter;
import app.asked.adapter.AskListAdapter2;
import app.me.document.DocumentImageFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Asked.activity.AskContentDetailActivity;
import com.prirozo.Asked.activity.AskContentHtmlActivity;
import com.prirozo.Asked.activity.AskMainListActivity;
import com.prirozo.Asked.activity.AskMyListActivity;
import com.prirozo.Asked.activity.AskSearchMain;
import com.prirozo.Asked.entity.AskListDataDetailEntity;
import com.prirozo.Asked.entity.AskListDataEntity;
import com.prirozo.Asked.entity.AskMainListEntity;
import com.prirozo.Common.base.App;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainFragmentAsk  extends DocumentImageFragment implements View.OnClickListener,TopBarView.OnClickListener{
	private Context mContext;
	View rootView;
	private GridView askgridview;
	/**
	 * Built once by getListEntity; the grid adapter and the click handler both index it by the
	 * position of the tapped cell.
	 */
	private List<AskMainListEntity> listEntities;  
	 
	private RelativeLayout  looksOthers;
	private ListView ll_other_ask; //其他人在问
	private TopBarView top_title;
	AskListDataEntity list;
	/**
	 * Created once in initView and refilled in place by the callback, so the adapter and the
	 * item-click handler always read the same list instance.
	 */
	List<AskListDataDetailEntity> dataList;
	AskListAdapter2 adapter;
	private void initView() {
		askgridview=(GridView) rootView.findViewById(R.id.askgridview);
		ll_other_ask = (ListView) rootView.findViewById(R.id.ll_other_asked);
		top_title=(TopBarView) rootView.findViewById(R.id.top_title);
		top_title.hiddenLeft();
		
		top_title.showSpace5();
		top_title.hiddleSpace1();
		top_title.toggleCenterView(getString(R.string.ask_title));
		top_title.setRightImg(R.drawable.allquery);
		top_title.showRightImg();
		looksOthers=(RelativeLayout) rootView.findViewById(R.id.looksOthers);
		looksOthers.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext,AskMyListActivity.class);
				startActivity(intent);
			}
		});
		listEntities=getListEntity();
		dataList = new ArrayList<AskListDataDetailEntity>();
		askgridview.setAdapter(new AskGridAdapter(mContext, listEntities));
		askgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				AskMainListEntity entity = listEntities.get(position);
				Intent intent = new Intent(mContext,AskMainListActivity.class);
				intent.putExtra("asktype",entity);
				startActivity(intent);
			}
		});
		
	 
		top_title.setClickListener(this);
		// Posting defers the request until the current main-thread work ends, so it is sent after
		// onCreateView has returned the inflated view.
		handler.post(run);	 
	}
	Handler handler=new Handler();
	Runnable run=new Runnable() {
		@Override
		public void run() {
			doBBSList();
		}
	};
	
	private EntityCallbackHandler callBackHandler = new EntityCallbackHandler() {
    	@Override
    	public void onFail(int requestCode, String info) {
    		
    	}
    	@Override
    	public void onSuccess(int requestCode, String info) {
    		try {
    			JSONObject jb=new JSONObject(info);
    			if (jb.has("status")) {
    				jb.getInt("status");
				}
     			Gson gson=new Gson(); 
	    		list=gson.fromJson(info, new TypeToken<AskListDataEntity>() {}.getType());
	    		// Only responses tagged with the 4099 code that doBBSList sends are handled; any
	    		// other code is parsed and then ignored.
	    		if(requestCode == 4099) {
	    			// When neither array is present, the old rows stay on screen and the loaded
	    			// flag stays false, so the next onResume tries again.
	    			if(list == null || (list.getResultone() == null && list.getResulttwo() == null)) {
	    				return;
	    			}
	    			// Clearing before adding matters because on first display both the posted
	    			// request and onResume's request can succeed; each reply replaces the rows
	    			// instead of appending duplicates.
	    			if(dataList != null) { 
	    				dataList.clear();
	    			}
	    			if(list.getResultone() != null) {
	    				dataList.addAll(list.getResultone());
	    			}
	    			if(list.getResulttwo() != null) {
	    				dataList.addAll(list.getResulttwo());
	    			}
    			 
	    			bindListViewData();
	    			// Set only after rows are bound, which stops later onResume calls from
	    			// refetching.
	    			App.getInstance().setAskListLoaded(true);
	    		}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}    		
     };
     
	
	private void bindListViewData() {
		// A new adapter is made on every successful reply, and the click listener is registered
		// again alongside it.
		adapter = new AskListAdapter2(dataList,mContext);
		ll_other_ask.setAdapter(adapter);
		
		ll_other_ask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent ;
				// Posts whose bbstype is "4" open the HTML viewer; every other type opens the
				// detail screen, and both receive the tapped entity as "contentline".
				if (dataList.get(position).getBbstype().equals("4")) {
					intent = new Intent(mContext, AskContentHtmlActivity.class);
				}else{
					intent = new Intent(mContext, AskContentDetailActivity.class);
				}
				intent.putExtra("contentline", dataList.get(position));
				startActivity(intent);
			
			}
		});
	}

	private void doBBSList() {
		HttpService.getBBSTopFive(mContext, 4099, callBackHandler);
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext=activity;
	}

	
	/**
	 * Eight entries, each with a label, a drawable, an id from 1 to 8 and a string key; the tapped
	 * entity is passed whole as the "asktype" extra.
	 */
	private List<AskMainListEntity> getListEntity(){
		 
		List<AskMainListEntity> list=new ArrayList<AskMainListEntity>();
		list.add(new AskMainListEntity("中药", R.drawable.ask01, 1,"pharmacistsone"));
		list.add(new AskMainListEntity("养生", R.drawable.ask02, 2,"oral"));
		list.add(new AskMainListEntity("内科", R.drawable.ask03, 3,"tcm"));

		list.add(new AskMainListEntity("外科", R.drawable.ask04, 4,"clinical"));
		list.add(new AskMainListEntity("儿科", R.drawable.ask05, 5,"integrativemedicine"));
		list.add(new AskMainListEntity("妇科", R.drawable.ask06, 6,"drugdisabilities"));

		list.add(new AskMainListEntity("骨科", R.drawable.ask07, 7,"pharmacist"));
		list.add(new AskMainListEntity("男科", R.drawable.ask08, 8,"pharmacistcharge"));
		return list;
		
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// This keeps a failed or empty first load retrying each time the fragment returns to the
		// foreground.
		if (!App.getInstance().isAskListLoaded()) {
			doBBSList();
		}
	}

	@Override
	public void onLeftBtnClick(View view) {
		
	}

	@Override
	public void onRightBtnClick(View view) {
		Intent intent=new Intent(mContext, AskSearchMain.class);
		startActivity(intent);
		
	}
	@Override
	public void onClick(View view) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so layout params for the root come from the inflater's defaults
		// rather than from the container.
		rootView = inflater.inflate(R.layout.asked_main,null);
		initView();
		return rootView;
	}
	

}
