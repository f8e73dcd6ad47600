// Stands in for HoloEverywhere's ExpandableListView and its listener interfaces: the served
// HoloEverywhere apklib needs support-v4 r13, which is not served, and does not compile here.
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ExpandableListView extends android.widget.ExpandableListView {
	public interface OnChildClickListener {
		boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id);
	}

	public interface OnGroupClickListener {
		boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id);
	}

	public interface OnGroupCollapseListener {
		void onGroupCollapse(int groupPosition);
	}

	public interface OnGroupExpandListener {
		void onGroupExpand(int groupPosition);
	}

	public ExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnChildClickListener(final OnChildClickListener listener) {
		super.setOnChildClickListener(new android.widget.ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(android.widget.ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				return listener.onChildClick(ExpandableListView.this, v, groupPosition, childPosition, id);
			}
		});
	}

	public void setOnGroupClickListener(final OnGroupClickListener listener) {
		super.setOnGroupClickListener(new android.widget.ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(android.widget.ExpandableListView parent, View v, int groupPosition, long id) {
				return listener.onGroupClick(ExpandableListView.this, v, groupPosition, id);
			}
		});
	}

	public void setOnGroupCollapseListener(final OnGroupCollapseListener listener) {
		super.setOnGroupCollapseListener(new android.widget.ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
				listener.onGroupCollapse(groupPosition);
			}
		});
	}

	public void setOnGroupExpandListener(final OnGroupExpandListener listener) {
		super.setOnGroupExpandListener(new android.widget.ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				listener.onGroupExpand(groupPosition);
			}
		});
	}
}
