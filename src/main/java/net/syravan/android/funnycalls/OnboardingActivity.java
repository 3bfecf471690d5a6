/*
 * Drives onboarding through a three-page pager whose selection changes update the static
 * currentPage and onboardingReady flags and the footer indicator fragment. On page 1 it asks for
 * audio recording permission on Marshmallow and later, then puts the audio controller in headset
 * mode; on other pages it stops playback. The create-account button starts an Account Kit phone
 * login for an access token, and the result handler fetches the account and shows a progress
 * dialog. A worker thread then waits up to three one-second tries for a user id from registration,
 * stores the login's phone number and asks the server to verify. A successful reply stores the
 * user's id and flags and leaves through finishOnboarding.
 */
package net.syravan.android.funnycalls;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;

import com.ads.util.Analytics;
import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;

import net.syravan.android.funnycalls.api.RequestManager;
import net.syravan.android.funnycalls.calls.AlertPresenter;
import net.syravan.android.funnycalls.calls.AppHelper;
import net.syravan.android.funnycalls.calls.AppState;
import net.syravan.android.funnycalls.calls.CallReceiver;
import net.syravan.android.funnycalls.darkfather.R;
import net.syravan.android.funnycalls.onboarding.OnboardingPageFragment;
import net.syravan.android.funnycalls.onboarding.OnboardingPagerAdapter;
import net.syravan.android.funnycalls.onboarding.PageInfo;
import net.syravan.android.funnycalls.onboarding.PagerIndicatorFragment;
import net.syravan.android.funnycalls.onboarding.PagerModel;
import net.syravan.android.tools.AppConstants;
import net.syravan.android.tools.ToolUtils;
import net.syravan.android.tools.ViewUtils;
import net.syravan.android.tools.permission.PermissionInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Three-page onboarding pager. Page 1 needs the AppState.recordAudioPermission permission and turns on
 * headset mode. Completion runs the Account Kit phone login, then server verification, then
 * launches the page class set on pageList.
 */
public class OnboardingActivity extends BaseActivity implements PagerIndicatorFragment.Listener, OnboardingPageFragment.Listener {

    public static final String TAG = OnboardingActivity.class.getSimpleName();
    /**
     * Static, so currentPage outlives this instance and onResume of a recreated activity still
     * sees the last selected page.
     */
    public static int currentPage, accountKitRequestCode = 99;
    /**
     * Points to the most recently created instance and serves as the Context for permission
     * checks, dialogs and logging from callbacks.
     */
    public static Activity activity;
    /**
     * Set true when page 1 is selected with the permission present (or below M), set false when
     * any other page is selected. A page-1 selection that has to ask for the permission leaves it
     * unchanged.
     */
    public static boolean onboardingReady;
    private ViewPager viewPager;
    private PagerModel pageList;
    private RequestManager apiClient = RequestManager.getInstance();
    /**
     * Makes the first permitted selection of page 1 skip setHeadsetMode; later selections of page
     * 1 turn headset mode on.
     */
    private boolean firstPageVisit = true;
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs the tag with a method name from the stack trace and this instance's hash code, so
        // lifecycle calls of different instances can be told apart in the log.
        AppHelper.logPair(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " " + hashCode());
        activity = this;
        appController.setCurrentActivity(this);

        // Pages are indexed 0 to 2, and the footer is built from this model's page count, so
        // adding a page here also changes the indicator.
        pageList = new PagerModel();
        pageList.setPageClass(MainActivity.class);
        PageInfo[] pageInfo = {new PageInfo(0), new PageInfo(1), new PageInfo(2)};
        pageList.addPage(pageInfo[0]);
        pageList.addPage(pageInfo[1]);
        pageList.addPage(pageInfo[2]);

