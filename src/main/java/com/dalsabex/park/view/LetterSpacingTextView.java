/*
 * Spaces out the letters of a TextView by putting a no-break space between each pair of characters
 * and scaling those spaces horizontally by (letterSpacing + 1) / 10. setText stores the caller's
 * text and rebuilds the padded spannable display text. setLetterSpacing and the constructors that
 * read attributes rebuild it again when text is already set. getText returns the stored text
 * without the padding.
 */
package com.dalsabex.park.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalsabex.uparking.R;

/**
 * Custom view which allows custom letter spacing configuration
 */
public class LetterSpacingTextView extends TextView {
	private float letterSpacing = 0;
	/**
	 * Holds the text as given, without the inserted spaces, so getText returns what the caller set
	 * rather than the padded display text. Set by setText, which the TextView constructor already
	 * calls with the layout's text.
	 */
	private CharSequence text;

	public LetterSpacingTextView(Context context) {
		super(context);
	}

	public LetterSpacingTextView(Context context, AttributeSet attrs){
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LetterSpacingTextView, 0, 0);

		this.letterSpacing = a.getFloat(0, 0);
		a.recycle();

		// The super constructor has already called setText before letterSpacing was read from the
		// attributes, so the text is rebuilt with the loaded spacing.
		if (text != null) applyLetterSpacing();
	}

	public LetterSpacingTextView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LetterSpacingTextView, 0, 0);
		this.letterSpacing = a.getFloat(0, 0);
		a.recycle();

		if (text != null) applyLetterSpacing();
	}

	@Override
	public float getLetterSpacing() {
		return letterSpacing;
	}

	@Override
	public void setLetterSpacing(float letterSpacing) {
		this.letterSpacing = letterSpacing;
		if (text != null) applyLetterSpacing();
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		this.text = text;
		if (text != null) applyLetterSpacing();
	}

	@Override
	public CharSequence getText() {
		return text;
	}

	private void applyLetterSpacing() { 
		StringBuilder builder = new StringBuilder();
		for(int i = 0; i < text.length(); i++){
			builder.append(text.charAt(i));
			if(i + 1 < text.length()){
				builder.append("\u00A0");
			}
		}

		SpannableString finalText = new SpannableString(builder.toString());
		if(builder.toString().length() > 1){ 
			// Odd indices of the padded string are the inserted spaces. For example, "ab" becomes
			// a, space, b, and only index 1 is scaled; with a spacing of 0 that space is scaled to
			// 0.1.
			for(int i = 1; i < builder.toString().length(); i+=2){
				finalText.setSpan(new ScaleXSpan((letterSpacing+1)/10), i, i+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		super.setText(finalText, BufferType.SPANNABLE);
	}

}
