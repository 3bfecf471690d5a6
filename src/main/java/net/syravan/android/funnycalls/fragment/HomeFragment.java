/*
 * Drives the home screen of a calling app. The user picks a target country, types a number or
 * picks a contact, and places a voice call that is allowed only while a balance of seconds
 * remains; rewarded-video and offer-wall entry points sit alongside. Number, country and call
 * progress live in static fields shared by every instance, and validatePhoneNumber sends them to
 * RequestManager and writes back the server's normalized number and country. The call button
 * registers the call with the server, reconfigures SessionConfig when the decoded account data
 * changed, then polls the account status on a background task until it can place the call. A local
 * broadcast refreshes the shown balance whenever it changes.
 */
package net.syravan.android.funnycalls.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ads.util.Analytics;
import com.fyber.ads.AdFormat;
import com.jirbo.adcolony.AdColony;
import com.fyber.currency.VirtualCurrencyErrorResponse;
import com.fyber.currency.VirtualCurrencyResponse;
import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.RewardedVideoRequester;
import com.fyber.requesters.VirtualCurrencyCallback;
import com.fyber.requesters.VirtualCurrencyRequester;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.syravan.android.control.EngineController;
import net.syravan.android.control.EngineTaskLauncher;
import net.syravan.android.control.SessionConfig;
import net.syravan.android.core.ReadyListener;
import net.syravan.android.funnycalls.MainActivity;
import net.syravan.android.funnycalls.api.CallFlowManager;
import net.syravan.android.funnycalls.api.RequestManager;
import net.syravan.android.funnycalls.bean.Country;
import net.syravan.android.funnycalls.calls.AlertPresenter;
import net.syravan.android.funnycalls.calls.AppHelper;
import net.syravan.android.funnycalls.calls.AppState;
import net.syravan.android.funnycalls.calls.CallReceiver;
import net.syravan.android.funnycalls.calls.CallStateManager;
import net.syravan.android.funnycalls.calls.CountryAdapter;
import net.syravan.android.funnycalls.darkfather.R;
import net.syravan.android.tools.AppConstants;
import net.syravan.android.tools.PhoneUtils;
import net.syravan.android.tools.ToolUtils;
import net.syravan.android.tools.ViewUtils;
import net.syravan.android.tools.touch.TouchAnimator;
import net.syravan.android.tools.view.CustomButton;
import net.syravan.android.tools.view.CustomCheckBox;
import net.syravan.android.tools.view.CustomEditText;
import net.syravan.android.tools.view.CustomTextView;
import net.syravan.android.tools.view.WebViewDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-view references are instance fields, while the dialed number, country, call result and
 * connection flag are static so they outlive recreation of the view and are reachable from the
 * anonymous callbacks. The fragment is its own touch listener on the root view so that touching
 * outside the number field ends editing.
 */
public class HomeFragment extends BaseCallFragment implements View.OnTouchListener {
    public static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * Dialing prefix of the target country, as returned by PhoneUtils.getCountryCode for an ISO
     * code. Null until onCreateView derives it from the stored ISO; later replaced by a country
     * chosen in the list or by the country the server returns during validation, and joined in
     * front of phoneNumber when a call is placed.
     */
    public static String countryCode;
    /**
     * Country chosen in the list dialog or matched during validation; CountryAdapter receives it
     * to mark the current row, and it is rebroadcast when the contact picker returns without a
     * result.
     */
    public static Country selectedCountry = null;
    /**
     * Store link opened by the rate menu item; assigned once in the static block below.
     */
    private static String marketUrl;
    /**
     * Server id of the call from the last successful updateCall response; reset to 0 before each
     * request, so a failed request leaves 0 rather than the previous id.
     */
    public static int callId;
    public static String callStatus;
    /**
     * Dialed digits without the country prefix, or the number taken from a picked contact.
     * Compared with the empty string throughout, so it is kept non-null; empty means nothing has
     * been dialed, and both validation and calling are skipped.
     */
    public static String phoneNumber = "";
    /**
     * Display name of the picked contact, shown in the field in place of the digits; cleared as
     * soon as the user taps the field to edit the number.
     */
    public static String contactName = "";
    // Ads.
    public static int alertSendSms;
    public static String alertSmsText;
    public static String referralText;
    public static String ip;
    // Voice.
    public static boolean isConnecting = false;
    public static boolean isCallPending = false;
    /**
     * Set false by the call button before each call.
     */
    public static boolean isDirectCall = false;
    /**
     * Directory and the two WAV paths below are derived in onCreateView from the activity's
     * internal files directory, giving <filesDir>/share.wav and <filesDir>/master.wav from the two
     * base names.
     */
    public static String filesDirPath;
    public static String recordingPath;
    public static String masterPath;
    /**
     * Static, so code outside this fragment can reach the record checkbox and the contacts icon;
     * they point at the views of the most recently created view hierarchy.
     */
    public static CustomCheckBox recordCheckBox;
    public static ImageView contactsImage;
    public static String shareFileName = "share";
    public static String masterFileName = "master";

    static {
        // The two literals compared here differ, so the else branch runs and marketUrl gets the
        // package id with the lowercased literal appended.
        if ("defaultApp".equals("darkfather")) {
            marketUrl = "market://details?id=net.syravan.android.funnycalls";
        } else {
            marketUrl = "market://details?id=net.syravan.android.funnycalls." + "darkfather".toLowerCase();
        }
    }

    /**
     * Number field; whether its cursor is visible doubles as the editing flag that onTouch and the
     * click listener rely on.
     */
    private CustomEditText target;
    private CustomTextView countryCodeView;
    /**
     * Label naming the current country above the balance (tvHomeTimeText); distinct from the local
     * of the same name in onCreateView, which holds the balance itself.
     */
    private TextView timeView;
    private WebViewDialog infoDialog;

    /**
     * Singletons: CallFlowManager receives ad availability and reward reports, and RequestManager
     * performs every server request made here.
     */
    private CallFlowManager adManager = CallFlowManager.getInstance();
    private RequestManager callService = RequestManager.getInstance();

    /**
     * Account settings handed to EngineTaskLauncher and polled for status while a call is
     * connecting; obtained through getInstance, so the engine side sees the same object.
     */
    public SessionConfig sipSettings = SessionConfig.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each lifecycle method logs a method name taken from the current stack trace plus
        // hashCode, so entries from different fragment instances can be told apart.
        AppHelper.logPair(TAG,
                Thread.currentThread().getStackTrace()[2].getMethodName() + " "
                        + (savedInstanceState != null ? "Instancia Salvada" : "") + " " + this.hashCode());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppHelper.logPair(TAG,
                Thread.currentThread().getStackTrace()[2].getMethodName() + " "
                        + (savedInstanceState != null ? "Instancia Salvada" : "") + " " + this.hashCode());

