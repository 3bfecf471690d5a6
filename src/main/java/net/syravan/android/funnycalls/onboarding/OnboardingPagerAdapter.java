/*
 * Supplies onboarding pages to a view pager. The page count and each page's info come from
 * PagerModel, and each position gets a new OnboardingPageFragment. The state adapter may destroy
 * off-screen fragments and build them again through getItem.
 */
package net.syravan.android.funnycalls.onboarding;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class OnboardingPagerAdapter extends FragmentStatePagerAdapter {

    PagerModel pageModel;

    public OnboardingPagerAdapter(FragmentManager fm, PagerModel pagerModel) {
        super(fm);
        this.pageModel = pagerModel;
    }

    // Fragment for the page at the given position
    @Override
    public Fragment getItem(int position) {
        // The position must be within the model's pages, or the list lookup throws.
        return OnboardingPageFragment.newInstance(pageModel
                .getPage(position));
    }

    // Number of pages
    @Override
    public int getCount() {
        return pageModel.getPageCount();
    }
}
