/*
 * Turns a page entry's template name into a configured view model. getListEntryVm and
 * getCsListEntryVm parse the template, then pick a row-config builder by row type or by continuous
 * variant. Each builder works in two layers: an item config (layout, image type, column count read
 * from an integer resource, and a computed item width), then a row config that adds a span count
 * and flags. The result is wrapped with the page, the entry, the shared ContentActions and the
 * analytics service. A template that does not belong to the chosen family throws
 * IllegalStateException.
 */
package axis.android.sdk.app.templates.pageentry.factories.viewmodel;

import android.content.Context;

import androidx.annotation.IntegerRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.pageentry.PageEntryTemplate;
import axis.android.sdk.app.templates.pageentry.RowType;
import axis.android.sdk.app.templates.pageentry.continuous.viewmodel.CsViewModel;
import axis.android.sdk.app.templates.pageentry.standard.viewmodel.ListEntryViewModel;
import axis.android.sdk.app.ui.image.AppImageType;
import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.listentry.ListConfigHelper;
import axis.android.sdk.client.content.listentry.ListItemConfigHelper;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.client.util.image.ImageType;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.service.model.AppConfigGeneral;
import axis.android.sdk.service.model.ItemList;
import axis.android.sdk.service.model.ItemSummary;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

/**
 * Build list entry VMs and its row and item configurations
 */

public class ListEntryVmFactory {

    /**
     * Shared with every view model built here; getCs5RowConfig also reads the app config through
     * it.
     */
    private final ContentActions contentActions;

    public ListEntryVmFactory(ContentActions contentActions) {
        this.contentActions = contentActions;
    }

    public ListEntryViewModel getListEntryVm(@NonNull Context context,
                                             @NonNull Page page,
                                             @NonNull PageEntry pageEntry,
                                             @NonNull RowType rowType,
                                             @NonNull AnalyticsService analyticsService) {
        // The row type chooses the builder and the template chooses the item setup inside it, so
        // both must agree: STANDARD with P_1 builds a poster row, while STANDARD with CS_1 reaches
        // the builder's default branch and throws.
        PageEntryTemplate entryTemplate = PageEntryTemplate.fromString(pageEntry.getTemplate());
        ListConfigHelper listRowConfig;
        switch (rowType) {
            case HERO_CAROUSAL:
                listRowConfig = getHeroCarousalRowConfig(context, entryTemplate);
                break;
            case STANDARD:
            case CUSTOM:
            case USER:
                listRowConfig = createStandardRowConfig(context, entryTemplate);
                break;
            case DOUBLE:
                listRowConfig = createStandardDoubleRowConfig(context, entryTemplate);
                break;
            case BRANDED:
                listRowConfig = createBrandedRowConfig(context, entryTemplate);
                break;
            // A row type with no builder fails here instead of producing a view model without a
            // row config.
            default:
                throw new IllegalStateException(MessageFormat.format(
                        "{0} Not supported", rowType));
        }

        return new ListEntryViewModel(page, pageEntry, listRowConfig, contentActions, analyticsService);
    }

    public CsViewModel getCsListEntryVm(@NonNull Context context,
                                        @NonNull Page page,
                                        @NonNull PageEntry pageEntry,
                                        @NonNull AnalyticsService analyticsService) {
        PageEntryTemplate entryTemplate = PageEntryTemplate.fromString(pageEntry.getTemplate());
        // For CS_5 the builder re-enters createContinuousRowConfig with a concrete CS_1 to CS_4
        // template, so the flags below still apply to whichever config comes back.
        ListConfigHelper listRowConfig = createContinuousRowConfig(context, entryTemplate, pageEntry);
        // These four flags are set after building, so they override whatever the builder returned:
        // the list is vertical, unsnapped, not retained, and its adapter accepts updates.
        listRowConfig.setHorizontal(false);
        listRowConfig.setSnapped(false);
        listRowConfig.setRetained(false);
        listRowConfig.setAdapterUpdatable(true);
        return new CsViewModel(page, pageEntry, listRowConfig, contentActions, analyticsService);
    }

