/*
 * Shared argument keys and paging defaults, 12 items per page starting at page 1; the class cannot
 * be instantiated.
 */
package axis.android.sdk.client.page;

public final class PageConstants {

    public static final String ARG_PAGE_ROUTE = "page_route";
    public static final String ARG_IS_FEATURED = "is_featured";

    public static final int ARG_PAGE_SIZE = 12;
    public static final int ARG_DEFAULT_PAGE = 1;

    private PageConstants() {
    }
}
