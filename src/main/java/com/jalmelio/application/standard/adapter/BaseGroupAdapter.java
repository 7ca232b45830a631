/*
 * Base for list adapters backed by a Group of beans. Subclasses supply getView and read the
 * protected group, while callers fill it through setGroup, which appends, or setAllGroup, which
 * replaces. Both then notify the list to redraw.
 */
package com.jalmelio.application.standard.adapter;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import com.jalmelio.application.standard.bean.BeanInterface;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.utils.Elog;

public abstract class BaseGroupAdapter<T extends BeanInterface> extends
		BaseAdapter {

	/**
	 * Null until the first setGroup or setAllGroup call; the count and emptiness checks treat null
	 * as empty.
	 */
	protected Group<T> group = null;
	private Context context;
	public ProgressBar loadprogress;
	public BaseGroupAdapter(Context context) {
		this.context = context;
		
	}

	@Override
	public int getCount() {
		Elog.d("BaseGroupAdapter", "group size = " + (group == null ? 0 : group.size()));
		return group == null ? 0 : group.size();
	}

	@Override
	public Object getItem(int position) {

		return group.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id stays with a slot, not with a bean, when data is appended or
		// replaced.
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isEmpty() {
		return group == null ? true : group.isEmpty();
	}

	public void setGroup(Group<T> g) {

		// Appends to the existing group, so the caller's g is adopted as the group only on the
		// first call.
		if (null != group) {
			group.addAll(g);
		} else
			group = g;

		this.notifyDataSetChanged();
	}
	
	public void setAllGroup(Group<T> g) {
		if(null != g){
			this.group = g;
			this.notifyDataSetChanged();
		}
	}
	public Group<T> getGroup() {
		return group;
	}

}
