/*
 * A CheckBox whose typeface is loaded through TypefaceCache from the font file named by its
 * res-auto ttf_name layout attribute.
 */
package net.syravan.android.tools.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class CustomCheckBox extends CheckBox {

	public CustomCheckBox(Context context, AttributeSet attrs) {
 
		super(context, attrs);

		setTypeface(TypefaceCache.getTypeface(context, 
				attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "ttf_name")));
	}
}
