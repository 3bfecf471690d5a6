package net.syravan.android.tools.touch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * Gestiona la animación por defecto cuando se pulsa sobre una vista
 * (se va a por el evento 'onTouch'). Se aplicará al método onTouch del objeto
 * android.view.View y solo hará algo en los eventos ACTION_DOWN y ACTION_UP.
 */
public class TouchAnimator implements View.OnTouchListener {

    public static final String tag = TouchAnimator.class.getSimpleName();

    private Context context;
    private int outAnimResId;
    private int inAnimResId;

    public TouchAnimator(Context context, int outAnimResId, int inAnimResId) {
        this.context = context;
        this.inAnimResId = inAnimResId;
        this.outAnimResId = outAnimResId;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Pressing plays inAnimResId and releasing plays outAnimResId. The constructor takes the
        // out animation first.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.startAnimation(AnimationUtils.loadAnimation(context, inAnimResId));
                break;
            case MotionEvent.ACTION_UP:
                v.startAnimation(AnimationUtils.loadAnimation(context, outAnimResId));
                break;
            default:
                return false;
        }
        // Returns false in every case, so the event stays unconsumed and the view's own click
        // handling still runs.
        return false;
    }
}
