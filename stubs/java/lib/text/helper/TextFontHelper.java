// Stand-in for lib.text.helper, which is not served: turns on subpixel text for the view.
package lib.text.helper;

import android.graphics.Paint;
import android.widget.TextView;

public class TextFontHelper {

    public static void apply(TextView textView) {
        textView.setPaintFlags(textView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
