/*
 * Shows the in-call screen: the contact name or formatted number, a countdown of the allowed
 * seconds, an optional pulsing recording icon, a listen-to-my-voice toggle and a hang-up button.
 * Audio routing is paused while its view exists, and resuming the fragment makes the window full
 * screen and starts the pulse. The views and timers are static, so code holding no instance can
 * call startCallTimer and stopCallTimer. When the countdown ends or hang-up is tapped, endCall
 * shows the progress dialog, updates HomeFragment's call flags and asks EngineController to hang
 * up.
 */
package net.syravan.android.funnycalls.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;

import net.syravan.android.control.EngineController;
import net.syravan.android.funnycalls.MainActivity;
import net.syravan.android.funnycalls.api.AppPreferences;
import net.syravan.android.funnycalls.calls.AppHelper;
import net.syravan.android.funnycalls.calls.AppState;
import net.syravan.android.funnycalls.darkfather.R;
import net.syravan.android.tools.ViewUtils;
import net.syravan.android.tools.touch.TouchAnimator;
import net.syravan.android.tools.view.CustomButton;
import net.syravan.android.tools.view.CustomCheckBox;
import net.syravan.android.tools.view.CustomTextView;

public class CallFragment extends BaseCallFragment {

    public static final String TAG = CallFragment.class.getSimpleName();

    /**
     * Static so the static timer callbacks reach the view from the most recent onCreateView; it
     * stays null until a view is first created, which the tick and finish handlers check.
     */
    private static CustomTextView timeView;
    /**
     * Assigned only when call recording is on; startPulse is only started under that same
     * condition.
     */
    private static ImageView recordingIcon;
    private static CountDownTimer callTimer;
    private static CountDownTimer pulseTimer;

    /**
     * Shared alternation flag for the pulse, never reset, so a restarted pulse continues from the
     * phase the previous one left.
     */
    private static boolean pulseOn = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.logPair(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " " +
                (savedInstanceState != null?"Instancia Salvada":"") + " " + hashCode());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppHelper.logPair(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " "
                + (savedInstanceState != null?"Instancia Salvada":"") + " " + hashCode());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        AppHelper.logPair(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " " + hashCode());
        View v = getView();
        if (v != null) {
            // setChecked runs before the listener is attached, so restoring the saved value does
            // not change audio routing.
            CustomCheckBox listenMyVoice = (CustomCheckBox) v.findViewById(R.id.cbCallingFragmentListenMyVoice);
            listenMyVoice.setChecked(preferences.isListeningMyVoice());
	        listenMyVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    preferences.setListeningMyVoice(isChecked);
                    // Checking turns on both headset mode and feedback; unchecking only turns
                    // feedback off and leaves headset mode as it was.
                    if (isChecked)
                        audioRouter.setHeadsetMode(preferences.isListeningMyVoice());
                    audioRouter.setFeedback(isChecked);
                }
            });
        }
        AppHelper.logPair(TAG, "onViewStateRestored " + preferences.isListeningMyVoice());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppHelper.logPair(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " " + hashCode());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppHelper.logPair(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " " + hashCode());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppHelper.logPair(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " " + hashCode());
        activity = getActivity();

        final View v = inflater.inflate(R.layout.fragment_calling, container, false);

        // Paused here and resumed in onDestroyView, so the pause lasts exactly as long as this
        // view.
        audioRouter.setPaused(true);

        // INVISIBLE keeps the recording row's space in the layout, and recordingIcon is left unset
        // in that case.
        if (!preferences.isRecordingCall())
            v.findViewById(R.id.llRecordingCall).setVisibility(View.INVISIBLE);
        else
            recordingIcon = (ImageView) v.findViewById(R.id.ivRecordingCall);
        CustomTextView phoneNumber = (CustomTextView) v.findViewById(R.id.tvCallingContact);
        String contactName = HomeFragment.contactName;
        // Falls back to HomeFragment's formatted phone number when the contact name is null or
        // empty.
        if (contactName == null || contactName.equals(""))
            phoneNumber.setText(ViewUtils.formatPhoneNumber(HomeFragment.phoneNumber));
        else
            phoneNumber.setText(contactName);
        timeView = (CustomTextView) v.findViewById(R.id.tvCallingTime);
        // Shows the full allowance before the timer starts; for example, 90 seconds is passed as
        // 90000 ms.
        timeView.setText(ViewUtils.formatTime(preferences.getSecondsToCall() * 1000));

        final CustomButton hangUpButton = (CustomButton) v.findViewById(R.id.btnHangUp);
        hangUpButton.setOnTouchListener(new TouchAnimator(activity, R.anim.anim_translate_pressed, R.anim.anim_translate_released));
        hangUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled first so that a second tap cannot hang up twice.
                ViewUtils.disableViews(new View[]{hangUpButton});
                endCall();
            }
        });

        MainActivity.progressDialog.hide();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppHelper.logPair(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " " + hashCode());
        audioRouter.setPaused(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppHelper.logPair(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " " + hashCode());
        AppHelper.trackScreen("en llamada");
        ((Activity) activity).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (preferences.isRecordingCall()) {
            startPulse();
        }
        // Headset routing is applied only when the record-audio permission is granted.
        if (ViewUtils.hasPermission(MainActivity.activity, AppState.recordAudioPermission)) {
            audioRouter.setHeadsetMode(preferences.isListeningMyVoice());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppHelper.logPair(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " " + hashCode());
        MainActivity.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Together with onResume, this limits full screen and the pulse to the time the fragment
        // is resumed.
        stopPulse();
    }

    /**
     * Static so that both the hang-up button and the countdown's onFinish can call it without an
     * instance.
     */
    private static void endCall() {
        MainActivity.progressDialog.show();
        HomeFragment.isCallPending = false;
        HomeFragment.isDirectCall = true;
        EngineController.getInstance().hangUp();
    }

    public static void startCallTimer() {
        // Counts down the allowed seconds in one-second ticks, each showing the remaining time; 30
        // seconds becomes 30000 ms and a first display near 0:30. When it finishes, the spent
        // message appears and the call is hung up automatically.
        callTimer = new CountDownTimer(AppPreferences.getInstance().getSecondsToCall() * 1000, 1000) {
            @Override
            public void onTick(long milisRemaining) {
                if (timeView != null)
                    timeView.setText(ViewUtils.formatTime(milisRemaining));
            }

            @Override
            public void onFinish() {
                if (timeView != null)
                    timeView.setText(MainActivity.activity.getString(R.string.fragment_calling_seconds_spent));
                endCall();
            }
        }.start();
    }

    /**
     * Does nothing when startCallTimer has never run.
     */
    public static void stopCallTimer() {
        if (callTimer != null)
            callTimer.cancel();
    }

    private void startPulse() {
        // Lasts 60 seconds longer than the call allowance (90 s gives 150000 ms). Each 500 ms tick
        // flips alpha between 1.0 and 0.5, one full blink per second, and the icon ends fully
        // opaque.
        pulseTimer = new CountDownTimer((preferences.getSecondsToCall() + 60) * 1000, 500) {
            @Override
            public void onTick(long milisRemaining) {
                if (pulseOn) {
                    recordingIcon.setAlpha(1.0f);
                    pulseOn = false;
                } else {
                    recordingIcon.setAlpha(0.5f);
                    pulseOn = true;
                }
            }

            @Override
            public void onFinish() {
                recordingIcon.setAlpha(1.0f);
            }
        }.start();
    }

    private void stopPulse() {
        if (pulseTimer != null)
            pulseTimer.cancel();
    }
}
