package axis.android.sdk.client.content.listentry;

/**
 * How a row lays out its list: the item configuration, the grid span count and the row's
 * behaviour flags. A new row is a horizontal, snapping, retained row whose adapter is not
 * updated in place and whose list is not pre-paginated.
 */
public class ListConfigHelper {

    private static final int DEFAULT_GRID_ITEMS = 1;

    private ListItemConfigHelper listItemConfigHelper;
    private int gridItems;
    private boolean horizontal = true;
    private boolean snapped = true;
    private boolean retained = true;
    private boolean adapterUpdatable;
    private boolean prePaginated;

    public ListConfigHelper(ListItemConfigHelper listItemConfigHelper) {
        this(listItemConfigHelper, DEFAULT_GRID_ITEMS);
    }

    public ListConfigHelper(ListItemConfigHelper listItemConfigHelper, int gridItems) {
        this.listItemConfigHelper = listItemConfigHelper;
        this.gridItems = gridItems;
    }

    public ListItemConfigHelper getListItemConfigHelper() {
        return listItemConfigHelper;
    }

    public void setListItemConfigHelper(ListItemConfigHelper listItemConfigHelper) {
        this.listItemConfigHelper = listItemConfigHelper;
    }

    public int getGridItems() {
        return gridItems;
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public boolean isSnapped() {
        return snapped;
    }

    public void setSnapped(boolean snapped) {
        this.snapped = snapped;
    }

    public boolean isRetained() {
        return retained;
    }

    public void setRetained(boolean retained) {
        this.retained = retained;
    }

    public boolean isAdapterUpdatable() {
        return adapterUpdatable;
    }

    public void setAdapterUpdatable(boolean adapterUpdatable) {
        this.adapterUpdatable = adapterUpdatable;
    }

    public boolean isPrePaginated() {
        return prePaginated;
    }

    public void setPrePaginated(boolean prePaginated) {
        this.prePaginated = prePaginated;
    }
}
