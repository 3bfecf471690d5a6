/*
 * Screen that builds a share video at AppState.storageDir/outputShare.mp4, lets the user play it
 * back, and hands it to messaging apps, email, a system chooser or the gallery. onCreateView
 * switches audioRouter into share mode, wires every button, starts a ProgressTask for the output
 * path with the fragment's MediaPlayer, and sets up the Facebook SDK ShareDialog, whose results
 * arrive through onActivityResult and callbackManager. Playback goes only through startPlayback
 * and stopPlayback, which keep the play/pause icon, the playing flag and the blinking wave view in
 * step. onDestroyView undoes the setup: it releases the player, deletes the output file and leaves
 * share mode.
 */
package net.syravan.android.funnycalls.fragment;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.provider.Telephony;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ads.util.Analytics;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;

import net.syravan.android.funnycalls.BaseActivity;
import net.syravan.android.funnycalls.MainActivity;
import net.syravan.android.funnycalls.calls.AlertPresenter;
import net.syravan.android.funnycalls.calls.AppHelper;
import net.syravan.android.funnycalls.calls.AppState;
import net.syravan.android.funnycalls.calls.ProgressTask;
import net.syravan.android.funnycalls.darkfather.R;
import net.syravan.android.tools.AppConstants;
import net.syravan.android.tools.ToolUtils;
import net.syravan.android.tools.ViewUtils;

public class ShareFragment extends BaseCallFragment {

    public static final String TAG = ShareFragment.class.getSimpleName();

    private MediaPlayer mediaPlayer;
    private ImageView playPauseButton;
    private LinearLayout waveLayout;
    private ShareDialog shareDialog;
    private CallbackManager callbackManager;