        // After recreation the fragment manager restores the "footer" fragment itself, so adding
        // it again would create a second one. The commit is asynchronous, so it runs after
        // setContentView has put the container in place.
        if (savedInstanceState == null) {
            Analytics.trackEvent("Visiting:onBoarding Screen");
            getSupportFragmentManager().beginTransaction().add(R.id.homeLayout, PagerIndicatorFragment.newInstance(pageList.getPageCount()), "footer").commit();
        }
        setContentView(R.layout.activity_onboarding);


        viewPager = (ViewPager) findViewById(R.id.pager);

        // set adapter for onboarding
        viewPager.setAdapter(new OnboardingPagerAdapter(getSupportFragmentManager(), pageList));
        // attach page changed listener
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Records the scrolled position in the model; onPageSelected reads it back through
                // getCurrentPage to pick the indicator's second page.
                pageList.setCurrentPage(position);
            }
            @Override
            public void onPageSelected(int position) {

                currentPage = position;
                AppHelper.trackScreen("onboarding: " + position);

                if (position == 1) {
                    // Below M the permission is granted at install time, so headset mode is
                    // switched on directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Asking for the permission ends here without setting onboardingReady. The
                        // permission dialog pauses the activity, and onResume then turns headset
                        // mode on if the permission was granted while page 1 is still current.
                        if (!ViewUtils.isPermissionGranted(activity, AppState.recordAudioPermission))
                            OnboardingActivity.requestPermission(activity, AppState.recordAudioPermission);
                        else {
                            if (firstPageVisit) {
                                onboardingReady = true;
                                firstPageVisit = false;
                            } else {
                                audioRouter.setHeadsetMode(true);
                                onboardingReady = true;
                            }
                        }
                    } else {
                        audioRouter.setHeadsetMode(true);
                        onboardingReady = true;
                    }
                } else {
                    // Leaving page 1 stops any playback it started and clears the readiness flag.
                    audioRouter.stopPlayback();
                    onboardingReady = false;
                }

                // Found by the tag it was added under in onCreate, which also finds the instance
                // restored after recreation.
                PagerIndicatorFragment footer = ((PagerIndicatorFragment) getSupportFragmentManager().findFragmentByTag("footer"));
                pageList.setSelectedIndex(position);
                // If the model still holds the selected position, the next index is used instead.
                // Example: selecting 1 with getCurrentPage returning 1 sends (1, 2) to the footer;
                // if it returns 0, the footer gets (1, 0).
                int newPage = pageList.getCurrentPage();
                if (newPage == position) newPage++;
                footer.updateIndicator(footer.getView(), position, newPage);
                footer.onPageScrolled(footer.getView(), position, newPage);
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppHelper.logPair(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " " + hashCode());
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppHelper.logPair(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " " + hashCode());
        // Registered again on start and on resume, so the app controller points back here whenever
        // this screen returns to the foreground.
        appController.setCurrentActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppHelper.logPair(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " " + hashCode());
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppHelper.logPair(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " " + hashCode());
        appController.setCurrentActivity(this);

        // The fullscreen flag is reapplied on every resume.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Reads the static currentPage, so headset mode comes back only when page 1 was the last
        // selected page.
        if (ViewUtils.isPermissionGranted(activity, AppState.recordAudioPermission) && currentPage == 1)
            audioRouter.setHeadsetMode(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppHelper.logPair(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " " + hashCode());
    }

    /**
     * Click handler that starts the phone login, and does nothing when ensureInternet returns
     * false. The tapped view is disabled first so a second tap cannot start a second login.
     */
    public void btnCreateAccount(final View view) {
        if (AppHelper.ensureInternet(activity)) {
            ViewUtils.disableViews(new View[]{view});
            view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_translate_small));
            Analytics.trackEvent("Clicking:Create Account");
            AppHelper.trackScreen("digits");
            // Logging out first drops any earlier Account Kit session, so getCurrentAccount in the
            // result handler returns the account from this login.
            AccountKit.logOut();
            final Intent intent = new Intent(this, AccountKitActivity.class);
            // TOKEN response type makes a successful login leave an access token that
            // getCurrentAccessToken returns later.
            final AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder =
                    new AccountKitConfiguration.AccountKitConfigurationBuilder(LoginType.PHONE, AccountKitActivity.ResponseType.TOKEN);
            // Phone-state reading is turned off, so the login screen does not read the device's
            // phone state.
            configurationBuilder.setReadPhoneStateEnabled(false);
            intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, configurationBuilder.build());
            startActivityForResult(intent, accountKitRequestCode);

            // The wake lock is dropped while the login screen is in front; BaseActivity.onResume
            // takes it again on return.
            if (null != wakeLock && wakeLock.isHeld()) wakeLock.release();
        }
    }
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the login request code are handled. An error or a cancelled login
        // returns without any message.
        if (requestCode == accountKitRequestCode) {
            final AccountKitLoginResult loginResult = data.getParcelableExtra(AccountKitLoginResult.RESULT_KEY);
            if (loginResult.getError() != null || loginResult.wasCancelled()) return;

            // The account is fetched asynchronously; all further steps run in onSuccess, and
            // onError only shows an alert.
            AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
                @Override
                public void onSuccess(Account account) {
                    // The login's phone number as a string, stored later over whatever
                    // registration has stored.
                    final String accountKitId = account.getPhoneNumber().toString();

                    final ProgressDialog progressDialog = ViewUtils.showProgressDialog(activity, R.layout.progress_dialog, false);
                    progressDialog.show();

                    AccessToken accessToken = AccountKit.getCurrentAccessToken();
                    // Saved before verification starts; a null token leaves the stored value
                    // unchanged.
                    if (accessToken != null) userStore.setAccountKitAccessToken(accessToken.getToken());

                    // The wait runs off the main thread, so the dialog shows and the registration's
                    // reply, delivered on the main thread, arrives while it waits.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            int tryCount = 0;
                            // Here registration is only awaited. Otherwise each try also starts
                            // CallReceiver.register unless AppState.isRegistered.
                            if (AppState.isRegistering) {
                                // A user id of -1 means no id yet, and it is checked once per
                                // second, up to three times. Example: if registration stores the
                                // id 1.5 seconds in, the check at 2 seconds sees it and the loop
                                // ends with tryCount 2.
                                while (userStore.getIdUser() == -1 && tryCount < 3) {
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    tryCount++;
                                }
                                // After three failed checks only an error is logged, and
                                // verification still runs below.
                                if (tryCount >= 3) Log.e(TAG, "User has not been registered.");
                            } else {
                                if (userStore.getIdUser() == -1) {
                                    while (userStore.getIdUser() == -1 && tryCount < 3) {
                                        Log.w(TAG, "Trying to register in " + TAG + "...");
                                        // isRegistered is checked on each try, so a registration
                                        // that finished between tries is not started again.
                                        if (!AppState.isRegistered)
                                            CallReceiver.register(getApplicationContext(), userStore, apiClient);
                                        // Take a nap waiting registration has finished
                                        try {
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        tryCount++;
                                    }
                                    if (tryCount >= 3)
                                        Log.e(TAG, "User has not been registered after trying more than once.");
                                }
                            }

                            // Stored after the wait: a registration that ends meanwhile stores the
                            // server's number for the user, which the login's number replaces.
                            userStore.setPhoneNumber(accountKitId);
                            // Verification runs whether or not a user id arrived during the wait.
                            apiClient.verifyFacebookCode(new RequestManager.ResponseCallback() {
                                @Override
                                public void onResult(boolean success, final JSONObject response, Exception error) {
                                    try {
                                        if (success) {
                                            // getInt throws JSONException when a key is missing,
                                            // which lands in the catch below. Values from lines
                                            // before the failing key are already stored by then.
                                            userStore.setIdUser(response.getInt("idUser"));
                                            userStore.setVerified(ToolUtils.isOne(response.getInt("verified")));
                                            userStore.setCallsAllowedInMyCountry(ToolUtils.isOne(response.getInt("callsAllowedInMyCountry")));
                                            // The button is looked up again by id because the
                                            // tapped view is not reachable from this callback.
                                            ViewUtils.disableViews(new View[]{findViewById(R.id.btnCreateAccount)});
                                            progressDialog.dismiss();
                                            finishOnboarding();
                                        } else {
                                            // A failed reply hides the dialog, and the user stays
                                            // on onboarding.
                                            progressDialog.hide();
                                            // A null error means the server answered with an error
                                            // code in the JSON. Each known code is counted under
                                            // its own string resource, and any other code is
                                            // ignored. A non-null error is counted under the
                                            // generic verification error.
                                            if (null == error) {
                                                switch (response.getString("error")) {
                                                    case "INCORRECT_URL_DESTINATION":
                                                        AppHelper.logCount(               //  Error verify code w/facebook
                                                                activity,
                                                                getResources().getString(R.string.incorrect_url_destination),
                                                                1
                                                        );
                                                        break;
                                                    case "RESPONSE_LENGTH_0":
                                                        AppHelper.logCount(
                                                                activity,
                                                                getResources().getString(R.string.response_length_0),
                                                                1
                                                        );
                                                        break;
                                                    case "CONSUMER_KEY_NOT_IDENTICAL":
                                                        AppHelper.logCount(
                                                                activity,
                                                                getResources().getString(R.string.consumer_key_not_identical),
                                                                1
                                                        );
                                                        break;
                                                    case "INCORRECT_OAUTH":
                                                        AppHelper.logCount(
                                                                activity,
                                                                getResources().getString(R.string.incorrect_oauth),
                                                                1
                                                        );
                                                        break;
                                                }
                                            } else {
                                                AppHelper.logCount(
                                                        activity,
                                                        getResources().getString(R.string.error_verify_code),
                                                        1
                                                );
                                            }
                                        }
                                    } catch (JSONException e) {
                                        // A reply without the expected keys hides the dialog and
                                        // shows the generic verification alert.
                                        progressDialog.hide();
                                        new AlertPresenter(
                                                R.string.ups,
                                                new String[]{AppConstants.appName},
                                                R.string.error_verify_code,
                                                null,
                                                false   //  Error verify code w/account kit
                                        ).show();
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }).start();
                }

                @Override
                public void onError(AccountKitError accountKitError) {
                    // A failure to fetch the account shows the same alert, and no progress dialog
                    // has been shown yet on this path.
                    new AlertPresenter(R.string.ups, new String[]{AppConstants.appName}, R.string.error_verify_code, null, false).show();
                }
            });

        }
    }

    public void finishOnboarding() {
        // The flag is stored before the next activity starts, so it is set whenever that activity
        // reads it.
        userStore.setShowWelcomeMessage(true);
        Intent nextStep = new Intent(this, pageList.getPageClass());
        // The comeFrom extra carries this class's TAG. finish removes onboarding from the back
        // stack, so Back from the next screen does not return here.
        nextStep.putExtra("comeFrom", TAG);
        startActivity(nextStep);
        finish();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermission(Activity activity, PermissionInfo permission) {
        if (ContextCompat.checkSelfPermission(activity, permission.getPermission()) != PackageManager.PERMISSION_GRANTED)
            activity.requestPermissions(
                    new String[]{permission.getPermission()},
                    permission.getRequestCode()
            );
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {

        switch (requestCode) {
            // Only request code 4 is handled. A grant does nothing here because onResume applies
            // headset mode, while a denial or an empty result shows an alert.
            case 4: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    new AlertPresenter(R.string.ups,
                            new String[]{AppConstants.appName},
                            R.string.permission_record_audio_not_granted,
                            null,
                            false   //    onboarding user has not granted role record audio permission
                    ).show();
                }
            }
        }
        // other 'switch' lines to check for other permissions this app might request.
    }

    @Override
    public void onBackPressed() {
        AppHelper.logPair(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " " + hashCode());
    }
}
