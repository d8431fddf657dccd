/*
 * Feeds a ViewPager one fragment per navigation bar route, built by a PageFactory and titled with
 * the route's nav entry label. Each fragment created in getItem is recorded by position, so
 * updatePosition can later ask that page to reload. saveState removes the base adapter's saved
 * fragment states, so pages that are rebuilt start fresh.
 */
package axis.android.sdk.app.home;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import axis.android.sdk.app.templates.page.PageFactory;
import axis.android.sdk.client.page.NavBarPageRoute;
import axis.android.sdk.client.page.PageBaseFragment;
import axis.android.sdk.client.page.PageRoute;

import java.util.List;

/**
 * Adapter for the navigation bar pages
 */

public class NavBarPagerAdapter extends FragmentStatePagerAdapter {

    private final List<NavBarPageRoute> navBarPageRoutes;

    private final PageFactory pageFactory = new PageFactory();

    /**
     * Maps a position to the fragment most recently created for it. Entries are replaced when
     * getItem runs again for that position and are never removed.
     */
    private final SparseArray<Fragment> fragments = new SparseArray<>();

    public NavBarPagerAdapter(FragmentManager fragmentManager, @NonNull List<NavBarPageRoute> navBarPageRoutes) {
        super(fragmentManager);
        this.navBarPageRoutes = navBarPageRoutes;
    }

    @Override
    public Fragment getItem(int position) {
        // The position is used directly as a list index, so the pager must stay within getCount.
        // An out-of-range position throws.
        PageRoute pageRoute = navBarPageRoutes.get(position).getPageRoute();
        Fragment fragment = pageFactory.getPageFragment(pageRoute, true);
        // When the position already has an entry, SparseArray.append overwrites it rather than
        // adding a duplicate, so only the newest fragment for each position is kept.
        fragments.append(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return navBarPageRoutes.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return navBarPageRoutes.get(position).getNavEntry().getLabel();
    }

    @Override
    public Parcelable saveState() {
        // The cast relies on the base adapter returning a Bundle. It returns null when there is
        // nothing to save, hence the null check.
        Bundle bundle = (Bundle) super.saveState();

        if (bundle != null) { // Never maintain any states from the base class
            bundle.putParcelableArray("states", null);
        }

        return bundle;
    }

    /**
     * Does nothing for a position whose fragment was never created or is not a PageBaseFragment.
     * For example, updatePosition(2) before page 2 has been built is a no-op.
     */
    public void updatePosition(int position) {
        Fragment fragment = fragments.get(position);
        if (fragment instanceof PageBaseFragment) {
            ((PageBaseFragment) fragment).loadPage(true);
        }
    }
}