    public ListConfigHelper createStandardRowConfig(@NonNull Context context, @NonNull PageEntryTemplate entryTemplate) {
        ListItemConfigHelper itemConfig;
        // Each template maps to an image type, a layout (chosen by the helper called) and a
        // column-count resource; several templates share one mapping, for example T_1, SEARCH_TV
        // and D_4 all give tile items on the plain list layout.
        switch (entryTemplate) {
            case P_1:
            case SEARCH_MOVIES:
                itemConfig = getStandardItemConfig(context, ImageType.fromString("poster"), R.integer.p1_column_count);
                break;
            case AH_1:
                itemConfig = getProgressItemConfig(context, ImageType.fromString("poster"), R.integer.p1_column_count);
                break;
            case P_2:
                itemConfig = getStandardItemConfig(context, ImageType.fromString("poster"), R.integer.p2_column_count);
                break;
            case U_1:
            case U_2:
                itemConfig = getProgressItemConfig(context, ImageType.fromString("tile"), R.integer.t2_column_count);
                // Only U_1 and U_2 get this flag, on top of the progress layout they share with
                // AH_1 and AH_2.
                itemConfig.setForceTitleBelow(true);
                break;
            case AH_2:
                itemConfig = getProgressItemConfig(context, ImageType.fromString("tile"), R.integer.t1_column_count);
                break;
            case T_1:
            case SEARCH_TV:
            case D_4:
                itemConfig = getStandardItemConfig(context, ImageType.fromString("tile"), R.integer.t1_column_count);
                break;
            case SPS_1:
            case SPS_2:
            case SPS_4:
            case SPS_5:
                itemConfig = getEpgSportItemConfig(context, ImageType.fromString("tile"), R.integer.t1_column_count);
                break;
            case T_2:
                itemConfig = getStandardItemConfig(context, ImageType.fromString("tile"), R.integer.t2_column_count);
                break;
            case SPS_3:
            case EPG_2:
                itemConfig = getEpgSportItemConfig(context, ImageType.fromString("tile"), R.integer.t2_column_count);
                break;
            case U_3:
            case B_1:
                itemConfig = getStandardItemConfig(context, ImageType.fromString("block"), R.integer.b1_column_count);
                break;
            case B_2:
                itemConfig = getStandardItemConfig(context, ImageType.fromString("block"), R.integer.b2_column_count);
                break;
            case S_1:
            case U_4:
                itemConfig = getStandardItemConfig(context, ImageType.fromString("square"), R.integer.s1_column_count);
                break;
            case S_2:
                itemConfig = getStandardItemConfig(context, ImageType.fromString("square"), R.integer.s2_column_count);
                break;
            case TL_1:
                itemConfig = getStandardItemConfig(context, ImageType.fromString("tall"), R.integer.tl1_column_count);
                break;
            case TL_2:
                itemConfig = getStandardItemConfig(context, ImageType.fromString("tall"), R.integer.tl2_column_count);
                break;
            case D_5:
                itemConfig = getStandardItemConfig(context, ImageType.fromString("tile"), R.integer.d5_column_count);
                break;
            case D_6:
                itemConfig = getStandardItemConfig(context, ImageType.fromString("poster"), R.integer.d6_column_count);
                break;
            case D_7:
                itemConfig = getStandardItemConfig(context, ImageType.fromString("square"), R.integer.d7_column_count);
                break;
            case H_7:
                // H_7 gets a default item config with no layout, image type, column count or
                // computed width from this factory.
                itemConfig = new ListItemConfigHelper();
                break;
            case TX_1:
            case TX_2:
                // Text-link templates only set a layout; no image type or width is computed for
                // them.
                itemConfig = new ListItemConfigHelper(R.layout.tx1_link_item);
                break;
            default:
                throw new IllegalStateException(MessageFormat.format(
                        "{0} Not identified as a standard list entry template", entryTemplate));
        }

        // Every standard template shares the same row span count, whatever its item config.
        return getStandardRowConfig(context, itemConfig, R.integer.standard_span_count);
    }

