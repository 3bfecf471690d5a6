/*
 * One page of the onboarding pager. newInstance stores the page number as a string argument, and
 * onCreate parses it back. onCreateView inflates one of three layouts by that number. The third
 * page also builds two web view dialogs, for terms of use and for the privacy policy, which open
 * when the matching underlined text is tapped. The hosting context must implement Listener, or
 * attaching fails.
 */
package net.syravan.android.funnycalls.onboarding;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.syravan.android.funnycalls.darkfather.R;
import net.syravan.android.tools.ViewUtils;
import net.syravan.android.tools.view.CustomUnderlinedTextView;
import net.syravan.android.tools.view.WebViewDialog;

public class OnboardingPageFragment extends Fragment {

    /**
     * Stays 0 when there are no arguments, which selects the first layout.
     */
    private int pageNumber;
    private Listener listener;
    private WebViewDialog termsDialog;
    private WebViewDialog privacyDialog;

    static public OnboardingPageFragment newInstance(PageInfo pageInfo) {
        OnboardingPageFragment fragment = new OnboardingPageFragment();
        Bundle args = new Bundle();
        // Stored as a string by concatenation; onCreate reads it back with Integer.parseInt, so
        // both sides must change together.
        args.putString("PAGE_NUMBER", pageInfo.getNumber() + "");
        fragment.setArguments(args);

        return fragment;
    }

    // Reads the page number from the fragment arguments
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Read from the arguments, which outlive recreation of the fragment, unlike the field
            // itself.
            this.pageNumber = Integer.parseInt(getArguments().getString("PAGE_NUMBER"));
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View recursoView = null;
        // A number outside 0 to 2 leaves the view null, so the page shows nothing.
        switch (this.pageNumber) {
            case 0:
                recursoView = inflater.inflate(R.layout.fragment_onboarding_1, container, false);
                break;
            case 1:
                recursoView = inflater.inflate(R.layout.fragment_onboarding_2, container, false);
                break;
            case 2:
                recursoView = inflater.inflate(R.layout.fragment_onboarding_3, container, false);

                // Both dialogs are built again on each onCreateView, with the current activity,
                // and shown only on tap.
                termsDialog = new WebViewDialog(getActivity(),
                        "https://www.vendor.example/android-terms-of-use/",
                        R.style.MyAlertDialogStyle,
                        R.string.ok);
                privacyDialog = new WebViewDialog(getActivity(),
                        "https://www.vendor.example/android-privacy-policy-2/?calls=1",
                        R.style.MyAlertDialogStyle,
                        R.string.ok);
                CustomUnderlinedTextView cUTvTermsOfUse = (CustomUnderlinedTextView) recursoView
                        .findViewById(R.id.tvTermsOfUse);
                ViewUtils.applyStyle(cUTvTermsOfUse);
                cUTvTermsOfUse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        termsDialog.show();
                    }
                });
                CustomUnderlinedTextView cUTvPrivacyPolicy = (CustomUnderlinedTextView) recursoView
                        .findViewById(R.id.tvPrivacePolicy);
                ViewUtils.applyStyle(cUTvPrivacyPolicy);
                cUTvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        privacyDialog.show();
                    }
                });
                break;
        }
        return recursoView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement Listener fails here with a ClassCastException naming
            // the context.
            listener = (Listener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment no longer refers to the host.
        listener = null;
    }

    /**
     * Has no methods; the host only has to declare that it implements it.
     */
    public interface Listener {
    }
}
