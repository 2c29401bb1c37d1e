/*
 * Wraps a string resource in one span that sets the given typeface, so the whole string shows in
 * that typeface wherever a CharSequence is accepted, such as dialog texts.
 */
package com.solmerel.dslrcamera.blureffects;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Text for dialogs, drawn in a given typeface.
 */
public class StyledTextHelper {

	public static CharSequence getStyledText(Context context, final Typeface typeface, int stringRes) {
		SpannableString text = new SpannableString(context.getString(stringRes));
		// The typeface is set both when measuring and when drawing, so line widths are worked out
		// with the same font the text is drawn in; the span runs from 0 to the length, covering
		// every character.
		text.setSpan(new MetricAffectingSpan() {
			@Override
			public void updateMeasureState(TextPaint paint) {
				paint.setTypeface(typeface);
			}

			@Override
			public void updateDrawState(TextPaint paint) {
				paint.setTypeface(typeface);
			}
		}, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return text;
	}
}
