package com.dalsabex.park.view;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter that rejects input containing any of the forbidden words
 */
final class ForbiddenWordFilter implements InputFilter {
	final String[] forbidden;

	ForbiddenWordFilter(String[] forbidden) {
		this.forbidden = forbidden;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		for (int i=0; i < forbidden.length; i++) {
			// Only the newly entered source text is searched. Returning "" drops the whole
			// insertion, and null accepts it unchanged.
			if (source.toString().indexOf(forbidden[i]) >= 0) return "";
		}
		return null;
	}
}
