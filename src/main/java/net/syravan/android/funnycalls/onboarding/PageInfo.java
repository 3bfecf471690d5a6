/*
 * Immutable holder for a page number, which OnboardingPageFragment uses to choose its layout.
 */
package net.syravan.android.funnycalls.onboarding;

public class PageInfo {
    private int number;

    public PageInfo(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }
}
