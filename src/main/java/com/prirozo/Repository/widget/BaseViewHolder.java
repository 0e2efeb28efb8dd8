/*
 * Caches child views by id in a SparseArray kept as the parent view's tag, so each id is looked up
 * with findViewById only once; nothing else may use that tag.
 */
package com.prirozo.Repository.widget;

import android.util.SparseArray;
import android.view.View;

public class BaseViewHolder {
	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		// The cast assumes the tag is either empty or a SparseArray set here; any other tag object
		// throws ClassCastException.
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