    public ListConfigHelper createStandardDoubleRowConfig(@NonNull Context context, @NonNull PageEntryTemplate entryTemplate) {
        ListItemConfigHelper itemConfig;
        // Only T_3, B_3 and S_3 are double-row templates; they use the double-row layout and the
        // double span count instead of the standard one.
        switch (entryTemplate) {
            case T_3:
                itemConfig = getStandardDoubleItemConfig(context, ImageType.fromString("tile"),
                        R.integer.t1_column_count);
                break;
            case B_3:
                itemConfig = getStandardDoubleItemConfig(context, ImageType.fromString("block"),
                        R.integer.b1_column_count);
                break;
            case S_3:
                itemConfig = getStandardDoubleItemConfig(context, ImageType.fromString("square"),
                        R.integer.s1_column_count);
                break;
            default:
                throw new IllegalStateException(MessageFormat.format(
                        "{0} Not identified as a standard double list entry template", entryTemplate));
        }

        return getStandardRowConfig(context, itemConfig, R.integer.standard_double_span_count);
    }

    public ListConfigHelper createBrandedRowConfig(@NonNull Context context, @NonNull PageEntryTemplate entryTemplate) {
        // Each case returns directly. PB_1, TB_1 and SB_1 add a header item with a hero4x3 image
        // beside the row, while the other branded templates use the branded item layout. Every
        // result goes through getBrandedRowConfig, so all are pre-paginated.
        switch (entryTemplate) {
            case PB_1:
                return getBrandedRowConfig(context,
                                           getRowWithHeaderItemConfig(context, ImageType.fromString("poster"), R.integer
                                                   .p1_column_count,
                                                                      ImageType.fromString("hero4x3")),
                                           R.integer.standard_span_count);
            case PB_2:
            case PB_3:
            case PB_4:
                return getBrandedRowConfig(context, getStandardItemConfig(context, ImageType.fromString("poster"),
                                                                          R.layout.branded_list_item,
                                                                          R.integer.p1_column_count),
                                           R.integer.standard_span_count);
            case TB_1:
                // TB_1 is the only branded template on double rows; its header height is scaled by
                // the double span count so it spans the stacked rows.
                return getBrandedRowConfig(context,
                                           getRowWithHeaderDoubleItemConfig(context, ImageType.fromString("tile"),
                                                                            R.integer.t1_column_count,
                                                                            ImageType.fromString("hero4x3"),
                                                                            R.integer.standard_double_span_count),
                                           R.integer.standard_double_span_count);
            case TB_2:
            case TB_3:
            case TB_4:
                return getBrandedRowConfig(context,
                                           getStandardItemConfig(context, ImageType.fromString("tile"),
                                                                 R.layout.branded_list_item,
                                                                 R.integer.tile_branded_column_count),
                                           R.integer.standard_span_count);
            case SB_1:
                return getBrandedRowConfig(context,
                                           getRowWithHeaderItemConfig(context, ImageType.fromString("square"),
                                                                      R.integer.s2_column_count,
                                                                      ImageType.fromString("hero4x3")),
                                           R.integer.standard_span_count);
            case SB_2:
            case SB_3:
            case SB_4:
                return getBrandedRowConfig(context, getStandardItemConfig(context, ImageType.fromString("square"),
                                                                          R.layout.branded_list_item,
                                                                          R.integer.square_branded_column_count),
                                           R.integer.standard_span_count);
            default:
                throw new IllegalStateException(MessageFormat.format(
                        "{0} Not identified as a Branded entry template", entryTemplate));
        }
    }

