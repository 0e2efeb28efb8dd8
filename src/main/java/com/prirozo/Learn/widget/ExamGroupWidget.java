/*
 * Stacks one SignleChooseWidget per question vertically and checks them as a group. refreshUi
 * appends a child for each ExamList. checkNotNull reports whether every child has a chosen answer,
 * and hasCheckedAll builds a message listing the 1-based numbers of wrong children. Both checks
 * cast every child to SignleChooseWidget, so only that type may be added.
 */
package com.prirozo.Learn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Learn.entity.ExamList;

import java.util.ArrayList;
import java.util.List;

/** 
 * 描述  :   这是一个由单选题组成的题组</br>
 */
public class ExamGroupWidget extends LinearLayout {

	
	public  ExamGroupWidget(Context context) {
		this(context,null);
	}
	
	public ExamGroupWidget(Context context , AttributeSet  attrSet) {
		this(context, attrSet,0) ; 
	}
	 
	public ExamGroupWidget(Context context , AttributeSet  attrSet , int defStyle) {
		super(context, attrSet, defStyle) ;
		setOrientation(LinearLayout.VERTICAL) ;
	}
	
	/**
	 * 描述  :   检查是否每道小题都已作答</br>
	 */
	public boolean checkNotNull() {
		int childCount = getChildCount() ;
		// An empty group counts as fully answered.
		if(childCount==0) return true; 
		for (int i = 0; i < childCount; i++) {
			View childWidget = getChildAt(i);
			if(((SignleChooseWidget)childWidget).getAnswer()==null){
				return false;
			}
		}
		return true ; 
	} 
	/**
	 * 描述  :   检测是否全部的都是正确的</br>
	 */
 	public String  hasCheckedAll(){
		List<String>   errorList = new ArrayList<String>();
		int childCount = getChildCount() ;
		// null means nothing is wrong, including an empty group.
		if(childCount==0)  return null  ; 
			for (int i = 0; i < childCount; i++) {
				View childWidget = getChildAt(i);
				if(!((SignleChooseWidget)childWidget).hasOk()){
					errorList.add((i+1)+"");
				}
			}
			if(PublicUtil.isNotEmpty(errorList)){
				// Wrong answers at positions 2 and 5 produce "第2、5题错误,请重新选择".
				String  retStr = "第" ;  
				int length = errorList.size() ; 
				for (int i = 0; i < length; i++) {
					retStr+= errorList.get(i);
					if(i!=length-1){
						retStr+="、";
					}
				}
				retStr+="题错误,请重新选择"; 
				return retStr; 
			}
		 return null; 
	}
	
	/**
	 * 描述  :   iIsReview是否显示答案</br>
	 */
	public void   refreshUi(List<ExamList>  childList,  boolean  iIsReview){
		// A null or empty list adds nothing. Children are appended without removing old ones, so a
		// second call duplicates the questions.
		if(!PublicUtil.isNotEmpty(childList))  return   ; 
		int  totalSize = childList.size() ; 
		for (int i = 0; i <totalSize ; i++) {
			ExamList  childExamList = childList.get(i);
			SignleChooseWidget  childWidget = new SignleChooseWidget(getContext())  ; 
			childWidget.setUpView(childExamList ,iIsReview);
			// Every question except the last gets a bottom divider.
			if(i != totalSize-1){
				childWidget.showBottomLine(true);
			}
			addView(childWidget);
		}
	}
}
