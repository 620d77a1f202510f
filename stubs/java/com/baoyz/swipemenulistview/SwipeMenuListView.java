// Stand-in for the swipe-menu library's SwipeMenuListView: a ListView whose rows show their menu after a swipe to the left.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Each row is a horizontal LinearLayout: the adapter's view, then one TextView per menu item (tag: its
 * index), hidden until the row is swiped left; a swipe right hides them again.
 */
public class SwipeMenuListView extends ListView implements View.OnClickListener {
	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator creator;
	private OnMenuItemClickListener listener;
	private float downX;
	private float downY;

	public SwipeMenuListView(Context context) {
		super(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		this.creator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		super.setAdapter(new BaseAdapter() {
			public int getCount() {
				return adapter.getCount();
			}

			public Object getItem(int position) {
				return adapter.getItem(position);
			}

			public long getItemId(int position) {
				return adapter.getItemId(position);
			}

			public int getItemViewType(int position) {
				return adapter.getItemViewType(position);
			}

			public int getViewTypeCount() {
				return adapter.getViewTypeCount();
			}

			public void registerDataSetObserver(DataSetObserver observer) {
				adapter.registerDataSetObserver(observer);
			}

			public void unregisterDataSetObserver(DataSetObserver observer) {
				adapter.unregisterDataSetObserver(observer);
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				return row(adapter, position, (LinearLayout) convertView);
			}
		});
	}

	private View row(ListAdapter adapter, int position, LinearLayout row) {
		View old = null;
		if (row == null) {
			row = new LinearLayout(getContext());
			SwipeMenu menu = new SwipeMenu();
			if (creator != null) {
				creator.create(menu);
			}
			row.setTag(menu);
			for (SwipeMenuItem item : menu.items) {
				TextView view = new TextView(getContext());
				view.setText(item.getTitle());
				view.setBackground(item.getBackground());
				view.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
				view.setGravity(Gravity.CENTER);
				view.setTag(row.getChildCount());
				view.setOnClickListener(this);
				row.addView(view, item.getWidth(), LayoutParams.MATCH_PARENT);
			}
		} else {
			old = row.getChildAt(0);
		}
		View view = adapter.getView(position, old, row);
		if (view != old) {
			row.removeView(old);
			row.addView(view, 0, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		showMenu(row, false);
		return row;
	}

	private static void showMenu(View row, boolean show) {
		ViewGroup group = (ViewGroup) row;
		for (int i = 1; i < group.getChildCount(); i++) {
			group.getChildAt(i).setVisibility(show ? VISIBLE : GONE);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		}
		float dx = ev.getX() - downX;
		// The menu only appears or hides at ACTION_UP after a swipe of more than 30 dp, with no
		// sliding, unlike the library, which drags the row with the finger.
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > 30 * getResources().getDisplayMetrics().density
				&& Math.abs(dx) > Math.abs(ev.getY() - downY)) {
			View swiped = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
			for (int i = 0; i < getChildCount(); i++) {
				showMenu(getChildAt(i), dx < 0 && getChildAt(i) == swiped);
			}
			// A swipe is no tap: the row's click is cancelled.
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}

	/** A tap on a menu item: tells the listener, then hides the menu. */
	@Override
	public void onClick(View view) {
		View row = (View) view.getParent();
		if (listener != null) {
			listener.onMenuItemClick(getPositionForView(row), (SwipeMenu) row.getTag(), (Integer) view.getTag());
		}
		// The listener returns nothing here and the menu always hides; in the library a listener
		// that returns true keeps it open.
		showMenu(row, false);
	}
}