    public ListConfigHelper createContinuousRowConfig(@NonNull Context context, @NonNull PageEntryTemplate pageEntryTemplate, @NonNull
            PageEntry pageEntry) {
        // CS_1 to CS_4 fix the image type and have their own span count resource; pageEntry is
        // used only by CS_5, which resolves to one of those four.
        switch (pageEntryTemplate) {
            case CS_1:
                return getContinuousRowConfig(context, ImageType.fromString("poster"), R.integer.cs_1_span_count);
            case CS_2:
                return getContinuousRowConfig(context, ImageType.fromString("tile"), R.integer.cs_2_span_count);
            case CS_3:
                return getContinuousRowConfig(context, ImageType.fromString("block"), R.integer.cs_3_span_count);
            case CS_4:
                return getContinuousRowConfig(context, ImageType.fromString("square"), R.integer.cs_4_span_count);
            case CS_5:
                return getCs5RowConfig(context, pageEntry);
            default:
                throw new IllegalStateException(MessageFormat.format(
                        "{0} Not identified as a continuous list entry template", pageEntryTemplate));
        }
    }

    private ListConfigHelper getContinuousRowConfig(Context context, ImageType imageType, @IntegerRes int spanCountRes) {
        // The span count resource is read here for the row and again inside
        // getContinuousItemConfig, where it divides the available width.
        int spanCount = UiUtils.getIntegerRes(context, spanCountRes);

        ListItemConfigHelper itemConfigHelper = getContinuousItemConfig(context, imageType, spanCountRes);

        return new ListConfigHelper(itemConfigHelper, spanCount);
    }

    // Chooses the continuous template from the image type configured for the list's first item type
    private ListConfigHelper getCs5RowConfig(Context context, PageEntry pageEntry) {
        // Requires the entry to carry a list. Only the first item type decides the template; any
        // further types are ignored.
        List<ItemList.ItemTypesEnum> itemTypes = pageEntry.getList().getItemTypes();
        if (itemTypes != null && !itemTypes.isEmpty()) {
            ItemList.ItemTypesEnum itemType = itemTypes.get(0);
            // A LINK list switches to CS_3 only when every item has a block image; otherwise it
            // falls through to the config lookup. An empty item list counts as all having block
            // images, so it also yields CS_3.
            if (itemType == ItemList.ItemTypesEnum.LINK) {
                if (isBlockImageAvailable(pageEntry.getList().getItems())) {
                    return createContinuousRowConfig(context, PageEntryTemplate.CS_3, pageEntry);
                }
            }
            // The app config maps an item type's string form to an image type name, and
            // AppImageType turns that name into an image key. If that key is "tile", for example,
            // the list becomes CS_2.
            AppConfigGeneral appConfigGeneral = contentActions.getConfigActions().getConfigModel().getGeneral();
            if (appConfigGeneral != null && appConfigGeneral.getItemImageTypes() != null) {
                Map<String, String> itemImageTypes = appConfigGeneral.getItemImageTypes();
                if (itemType != null && itemImageTypes != null) {
                    String itemTypeString = itemImageTypes.get(itemType.toString());
                    if (!StringUtils.isNull(itemTypeString)) {
                        String imageKey = AppImageType.fromString(itemTypeString).getImageKey();
                        // Any key other than these four leaves the switch and falls back to CS_1
                        // below.
                        switch (imageKey) {
                            case "poster":
                                // Each branch passes a concrete CS_1 to CS_4 template, so this
                                // method is never re-entered and the recursion stops after one
                                // step.
                                return createContinuousRowConfig(context, PageEntryTemplate.CS_1, pageEntry);
                            case "tile":
                                return createContinuousRowConfig(context, PageEntryTemplate.CS_2, pageEntry);
                            case "block":
                                return createContinuousRowConfig(context, PageEntryTemplate.CS_3, pageEntry);
                            case "square":
                                return createContinuousRowConfig(context, PageEntryTemplate.CS_4, pageEntry);
                        }
                    }
                }
            }
        }
        // Reached when item types are missing or empty, the config has no mapping for the type, or
        // the key is not one of the four handled ones.
        return createContinuousRowConfig(context, PageEntryTemplate.CS_1, pageEntry);
    }

