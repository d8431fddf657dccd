/*
 * Backs the downloads rail on a page. The rail is shown only while PccwDownloadAction reports
 * completed downloads. It builds the ListItemConfigHelper that sizes and loads the rail's tiles.
 * That helper uses a rounded-corner image loader, the "tile" image type, a column count, a
 * computed item width and row properties from the page entry's custom fields. downloadUpdate
 * streams entities from the action's progress relay, and only terminal states reach subscribers on
 * the main thread. goToDownloadPage switches to the My Downloads static page.
 */
package axis.android.sdk.app.pccw.downloads.viewmodel;

import android.content.Context;
import android.util.TypedValue;

import androidx.annotation.NonNull;

import axis.android.sdk.app.R;
import axis.android.sdk.app.downloads.ui.DownloadUiUtils;
import axis.android.sdk.app.pccw.downloads.PccwDownloadAction;
import axis.android.sdk.app.templates.page.StaticPage;
import axis.android.sdk.app.templates.pageentry.base.viewmodels.BasePageEntryViewModel;
import axis.android.sdk.app.util.ThemeColorUtils;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.listentry.ListItemConfigHelper;
import axis.android.sdk.client.content.listentry.ListUtils;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.client.util.image.AxisImageViewCommonTransformers;
import axis.android.sdk.client.util.image.ImageLoader;
import axis.android.sdk.client.util.image.ImageType;
import axis.android.sdk.downloads.db.entity.DownloadEntity;
import axis.android.sdk.downloads.model.DownloadStatus;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;
import axis.android.sdk.service.model.ThemeColor;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class DownloadListEntryViewModel extends BasePageEntryViewModel {
    private PccwDownloadAction pccwDownloadAction;
    private PageActions pageActions;
    private ContentActions contentActions;
    private ConfigActions configActions;

    public DownloadListEntryViewModel(@NonNull Page page, @NonNull PageEntry pageEntry, @NonNull ContentActions actions,
                                      @NonNull PccwDownloadAction pccwDownloadAction) {
        super(page, pageEntry);

        this.contentActions = actions;
        this.pccwDownloadAction = pccwDownloadAction;
        this.pageActions = contentActions.getPageActions();
        this.configActions = actions.getConfigActions();
    }

    @Override
    public boolean isRowEntryValid() {
        // An empty completed list hides the rail; one or more completed downloads makes it valid.
        return !getCompletedDownloadEntities().isEmpty();
    }

    @Override
    public void init() {
    }

    public PccwDownloadAction getPccwDownloadAction() {
        return pccwDownloadAction;
    }

    @NonNull
    public List<DownloadEntity> getCompletedDownloadEntities() {
        return pccwDownloadAction.getCompletedDownload();
    }

    public void goToDownloadPage() {
        // The same path serves as the static page id and as the input for building the route, so
        // the two cannot drift apart.
        String myDownloadsStaticPageId = "/account/downloads";
        pageActions.changeToStaticPage(myDownloadsStaticPageId,
                DownloadUiUtils.getStaticPageRoute(StaticPage.MY_DOWNLOADS.toString(), myDownloadsStaticPageId));
    }

    public Map<String, ThemeColor> getGlobalThemeColorMap() {
        return ThemeColorUtils.getGlobalThemeColorMap(configActions);
    }

    public ContentActions getContentActions() {
        return contentActions;
    }

    /**
     * Each call builds a new helper and image loader from the given Context's resources.
     */
    @NotNull
    public ListItemConfigHelper generateListItemConfigHelper(Context context) {
        //Image Pref
        TypedValue outValue = new TypedValue();
        // Reads the corner radius resource into a TypedValue, following references because
        // resolveRefs is true, and takes it as a float.
        context.getResources().getValue(R.dimen.rounded_corner_radius, outValue, true);
        float roundedCornerRadius = outValue.getFloat();
        ImageLoader imageLoader = new ImageLoader(context);
        imageLoader.setImageViewHandler(AxisImageViewCommonTransformers.getRoundedCorners(context, roundedCornerRadius));

        ListItemConfigHelper listItemConfigHelper =
                new ListItemConfigHelper(R.layout.downlaod_rail_list_item,
                        ImageType.fromString("tile"),
                        UiUtils.getIntegerRes(context, R.integer.t1_column_count));

        // Needs the helper to exist first, because the width is derived from the helper's column
        // count together with the grid offset, grid column count and gutter resources.
        int calculatedItemWidth = UiUtils.getCalculatedItemWidth(context, R.dimen.margin_grid_offset,
                R.integer.num_of_grid_columns, R.dimen.size_grid_gutter, listItemConfigHelper.getItemColumns());

        // These three setters must run before the helper is returned, because tiles read the
        // width, image loader and row properties from it.
        listItemConfigHelper.setCalculatedItemWidth(calculatedItemWidth);
        listItemConfigHelper.setImageLoader(imageLoader);
        listItemConfigHelper.setRowProperties(ListUtils.getCustomProperties(getPageEntry().getCustomFields()));

        return listItemConfigHelper;
    }

    public Flowable<DownloadEntity> downloadUpdate() {
        // BUFFER keeps every relay emission rather than dropping any under load. The filter passes
        // only entities with a non-null status in COMPLETED, RENEWED, CANCELLED or EXPIRED, so
        // progress ticks never reach the rail. After an error the stream emits one new, empty
        // DownloadEntity and then ends, so subscribers must handle an entity that has no status.
        // Results are delivered on the Android main thread for UI updates.
        return pccwDownloadAction.getDownloadProgressUpdateRelay().toFlowable(BackpressureStrategy.BUFFER)
                .filter(downloadEntity -> (downloadEntity.getDownloadStatus() != null &&
                        (downloadEntity.getDownloadStatus().getState() == DownloadStatus.State.COMPLETED ||
                                downloadEntity.getDownloadStatus().getState() == DownloadStatus.State.RENEWED ||
                                downloadEntity.getDownloadStatus().getState() == DownloadStatus.State.CANCELLED ||
                                downloadEntity.getDownloadStatus().getState() == DownloadStatus.State.EXPIRED)))
                .onErrorResumeNext(Flowable.fromArray(new DownloadEntity()))
                .observeOn(AndroidSchedulers.mainThread());
    }
}
