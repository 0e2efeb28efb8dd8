/*
 * Supplies the five disease pages (outline, cause, symptom, diagnosis, treatment) to the base
 * pager through initViewPagerFragments. That method also stores typed references to each fragment
 * so callers can reach a page's fragment directly through the getters. The array index ties
 * together page order, the cast used for each field and the tab title, so these three must be
 * changed together.
 */
package com.prirozo.Repository.widget;

import android.content.Context;
import android.util.AttributeSet;

import app.disease.fragment.DiseaseCauseFragment;
import app.disease.fragment.DiseaseDiagnosisFragment;
import app.disease.fragment.DiseaseOutlineFragment;
import app.disease.fragment.DiseaseSymptomFragment;
import app.disease.fragment.DiseaseTreatmentFragment;

import com.prirozo.Common.base.BaseFragment;
import com.prirozo.Control.Widget.CustomViewPager;

/**
 * 
 * @快速游标选择tab页
 */
public class DiseaseViewPager extends CustomViewPager {
	private Context mContext;
	/**疾病简介fragment*/
	private DiseaseOutlineFragment fragmentOutline;
	/**疾病病因fragment*/
	private DiseaseCauseFragment fragmentCause;
	/**疾病症状fragment*/
	private DiseaseSymptomFragment fragmentSymptom;
	/**疾病诊断fragment*/
	private DiseaseDiagnosisFragment fragmentDiagnosis;
	/**疾病预防治疗fragment*/
	private DiseaseTreatmentFragment fragmentTreatment;

	public DiseaseViewPager(Context context) {
		this(context, null, 0);
	}

	public DiseaseViewPager(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public DiseaseViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext=context;
	}

	/**
	 * @method 初始化分页Fragment引用
	 */
	@Override
	public BaseFragment[] initViewPagerFragments() {
		// A limit of 5 pages on each side covers all five pages, so no page fragment is destroyed
		// while swiping and the stored references stay attached.
		mPager.setOffscreenPageLimit(5);
		// Array order is the tab order; indices 0 to 4 below must match it.
		BaseFragment[] loadingFragments1 = {
				DiseaseOutlineFragment.newInstance(),
				DiseaseCauseFragment.newInstance(),
				DiseaseSymptomFragment.newInstance(),
				DiseaseDiagnosisFragment.newInstance(),
				DiseaseTreatmentFragment.newInstance() };
		// If a cast fails, the fields assigned after it stay null, and the getters then return
		// null for those pages.
		try {
			fragmentCause = (DiseaseCauseFragment) loadingFragments1[1];
			fragmentDiagnosis = (DiseaseDiagnosisFragment) loadingFragments1[3];
			fragmentOutline = (DiseaseOutlineFragment) loadingFragments1[0];
			fragmentSymptom = (DiseaseSymptomFragment) loadingFragments1[2];
			fragmentTreatment = (DiseaseTreatmentFragment) loadingFragments1[4];
		} catch (Exception e) {
		}
		// Titles are set by the same indices as the array entries, so index 4 gets the prevention
		// and treatment title.
		loadingFragments1[0].setMyTitle("疾病简介");
		loadingFragments1[1].setMyTitle("疾病病因");
		loadingFragments1[2].setMyTitle("疾病症状");
		loadingFragments1[3].setMyTitle("疾病诊断");
		loadingFragments1[4].setMyTitle("预防治疗");
		return loadingFragments1;
	}

	/**
	 * Each getter returns null until initViewPagerFragments has run.
	 */
	public DiseaseCauseFragment getFragmentCause() {
		return fragmentCause;
	}

	public DiseaseDiagnosisFragment getFragmentDiagnosis() {
		return fragmentDiagnosis;
	}

	public DiseaseOutlineFragment getFragmentOutline() {
		return fragmentOutline;
	}

	public DiseaseSymptomFragment getFragmentSymptom() {
		return fragmentSymptom;
	}

	public DiseaseTreatmentFragment getFragmentTreatment() {
		return fragmentTreatment;
	}
}
