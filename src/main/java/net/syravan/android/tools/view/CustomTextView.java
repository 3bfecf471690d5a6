/*
 * A TextView that takes its typeface from the res-auto ttf_name layout attribute through
 * TypefaceCache, then passes itself to TextFontHelper.apply.
 */
package net.syravan.android.tools.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import lib.text.helper.TextFontHelper;

public class CustomTextView extends TextView
{
	public CustomTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		setTypeface(TypefaceCache.getTypeface(context,
				attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "ttf_name")));
		
		TextFontHelper.apply(this);
	}
}
