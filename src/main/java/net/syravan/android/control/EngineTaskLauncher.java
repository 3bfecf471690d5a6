/*
 * Registers the SIP account on a background thread while a spinner dialog covers the screen.
 * launch starts an AsyncTask in three steps. The pre-execute step builds and shows the dialog, the
 * background step calls the EngineController setup methods in order, and the post-execute step
 * dismisses the dialog. The dialog is kept in an outer field so the first and last steps work on
 * the same object.
 */
package net.syravan.android.control;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

// Shows a progress dialog while the SIP account is set up in the background.
public class EngineTaskLauncher {

    private EngineController controller;
    private Context context;
    private String message;
    private boolean cancelable;
    private SessionConfig config;
    private ProgressDialog progressDialog;
    private EngineController.EngineListener listener;

    public EngineTaskLauncher(final Context context, final String message,
                              final boolean cancelable, final SessionConfig config,
                              final EngineController.EngineListener listener) {
        this.controller = EngineController.getInstance();
        this.context = context;
        this.message = message;
        this.cancelable = cancelable;
        this.config = config;
        this.listener = listener;
    }

    public void launch() {
        // Each launch makes a new task, and its pre-execute step replaces progressDialog with a
        // new dialog.
        new LaunchTask().execute();
    }

    private class LaunchTask extends AsyncTask<String, Void, String> {

        @Override protected void onPreExecute() {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(message);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(cancelable);
            progressDialog.show();
        }

        @Override protected String doInBackground(String... strings) {
            return configureEngine(strings);
        }

        @Override protected void onPostExecute(final String result) {
            dismissProgress(result);
        }

        protected String configureEngine(String... params) {
            // The listener is set, and SIP is initialised through it, before registration, so
            // account-state callbacks raised by modifyAccount find a receiver. The status returned
            // by registerAccount is discarded, and the task result is always null.
            controller.setListener(listener);
            controller.setSipLogging(true);
            controller.registerAccount(config);
            return null;
        }

        protected void dismissProgress(String result) {
            // The isShowing check avoids dismissing a dialog the user has already cancelled, which
            // is possible when cancelable is true.
            if (progressDialog.isShowing()) progressDialog.dismiss();
        }

    }

}
