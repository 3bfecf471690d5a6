/*
 * Draws a row of circles, one per onboarding page, with the first one filled; updateIndicator
 * moves the fill between pages. The page count comes from the arguments in onCreate and from saved
 * state in onCreateView and onViewStateRestored, and is three when neither has it.
 * onSaveInstanceState writes it back under the same "pages" key, so the row keeps its size when
 * the fragment is recreated. The host must implement Listener.
 */
package net.syravan.android.funnycalls.onboarding;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.syravan.android.funnycalls.darkfather.R;

public class PagerIndicatorFragment extends Fragment {

    private Listener listener;
    /**
     * Used as the count whenever neither the arguments nor a state bundle give a "pages" value.
     */
    private int pageCount = 3;

    /**
     * The "pages" key is shared by the arguments and the saved state bundle.
     */
    static public PagerIndicatorFragment newInstance(int pages) {
        PagerIndicatorFragment fragment = new PagerIndicatorFragment();
        Bundle args = new Bundle();
        args.putInt("pages", pages);
        fragment.setArguments(args);

        return fragment;
    }

    // Stores the page count in the given bundle
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putInt("pages", this.pageCount);
        }
    }

    // Restores the page count from the given bundle
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            // getInt with no default gives 0 if the key is missing; bundles saved by this fragment
            // always contain it.
            this.pageCount = savedInstanceState.getInt("pages");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Passing the current value as default keeps three when the arguments lack the key.
            this.pageCount = getArguments().getInt("pages", this.pageCount);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Read before inflating, so the circle count matches the count saved before
            // recreation.
            this.pageCount = savedInstanceState.getInt("pages");
        }
        LinearLayout recursoView = (LinearLayout) inflater.inflate(
                R.layout.fragment_onboarding_pager_indicator, container, false);

        addIndicatorCircles(recursoView);

        return recursoView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (Listener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    private void addIndicatorCircles(LinearLayout recursoView) {
        LinearLayout lIndicatorCircles = (LinearLayout) recursoView.findViewById(R.id.lIndicatorCircles);

        LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins and padding are in raw pixels, not density-independent units.
        lLayoutParams.setMargins(5, 5, 5, 5);
        // With pageCount 3 this adds three outline circles, all using the same layout params.
        for (int count = 0; count < pageCount; count++) {
            ImageView lIterationCircle = new ImageView(getActivity());
            lIterationCircle.setBackground(getResources().
                    getDrawable(R.drawable.circle_without_fill));
            lIndicatorCircles.addView(lIterationCircle);
            lIterationCircle.setPadding(3, 3, 3, 3);
            lIterationCircle.setLayoutParams(lLayoutParams);
        }
        // Needs at least one page; with no circles, getChildAt(0) returns null.
        lIndicatorCircles.getChildAt(0).setBackground(getResources().
                getDrawable(R.drawable.circle));
    }

    /**
     * v must contain the circle row, and both pages must be below pageCount. For example, current
     * 1 and previous 0 fill the second circle and empty the first.
     */
    public void updateIndicator(View v, int currentPage, int previousPage) {
        LinearLayout lIndicatorCircles = (LinearLayout) v.findViewById(R.id.lIndicatorCircles);
        lIndicatorCircles.getChildAt(currentPage).setBackground(getResources().
                getDrawable(R.drawable.circle));
        lIndicatorCircles.getChildAt(previousPage).setBackground(getResources().
                getDrawable(R.drawable.circle_without_fill));
    }

    public void onPageScrolled(View v, int position, int positionOffsetPixels) {

    }

    /**
     * Has no methods; the host only has to declare that it implements it.
     */
    public interface Listener {

    }
}