    private boolean isBlockImageAvailable(List<ItemSummary> items) {
        // Returns false at the first item whose image map lacks a "block" key, and true only when
        // all items have one.
        for (ItemSummary item : items) {
            if (!item.getImages().containsKey("block")) {
                return false;
            }
        }
        return true;
    }


    private ListConfigHelper getHeroCarousalRowConfig(@NonNull Context context, @NonNull PageEntryTemplate entryTemplate) {
        ListItemConfigHelper itemConfig;

        // H_5 and H_6 use wallpaper images. H_1 and H_2 use hero3x1 in tablet orientation and
        // hero4x3 otherwise. Any other template throws.
        switch (entryTemplate) {
            case H_5:
            case H_6:
                itemConfig = getHeroItemConfig(context, ImageType.fromString("wallpaper"));
                break;
            case H_1:
            case H_2:
                itemConfig = getHeroItemConfig(context, ImageType.fromString(UiUtils.isTabletOrientation() ? "hero3x1" :
                        "hero4x3"));
                break;
            default:
                throw new IllegalStateException(MessageFormat.format(
                        "{0} Not identified as a Hero Carousal entry template", entryTemplate));
        }

        // Hero rows are built with the item config alone, with no span count resource.
        return new ListConfigHelper(itemConfig);
    }

    public ListConfigHelper getStandardRowConfig(Context context, ListItemConfigHelper itemConfigHelper, @IntegerRes int spanCountRes) {
        // Reads the span count resource and pairs it with the item config; the standard, double
        // and branded builders all end here.
        int spanCount = UiUtils.getIntegerRes(context, spanCountRes);
        return new ListConfigHelper(itemConfigHelper, spanCount);
    }

    public ListConfigHelper getBrandedRowConfig(Context context, ListItemConfigHelper itemConfigHelper, @IntegerRes int spanCountRes) {
        ListConfigHelper standardRowConfig = getStandardRowConfig(context, itemConfigHelper, spanCountRes);
        // Only this flag separates a branded row from a standard one.
        standardRowConfig.setPrePaginated(true);
        return standardRowConfig;
    }

    public ListItemConfigHelper getStandardItemConfig(Context context, ImageType imageType, @LayoutRes int layoutResId,
                                                      @IntegerRes int spanCountRes) {
        // The resource gives the number of columns an item covers. The width comes from the grid
        // offset margin, the grid column count, the gutter size and that column count. The other
        // item-config helpers delegate here and differ only in the layout they pass.
        int columnCount = UiUtils.getIntegerRes(context, spanCountRes);
        ListItemConfigHelper listItemConfigHelper = new ListItemConfigHelper(layoutResId, imageType, columnCount);
        listItemConfigHelper.setCalculatedItemWidth(
                UiUtils.getCalculatedItemWidth(context, R.dimen.margin_grid_offset,
                                               R.integer.num_of_grid_columns, R.dimen.size_grid_gutter,
                                               listItemConfigHelper.getItemColumns()));
        return listItemConfigHelper;
    }

    public ListItemConfigHelper getStandardItemConfig(Context context, ImageType imageType, @IntegerRes int spanCountRes) {
        // The plain list layout is the default for standard items.
        return getStandardItemConfig(context, imageType, R.layout.list_item, spanCountRes);
    }

    public ListItemConfigHelper getEpgSportItemConfig(Context context, ImageType imageType, @IntegerRes int spanCountRes) {
        return getStandardItemConfig(context, imageType, R.layout.list_item_epg_sport, spanCountRes);
    }

