package net.syravan.android.funnycalls.onboarding;

import android.support.v4.app.Fragment;
import android.support.v4.app.s;
import android.support.v4.app.v;

public class OnboardingPagerAdapter extends v {

    PagerModel pageModel;

    public OnboardingPagerAdapter(s fm, PagerModel pagerModel) {
        super(fm);
        this.pageModel = pagerModel;
    }

    // Fragment for the page at the given position
    @Override
    public Fragment a(int position) {
        // Builds a new fragment on every call. The position must be below the model's page count,
        // or getPage throws.
        return OnboardingPageFragment.newInstance(pageModel
                .getPage(position));
    }

    // Number of pages
    @Override
    public int b() {
        return pageModel.getPageCount();
    }
}