    /**
     * Output path, assigned near the end of onCreateView; every share button and onDestroyView
     * read it at run time, so the click handlers depend on it being set before any tap.
     */
    private String videoPath;
    /**
     * True while the player is running; the play/pause button and onPause read it to decide
     * between starting and pausing.
     */
    private boolean playing;
    /**
     * Set once a gallery copy has been made; after that the gallery button only shows the
     * not-saved toast and copies nothing more.
     */
    private boolean saved;
    /**
     * Static, so the timer and the blink phase below are shared by every instance of this
     * fragment; stopBlinking cancels whichever timer was started last.
     */
    private static CountDownTimer countDownTimer;
    private static boolean blinkOn = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppHelper.logPair(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " " + this.hashCode());
        // Stored in the inherited activity field, which all the click handlers below use for
        // toasts, intents and resources.
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_share, container, false);

        // The router is prepared before share mode is switched on; onDestroyView switches share
        // mode back off, so these calls must stay paired with it.
        audioRouter.prepare();

        audioRouter.setShareMode(true);

        waveLayout = (LinearLayout) view.findViewById(R.id.llWaveAudio);

        view.findViewById(R.id.ivShareFragmentClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.showFragment(activity, HomeFragment.TAG);
            }
        });

        playPauseButton = (ImageView) view.findViewById(R.id.ivShareFragmentPlayPause);
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!playing) {
                    startPlayback();
                } else {
                    stopPlayback();
                }
            }
        });

        // Created here and handed to the ProgressTask below; the play button starts and pauses
        // this same instance.
        mediaPlayer = new MediaPlayer();
        // When the clip ends, stopPlayback restores the play icon, stops the blinking and clears
        // playing, so the next tap starts playback again.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                stopPlayback();
            }
        });


        view.findViewById(R.id.ivShareFragmentMessenger).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video goes out as a file URI with an explicit MP4 MIME type; 1 is the
                // request code passed to MessengerUtils.
                ShareToMessengerParams videoContent = ShareToMessengerParams.newBuilder(Uri.fromFile(new File(videoPath)), "video/mp4").build();
                MessengerUtils.shareToMessenger((Activity) ShareFragment.this.activity, 1, videoContent);
                Analytics.logEvent("Sharing:Sharing Medium: Messenger");
            }
        });

        view.findViewById(R.id.ivShareFragmentWhatsApp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends only when the target package is installed, and setPackage limits the send
                // intent to that one app; otherwise a toast formatted with AppConstants.APP_NAME
                // is shown instead.
                if (ViewUtils.isAppInstalled(ShareFragment.this.activity, "com.whatsapp")) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(videoPath)));
                    intent.setType("video/*");
                    intent.setPackage("com.whatsapp");
                    startActivity(intent);
                    Analytics.logEvent("Sharing:Sharing Medium: Whatsapp");
                } else {
                    Toast.makeText(
                            ShareFragment.this.activity,
                            String.format(ShareFragment.this.activity.getString(R.string.no_whatsapp), AppConstants.APP_NAME),
                            Toast.LENGTH_SHORT).show();
                }

            }
        });

        view.findViewById(R.id.ivShareFragmentFacebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ShareDialog.canShow decides whether video content can be shared; when it cannot,
                // a toast replaces the dialog. A shown dialog reports back through the callbacks
                // registered at the end of onCreateView.
                if (ShareDialog.canShow(ShareVideoContent.class)) {
                    ShareVideo video = new ShareVideo.Builder()
                            .setLocalUrl(Uri.fromFile(new File(videoPath)))
                            .build();
                    ShareVideoContent content = new ShareVideoContent.Builder()
                            .setVideo(video)
                            .build();
                    shareDialog.show(content);
                    Analytics.logEvent("Sharing:Sharing Medium: Facebook");
                } else {
                    Toast.makeText(
                            ShareFragment.this.activity,
                            String.format(ShareFragment.this.activity.getString(R.string.no_facebook), AppConstants.APP_NAME),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        view.findViewById(R.id.ivShareFragmentTwitter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Installation is tested by asking the package manager for a launch intent; a null
                // result means the app is absent, and the error alert is shown instead of sending.
                if (ShareFragment.this.activity.getPackageManager().getLaunchIntentForPackage("com.twitter.android") != null) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(videoPath)));
                    intent.setType("video/*");
                    intent.setPackage("com.twitter.android");
                    startActivity(intent);
                    Analytics.logEvent("Sharing:Sharing Medium: Twitter");
                } else {
                    new AlertPresenter(R.string.ups, new String[]{AppConstants.ERROR_MESSAGE_ARG}, R.string.error_sending_sms, null,
                            true).show();
                }
            }
        });

        view.findViewById(R.id.ivShareFragmentEMail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a bare mailto: URI narrows the handlers to email apps; the
                // video is attached as EXTRA_STREAM.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(videoPath)));
                startActivity(intent);
                Analytics.logEvent("Sharing:Sharing Medium: Email");
            }
        });

        view.findViewById(R.id.ivShareFragmentSMS).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(videoPath)));
                intent.setType("video/*");
                String defaultSmsPackage;
                // From KitKat on, the system reports the default SMS app; on older releases one
                // package is tried first and, if it is not installed, the stock MMS package is
                // used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(ShareFragment.this.activity);
                } else {
                    defaultSmsPackage = "com.google.android.apps.messaging";
                    if (!ViewUtils.isAppInstalled(ShareFragment.this.activity, defaultSmsPackage)) {
                        defaultSmsPackage = "com.android.mms";
                    }
                }
                intent.setPackage(defaultSmsPackage);
                // Unlike the other share buttons, this launch is wrapped: if no activity in the
                // chosen package accepts the intent, the error alert is shown and the stack trace
                // printed.
                try {
                    startActivity(intent);
                    Analytics.logEvent("Sharing:Share a file");
                } catch (Exception e) {
                    new AlertPresenter(R.string.ups, new String[]{AppConstants.ERROR_MESSAGE_ARG}, R.string.error_sending_sms, null,
                            true).show();
                    e.printStackTrace();
                }
            }
        });

        view.findViewById(R.id.ivShareFragmentMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(videoPath)));
                shareIntent.setType("video/*");
                // Wrapping the intent in a chooser makes the system list every app that accepts a
                // video stream, under the share title.
                startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.share)));
                Analytics.logEvent("Sharing:Share a file");
            }
        });

        view.findViewById(R.id.ivShareFragmentGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!saved) {
                    // Drops the last four characters (the .mp4 extension) and appends temp.wav, so
                    // .../outputShare.mp4 is copied to .../outputSharetemp.wav before being
                    // renamed below.
                    String outputPathTmp = videoPath.substring(0, videoPath.length() - 4) + "temp.wav";
                    ToolUtils.copyFile(videoPath, outputPathTmp);
                    File file = new File(outputPathTmp);
                    // If the copy produced no file, the not-saved toast is shown and saved stays
                    // false, so a later tap tries again.
                    if (file.exists()) {
                        String newPath = file.getParent() + "/SYRAVAN-" + ToolUtils.timestamp() + ".mp4";
                        // The copy is renamed inside its own directory to
                        // SYRAVAN-<timestamp>.mp4. saved turns true only if the rename succeeds.
                        saved = file.renameTo(new File(newPath));
                        if (saved) {
                            // Scanning the new path makes the media store index it so it shows up
                            // in gallery apps; the callback only logs.
                            MediaScannerConnection.scanFile(activity, new String[]{newPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.d(TAG, "Video scan completed: " + path);
                                }
                            });
                            Toast.makeText(
                                    ShareFragment.this.activity,
                                    String.format(ShareFragment.this.activity.getString(R.string.video_saved_successfully), AppConstants.VIDEO_FOLDER_NAME),
                                    Toast.LENGTH_SHORT).show();
                            Analytics.logEvent("Sharing:Sharing Medium: Photos");
                        } else {
                            Toast.makeText(
                                    ShareFragment.this.activity,
                                    ShareFragment.this.activity.getString(R.string.video_not_saved),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(
                                ShareFragment.this.activity,
                                ShareFragment.this.activity.getString(R.string.video_not_saved),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Reached on every tap after a successful save, since saved is never reset
                    // while this fragment lives.
                    Toast.makeText(
                            ShareFragment.this.activity,
                            ShareFragment.this.activity.getString(R.string.video_not_saved),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Create the video
        videoPath = AppState.storageDir + "/outputShare.mp4";
        // The task gets the output path and the same MediaPlayer and is started only after all
        // click handlers are wired; those handlers read videoPath when tapped, not when created.
        ProgressTask progressTask = new ProgressTask(activity, activity.getResources().getString(R.string.creating_video),
                false, videoPath, mediaPlayer);
        progressTask.start();

        // Callback manager for the Facebook share dialog
        callbackManager = CallbackManager.Factory.create();

        // Create the Facebook dialog
        shareDialog = new ShareDialog(getFragmentManager().findFragmentByTag(TAG));

        // Callbacks for reporting the result of the Facebook share action
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

            @Override
            public void onSuccess(Sharer.Result result) {
                Log.i(TAG, "onSuccess: " + result.getPostId());
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "FacebookCallback: onCancel()");
            }

            @Override
            public void onError(FacebookException exception) {
                exception.printStackTrace();
            }
        });

        // Hides the activity-wide progress dialog held in a static field of MainActivity once this
        // screen has been built.
        MainActivity.progressDialog.hide();

        return view;
    }

    /**
     * Tears down in reverse of onCreateView: the player is stopped, released and nulled so it
     * cannot be reused, then the output file is deleted; a gallery copy made earlier is a separate
     * renamed file and is left in place.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppHelper.logPair(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " " + this.hashCode());


        // Release media player
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // Delete the file
        File toDelete = new File(videoPath);
        // A failed delete is only logged; nothing retries it.
        if (toDelete.exists()) {
            if (toDelete.delete()) {
                Log.i(TAG, "'" + videoPath + "' was successfully deleted.");
            } else {
                Log.w(TAG, "'" + videoPath + "' couldn't be deleted.");
            }
        }

        audioRouter.setShareMode(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppHelper.logPair(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " " + this.hashCode());

        AppHelper.trackScreen("compartir");

        // While this screen is in the foreground the activity's wake lock is released if held;
        // onPause acquires it again.
        PowerManager.WakeLock wakeLock = ((BaseActivity) MainActivity.activity).getWakeLock();
        if ((wakeLock != null) && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppHelper.logPair(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " " + this.hashCode());

        PowerManager.WakeLock wakeLock = ((BaseActivity) MainActivity.activity).getWakeLock();
        // Re-acquires the lock released in onResume, and only when it is not already held, so
        // repeated pauses do not acquire it twice.
        if ((wakeLock != null) && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }

        // Stopping here keeps audio from playing on while the screen is not in front.
        if (playing) {
            stopPlayback();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppHelper.logPair(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " " + this.hashCode());
        // Forwarding the result to callbackManager is what lets the ShareDialog deliver onSuccess,
        // onCancel or onError; without it those callbacks never fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Switches the icon to pause, starts or resumes the player, starts the wave blinking and sets
     * playing; stopPlayback reverses each of these steps.
     */
    private void startPlayback() {
        playPauseButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.share_pause));
        mediaPlayer.start();
        startBlinking();
        playing = true;
    }

    private void stopPlayback() {
        playPauseButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.share_play));
        // pause rather than stop keeps the player in a state where start can be called again
        // without a new prepare, so the next tap resumes from the same position.
        mediaPlayer.pause();
        stopBlinking();
        playing = false;
    }

    private void startBlinking() {

        // Runs for at most 3,600,000 ms (one hour) with a tick every 500 ms, so the wave view
        // changes opacity twice a second for up to 7,200 ticks; onFinish leaves it fully opaque.
        countDownTimer = new CountDownTimer(3600000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (blinkOn) {
                    waveLayout.setAlpha(1.0f);
                    blinkOn = false;
                } else {
                    waveLayout.setAlpha(0.5f);
                    blinkOn = true;
                }
            }

            @Override
            public void onFinish() {
                waveLayout.setAlpha(1.0f);
            }
        }.start();
    }

    /**
     * Both null checks let this run before the view or any timer exists. The wave is reset to full
     * opacity and blinkOn cleared, so the first tick of the next blink takes the else branch:
     * alpha 0.5, blinkOn true.
     */
    private void stopBlinking() {
        if (waveLayout != null) {
            waveLayout.setAlpha(1.0f);
            blinkOn = false;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