    public ListItemConfigHelper getProgressItemConfig(Context context, ImageType imageType, @IntegerRes int spanCountRes) {
        return getStandardItemConfig(context, imageType, R.layout.list_item_with_progress, spanCountRes);
    }

    public ListItemConfigHelper getStandardDoubleItemConfig(Context context, ImageType imageType, @IntegerRes int spanCountRes) {
        return getStandardItemConfig(context, imageType, R.layout.list_item_double_row, spanCountRes);
    }

    public ListItemConfigHelper getRowWithHeaderItemConfig(Context context, ImageType imageType, @IntegerRes int spanCountRes, ImageType
            headerImageType) {
        // The header is sized from the row's items: the item height comes from the item width and
        // the item image's aspect, and the header width is the header image's aspect applied to
        // that height, so the header is as tall as one item.
        ListItemConfigHelper listItemConfigHelper = getStandardItemConfig(context, imageType, spanCountRes);
        listItemConfigHelper.setHeaderImageType(headerImageType);
        listItemConfigHelper.setHeaderItemAvailable(Boolean.TRUE);
        int itemHeight = ImageType.getAspectHeight(imageType, listItemConfigHelper.getCalculatedItemWidth());
        listItemConfigHelper.setCalculatedHeaderItemWidth(
                ImageType.getAspectWidth(headerImageType, itemHeight));
        return listItemConfigHelper;
    }

    public ListItemConfigHelper getRowWithHeaderDoubleItemConfig(Context context, ImageType imageType, @IntegerRes int spanCountRes,
                                                                 ImageType headerImageType, @IntegerRes int headerSpanCountRes) {
        // Same idea as the single-row header, but the height covers stacked rows. With an item
        // height of 150 px, a 10 px double-row gutter and a span count of 2, the header width is
        // taken for a height of (150 + 10) * 2 = 320 px.
        ListItemConfigHelper listItemConfigHelper = getStandardDoubleItemConfig(context, imageType, spanCountRes);
        listItemConfigHelper.setHeaderImageType(headerImageType);
        listItemConfigHelper.setHeaderItemAvailable(Boolean.TRUE);

        int itemHeight = ImageType.getAspectHeight(imageType, listItemConfigHelper.getCalculatedItemWidth());
        // The gutter is added before multiplying by the span count, so the header also covers the
        // gaps between the stacked rows.
        itemHeight += (int) UiUtils.getDimensionRes(context, R.dimen.size_grid_gutter_horizontal_double_row);
        listItemConfigHelper.setCalculatedHeaderItemWidth(
                ImageType.getAspectWidth(headerImageType, itemHeight * UiUtils.getIntegerRes(context, headerSpanCountRes)));
        // Marks the config as a featured double row, unlike the single-row header variant.
        listItemConfigHelper.setFeaturedDouble(Boolean.TRUE);
        return listItemConfigHelper;
    }

    public ListItemConfigHelper getHeroItemConfig(Context context, ImageType imageType) {
        // Hero items take the full screen width, with no layout or column count from this factory.
        return new ListItemConfigHelper(imageType, UiUtils.getScreenWidth(context));
    }
    
    public ListItemConfigHelper getContinuousItemConfig(@NonNull Context context, @NonNull ImageType imageType,
                                                        @IntegerRes int spanCountRes) {
        // Column count is 0 because the width comes from the continuous offset, the item padding
        // and the span count, not from the grid columns used by standard items.
        ListItemConfigHelper itemConfigHelper = new ListItemConfigHelper(R.layout.list_featured_detail_item, imageType, 0);
        itemConfigHelper.setCalculatedItemWidth(UiUtils.getCalculatedItemWidth(context,
                R.dimen.cs_offset, R.dimen.cs_item_padding, UiUtils.getIntegerRes(context, spanCountRes)));
        return itemConfigHelper;
    }

    /**
     * Lets callers reuse the same ContentActions passed to this factory.
     */
    public ContentActions getContentActions() {
        return contentActions;
    }

}
