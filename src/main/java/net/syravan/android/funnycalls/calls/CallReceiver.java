package net.syravan.android.funnycalls.calls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import net.syravan.android.core.SyraVanController;
import net.syravan.android.funnycalls.AppController;
import net.syravan.android.funnycalls.MainActivity;
import net.syravan.android.funnycalls.api.AppPreferences;
import net.syravan.android.funnycalls.api.RequestManager;
import net.syravan.android.funnycalls.darkfather.R;
import net.syravan.android.tools.AppConstants;
import net.syravan.android.tools.ToolUtils;
import net.syravan.android.tools.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Retries server registration when a broadcast arrives and closes the shared dialog once Internet
 * is available. AppState.isRegistering is set while an attempt runs.
 */
public class CallReceiver extends BroadcastReceiver {

	public static final String TAG = CallReceiver.class.getSimpleName();

	private AppPreferences callSettings;
	private RequestManager requestManager;

	public CallReceiver() {

		this.callSettings = AppPreferences.getInstance();
		this.requestManager = RequestManager.getInstance();
	}

	@Override
	public void onReceive(final Context context, Intent intent) {

		Log.i(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " " + hashCode());

		// If user is not registered and no registration is running
		if (!AppState.isRegistered && !AppState.isRegistering) {

			// register() sets isRegistering only when online, and the request's outcome clears it, a
			// failure included. While it stays true, no later broadcast starts another attempt.
			Log.i(TAG, "Trying to register in " + TAG + "...");
			register(context, callSettings, requestManager);
		}

		// Dismiss the dialog once Internet access is available
		if (AppHelper.ensureInternet(context)) {
			if (AppState.currentDialog != null && AppState.currentDialog.isShowing()) {
				AppState.currentDialog.dismiss();
			}
		}
	}

	/**
	 * Registers in the funnycalls server
	 * @param context Receiver context
	 */
	public static void register(final Context context, final AppPreferences callSettings, final RequestManager requestManager) {

		// Check Internet connectivity (receiver request)
		if (AppHelper.ensureInternet(context)) {
			/** Marks registration as in progress */
			AppState.isRegistering = true;

			// Hides the dialog before the request is sent, not when it finishes.
			if (MainActivity.progressDialog != null) {
				MainActivity.progressDialog.hide();
			}

			/** Registers in the funnycalls server */
			requestManager.registerUser(new RequestManager.ResponseCallback() {
				@Override
				public void onResult(boolean success, JSONObject response, Exception exception) {

					// The attempt has ended, whatever its outcome, so a failed one may be tried again.
					AppState.isRegistering = false;

					// Fields are stored one by one, so a missing key throws after the earlier ones
					// are already saved. Those values stay saved, and only the alert below is
					// shown.
					try {

						/** Checks result */
						if (success) {

							/** Extracts user id */
							callSettings.setIdUser(response.getInt("idUser"));

							/** Extracts time to call */
							callSettings.setSecondsToCall(response.getInt("secondsToCall"));

							/** Extracts fyber seconds */
							callSettings.setSecondsPerFyberVideo(response.getInt("secondsPerFyberVideo"));

							/** Gets country iso */
							String mCountryIsoToCall = response.getString("countryIsoToCall");
							callSettings.setCountryIsoToCall(mCountryIsoToCall);

							/** Saves and broadcasts country iso */
							String mCountryIso = response.getString("countryIso");
							callSettings.setCountryIso(mCountryIso);
							AppHelper.broadcastCountryUpdate(context, mCountryIso, false);

							/** Extracts phone number */
							callSettings.setPhoneNumber(response.getString("phoneNumber"));

							/** Extracts url */
							callSettings.setUrl(response.getString("url"));

                            /** Extracts force new update flag */
                            callSettings.setForceNewUpdate(response.getInt("forceNewUpdate"));

                            /** Gets advertisers order */
                            callSettings.setAdvertisersOrder(response.getString("advertisersOrder"));

                            /** Gets share order */
                            callSettings.setShareOrder(response.getString("shareOrder"));

                            /** Checks if user is verified */
                            boolean mIsVerified = ToolUtils.isOne(response.getInt("verified"));

                            /** Checks if was verified */
                            boolean wasVerified = callSettings.isVerified();

                            /** Saves new verification value */
                            callSettings.setVerified(mIsVerified);

                            /** Retrieves sounds volume */
                            callSettings.setSoundsVolume((float) response.getDouble("soundsVolume"));
                            // The gain goes straight to the engine and is not stored. The sounds
                            // volume above is only stored.
                            SyraVanController.getInstance().setGain((float) response.getDouble("inputGain"));

                            /** Retrieves data parameters */
                            String mDataK = null, mDataI = null, mDataT = null;
                            // These keys are optional. Any failure leaves the ones not yet read as
                            // null.
                            try {
                                mDataI = response.getString("dataI");
                                mDataK = response.getString("dataK");
                                mDataT = response.getString("dataT");
                            } catch (Exception e) {
                                // Missing data parameters are ignored
                            }

                            // All three are saved together or not at all, so previous values
                            // survive a partial response.
                            if (mDataK != null && mDataI != null && mDataT != null) {

                                /** Saves data parameters */
                                callSettings.setDataI(mDataI);
                                callSettings.setDataK(mDataK);
                                callSettings.setDataT(mDataT);
                            }

							/** Registration is ready */
							// Marked ready before the country list request, so a failure there
							// does not trigger registration again. Next, MainActivity restarts
							// when the verified flag changed; wasVerified is read before
							// setVerified for that reason.
							AppState.isRegistered = true;

                            /** Checks if was verified */
                            if (wasVerified != mIsVerified) {

                                /** Restarts Main Activity */
                                ViewUtils.restartActivity(AppController.getInstance().getCurrentActivity(), MainActivity.class);
                            }

							/** Fetches country list */
							requestManager.fetchInitialData(new RequestManager.ResponseCallback() {
								@Override
								public void onResult(boolean success, JSONObject response, Exception exception) {

									try {
										// Runs only after a successful registration. The inner
										// response shadows the outer one.
										if (success) {

											/** Gets and saves country list */
											callSettings.saveCountries(context, response.getJSONArray("countries").toString());

										} else if (exception == null) {

											/** Extracts error */
											String serverError = response.getString("error");

											switch (serverError) {
												// Only INVALID_ID_USER is counted, and other server
												// errors are ignored.
												case "INVALID_ID_USER": AppHelper.logCount(context, context.getResources().getString(R.string.invalid_id_user), 1); break;
												default: break;
											}
										} else {

											/** Error getting initial data */
											AppHelper.logCount(context, context.getResources().getString(R.string.error_get_initial_data), 1);
										}
									} catch (JSONException e) {
										new AlertPresenter(R.string.ups, new String[]{AppConstants.APP_NAME}, R.string.error_get_initial_data, null, false).show();
										e.printStackTrace();
									}
								}
							});

						} else if (exception == null) {

							/** Extracts error */
							String serverError = response.getString("error");

							// Only INVALID_UUID is counted. Registration failures leave isRegistered
							// false.
							switch (serverError) {
								case "INVALID_UUID": AppHelper.logCount(context, context.getResources().getString(R.string.invalid_uuid), 1); break;
								default: break;
							}
						} else {

							/** Error registering */
							AppHelper.logCount(context, context.getResources().getString(R.string.error_user_registration), 1);
						}
					} catch (JSONException e) {
                        new AlertPresenter(R.string.ups, new String[]{AppConstants.APP_NAME}, R.string.error_user_registration, null, false).show();
						e.printStackTrace();
					}
				}
			});
		}
	}
}
