/*
 * Gives the player screen access to content services and resume points through the injected
 * ContentActions and ResumePointModel. It looks up the next item by custom id, resolves page
 * routes and reports authorization. It also reads and refreshes resume positions, and it writes a
 * position locally only while offline.
 */
package axis.android.sdk.app.player.viewmodel;

import androidx.annotation.NonNull;

import axis.android.sdk.app.pccw.account.ResumePointModel;
import axis.android.sdk.app.templates.page.PageTemplate;
import axis.android.sdk.client.base.viewmodel.BaseViewModel;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.itementry.ItemParams;
import axis.android.sdk.client.page.PageRoute;
import axis.android.sdk.client.rx2.AppTransformersRx2;
import axis.android.sdk.service.model.ItemDetail;
import axis.android.sdk.service.model.Watched;

import io.reactivex.Completable;
import io.reactivex.Single;

import org.joda.time.DateTime;

/**
 * Viewmodel for player to provide data and functionality for the player
 */
public class PlayerViewModel extends BaseViewModel {

    private ContentActions contentActions;

    private ResumePointModel resumePointModel;

    PlayerViewModel(@NonNull ContentActions contentActions,
                    @NonNull ResumePointModel resumePointModel) {
        this.contentActions = contentActions;
        this.resumePointModel = resumePointModel;
    }

    /**
     * Looks up the item by custom id with ancestors expanded. The unwrap transformer turns an
     * error response into a stream error, and singleOrError fails the Single if the stream emits
     * no item or more than one.
     */
    public Single<ItemDetail> getNextPlaybackItem(String customId) {
        ItemParams params = new ItemParams(customId);
        params.setExpandType(ItemParams.ExpandType.ANCESTORS);
        params.setUseCustomId(true);
        return contentActions.getItemActions()
                .getItemRx2(params)
                .compose(AppTransformersRx2.unWrapResponseWithErrorOnStream())
                .singleOrError();
    }

    public boolean isAuthorized() {
        return contentActions.getAccountActions().isAuthorized();
    }

    public PageRoute getPageRoute(String pagePath) {
        PageRoute pageRoute;
        // The rental thank-you path is matched against the template's string value and gets a bare
        // route with only that template set, skipping the page lookup. Any other path is resolved
        // by the page actions.
        if (PageTemplate.RENTAL_THANK_YOU_PAGE.toString().equals(pagePath)) {
            pageRoute = new PageRoute();
            pageRoute.setTemplate(PageTemplate.RENTAL_THANK_YOU_PAGE.toString());
        } else {
            pageRoute = contentActions.getPageActions().getPageRoute(pagePath, false, null);
        }
        return pageRoute;
    }

    public ConfigActions getConfigActions() {
        return contentActions.getConfigActions();
    }

    public int getResumePoint(@NonNull String customId) {
        return resumePointModel.getResumePoint(customId);
    }

    public Completable updateMasterResumePoint() {
        // Only the completion or error of the latest resume point request is kept; the values it
        // emits are dropped.
        return resumePointModel.requestLatestResumePoint().ignoreElements();
    }

    public void updateLocalResumePoint(@NonNull String customId, int position) {
        // Do position update to local profile only when in offline mode
        if (resumePointModel.isOffline()) {
            // Builds a Watched record stamped with the current time and stores it under customId;
            // while online the call does nothing.
            Watched watched = new Watched();
            watched.setCustomId(customId);
            watched.setPosition(position);
            watched.setLastWatchedDate(DateTime.now());
            resumePointModel.updateLocalResumePoint(customId, watched);
        }
    }
}
