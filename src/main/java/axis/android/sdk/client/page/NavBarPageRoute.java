/*
 * Pairs a resolved page route with the navigation entry it came from, so a featured nav bar item
 * keeps both its menu data and its route. Equality and hash code cover both fields, and either
 * field may be null.
 */
package axis.android.sdk.client.page;

import axis.android.sdk.service.model.NavEntry;

import java.util.Objects;

public class NavBarPageRoute {

    private PageRoute pageRoute;
    private NavEntry navEntry;

    public NavBarPageRoute(PageRoute pageRoute, NavEntry navEntry) {
        this.pageRoute = pageRoute;
        this.navEntry = navEntry;
    }

    public PageRoute getPageRoute() {
        return pageRoute;
    }

    public void setPageRoute(PageRoute pageRoute) {
        this.pageRoute = pageRoute;
    }

    public NavEntry getNavEntry() {
        return navEntry;
    }

    public void setNavEntry(NavEntry navEntry) {
        this.navEntry = navEntry;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NavBarPageRoute)) return false;
        NavBarPageRoute navBarPageRoute = (NavBarPageRoute) o;
        // Two nulls count as equal and a null on one side only is unequal, which matches
        // Objects.hash accepting null fields.
        return (pageRoute != null ? pageRoute.equals(navBarPageRoute.pageRoute) : navBarPageRoute.pageRoute == null)
                && (navEntry != null ? navEntry.equals(navBarPageRoute.navEntry) : navBarPageRoute.navEntry == null);
    }

    @Override
    public int hashCode() {
        return Objects.hash(pageRoute, navEntry);
    }
}
