/*
 * Mutable model behind the onboarding pager: an ordered list of PageInfo, plus current page,
 * selected index and page class values that callers set. The pager adapter reads pages by position
 * and uses the list size as the page count. Pages take positions in the order they are added,
 * starting at 0.
 */
package net.syravan.android.funnycalls.onboarding;

import java.util.LinkedList;
import java.util.List;

public class PagerModel {

    private int selectedIndex;
    private int currentPage;
    /**
     * A linked list, so get(position) walks the list, which is linear in the position.
     */
    private List<PageInfo> pages = new LinkedList<PageInfo>();
    private Class pageClass;

    public PagerModel() {
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getCurrentPage() {
        return this.currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public Class getPageClass() {
        return pageClass;
    }

    public void setPageClass(Class pageClass) {
        this.pageClass = pageClass;
    }

    public PageInfo getPage(int position) {
        // A position outside 0 to size minus one throws IndexOutOfBoundsException.
        return pages.get(position);
    }

    public int getPageCount() {
        return pages.size();
    }

    public void addPage(PageInfo listPage) {
        pages.add(listPage);
    }

}
