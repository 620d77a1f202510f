/*
 * Truncates inserted text so the field never holds more than maxLength characters.
 */
package com.dalsabex.park.view;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter that limits the text to a maximum length
 */
class MaxLengthFilter implements InputFilter {
	private int maxLength;
	
	public MaxLengthFilter(int max) {
		this.maxLength = max;
	}
	
	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned spanned, int dstart, int dend) {
		// keep is the room left once the replaced range is removed. For example, with max 10, a
		// current length of 8, nothing replaced and 5 characters pasted, keep is 2.
		int keep = maxLength - (spanned.length() - (dend - dstart));
		
		if (keep <= 0) {
		    return "";
		} else if (keep >= end - start) {
		    return null;
		} else {
		    return source.subSequence(start, start + keep);
		}				
	}
}
