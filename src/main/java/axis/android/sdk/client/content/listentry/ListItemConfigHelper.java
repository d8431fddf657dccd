/*
 * Holds the display configuration for a list row: its page entry properties, item layout, image
 * types, calculated widths, column count, header and featured flags, and the list params and click
 * action used by the row. It can be written to and rebuilt from a Parcel. Only the row and
 * item-list properties, the layout id, both widths, the column count and the two flags travel
 * through the Parcel. The image loader, image types, title flag, list params and click listener
 * are not written, so a rebuilt instance has them null or false.
 */
package axis.android.sdk.client.content.listentry;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.LayoutRes;

import axis.android.sdk.client.ui.pageentry.PageEntryProperties;
import axis.android.sdk.client.util.image.ImageLoader;
import axis.android.sdk.client.util.image.ImageType;
import axis.android.sdk.common.objects.functional.Action2;
import axis.android.sdk.service.model.ItemSummary;

public class ListItemConfigHelper implements Parcelable {

    private PageEntryProperties rowProperties;
    private PageEntryProperties itemListProperties;
    private ImageLoader imageLoader;
    @LayoutRes
    private int itemResourceId;
    private ImageType imageType;
    private ImageType headerImageType;
    /**
     * calculatedItemWidth and calculatedHeaderItemWidth stay at 0 until a constructor or setter
     * provides them.
     */
    private int calculatedItemWidth;
    private int calculatedHeaderItemWidth;
    private int itemColumns;
    private boolean isHeaderItemAvailable;
    /**
     * The featured-double flag defaults to false and is carried through the Parcel.
     */
    private boolean isFeaturedDouble = false;
    private boolean forceTitleBelow;

    /**
     * The list params and click action are not part of the Parcel.
     */
    private ListParams listParams;
    private Action2<ItemSummary, Context> itemClickListener;
    public ListItemConfigHelper() {
    }

    public ListItemConfigHelper(@LayoutRes int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    public ListItemConfigHelper(@LayoutRes int itemResourceId, ImageType imageType, int columns) {
        this.itemResourceId = itemResourceId;
        this.imageType = imageType;
        this.itemColumns = columns;
    }

    /**
     * Used when only the image type and a precomputed width are known. The layout id and column
     * count stay 0.
     */
    public ListItemConfigHelper(ImageType imageType, int calculatedItemWidth) {
        this.imageType = imageType;
        this.calculatedItemWidth = calculatedItemWidth;
    }

    /**
     * Supplying a header image type also marks a header item as available.
     */
    public ListItemConfigHelper(@LayoutRes int itemResourceId, ImageType imageType, int columns, ImageType headerImageType) {
        this(itemResourceId, imageType, columns);
        this.headerImageType = headerImageType;
        this.isHeaderItemAvailable = true;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Adding a field on one side
     * without the other shifts every later read.
     */
    protected ListItemConfigHelper(Parcel in) {
        rowProperties = in.readParcelable(PageEntryProperties.class.getClassLoader());
        itemListProperties = in.readParcelable(PageEntryProperties.class.getClassLoader());
        itemResourceId = in.readInt();
        calculatedItemWidth = in.readInt();
        calculatedHeaderItemWidth = in.readInt();
        itemColumns = in.readInt();
        // Booleans travel as single bytes, and any non-zero byte reads back as true.
        isHeaderItemAvailable = in.readByte() != 0;
        isFeaturedDouble = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Returns 0, so no special objects such as file descriptors are declared in the parcelled
        // contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(rowProperties, flags);
        dest.writeParcelable(itemListProperties, flags);
        dest.writeInt(itemResourceId);
        dest.writeInt(calculatedItemWidth);
        dest.writeInt(calculatedHeaderItemWidth);
        dest.writeInt(itemColumns);
        dest.writeByte((byte) (isHeaderItemAvailable ? 1 : 0));
        dest.writeByte((byte) (isFeaturedDouble ? 1 : 0));
    }

    /**
     * Android uses this creator to rebuild instances, and arrays of them, from a Parcel. It
     * delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<ListItemConfigHelper> CREATOR = new Parcelable.Creator<ListItemConfigHelper>() {
        @Override
        public ListItemConfigHelper createFromParcel(Parcel in) {
            return new ListItemConfigHelper(in);
        }

        @Override
        public ListItemConfigHelper[] newArray(int size) {
            return new ListItemConfigHelper[size];
        }
    };

    public PageEntryProperties getRowProperties() {
        return rowProperties;
    }

    public void setRowProperties(PageEntryProperties rowProperties) {
        this.rowProperties = rowProperties;
    }

    public PageEntryProperties getItemListProperties() {
        return itemListProperties;
    }

    public void setItemListProperties(PageEntryProperties itemListProperties) {
        this.itemListProperties = itemListProperties;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public int getItemResourceId() {
        return itemResourceId;
    }

    public void setItemResourceId(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    public ImageType getImageType() {
        return imageType;
    }

    public void setImageType(ImageType imageType) {
        this.imageType = imageType;
    }

    public int getCalculatedItemWidth() {
        return calculatedItemWidth;
    }

    public void setCalculatedItemWidth(int calculatedItemWidth) {
        this.calculatedItemWidth = calculatedItemWidth;
    }

    public int getItemColumns() {
        return itemColumns;
    }

    public void setItemColumns(int itemColumns) {
        this.itemColumns = itemColumns;
    }

    public ImageType getHeaderImageType() {
        return headerImageType;
    }

    public void setHeaderImageType(ImageType headerImageType) {
        this.headerImageType = headerImageType;
    }

    public int getCalculatedHeaderItemWidth() {
        return calculatedHeaderItemWidth;
    }

    public void setCalculatedHeaderItemWidth(int calculatedHeaderItemWidth) {
        this.calculatedHeaderItemWidth = calculatedHeaderItemWidth;
    }

    public boolean isHeaderItemAvailable() {
        return isHeaderItemAvailable;
    }

    /**
     * Setting this flag does not set a header image type; the two are set together only by the
     * four-argument constructor.
     */
    public void setHeaderItemAvailable(boolean headerItemAvailable) {
        isHeaderItemAvailable = headerItemAvailable;
    }

    public ListParams getListParams() {
        return listParams;
    }

    public void setListParams(ListParams listParams) {
        this.listParams = listParams;
    }

    public Action2<ItemSummary, Context> getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(Action2<ItemSummary, Context> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public boolean isFeaturedDouble() {
        return isFeaturedDouble;
    }

    public void setFeaturedDouble(boolean featuredDouble) {
        isFeaturedDouble = featuredDouble;
    }

    public boolean isForceTitleBelow() {
        return forceTitleBelow;
    }

    public void setForceTitleBelow(boolean forceTitleBelow) {
        this.forceTitleBelow = forceTitleBelow;
    }
}
