/*
 * A TextView with the typeface named by its res-auto ttf_name layout attribute, loaded through
 * TypefaceCache, and an underline added to its existing paint flags.
 */
package net.syravan.android.tools.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomUnderlinedTextView extends TextView
{

	public CustomUnderlinedTextView(Context context, AttributeSet attrs)
	{
 
		super(context, attrs);

		setTypeface(TypefaceCache.getTypeface(context, 
				attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "ttf_name")));
		setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
	}
}
