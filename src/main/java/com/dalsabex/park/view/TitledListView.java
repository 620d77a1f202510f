/*
 * Draws a title view over the top of the list, inflated from a layout when an adapter is set. The
 * title is not added as a child. Instead it is measured and laid out after the list in onMeasure
 * and onLayout, and drawn after the rows in dispatchDraw, so it sits above them. setAdapter must
 * be called before updateTitlePosition or setTitle, which use the title without a null check.
 */
package com.dalsabex.park.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsabex.uparking.R;

/**
 * ListView with title that always remains on top
 */
public class TitledListView extends ListView {
	private View titleView;
	
	public TitledListView(Context context) {
		super(context);
	}
	
	public TitledListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TitledListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		if (titleView != null) {
			measureChild(titleView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		if (titleView != null) {
			titleView.layout(0, 0, titleView.getMeasuredWidth(), titleView.getMeasuredHeight());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		
		if (titleView != null) {
			drawChild(canvas, titleView, getDrawingTime());
		}
	}
	
	@Override 
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		titleView = LayoutInflater.from(getContext()).inflate(R.layout.title, this, false);
	}
	
	/**
	 * Pushes the title up as the first visible item scrolls out of view
	 */
	public void updateTitlePosition() {
		View topChild = getChildAt(0);
		if (topChild != null) {
			int bottomEdge = topChild.getBottom();
			int titleHeight = titleView.getMeasuredHeight();
			// When the first row's bottom edge is above the title's height, the title moves up by
			// the difference. For example, a bottom of 20 and a height of 50 give a top of -30.
			int top = bottomEdge < titleHeight ? bottomEdge - titleHeight : 0;
			titleView.layout(0, top, titleView.getMeasuredWidth(), top + titleView.getMeasuredHeight());
		}
	}

	/**
	 * Sets title's text
	 */
	public void setTitle(String title) {
		if (title != null) {
			TextView headerTextView = (TextView) titleView.findViewById(R.id.titled_text);
			headerTextView.setText(title);
		}

		// Laying the title out again at the top clears any offset left by updateTitlePosition.
		titleView.layout(0, 0, titleView.getMeasuredWidth(), titleView.getMeasuredHeight());
	}
}
