/*
 * Adapter base that recycles row views. A new row is inflated once from the subclass layout, and
 * loadHolder builds its holder, which is kept in the view's tag. Every later reuse fetches that
 * holder and calls bindView with the item.
 */
package com.prirozo.Common.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：子类给出条目布局、创建 Holder 并填充数据
 */
public abstract class BaseListAdapter<T, H> extends BaseAdapter {
	/**
	 * The caller's list, held by reference: changing it and then calling notifyDataSetChanged
	 * updates the rows.
	 */
	protected List<T> datas;
	protected Context context;

	public BaseListAdapter(List<T> list, Context context) {
		this.datas = list;
		this.context = context;
	}

	protected abstract int getItemViewLayoutId();

	protected abstract H loadHolder(View v);

	protected abstract void bindView(int position, T item, H holder);

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		H holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(getItemViewLayoutId(), parent, false);
			holder = loadHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (H) convertView.getTag();
		}
		bindView(position, getItem(position), holder);
		return convertView;
	}
}
