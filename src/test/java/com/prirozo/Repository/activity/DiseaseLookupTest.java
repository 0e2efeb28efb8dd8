/*
 * Checks the disease search screen against the stub server. A keyword is typed and submitted, the
 * test waits for the list to fill, and then it opens the first disease and waits for that
 * disease's content before checking the title. With no keyword, the screen must toast a refusal
 * and leave the list empty.
 */
package com.prirozo.Repository.activity;

import static com.prirozo.Repository.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.prirozo.riddles.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** 查疾病: a keyword search lists diseases, one opens with its sections; an empty keyword is refused. */
@RunWith(RobolectricTestRunner.class)
public class DiseaseLookupTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.ensureRunning();
	}

	@Test
	public void aKeywordListsDiseasesAndOneOpensWithItsName() throws Exception {
		final DiseaseSearchMain search = start(DiseaseSearchMain.class, new Intent());
		((EditText) search.findViewById(R.id.editTextShearch)).setText("发烧");
		search.findViewById(R.id.editButton).performClick();
		await(() -> rows(search, R.id.lvdisease) > 0);
		// 发烧 is searched as 发热: three diseases carry it
		assertEquals(3, rows(search, R.id.lvdisease));
		assertEquals("感冒", rowText(search, R.id.lvdisease, 0));
		Intent toDetail = tapRow(search, R.id.lvdisease, 0);
		assertEquals(1, toDetail.getIntExtra("diseaseid", 0));

		final DiseaseContentMain detail = start(DiseaseContentMain.class, toDetail);
		// The content arrives asynchronously, so the title is read only once getDiseaseContent is
		// non-null.
		await(() -> detail.getDiseaseContent() != null);
		assertTrue(title(detail, R.id.top_title).contains("感冒"));
	}

	@Test
	public void anEmptyKeywordIsRefused() {
		DiseaseSearchMain search = start(DiseaseSearchMain.class, new Intent());
		// The search field is left untouched, so the submit runs with an empty keyword.
		search.findViewById(R.id.editButton).performClick();
		assertEquals("请输入搜索关键词", toast());
		assertEquals(0, rows(search, R.id.lvdisease));
	}
}
