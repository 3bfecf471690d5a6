/*
 * Shows a custom-layout alert dialog on the activity that was current when the presenter was
 * built, with a title and a message that can be format strings filled from argument arrays. Both
 * constructors read the title from a string resource. The message comes from a resource or is
 * passed as text. show() builds the dialog on the UI thread; if that activity is finishing, it
 * schedules a retry after 500 ms, and a retry runs only while attempts is below five.
 */
package net.syravan.android.funnycalls.calls;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import net.syravan.android.funnycalls.AppController;
import net.syravan.android.funnycalls.darkfather.R;

public class AlertPresenter {

    public static final String TAG = AlertPresenter.class.getSimpleName();

	/**
	 * Captured once when the presenter is created, and both constructors read strings from it, so
	 * a current activity must already be set before construction.
	 */
	private Activity activity = AppController.getInstance().getCurrentActivity();
	/**
	 * Counts the delayed retries made while the activity was finishing; the posted runnable does
	 * nothing once this reaches five.
	 */
	private int attempts;
	private String title;
	private String[] titleArgs;
	private String message;
	private String[] messageArgs;
	private boolean cancelable;
	
	public AlertPresenter(int titleRessource, String[] titleArgs, int messageRessource, String[] messageArgs, boolean cancelable) {
		this.title = activity.getString(titleRessource);
		this.titleArgs = titleArgs;
		this.message = activity.getString(messageRessource);
		this.messageArgs = messageArgs;
		this.cancelable = cancelable;
	}

    public AlertPresenter(int titleRessource, String[] titleArgs, String message, String[] messageArgs, boolean cancelable) {
        this.title = activity.getString(titleRessource);
        this.titleArgs = titleArgs;
        this.message = message;
        this.messageArgs = messageArgs;
        this.cancelable = cancelable;
    }

	public void show() {
        if(!activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final AlertDialog dialog = new AlertDialog.Builder(activity).create();
                    dialog.setCancelable(cancelable);

                    dialog.show();
                    // The custom layout is set after show(), because showing an AlertDialog
                    // installs its own default content, which would replace a layout set earlier.
                    dialog.setContentView(R.layout.alert_dialog);
                    dialog.findViewById(R.id.btnADOK).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    if(titleArgs != null) {
                        // Overwrites the title field with the formatted text, for example "%s new
                        // calls" with {"3"} gives "3 new calls".
                        title = String.format(title, (Object[]) titleArgs);
                    }
                    ((TextView) dialog.findViewById(R.id.tvADTitle)).setText(title);

                    if(messageArgs != null) {
                        // Same %-style formatting as the title; with null args the message text is
                        // shown as is.
                        message = String.format(message, (Object[]) messageArgs);
                    }
                    ((TextView) dialog.findViewById(R.id.tvADMessage)).setText(message);
                }
            });
        } else {
            // The Handler is bound to the looper of the thread calling show(), so that thread
            // needs a looper.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if(attempts < 5) {
                        Log.w(TAG, "AlertDialog with message '" + message + "' was not shown. Attempt nº "+(attempts + 1)+": Trying again...");
                        show();
                        attempts++;
                    }
                }
            }, 500);
        }
	}
}