        // Check welcome.
        if (preferences.isWelcomePending()) {
            // Show welcome alert with App name.
            new AlertPresenter(R.string.welcome_title,
                    new String[]{AppConstants.WELCOME_TITLE_PREFIX, getString(R.string.app_name)},
                    R.string.welcome_message,
                    new String[]{AppConstants.WELCOME_ACTION}, true)
                    .show();
            // Cleared right after the alert is queued, so the welcome alert and the country check
            // below run only while the flag is still set.
            preferences.setWelcomePending(false);

            // Check allowed countries.
            if (!preferences.isCountryAllowed()) {
                // Show country not available alert.
                new AlertPresenter(R.string.ups,
                        new String[]{AppConstants.COUNTRY_ERROR_TITLE},
                        String.format(getString(R.string.welcome_country_not_allowed), PhoneUtils.getCountryCode(preferences.getUserCountryIso())),
                        null, true)
                        .show();
            }
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        AppHelper.logPair(TAG,
                Thread.currentThread().getStackTrace()[2].getMethodName() + " " + this.hashCode());

        // getView is null when no view exists, in which case the checkbox is left untouched.
        if (getView() != null) {
            // Update "Hear me" checkbox.
            CustomCheckBox listenCheckBox = (CustomCheckBox) getView().findViewById(R.id.cbHomeFragmentListenMyVoice);
            boolean listen = preferences.isListenMyVoiceEnabled();
            // On Android 6.0 and above, an enabled "hear me" option needs the record-audio runtime
            // permission, so it is requested here when missing; the checkbox still shows the
            // stored value either way.
            if (listen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!ViewUtils.hasPermission((Activity) activity, AppState.recordAudioPermission)) {
                    MainActivity.requestPermission((Activity) activity, AppState.recordAudioPermission);
                }
            }
            // The stored value is applied before the listener is attached, so restoring it does
            // not fire the listener and re-route audio.
            listenCheckBox.setChecked(listen);

            // Assign a listener to call back.
            listenCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    AppHelper.logPair(TAG,
                            Thread.currentThread().getStackTrace()[2].getMethodName() + " " + this.hashCode());
                    preferences.setListenMyVoiceEnabled(isChecked);
                    // Headset mode is switched on only when enabling, while feedback follows the
                    // box in both directions.
                    if (isChecked) {
                        audioRouter.setHeadsetMode(preferences.isListenMyVoiceEnabled());
                    }
                    audioRouter.setFeedback(isChecked);
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppHelper.logPair(TAG,
                Thread.currentThread().getStackTrace()[2].getMethodName() + " " + this.hashCode());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppHelper.logPair(TAG,
                Thread.currentThread().getStackTrace()[2].getMethodName() + " " + this.hashCode());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        AppHelper.logPair(TAG,
                Thread.currentThread().getStackTrace()[2].getMethodName() + " " + this.hashCode());
        // Set activity.
        activity = getActivity();

        Analytics.logEvent("Visiting:Calls Screen");

        // Voice.
        filesDirPath = activity.getFilesDir().getPath();
        // Both paths hang off the internal files directory resolved above; they are recomputed on
        // every view creation and kept in static fields.
        recordingPath = filesDirPath + "/" + shareFileName + ".wav";
        masterPath = filesDirPath + "/" + masterFileName + ".wav";

        // Inflate layout.
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // Microphone.
        LinearLayout llMicrophone = (LinearLayout) view.findViewById(R.id.llMicrophone);
        // Opens a dialog for the microphone gain, whose seek bar maps its 0 to 100 progress
        // linearly onto gains from 0.2 to 0.8.
        ViewUtils.makeClickable(llMicrophone);
        llMicrophone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Set layout.
                final Dialog dialog = new Dialog(activity);
                dialog.setContentView(R.layout.input_volume);
                // Get seekBar reference.
                SeekBar sbInputVolume = (SeekBar) dialog.findViewById(R.id.sbInputVolume);
                // Watch value.
                final float min = 0.2f, max = 0.8f;
                // range is 0.6; a current gain of 0.5 gives (0.5 - 0.2) * 100 / 0.6 = 50, so the
                // bar opens at its midpoint. The int cast truncates, so 49.9 becomes 49.
                final float range = Math.abs(max - min);
                final float inputGain = audioRouter.getGain("inputGain");
                final float value = (inputGain - min) * 100 / range;
                sbInputVolume.setProgress((int) value);
                // Add seekBar listener.
                sbInputVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    /**
                     * Seekbar events.
                     */
                    // When progress value change.
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Inverse of the opening mapping: progress 25 gives 0.2 + 0.6 * 25 / 100 =
                        // 0.35. fromUser is not checked, so every progress change is applied to
                        // the router at once.
                        float newValue = min + (range * progress / 100);
                        audioRouter.setGain(newValue);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seek) {
                        Log.d(TAG, "onStartTrackingTouch");
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seek) {
                        Log.d(TAG, "onStopTrackingTouch");
                    }
                });
                // Configure dialog.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                // Copies the dialog window's current attributes so that only width and height
                // change.
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // Show dialog.
                dialog.show();
                // The attributes are applied after show, so the full-width layout takes effect on
                // the window that is now displayed.
                dialog.getWindow().setAttributes(lp);
                // Set dismiss listener.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        // Gain changes are pushed to the server settings once, when the dialog
                        // closes, rather than on every seek step.
                        callService.updateSettings();
                    }
                });
            }
        });

        LinearLayout llAbout = (LinearLayout) view.findViewById(R.id.llAbout);
        ViewUtils.makeClickable(llAbout);
        llAbout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showAboutMenu(v);
            }
        });

        // Time Text.
        timeView = (CustomTextView) view.findViewById(R.id.tvHomeTimeText);
        String countryIso = preferences.getCountryIso();
        Map<String, Country> countries = preferences.getCountryMap();
        // The country label is filled only when a country ISO is stored and the country map is
        // loaded; the lookup then expects the stored ISO to be a key of that map.
        if (countryIso != null && countries.size() > 0) {
            Country country = countries.get(countryIso);
            timeView.setText(String.format(activity.getString(R.string.fragment_home_1), country.getCountry()));
        }

        // Time.
        CustomTextView timeView = (CustomTextView) view.findViewById(R.id.tvHomeTime);
        // This local shadows the timeView field and points at tvHomeTime. The balance in seconds
        // is multiplied by 1000 for the formatter, so 90 seconds is passed as 90000.
        timeView.setText(ViewUtils.formatTime(preferences.getSecondsToCall() * 1000));

        AppHelper.checkSecondsInCountry(callService, preferences, false);

        // Seconds to add per video.
        CustomTextView addXSecondsView = (CustomTextView) view.findViewById(R.id.tvAddXSeconds);
        // Shows how many seconds a rewarded video adds, as stored in preferences; secondsReceiver
        // rewrites this text after each balance update.
        addXSecondsView.setText(String.format(activity.getString(R.string.fragment_home_add_seconds), String.valueOf(preferences.getSecondsPerVideo())));

        // Call with.
        CustomTextView tvHomeCallWith = (CustomTextView) view.findViewById(R.id.tvHomeCallWith);
        tvHomeCallWith.setText(activity.getString(R.string.fragment_home_6));

        // Target.
        target = (CustomEditText) view.findViewById(R.id.etOutgoingCall);
        // The field starts in display mode with no cursor. A tap switches it to edit mode, and a
        // touch outside or an editor action switches it back.
        target.setCursorVisible(false);
        // Restores the number kept in the static field, so a dialed number survives recreation of
        // the view.
        if (!phoneNumber.equals("")) {
            target.setText(phoneNumber);
        }
        // Entering edit mode: the shown text, which may be a contact name, is replaced by the
        // normalized stored number, and the caret moves to the end for appending digits.
        target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("Clicking:Some Number is Typed Keypad");
                target.setCursorVisible(true);
                formatDialedNumber();
                target.setSelection(target.getText().length());
            }
        });
        // A long press acts like a tap and is consumed, so the default long-press selection does
        // not appear.
        target.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                target.performClick();
                return true;
            }
        });
        target.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, final KeyEvent event) {
                // Any editor action ends editing and validates; returning false leaves the action
                // unconsumed, so the framework handles it as well.
                saveDialedNumber();
                validatePhoneNumber();

                return false;
            }
        });

        countryCodeView = (CustomTextView) view.findViewById(R.id.tvCountryCode);
        ViewUtils.makeClickable(countryCodeView);
        // With no key listener the code view cannot be typed into; it changes only through the
        // country dialog or through validation.
        countryCodeView.setKeyListener(null);
        // Derived from the stored country ISO only while the static code is still null; later
        // views keep whatever code was chosen since.
        if (countryCode == null) {
            countryCode = PhoneUtils.getCountryCode(preferences.getCountryIso());
        }
        countryCodeView.setText(countryCode);

        // Action menu.
        countryCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set selection list.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getString(R.string.target_country));
                ListView list = new ListView(activity);
                list.setFastScrollEnabled(true);
                final ArrayList<Country> countries = preferences.getCountries();
                CountryAdapter adapter = new CountryAdapter(activity, countries, selectedCountry);
                list.setAdapter(adapter);
                builder.setView(list);
                // Finds the list index of the current code. The loop stops at the first match, so
                // several countries sharing a code resolve to the earliest one.
                if (countryCode != null) {
                    int selection = -1;
                    for (int i = 0; i < countries.size() && selection == -1; i++) {
                        Country country = countries.get(i);
                        if (country.getCountryCode().equals(countryCode)) {
                            selection = i;
                        }
                    }
                    // Scrolls so the current country sits about four rows below the top: index 10
                    // scrolls to row 6, and no match (-1) or an index up to 4 scrolls to row 0.
                    list.setSelection(Math.max(0, selection - 4));
                }
                final Dialog dialog = builder.create();
                dialog.show();

                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long id) {
                        // The tapped row is read again from preferences.getCountries by position,
                        // which relies on that list having the same order as the one shown in the
                        // adapter.
                        dialog.dismiss();
                        final Country country = preferences.getCountries().get(position);
                        final String countryCode = country.getCountryCode();
                        // Picking the country already in use does nothing. Otherwise nothing
                        // changes locally until the server returns the balance for the new
                        // country.
                        if (!countryCode.equals(HomeFragment.countryCode)) {
                            callService.calculateSecondsInCountry(preferences.getCountries().get(position).getCountryIso(), new RequestManager.ResponseCallback() {
                                @Override
                                public void onResult(boolean success, JSONObject value, Exception e) {
                                    try {
                                        // On success the new code is committed to the static state
                                        // and shown, the dialed number is checked again against
                                        // it, and the balance and seconds per video from the
                                        // response are stored before the update is broadcast.
                                        if (success) {
                                            HomeFragment.countryCode = countryCode;
                                            countryCodeView.setText(HomeFragment.countryCode);
                                            // The dialed number is checked again with the new code.
                                            validatePhoneNumber();

                                            selectedCountry = country;
                                            preferences.setCountryIso(selectedCountry.getCountryIso());
                                            // The response must carry seconds,
                                            // secondsPerFyberVideo and countryIso. A missing key
                                            // throws JSONException into the catch below, after the
                                            // code and country have already been changed.
                                            preferences.setSecondsToCall(value.getInt("seconds"));
                                            preferences.setSecondsPerVideo(value.getInt("secondsPerFyberVideo"));
                                            AppHelper.broadcastCountryUpdate(activity, value.getString("countryIso"), false);
                                        } else {
                                            if (e == null) {
                                                int errorType;
                                                // Server error names are first mapped to small codes
                                                // and then to a reaction; an unknown name gives -1
                                                // and produces no message.
                                                switch (value.getString("error")) {
                                                    case "INVALID_ID_USER":
                                                        errorType = 1;
                                                        break;
                                                    case "INVALID_COUNTRY":
                                                        errorType = 0;
                                                        break;
                                                    case "ERROR_VALIDATE_COUNTRY_NOT_ALLOWED":
                                                        errorType = 2;
                                                        break;
                                                    default:
                                                        errorType = -1;
                                                }
                                                switch (errorType) {
                                                    case 0:
                                                        AppHelper.logCount(activity, activity.getResources().getString(R.string.invalid_country), 1);
                                                        break;
                                                    case 1:
                                                        AppHelper.logCount(activity, activity.getResources().getString(R.string.invalid_id_user), 1);
                                                        break;
                                                    case 2:
                                                        // The country-not-allowed message names the country
                                                        // by looking up its ISO in the country map.
                                                        Toast.makeText(activity, String.format(activity.getString(R.string.error_validate_country_not_allowed), preferences.getCountryMap().get(country.getCountryIso()).getCountry()), Toast.LENGTH_LONG).show();
                                                        break;
                                                }
                                            } else {
                                                // A non-null exception means the request itself
                                                // failed, as opposed to the server answering with an
                                                // error name.
                                                AppHelper.logCount(activity, activity.getResources().getString(R.string.error_calculate_seconds_in_country), 1);
                                            }
                                        }
                                    } catch (JSONException e1) {
                                        AppHelper.logCount(activity, activity.getResources().getString(R.string.error_calculate_seconds_in_country), 1);
                                        e1.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });

        // Contacts.
        contactsImage = (ImageView) view.findViewById(R.id.ivContacts);
        ViewUtils.makeClickable(contactsImage);
        contactsImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!ViewUtils.hasPermission((Activity) activity, AppState.contactsPermission)) {
                        MainActivity.requestPermission((Activity) activity, AppState.contactsPermission);
                    } else {
                        pickContact();
                    }
                } else {
                    pickContact();
                }
            }
        });

        // Call button.
        CustomButton callButton = (CustomButton) view.findViewById(R.id.btnCall);
        // Both recharge layouts are captured alongside the call button so that each of the three
        // click handlers can disable all three before starting its flow.
        final LinearLayout otherRechargesLayout = (LinearLayout) view.findViewById(R.id.llOtherRecharges);
        final LinearLayout videoRechargeLayout = (LinearLayout) view.findViewById(R.id.llRechargeVideo);
        callButton.setOnTouchListener(new TouchAnimator(activity, R.anim.anim_translate_pressed, R.anim.anim_translate_released));
        callButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Calls are blocked locally when the stored balance is zero or less, without
                // contacting the server.
                if (preferences.getSecondsToCall() > 0) {
                    // Disable buttons.
                    ViewUtils.disableViews(new View[]{v, videoRechargeLayout, otherRechargesLayout});
                    Analytics.logEvent("Calling:Click Button Call");
                    if (AppHelper.ensureInternet(activity)) {
                        isDirectCall = false;
                        // The number is checked again before use. Validation answers through a
                        // callback, so the number built next is whatever the static fields hold at
                        // this point.
                        validatePhoneNumber();
                        // Update time to call.
                        final String phoneNumber = countryCode + HomeFragment.phoneNumber;
                        // The country code text is joined directly to the local number with no
                        // separator, and an empty local number means no request is sent.
                        if (!HomeFragment.phoneNumber.equals("")) {
                            Log.d(TAG, "Calling to " + phoneNumber + "...");
                            callId = 0;
                            // Registers the call with the server; the other two string arguments
                            // are fixed literals.
                            callService.updateCall(phoneNumber, "llamar", "darkfather", new RequestManager.ResponseCallback() {
                                @Override
                                public void onResult(boolean success, JSONObject value, Exception e) {
                                    try {
                                        if (success) {
                                            // Process data.
                                            callId = value.getInt("idCall");
                                            callStatus = value.getString("statusCall");
                                            // secondsToCall arrives as a string and is parsed into
                                            // the new stored balance.
                                            preferences.setSecondsToCall(Integer.parseInt(value.getString("secondsToCall")));
                                            alertSendSms = value.getInt("alertSendSms");
                                            alertSmsText = value.getString("alertSendSmsText");
                                            referralText = value.getString("textAlertReferal");
                                            ip = value.getString("ip");

                                            // Decode data.
                                            byte[] decodedValue = Base64.decode(value.getString("data"), Base64.DEFAULT);
                                            // The data field is Base64 text; it is decoded as
                                            // UTF-8, which Java always supports, and split on
                                            // colons into username, password and domain at indices
                                            // 0, 1 and 2.
                                            String data;
                                            try {
                                                data = new String(decodedValue, "UTF-8");
                                            } catch (UnsupportedEncodingException e1) {
                                                data = null;
                                                e1.printStackTrace();
                                            }
                                            // Split decoded data into list.
                                            ArrayList<String> dataList = ToolUtils.splitToList(data, ":");
                                            // The engine is reconfigured only when any of the
                                            // three values differs from the current settings; the
                                            // null-safe comparison lets unset fields count as
                                            // different.
                                            if (!ToolUtils.equalsNullSafe(sipSettings.getUsername(), dataList.get(0)) || !ToolUtils.equalsNullSafe(sipSettings.getPassword(), dataList.get(1)) || !ToolUtils.equalsNullSafe(sipSettings.getDomain(), dataList.get(2))) {
                                                // Set engineSettings data.
                                                sipSettings.setUsername(dataList.get(0));
                                                sipSettings.setPassword(dataList.get(1));
                                                sipSettings.setDomain(dataList.get(2));
                                                sipSettings.setDisplayName("\"" + preferences.getDisplayName() + "\" <sip:" + sipSettings.getUsername() + "@" + sipSettings.getDomain() + ">");
                                                sipSettings.setServerUrl("sip:" + sipSettings.getDomain());
                                                // Status 0 is one of the two waiting values the
                                                // poller below skips, so resetting it makes the
                                                // poller wait for the relaunched engine instead of
                                                // acting on the old account's status.
                                                sipSettings.setStatus(0);

                                                // Starts the engine with the new settings, passing
                                                // the CallStateManager singleton along with them.
                                                new EngineTaskLauncher(activity, activity.getResources().getString(R.string.initiating_call), false, sipSettings, CallStateManager.getInstance()).launch();
                                            }

                                            // Monitor the account state until the call can be placed.
                                            Log.i(TAG, "RequestManager: CALL: isConnecting = " + isConnecting);
                                            // Skipped while a poller from an earlier tap is still
                                            // running; that poller places the call with the static
                                            // number and code it reads when it reaches status 200.
                                            if (!isConnecting) {
                                                new AsyncTask<Void, Void, Void>() {
                                                    @Override
                                                    protected Void doInBackground(Void... params) {
                                                        Log.i(TAG, "RequestManager: CALL: doInBackground...");
                                                        isConnecting = true;
                                                        // Polls once per second: statuses 0 and 100 mean
                                                        // still connecting, 200 means ready and places the
                                                        // call, and 408, 503 or any other value stops the
                                                        // loop with an error alert. There is no timeout, so
                                                        // the loop runs until one of those statuses appears.
                                                        while (isConnecting) {
                                                            EngineController engine = EngineController.getInstance();
                                                            Log.i(TAG, "RequestManager: CALL: fsipAccount.getState(): " + sipSettings.getStatus());
                                                            Log.i(TAG, "RequestManager: CALL: fsip.getAccountStatus(): " + engine.getAccountStatus());
                                                            if (sipSettings.getStatus() != 0 && sipSettings.getStatus() != 100) {
                                                                if (sipSettings.getStatus() == 200) {
                                                                    Log.w(TAG, "Entro en 200");
                                                                    isConnecting = false;

                                                                    // Audio is prepared and the "hear me" feedback
                                                                    // applied before the call is placed, and the call
                                                                    // screen is shown right after.
                                                                    audioRouter.prepareCall();

                                                                    audioRouter.setFeedback(preferences.isListenMyVoiceEnabled());
                                                                    // Place FSIP call.
                                                                    engine.makeCall(countryCode + HomeFragment.phoneNumber);
                                                                    AppHelper.showFragment(activity, CallFragment.TAG);
                                                                } else if (sipSettings.getStatus() == 408 || sipSettings.getStatus() == 503) {
                                                                    // 408 and 503 end the wait with the same alert as
                                                                    // the catch-all branch below.
                                                                    isConnecting = false;
                                                                    new AlertPresenter(R.string.ups,
                                                                            new String[]{AppConstants.UPS_TITLE}, R.string.error_establishing_call,
                                                                            new String[]{AppConstants.ERROR_LABEL}, false)
                                                                            .show();
                                                                } else {
                                                                    isConnecting = false;
                                                                    new AlertPresenter(R.string.ups,
                                                                            new String[]{AppConstants.UPS_TITLE}, R.string.error_establishing_call,
                                                                            new String[]{AppConstants.ERROR_LABEL}, false)
                                                                            .show();
                                                                }

                                                            } else {
                                                                Log.w(TAG, "Entro en 200");
                                                                try {
                                                                    // Waits one second between checks; an interrupt only
                                                                    // cuts this wait short, and the loop carries on.
                                                                    Thread.sleep(1000);
                                                                } catch (InterruptedException e2) {
                                                                    e2.printStackTrace();
                                                                }
                                                            }
                                                        }
                                                        return null;
                                                    }
                                                }.execute();
                                            }
                                        } else {
                                            // The server answered with an error name: the progress
                                            // dialog is hidden and the name is mapped to a
                                            // reaction, with unknown names ignored.
                                            if (e == null) {
                                                MainActivity.progressDialog.hide();
                                                Resources resources = activity.getResources();
                                                int errorType;
                                                switch (value.getString("error")) {
                                                    case "NOT_ENOUGH_EARNINGS_TO_CALL":
                                                        errorType = 1;
                                                        break;
                                                    case "COUNTRY_NOT_AVAILABLE":
                                                        errorType = 0;
                                                        break;
                                                    case "NOT_VALID":
                                                        errorType = 2;
                                                        break;
                                                    default:
                                                        errorType = -1;
                                                }
                                                switch (errorType) {
                                                    case 0:
                                                        // Show country not available alert.
                                                        Toast.makeText(activity, activity.getResources().getString(R.string.country_not_available), Toast.LENGTH_LONG).show();
                                                        break;
                                                    case 1:
                                                        // Show seconds spent alert.
                                                        Toast.makeText(activity, activity.getResources().getString(R.string.fragment_calling_seconds_spent), Toast.LENGTH_LONG).show();
                                                        // Start call receiver if necessary.
                                                        if (preferences.getSecondsToCall() != 0) {
                                                            // After a not-enough-earnings error, the call
                                                            // receiver is registered only when the stored
                                                            // balance is still non-zero.
                                                            CallReceiver.register(activity, preferences, callService);
                                                        }
                                                        break;
                                                    case 2:
                                                        AppHelper.logCount(activity, resources.getString(R.string.not_valid), 1);
                                                        break;
                                                }
                                            } else {
                                                // Show error alert.
                                                AppHelper.logCount(activity, activity.getResources().getString(R.string.error_update_call), 1);
                                                MainActivity.progressDialog.hide();
                                            }
                                        }
                                    } catch (JSONException e1) {
                                        AppHelper.logCount(activity, activity.getResources().getString(R.string.error_update_call), 1);
                                        MainActivity.progressDialog.hide();
                                        e1.printStackTrace();
                                    }
                                }
                            });
                        }
                    } else {
                        // When ensureInternet reports no connection, the progress dialog is shown
                        // and no request is made.
                        MainActivity.progressDialog.show();
                    }
                } else {
                    // A zero or negative balance shows the seconds-spent alert; the views are
                    // disabled only in the branch above, so here they stay enabled.
                    new AlertPresenter(R.string.ups, new String[]{AppConstants.UPS_TITLE}, R.string.fragment_calling_seconds_spent, null, false).show();
                }
            }
        });

        // Load voice preset.
        audioRouter.loadPreset(new ReadyListener() {
            @Override
            public void onComplete() {
                // loadPreset reports through this listener, and its completion is only logged.
                AppHelper.logCount(activity, "Preset loaded!", 0);
            }
        });

        // Video recharge.
        videoRechargeLayout.setOnTouchListener(new TouchAnimator(activity, R.anim.anim_translate_pressed, R.anim.anim_translate_released));
        videoRechargeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Disable buttons.
                ViewUtils.disableViews(new View[]{callButton, v, otherRechargesLayout});

                Analytics.logEvent("Ads:Video Recharge");
                if (AppHelper.ensureInternet(activity)) {
                    // The audio router is told an ad is playing and playback stops before the
                    // video opens; request code 2 in onActivityResult clears the flag when the
                    // video returns.
                    audioRouter.setAdPlaying(true);
                    audioRouter.stopPlayback();
                    // Show rewarded video and wait for reward.
                    showRewardedVideo();
                } else {
                    Analytics.logEvent("Ads:Content response:No internet");
                }
            }
        });

        // Other recharges.
        otherRechargesLayout.setOnTouchListener(new TouchAnimator(activity, R.anim.anim_translate_pressed, R.anim.anim_translate_released));
        otherRechargesLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Disable buttons.
                ViewUtils.disableViews(new View[]{callButton, videoRechargeLayout, v});

                Analytics.logEvent("Ads:Other recharges");
                if (AppHelper.ensureInternet(activity)) {
                    // The offer wall is marked pending before the notification check; the flag is
                    // cleared only in the branch that shows the notification prompt.
                    preferences.setOfferWallPending(true);
                    if (!preferences.areNotificationsEnabled()) {
                        // With notifications off, the user may first be sent to the app's system
                        // settings, and the offer wall then opens from onActivityResult with
                        // request code 4. If notifications are off and no prompt is due, nothing
                        // further happens on this tap.
                        if (preferences.shouldAskForNotifications()) {
                            ((Activity) activity).runOnUiThread(new Runnable() {

                                public void run() {
                                    String notificationTitle = activity.getString(R.string.notifications_title);
                                    String notificationMessage = activity.getString(R.string.notifications_message);
                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                    AlertDialog building = builder.create();
                                    building.setTitle(notificationTitle);
                                    building.setMessage(notificationMessage);
                                    building.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Open settings to resolve problem.
                                            try {
                                                // We try opening the application info setting screen.
                                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                Uri uri = Uri.parse("package:" + activity.getApplicationContext().getPackageName());
                                                intent.setData(uri);
                                                // Request code 4 makes onActivityResult open the
                                                // offer wall once the user returns from settings.
                                                startActivityForResult(intent, 4);
                                                preferences.setNotificationSettingsOpened(true);
                                            } catch (ActivityNotFoundException e) {
                                                e.printStackTrace();
                                                // Fall back to the list of applications.
                                                final Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                                // Falls back to the list of applications when the
                                                // details screen cannot be opened, keeping the same
                                                // request code so the offer wall still follows.
                                                startActivityForResult(intent, 4);
                                            }

                                        }
                                    });
                                    // Not cancelable, so the only way out is the OK button that
                                    // opens settings.
                                    building.setCancelable(false);
                                    building.show();
                                }
                            });
                            preferences.setOfferWallPending(false);
                        }
                    } else {
                        // Notifications are already on, so the offer wall opens directly.
                        showOfferWall();
                    }
                } else {
                    Analytics.logEvent("Ads:Content response:No internet");
                }
            }
        });

        recordCheckBox = (CustomCheckBox) view.findViewById(R.id.cbHomeFragmentRecordCall);
        // The stored state is set before the listener is attached, so showing it does not trigger
        // the recording notice.
        recordCheckBox.setChecked(preferences.isRecordCallEnabled());
        recordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    preferences.setRecordCallEnabled(true);
                    // The first time recording is enabled, a notice is shown; on later enables
                    // only the storage permission is checked.
                    if (!preferences.isRecordingNoticeShown()) {
                        String notificationTitle = activity.getString(R.string.recording_call_title);
                        TextView textView = new TextView(activity);
                        int padding = ViewUtils.dpToPx(activity, 24);
                        textView.setPadding(padding, padding, padding, padding);
                        textView.setTextColor(Color.BLACK);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                        // The message is built from two string resources as HTML, and the movement
                        // method makes links in it tappable.
                        textView.setText(Html.fromHtml(activity.getString(R.string.recording_call_message_0) + activity.getString(R.string.recording_call_message_1) + "."));
                        textView.setMovementMethod(LinkMovementMethod.getInstance());
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        AlertDialog building = builder.create();
                        building.setTitle(notificationTitle);
                        building.setView(textView);
                        building.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Create record dir.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    // Confirming the notice creates the recording directory; on
                                    // Android 6.0 and above it first needs the storage permission,
                                    // and when that has to be requested the directory is not
                                    // created in this step.
                                    if (!ViewUtils.hasPermission((Activity) activity, AppState.storagePermission)) {
                                        MainActivity.requestPermission((Activity) activity, AppState.storagePermission);
                                    } else {
                                        ViewUtils.createDirectory(AppState.storageDir);
                                    }
                                } else {
                                    ViewUtils.createDirectory(AppState.storageDir);
                                }
                            }
                        });
                        building.setCancelable(false);
                        building.show();

                        // Marked as shown as soon as the dialog appears, however it is then
                        // closed.
                        preferences.setRecordingNoticeShown(true);
                    } else {
                        // Request permission for the record dir.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Later enables request the storage permission if it is missing but do
                            // not create the directory.
                            if (!ViewUtils.hasPermission((Activity) activity, AppState.storagePermission)) {
                                MainActivity.requestPermission((Activity) activity, AppState.storagePermission);
                            }
                        }
                    }
                } else {
                    // Unchecking only clears the preference; permissions and the directory are
                    // left as they are.
                    preferences.setRecordCallEnabled(false);
                }
            }
        });

        // Register receiver.
        LocalBroadcastManager.getInstance(activity).registerReceiver(secondsReceiver, new IntentFilter("SecondsInCountryUpdated"));

        // Set OnTouch listener for all screen.
        view.setOnTouchListener(this);

        // Set about button listener.
        infoDialog = new WebViewDialog(activity, "http://www.funnycalls-info.example/android-info/", R.style.MyAlertDialogStyle, R.string.ok);

        // Initiate AppRate library.
        hotchemi.android.rate.AppRate.with(
                activity)
                .setInstallDays(0)
                .setLaunchTimes(4)
                .setRemindInterval(5)
                .setOnClickButtonListener(new hotchemi.android.rate.OnClickButtonListener() {
                    @Override
                    public void onClickButton(int which) {
                        Log.d(TAG, "AppRate button click presed: " + Integer.toString(which));
                    }
                })
                .monitor();

        // AppRate counts launches (at least four, no minimum number of days since install,
        // reminders five days apart) and shows its rating dialog from here once those conditions
        // are met; button presses are only logged.
        hotchemi.android.rate.AppRate.showRateDialogIfMeetsConditions((Activity) activity);

        // Hide progress bar.
        MainActivity.progressDialog.hide();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        AppHelper.logPair(TAG,
                Thread.currentThread().getStackTrace()[2].getMethodName() + " " + this.hashCode());
        // Re-applies the stored SIP user name and refreshes the country label each time the
        // fragment starts; timeView was assigned in onCreateView, which runs before onStart.
        String fsipUserName = preferences.getSipUserName();
        // Runs only after a SIP user name has been stored. The label update also needs a stored
        // country ISO and the loaded country map.
        if (fsipUserName != null) {
            preferences.applySipUserName(activity, fsipUserName);
            Map<String, Country> countries = preferences.getCountryMap();
            if (preferences.getCountryIso() != null && countries.size() > 0) {
                // Same lookup as in onCreateView: the stored ISO is expected to be a key of the
                // country map.
                timeView.setText(String.format(activity.getString(R.string.fragment_home_1), countries.get(preferences.getCountryIso()).getCountry()));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppHelper.logPair(TAG,
                Thread.currentThread().getStackTrace()[2].getMethodName() + " " + this.hashCode());

        AppHelper.trackScreen("llamar");
        if (AdColony.isConfigured()) {
            // AdColony is resumed here and paused in onPause, and only once it has been
            // configured.
            AdColony.resume((Activity) activity);
        }

        // Check permission.
        if (ViewUtils.hasPermission(MainActivity.activity, AppState.recordAudioPermission)) {
            // Headset mode follows the "hear me" preference, but only when the record-audio
            // permission is already granted, as checked against MainActivity.activity.
            audioRouter.setHeadsetMode(preferences.isListenMyVoiceEnabled());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppHelper.logPair(TAG,
                Thread.currentThread().getStackTrace()[2].getMethodName() + " " + this.hashCode());
        if (AdColony.isConfigured()) {
            AdColony.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        AppHelper.logPair(TAG,
                Thread.currentThread().getStackTrace()[2].getMethodName() + " " + this.hashCode());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver registered in onCreateView is removed here, at the end of the fragment's
        // life.
        AppHelper.logPair(TAG,
                Thread.currentThread().getStackTrace()[2].getMethodName() + " " + this.hashCode());
        // Unregister seconds to call update receiver.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(secondsReceiver);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches anywhere on the root view end editing. While the cursor is visible, the number
        // is saved and validated and the touch is passed on (false); otherwise the touch is
        // consumed (true).
        boolean consumed;
        if (target.isCursorVisible()) {
            saveDialedNumber();
            validatePhoneNumber();
            consumed = false;
        } else {
            consumed = true;
        }
        return consumed;
    }

    /*
         *  Add seconds to call receiver.
         */
    private BroadcastReceiver secondsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppHelper.logPair(TAG,
                    Thread.currentThread().getStackTrace()[2].getMethodName() + " " + this.hashCode());

            // Refresh online time.
            String action = intent.getAction();
            Map<String, Country> countries = preferences.getCountryMap();
            // Acts only on the SecondsInCountryUpdated action and only when the country map is
            // loaded. The country extra is an ISO key into that map, and an unknown key leaves the
            // label unchanged.
            if (countries != null && action.equals("SecondsInCountryUpdated")) {
                Country country = countries.get(intent.getStringExtra("country"));
                if (getView() != null) {
                    if (country != null) {
                        ((CustomTextView) getView().findViewById(R.id.tvHomeTimeText)).setText(String.format(context.getString(R.string.fragment_home_1), country.getCountry()));
                    }
                    CustomTextView timeView = (CustomTextView) getView().findViewById(R.id.tvHomeTime);
                    // The old text is kept so the toast appears only when the formatted balance
                    // actually changed, such as from 90 to 180 seconds; the showToast extra, true
                    // when absent, can suppress it.
                    String beforeUpdate = timeView.getText().toString();
                    timeView.setText(ViewUtils.formatTime(preferences.getSecondsToCall() * 1000));
                    if (!beforeUpdate.equals(timeView.getText().toString()) && intent.getBooleanExtra("showToast", true)) {
                        Toast.makeText(context, String.format(context.getString(R.string.time_to_call_updated), AppConstants.TIME_UPDATED_LABEL), Toast.LENGTH_SHORT).show();
                    }
                    // Set seconds to add per video.
                    ((CustomTextView) getView().findViewById(R.id.tvAddXSeconds)).setText(String.format(context.getString(R.string.fragment_home_add_seconds), String.valueOf(preferences.getSecondsPerVideo())));
                }
                // The progress dialog is hidden even when the fragment has no view.
                MainActivity.progressDialog.hide();
            }
        }
    };

    ///////////////////////////////
    // METODOS
    /////////////////////////

    public void showAboutMenu(View v) {

        // Set menu.
        PopupMenu popup = new PopupMenu(activity, v);
        // Popup anchored to the tapped view; menu_info, menu_rate and menu_our_apps are handled,
        // and any other item is reported as not consumed.
        popup.inflate(R.menu.menu_main);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            public boolean onMenuItemClick(MenuItem item) {
                boolean consumed = true;
                switch (item.getItemId()) {
                    case R.id.menu_info:
                        // Show info.
                        infoDialog.show();
                        break;
                    case R.id.menu_rate:
                        // Open market.
                        Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                        Uri appUri = Uri.parse(marketUrl);
                        rateIntent.setData(appUri);
                        startActivity(rateIntent);
                        break;
                    case R.id.menu_our_apps:
                        // Open market.
                        Intent otherAppsIntent = new Intent(Intent.ACTION_VIEW);
                        Uri publisherUri = Uri.parse("market://search?q=pub:ExampleStudio");
                        otherAppsIntent.setData(publisherUri);
                        startActivity(otherAppsIntent);
                        break;

                    default:
                        consumed = false;
                }
                return consumed;
            }
        });
        popup.show();
    }

    /*
     *  Launch call contacts.
     */
    private void pickContact() {
        Analytics.logEvent("Clicking:Visited Address Book");
        // Restricting the pick to the phone content type makes the picker return a phone entry;
        // the result arrives in onActivityResult with request code 1.
        Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        pickContactIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(pickContactIntent, 1);
    }

    /*
     *  Rewarded video.
     */
    private void showRewardedVideo() {
        // Show progress bar.
        MainActivity.progressDialog.show();

        // Create UI thread Fyber's callback.
        RequestCallback adCallback = new RequestCallback() {
            // Respond to available rewarded video.
            public void onAdAvailable(final Intent intent) {
                Log.i(TAG, "ADMANAGER - FYBER: onAdAvailable");

                Analytics.logEvent("Ads:Content response:Yes content available");
                adManager.reportVideoAvailable(activity, "fyber");
                // A video is available: the ad manager is told, and the player activity starts
                // with request code 2, which onActivityResult handles.
                startActivityForResult(intent, 2);
            }

            // Respond to not available response case.
            public void onAdNotAvailable(AdFormat reason) {
                // No video: headset mode is reapplied from the preference and the user is told by
                // a toast, since no activity result will follow.
                boolean state = preferences.isListenMyVoiceEnabled();
                audioRouter.setHeadsetMode(state);

                // Show error alert.
                Analytics.logEvent("Ads:Content response:No content available");
                Toast.makeText(activity, activity.getString(R.string.onAdNotAvailable), Toast.LENGTH_LONG).show();
                adManager.reportVideoNotAvailable(activity, "fyber");
            }

            // Respond to request error case.
            public void onRequestError(RequestError error) {
                // Request errors are only logged.
                Log.w(TAG, "ADMANAGER - FYBER: onRequestError: " + error.getDescription());
            }
        };

        // Create background thread Fyber's callback.
        VirtualCurrencyRequester callback = VirtualCurrencyRequester.create(new VirtualCurrencyCallback() {

            public void onRequestError(RequestError error) {
                Log.w(TAG, "ADMANAGER - FYBER: onRequestError: " + error.getDescription());
            }

            public void onSuccess(VirtualCurrencyResponse response) {
                Log.i(TAG, "ADMANAGER - FYBER: onSuccess");
                // The currency callback reports a completed reward to the ad manager; its error
                // paths only log.
                adManager.reportVideoSuccess(activity, "fyber");
            }

            public void onError(VirtualCurrencyErrorResponse error) {
                Log.w(TAG, "ADMANAGER - FYBER: onError: " + error.getErrorMessage());
            }
        });

        // Set parameters.
        Map<String, String> params = new HashMap<>();
        // Parameters sent with the request: pub0 is empty here and "offerWall" in showOfferWall,
        // while pub1 is the same literal in both, so the two flows send different pub0 values.
        params.put("pub0", "");
        params.put("pub1", "darkfather");

        // Request rewarded video.
        RewardedVideoRequester videoRequester = RewardedVideoRequester.create(adCallback).addParameters(params);
        // The video request is chained with the currency requester, so the reward check runs as
        // part of the same request.
        videoRequester.withVirtualCurrencyRequester(callback).request(activity);
    }

    /*
     *  Offer wall.
     */
    private void showOfferWall() {
        // Builds and sends the offer-wall request after a 100 ms delay on a Handler bound to the
        // calling thread's looper; the recharge button and request code 4 in onActivityResult both
        // lead here.
        new Handler().postDelayed(new Runnable() {

            public void run() {

                // Set parameters.
                Map<String, String> params = new HashMap<>();
                params.put("pub0", "offerWall");
                params.put("pub1", "darkfather");

                // Create callback.
                OfferWallRequester offerWallRequester = OfferWallRequester.create(new RequestCallback() {

                    // Request offer wall.
                    public void onRequestError(RequestError error) {
                        Log.d(TAG, "Something went wrong with the request: " + error.getDescription());
                        Toast.makeText(activity, String.format(activity.getString(R.string.error_offer_wall), AppConstants.ERROR_LABEL), Toast.LENGTH_LONG).show();

                    }

                    public void onAdAvailable(Intent intent) {
                        Log.d(TAG, "Offers are available");
                        // Offers open with request code 3, whose result is only logged.
                        startActivityForResult(intent, 3);
                    }

                    public void onAdNotAvailable(AdFormat reason) {
                        Log.d(TAG, "No ad available: " + reason.toString());
                        Toast.makeText(activity, String.format(activity.getString(R.string.error_offer_wall), AppConstants.ERROR_LABEL), Toast.LENGTH_LONG).show();

                    }
                }).addParameters(params);

                offerWallRequester.request(activity);
            }
        }, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppHelper.logPair(TAG,
                Thread.currentThread().getStackTrace()[2].getMethodName() + " " + this.hashCode());

        // Request codes: 1 is the contact picker, 2 the rewarded video, 3 the offer wall and 4 the
        // notification settings.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {

                    // Set user contacts.
                    Uri contactUri = data.getData();
                    // The static number and name are cleared before the contact is read, so a
                    // contact without a phone leaves both empty.
                    Cursor cursor = activity.getContentResolver().query(contactUri, null, null, null, null);
                    HomeFragment.phoneNumber = "";
                    HomeFragment.contactName = "";
                    if (cursor != null && cursor.moveToFirst()) {
                        int hasPhone = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
                        String hasNumber = cursor.getString(hasPhone);
                        // A value of "1" means the contact has a number; only the first row of the
                        // phone query is used.
                        if (hasNumber.equalsIgnoreCase("1")) {
                            Cursor phones = activity.getContentResolver().query(contactUri, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE}, null, null, null);
                            if (phones != null && phones.moveToFirst()) {
                                phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                // The raw number is normalized against the current country code
                                // before it is stored.
                                phoneNumber = ToolUtils.normalizePhoneNumber(countryCode, phoneNumber);
                                contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                            }
                            if (phones != null) phones.close();
                        }
                    }
                    // Both cursors are closed whether or not they had rows.
                    if (cursor != null) cursor.close();

                    // Check if user has phone number.
                    if (phoneNumber.equals("")) {
                        new AlertPresenter(R.string.ups, new String[]{AppConstants.UPS_TITLE}, R.string.user_has_no_phone, null, false).show();
                    }

                    // The field shows the contact name rather than the digits; validation later
                    // writes digits only when the field holds a numeric string, so the name stays
                    // visible.
                    target.setText(contactName);
                    this.validatePhoneNumber();
                    // A hidden cursor marks display mode, so the next tap on the field switches it
                    // to the number.
                    target.setCursorVisible(false);
                } else if (selectedCountry != null) {
                    // Broadcast country updated.
                    AppHelper.broadcastCountryUpdate(activity, selectedCountry.getCountryIso(), false);
                }
                break;

            case 2:
                Log.d(TAG, "REQUEST_CODE_REWARDED_VIDEO: " + resultCode);

                // Start mic recording.
                audioRouter.setAdPlaying(false);
                // Code 2: the ad-playing flag set before the video is cleared and headset mode is
                // reapplied.
                audioRouter.setHeadsetMode(preferences.isListenMyVoiceEnabled());
                break;

            case 3:
                Log.d(TAG, "REQUEST_CODE_OFFER_WALL: " + resultCode);
                break;

            // Code 4: back from notification settings, the offer wall opens whatever the result
            // code.
            case 4:
                // Show OfferWall.
                showOfferWall();
                break;
        }
    }

    /*
     *  Hide the keyboard and store the dialed number.
     */
    private void saveDialedNumber() {
        // Leaves edit mode: hides the cursor and the soft keyboard, then copies the field text
        // into the static number.
        target.setCursorVisible(false);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(target.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // The field text is stored as typed; normalization happens later in validatePhoneNumber.
        phoneNumber = target.getText().toString();
    }

    /*
     *  Format dialed number for the selected country code.
     */
    private void formatDialedNumber() {
        if (countryCode != null) {
            // Replaces the field text with the stored number normalized for the current code;
            // without a code the text is left as it is.
            target.setText(ToolUtils.normalizePhoneNumber(countryCode, phoneNumber));
        }
        // Clearing the name records that the field now shows the number.
        contactName = "";
    }

    /*
     *  Validate dialed phone number.
     */
    private void validatePhoneNumber() {
        // Validation is skipped when offline or when no number is stored.
        if (AppHelper.ensureInternet(activity)) {
            // Validate phone number if one was dialed.
            if (!phoneNumber.equals("")) {
                // The country comes from the code view's text, converted back to an ISO code for
                // the request.
                final String countryCodeText = PhoneUtils.getCountryIso(countryCodeView.getText().toString());
                callService.validatePhoneNumber(phoneNumber, countryCodeText, new RequestManager.ResponseCallback() {

                    @Override
                    public void onResult(boolean success, JSONObject value, Exception e) {
                        try {
                            if (success) {
                                String validatedCountryCodeText = value.getString("countryIso");
                                // On success the server's ISO decides the country code, and the
                                // returned number is normalized against that code.
                                countryCode = PhoneUtils.getCountryCode(validatedCountryCodeText);
                                phoneNumber = ToolUtils.normalizePhoneNumber(countryCode, value.getString("phoneNumber"));
                                // The field is overwritten only when it holds digits, so a shown
                                // contact name is kept.
                                if (ToolUtils.isNumeric(target.getText().toString())) {
                                    target.setText(phoneNumber);
                                }
                                // When the server assigned a different country than the one shown,
                                // the matching Country becomes selectedCountry, an update is
                                // broadcast and the code view is refreshed; if no country in the
                                // list matches, selectedCountry keeps its previous value.
                                if (countryCodeText != null && !countryCodeText.equals(validatedCountryCodeText)) {
                                    ArrayList<Country> countries = preferences.getCountries();
                                    Country country;
                                    for (int i = 0; i < countries.size(); i++) {
                                        country = countries.get(i);
                                        if (validatedCountryCodeText.equals(country.getCountryIso())) {
                                            selectedCountry = country;
                                            break;
                                        }
                                    }
                                    // Broadcast country updated.
                                    AppHelper.broadcastCountryUpdate(activity, validatedCountryCodeText, false);

                                    countryCodeView.setText(countryCode);
                                }
                            } else {
                                if (e == null) {
                                    // Server error names map to codes 0 to 8; some show a toast,
                                    // others go to AppHelper.logCount, and unknown names are
                                    // ignored.
                                    MainActivity.progressDialog.hide();
                                    Resources resources = activity.getResources();
                                    int errorCode;
                                    switch (value.getString("error")) {
                                        case "TOO_LONG":
                                            errorCode = 1;
                                            break;
                                        case "TOO_SHORT":
                                            errorCode = 0;
                                            break;
                                        case "NOT_VALID":
                                            errorCode = 2;
                                            break;
                                        case "NOT_MOBILE":
                                            errorCode = 3;
                                            break;
                                        case "INVALID_COUNTRY_CODE":
                                            errorCode = 4;
                                            break;
                                        case "NOT_MOBILE_OR_FIXED":
                                            errorCode = 5;
                                            break;
                                        case "SHARED_COST":
                                            errorCode = 6;
                                            break;
                                        case "EMPTY_NUMBER":
                                            errorCode = 7;
                                            break;
                                        case "ERROR_VALIDATE_COUNTRY_NOT_ALLOWED":
                                            errorCode = 8;
                                            break;
                                        default:
                                            errorCode = -1;
                                    }
                                    switch (errorCode) {
                                        case 0:
                                            Toast.makeText(activity, activity.getString(R.string.too_short), Toast.LENGTH_LONG).show();
                                            break;
                                        case 1:
                                            Toast.makeText(activity, activity.getString(R.string.too_long), Toast.LENGTH_LONG).show();
                                            break;
                                        case 2:
                                            Toast.makeText(activity, activity.getString(R.string.not_valid), Toast.LENGTH_LONG).show();
                                            break;
                                        case 3:
                                            AppHelper.logCount(activity, resources.getString(R.string.not_mobile), 1);
                                            break;
                                        case 4:
                                            AppHelper.logCount(activity, resources.getString(R.string.invalid_country_code), 1);
                                            break;
                                        case 5:
                                            Toast.makeText(activity, activity.getString(R.string.not_mobile_or_fixed), Toast.LENGTH_LONG).show();
                                            break;
                                        case 6:
                                            AppHelper.logCount(activity, resources.getString(R.string.shared_cost), 1);
                                            break;
                                        case 7:
                                            Toast.makeText(activity, activity.getString(R.string.empty_number), Toast.LENGTH_LONG).show();
                                            break;
                                        case 8:
                                            // Looks up the country by the ISO sent with the
                                            // request; an unknown key gives an empty name in the
                                            // message.
                                            Country country = preferences.getCountryMap().get(countryCodeText);
                                            String countryName;
                                            if (country != null) {
                                                countryName = country.getCountry();
                                            } else {
                                                countryName = "";
                                            }
                                            Toast.makeText(activity, String.format(activity.getString(R.string.error_validate_country_not_allowed), countryName), Toast.LENGTH_LONG).show();
                                            break;
                                    }
                                } else {
                                    // Show error alert.
                                    Toast.makeText(activity, activity.getString(R.string.error_validate_phone_number), Toast.LENGTH_LONG).show();
                                    // On a failed request or a malformed response, the user sees a
                                    // toast and this fragment is shown again through
                                    // AppHelper.showFragment.
                                    AppHelper.showFragment(activity, TAG);
                                }
                            }
                        } catch (JSONException e1) {
                            // Show error alert.
                            Toast.makeText(activity, activity.getString(R.string.error_validate_phone_number), Toast.LENGTH_LONG).show();
                            AppHelper.showFragment(activity, TAG);
                            e1.printStackTrace();
                        }
                    }
                });
            }
        }
    }
}
