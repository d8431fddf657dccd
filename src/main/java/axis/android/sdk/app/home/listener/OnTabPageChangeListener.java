/*
 * Keeps a TabLayout in step with a CustomViewPager's page changes, and on each page selection
 * passes the new index to the pager's adapter when that adapter is a NavBarPagerAdapter.
 */
package axis.android.sdk.app.home.listener;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import axis.android.sdk.app.home.NavBarPagerAdapter;
import axis.android.sdk.client.ui.widget.CustomViewPager;

import com.google.android.material.tabs.TabLayout;

public class OnTabPageChangeListener extends TabLayout.TabLayoutOnPageChangeListener {

    private final CustomViewPager customViewPager;

    public OnTabPageChangeListener(@NonNull TabLayout tabLayout, @NonNull CustomViewPager customViewPager) {
        super(tabLayout);
        this.customViewPager = customViewPager;
    }

    @Override
    public void onPageSelected(int position) {
        // The base class moves the tab strip's selection first, and the adapter is told the new
        // position afterwards.
        super.onPageSelected(position);
        PagerAdapter pagerAdapter = customViewPager.getAdapter();
        if (pagerAdapter instanceof NavBarPagerAdapter) {
            ((NavBarPagerAdapter) pagerAdapter).updatePosition(position);
        }
    }
}
