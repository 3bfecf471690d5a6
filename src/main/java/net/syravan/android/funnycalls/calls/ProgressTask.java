/*
 * Shows an indeterminate spinner dialog, cancelable or not as asked, while
 * AppHelper.playShareVideo runs with the payload and the player on an AsyncTask background thread,
 * and dismisses it when the work ends. start() creates a new Worker on each call, since an
 * AsyncTask instance can be executed only once.
 */
package net.syravan.android.funnycalls.calls;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;

public class ProgressTask {

    private String message;
    private boolean cancelable;
    private Context context;
    /**
     * Created in onPreExecute on the UI thread and dismissed in onPostExecute, so it is shared
     * between this class and Worker.
     */
    private ProgressDialog progressDialog;
    private String payload;
    private MediaPlayer player;


    public ProgressTask(Context context, String message, boolean cancelable, String payload, MediaPlayer player) {
        this.context = context;
        this.cancelable = cancelable;
        this.message = message;
        this.payload = payload;
        this.player = player;
    }

    public void start() {
        new Worker().execute();
    }

    private class Worker extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(message);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(cancelable);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... s) {
            // The result is always null, so onPostExecute always receives null.
            this.performWork(s);
            return null;
        }

        protected String performWork(String... input) {
            AppHelper.playShareVideo(context, payload, player);
            return null;
        }

        @Override
        protected void onPostExecute(String message) {
            dismissProgress(message);
        }

        protected void dismissProgress(String message) {
            // Guarded because a cancelable dialog may already have been closed by the user.
            if(progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
