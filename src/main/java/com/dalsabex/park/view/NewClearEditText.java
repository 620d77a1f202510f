/*
 * Shows a clear icon in the right compound-drawable slot whenever the field holds text, and builds
 * the input filters that callers attach. Every text change re-runs updateClearIcon. A released
 * touch on the right padding area empties the field, which removes the icon again through the same
 * text-change path.
 */
package com.dalsabex.park.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.dalsabex.uparking.R;

/**
 * EditText with a clear icon on the right while it holds text; a touch on the icon empties it.
 */
public class NewClearEditText extends EditText {

	/**
	 * Shared default list for callers of createFilters. getDefaultInvalidChars returns this array
	 * itself, so writing into it changes the default for every later caller.
	 */
	private static final String[] DEFAULT_INVALID_CHARS = new String[] { "'", "\\", "\"", "<", ">", ";", "%" };

	private Drawable clearIcon;

	public NewClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		clearIcon = getResources().getDrawable(R.drawable.ic_delete);
		updateClearIcon();
	}

	/**
	 * Android applies filters in array order, each on the output of the one before, so the length
	 * cap applies before the forbidden-word filter.
	 */
	public static InputFilter[] createFilters(int maxLength, String[] forbidden) {
		return new InputFilter[] { new MaxLengthFilter(maxLength), new ForbiddenWordFilter(forbidden) };
	}

	public static String[] getDefaultInvalidChars() {
		return DEFAULT_INVALID_CHARS;
	}

	/**
	 * setFilters replaces every filter set before, including those from setupForPlateNo.
	 */
	public void setInputFilter(int maxLength, String[] forbidden) {
		setFilters(createFilters(maxLength, forbidden));
	}

	/**
	 * Plate numbers: at most 8 characters (new-energy plates), letters in upper case.
	 */
	public void setupForPlateNo() {
		// Replaces earlier filters as well, so a forbidden-word filter set through setInputFilter
		// is dropped.
		setFilters(new InputFilter[] { new MaxLengthFilter(8), new InputFilter.AllCaps() });
	}

	public void setPlateNumMode() {
		setupForPlateNo();
	}

	private void updateClearIcon() {
		Drawable[] drawables = getCompoundDrawables();
		// Keeps the left, top and bottom drawables as they are and swaps only index 2, the right
		// one.
		setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], length() > 0 ? clearIcon : null,
				drawables[3]);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Also called from the super constructor, before the icon is loaded.
		if (clearIcon != null) {
			updateClearIcon();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// getTotalPaddingRight includes the right drawable's width, so any release from the icon's
		// left edge to the view's right edge counts. Returning true consumes the event, so the
		// base class does not handle it as well.
		if (MotionEvent.ACTION_UP == event.getAction() && isEnabled() && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getTotalPaddingRight()) {
			// Fires onTextChanged, which removes the icon.
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
