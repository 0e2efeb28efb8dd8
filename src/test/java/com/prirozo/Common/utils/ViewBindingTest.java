/*
 * Exercises IOCUtils annotation binding in three settings. An activity's title view and back
 * handler are wired by annotations, an adapter fills its row holder from an inflated item view,
 * and inject is called directly on a plain holder. The last case shows that inject assigns only
 * View fields.
 */
package com.prirozo.Common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.medicine.adapter.DiseaseSearchAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Me.activity.MemberShipAgreement;
import com.prirozo.Repository.entity.DiseaseSearchEntity;
import com.prirozo.riddles.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** IOCUtils: fields and click methods of screens, views and list holders. */
@RunWith(RobolectricTestRunner.class)
public class ViewBindingTest {

	@Test
	public void agreementScreenShowsItsTitleAndTheBackAreaClosesIt() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberShipAgreement.class)
				.putExtra("urlid", 1);
		// setup() runs create, start and resume, so injection has finished before findViewById and
		// performClick.
		MemberShipAgreement activity = Robolectric.buildActivity(MemberShipAgreement.class, intent)
				.setup().get();
		TopBarView topBar = (TopBarView) activity.findViewById(R.id.top_title);
		assertEquals("中医通用户协议", topBar.getCenterView().getText().toString());
		// A click on the left back area must call finish, which is what isFinishing reports
		// afterwards.
		activity.findViewById(R.id.titleLeftback).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void listHolderFieldsAreBoundFromTheItemView() {
		// The disease name travels Base64-encoded inside the JSON. Seeing "感冒" in the row shows
		// both that the adapter decodes it and that the holder's TextView was bound.
		List<DiseaseSearchEntity> list = new Gson().fromJson("[{\"diseasename\":\""
				+ Base64.encodeToString("感冒".getBytes(), Base64.NO_WRAP) + "\"}]",
				new TypeToken<List<DiseaseSearchEntity>>() {
				}.getType());
		DiseaseSearchAdapter adapter = new DiseaseSearchAdapter(list, RuntimeEnvironment.getApplication());
		// A null convertView makes the adapter inflate a new row and bind a fresh holder.
		View item = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
		assertEquals("感冒", ((TextView) item.findViewById(R.id.avali_hi_type)).getText().toString());
	}

	static class Holder {
		@ViewInject(R.id.avali_hi_type)
		private TextView text;
		@ViewInject(R.id.avali_hi_type)
		private int levelId = 7;
	}

	@Test
	public void anAnnotatedNonViewFieldKeepsItsValue() {
		TextView view = new TextView(RuntimeEnvironment.getApplication());
		view.setId(R.id.avali_hi_type);
		FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
		root.addView(view);
		Holder holder = new Holder();
		// inject looks each id up under root and finds the TextView as the FrameLayout's child,
		// while levelId still reads 7 afterwards.
		IOCUtils.inject(holder, root);
		assertEquals(view, holder.text);
		assertEquals(7, holder.levelId);
	}
}
