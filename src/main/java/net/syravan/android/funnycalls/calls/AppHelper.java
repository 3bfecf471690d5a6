/*
 * Static helpers shared by the call screens: they register permission descriptors, swap fragments
 * into the main container by class name, build and prepare a shareable recording, fetch the
 * remaining call seconds for a country and broadcast them, send analytics screen views, and test
 * for connectivity. Most methods read global state kept elsewhere: AppState for permissions and
 * the open dialog, HomeFragment for recording paths, and MainActivity for the current activity and
 * progress dialog. CallFragment.onResume reads AppState.recordAudioPermission, which
 * initPermissions assigns. checkSecondsInCountry completes on a callback and reports through
 * broadcastCountryUpdate, so registered listeners see the new value, not the caller.
 */
package net.syravan.android.funnycalls.calls;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ads.util.Analytics;
import com.ads.util.LogLevel;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.crash.report.CrashReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import net.syravan.android.funnycalls.AppController;
import net.syravan.android.funnycalls.MainActivity;
import net.syravan.android.funnycalls.api.AppPreferences;
import net.syravan.android.funnycalls.api.RequestManager;
import net.syravan.android.funnycalls.darkfather.R;
import net.syravan.android.funnycalls.fragment.HomeFragment;
import net.syravan.android.tools.AacEncoder;
import net.syravan.android.tools.AppConstants;
import net.syravan.android.tools.ToolUtils;
import net.syravan.android.tools.VideoMuxer;
import net.syravan.android.tools.ViewUtils;
import net.syravan.android.tools.permission.PermissionInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AppHelper {
	public static void logPair(String name, String value) {
	}

	public static void logCount(Context context, String tag, int count) {
	}

	/**
	 * Each descriptor pairs a manifest permission with a request code (1, 4 and 5) and three
	 * string resources for the rationale, available and not-granted messages; distinct codes let a
	 * permission result be matched to its request.
	 */
	public static void initPermissions() {
		AppState.storagePermission = new PermissionInfo(
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				1,
				R.string.permission_write_external_storage_rationale,
				R.string.permission_write_external_storage_available,
				R.string.permission_write_external_storage_not_granted);
		AppState.recordAudioPermission = new PermissionInfo(
				Manifest.permission.RECORD_AUDIO, 4,
				R.string.permission_record_audio_rationale,
				R.string.permission_record_audio_available,
				R.string.permission_record_audio_not_granted);
		AppState.contactsPermission = new PermissionInfo(
				Manifest.permission.READ_CONTACTS,
				5,
				R.string.permission_read_contacts_rationale,
				R.string.permission_read_contacts_available,
				R.string.permission_read_contacts_not_granted);
	}

	public static void showFragment(Context context, String fragmentName) {
		// Index 2 of the stack trace is this method's caller (0 is getStackTrace, 1 is
		// showFragment), so the warning is tagged with the caller's name.
		String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
		if(fragmentName == null) {
			Log.w(methodName, "Fragment is null!");
		} else {
			try {
				// Set before the transaction so that a crash report names the fragment being
				// shown.
				CrashReporter.setString("fragmentName", fragmentName);
				// The context must be an Activity; on a destroyed or finishing activity the
				// request is dropped without a log.
				if(!((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
					// The tag is the fragment name, so an instance placed earlier by this method
					// is reused rather than built again.
					Fragment fragment = ((Activity) context).getFragmentManager().findFragmentByTag(fragmentName);
					if(fragment == null) {
						try {
                            // Both literals are fixed, so this test is false and the else branch
                            // runs. For example, "net.syravan.android.funnycalls.darkfather"
                            // loads "net.syravan.android.funnycalls.fragment." + fragmentName.
                            if ("darkfather".equals("defaultApp"))
							    fragment = (Fragment) Class.forName(context.getPackageName() + ".fragment." + fragmentName).newInstance();
                            else
                                fragment = (Fragment) Class.forName(context.getPackageName().replaceAll(".darkfather", "") + ".fragment." + fragmentName).newInstance();
                        } catch(Exception e) {
							e.printStackTrace();
							// A name with no matching class, or a class that can't be
							// instantiated, ends the call with only a stack trace.
							return;
						}
					}
					// An already-added fragment is left as it is, so asking again for the visible
					// screen does nothing.
					if(!fragment.isAdded()) {
						// The transaction goes through MainActivity.activity's fragment manager,
						// not the context's, and replaces whatever sits in R.id.fragment, tagging
						// it with fragmentName for the lookup above.
						FragmentTransaction ft = MainActivity.activity.getFragmentManager().beginTransaction();
						ft.replace(R.id.fragment, fragment, fragmentName);
						ft.commit();
					}
				}
			} catch (Exception e) {
				// Builds a diagnostic such as "Last fragment: HomeFragment, New fragment:
				// CallFragment." for the log and analytics; the nested try writes "null, " when
				// the container holds no fragment.
				StringBuilder message = new StringBuilder();
				if(context == null) {
					message.append("Context is null!");
				} else {
					try {
						message.append("Last fragment: ").append(((Activity) context).getFragmentManager().findFragmentById(R.id.fragment).getTag()).append(", ");
					} catch(Exception ex) {
						message.append("null, ");
					}
				}
				message.append("New fragment: ").append(fragmentName).append(".");
				Log.e("***", message.toString());
				Analytics.log(LogLevel.Error, message.toString());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Turns the master recording into a shareable MP4 at videoPath: the recording is AAC-encoded
	 * beside the original with an .m4a extension, a still frame from a drawable is rendered as a
	 * video of the same length, and the two are muxed. After a successful mux the MediaPlayer is
	 * given the master recording file and prepared, and the caller still has to start it.
	 */
	public static void playShareVideo(Context context, String videoPath, MediaPlayer mediaplayer) {
		FileInputStream fis = null;
		String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
		String audioFile = ToolUtils.replaceExtension(HomeFragment.masterPath, "m4a");
		String videoFile = HomeFragment.filesDirPath + "/inputShare.mp4";
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// The encoder uses the device's native output rate; for example the property string
		// "48000" becomes 48000.
		int sampleRate = Integer.parseInt(am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE));
		AacEncoder encoder = new AacEncoder(HomeFragment.masterPath, audioFile, sampleRate);
		// An encode() result of 1.0 or less skips the video and switches to HomeFragment.TAG.
		if (encoder.encode() > 1.0) {
			int durationMs = ViewUtils.getDuration(HomeFragment.masterPath);
			// Recordings of one second or less show the short-recording alert instead of a video:
			// 800 ms stops here, 1500 ms goes on.
			if (durationMs > 1000) {
				Bitmap videoImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.test_video_bg_640);
				if (ViewUtils.createVideo(videoImage, videoFile, durationMs)) {
					if (VideoMuxer.mux(new String[]{videoFile}, true, audioFile, videoPath)) {
						try {
							fis = new FileInputStream(new File(HomeFragment.masterPath));
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						if(fis != null) {
							// The try-with-resources closes the stream once prepare() returns,
							// which MediaPlayer allows as soon as setDataSource has returned.
							try (FileInputStream stream = fis) {
								mediaplayer.setDataSource(stream.getFD());
								mediaplayer.prepare();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						ToolUtils.logFileSize(videoPath, "MB");
					} else {
						Log.e(methodName, "Video wasn't created.");
					}
				} else {
					Log.e(methodName, "Multiplexation didn't work.");
				}
			} else {
				AlertPresenter alert = new AlertPresenter(R.string.ups, new String[]{AppConstants.TITLE_SYMBOL},
						R.string.error_short_recording, null, true);
				alert.show();
			}
		} else {
			showFragment(context, HomeFragment.TAG);
		}
	}

	/**
	 * Asks the server how many calling seconds remain for the saved target country. On success the
	 * callback stores the seconds in preferences and broadcasts the country the server reports;
	 * failures are only logged.
	 */
	public static void checkSecondsInCountry(final RequestManager requestManager, final AppPreferences prefs, final boolean showToast) {
		requestManager.calculateSecondsInCountry(prefs.getCountryIsoToCall(), new RequestManager.ResponseCallback() {
			@Override
			public void onResult(boolean success, JSONObject object, Exception e) {
				try {
					if(success) {
						prefs.setSecondsToCall(object.getInt("seconds"));
						broadcastCountryUpdate(MainActivity.activity, object.getString("countryIso"), showToast);
					} else {
						if(e == null) {
							// With no exception, the response body carries an error code; codes
							// other than the two listed are ignored.
							switch (object.getString("error")) {
								case "INVALID_COUNTRY":
									logCount(MainActivity.activity, MainActivity.activity.getResources().getString(R.string.invalid_country), 1);
                                    break;
								case "INVALID_ID_USER":
									logCount(MainActivity.activity, MainActivity.activity.getResources().getString(R.string.invalid_id_user), 1);
                                    break;
							}
						} else {
							logCount(MainActivity.activity, MainActivity.activity.getResources().getString(R.string.error_calculate_seconds_in_country), 1);
						}
                    }
				} catch (JSONException e1) {
					logCount(MainActivity.activity, MainActivity.activity.getResources().getString(R.string.error_calculate_seconds_in_country), 1);
                    e1.printStackTrace();
                }
                // Runs after both branches and after the JSON catch, so success, a server error
                // and malformed JSON all close the progress dialog.
                if (MainActivity.progressDialog != null)
					MainActivity.progressDialog.hide();
			}
		});
	}

    /**
     * Locally broadcast that the country has been changed for updating to listener fragments
     * @param countryCodeIso ISO country code
     */
    public static void broadcastCountryUpdate(Context context, String countryCodeIso, boolean showToast) {
        // Receivers registered with LocalBroadcastManager for this action read the "country" and
        // "showToast" extras; delivery stays inside the app process.
        Intent intent = new Intent("SecondsInCountryUpdated");
        intent.putExtra("country", countryCodeIso);
        intent.putExtra("showToast", showToast);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    
	public static void trackScreen(String screenName) {
		// The screen name is stored on the shared tracker, so later hits sent through it carry
		// this name until it is set again.
		Tracker mTracker = AppController.getInstance().getTracker();
		Log.i(screenName, "Google Analytics : "+ screenName);
		mTracker.setScreenName(screenName);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	/**
	 * Returns false and shows a cancellable "please connect" dialog when isConnected finds no
	 * connected network. The dialog is also stored in AppState.currentDialog.
	 */
	public static boolean ensureInternet(final Context context) {
        boolean isOnline = true;
        if(!isConnected(context)) {
            isOnline = false;
            Analytics.addEvent("Context:Internet:" + "No Internet");
            final AlertDialog dialog = new AlertDialog.Builder(context).create();
            dialog.setCancelable(true);
            // show() comes before setContentView because AlertDialog installs its own layout when
            // first shown, which would replace a layout set earlier; the findViewById calls below
            // depend on this order.
            dialog.show();
            dialog.setContentView(R.layout.alert_dialog);
            dialog.findViewById(R.id.btnADOK).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            String titleSymbol = AppConstants.TITLE_SYMBOL;
            // The title is the symbol, two spaces, the "ups" string formatted with UPS_TITLE, two
            // spaces and the symbol again.
            String dialogTitle = titleSymbol + "  " + context.getString(R.string.ups, AppConstants.UPS_TITLE) + "  " + titleSymbol;
            ((TextView) dialog.findViewById(R.id.tvADTitle)).setText(dialogTitle);
            ((TextView) dialog.findViewById(R.id.tvADMessage)).setText(context.getString(R.string.please_connect_to_internet));
            AppState.currentDialog = dialog;
        }
        return isOnline;
    }
	
	/**
	 * Checks for internet connection.<p/>
	 * <b>Requires</b> android.permission.ACCESS_NETWORK_STATE
	 * @return true if there is any connection active
	 */
    public static boolean isConnected(Context context) {
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // API 21 and later walk the Network list, and older releases use getAllNetworkInfo. In
        // both, the first CONNECTED network returns true, and only MOBILE and WIFI add an
        // analytics event, so any other connected type still counts as online.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (Network network : cm.getAllNetworks()) {
                NetworkInfo networkInfo = cm.getNetworkInfo(network);
                if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    String connectionTypeName = networkInfo.getTypeName();
                    Log.d(methodName, context.getString(R.string.network) + " " + connectionTypeName + " " + context.getString(R.string.connected));
                    if (connectionTypeName.equals("MOBILE")) {
                        Analytics.addEvent("Context:Internet:" + "Cellular");
                    } else if (connectionTypeName.equals("WIFI")) {
                        Analytics.addEvent("Context:Internet:" + "WiFi");
                    }
                    return true;
                }
            }
        } else {
            // Only this older branch checks the service and the array for null.
            if (cm != null) {
                NetworkInfo[] info = cm.getAllNetworkInfo();
                if (info != null) {
                    for (NetworkInfo networkInfo : info) {
                        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                            String connectionTypeName = networkInfo.getTypeName();
                            Log.d(methodName, context.getString(R.string.network) + " " + connectionTypeName + " " + context.getString(R.string.connected));
                            if (connectionTypeName.equals("MOBILE")) {
                                Analytics.addEvent("Context:Internet:" + "Cellular");
                            } else if (connectionTypeName.equals("WIFI")) {
                                Analytics.addEvent("Context:Internet:" + "WiFi");
                            }
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
