/*
 * Builds the MessageDialogUiModel for each download dialog, taking title, message and button
 * labels from string resources and passing on the caller's button callback. It also builds a
 * PageRoute to a static system page. Boolean flags choose delete or cancel wording and episode or
 * general wording, and varargs are used as format arguments in messages. Two dialogs pass a single
 * button label and a null callback. The class holds no state and cannot be instantiated.
 */
package axis.android.sdk.app.downloads.ui;

import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.page.PageTemplate;
import axis.android.sdk.client.page.PageRoute;
import axis.android.sdk.client.ui.dialogs.model.ButtonAction;
import axis.android.sdk.client.ui.dialogs.model.MessageDialogUiModel;
import axis.android.sdk.common.objects.Tuple3;
import axis.android.sdk.common.objects.functional.Action1;
import axis.android.sdk.service.model.PageSummary;

public final class DownloadUiUtils {
    private DownloadUiUtils() {
    }

    /**
     * True deleteDownloadEnabled gives the delete title and message, false gives the cancel ones;
     * args fill the placeholders of whichever message is chosen.
     */
    public static MessageDialogUiModel getCancelOrDeleteDownloadDialogUiModel(@NonNull Action1<ButtonAction> buttonAction, @NonNull Resources resources, boolean deleteDownloadEnabled, @NonNull Object... args) {
        // Both button labels are upper-cased with toUpperCase, which uses the default locale.
        return new MessageDialogUiModel(deleteDownloadEnabled ?
                resources.getString(R.string.dlg_title_download_delete) :
                resources.getString(R.string.dlg_title_download_cancel),
                deleteDownloadEnabled ?
                        resources.getString(R.string.dlg_msg_download_delete, args) :
                        resources.getString(R.string.dlg_msg_download_cancel, args),
                resources.getString(R.string.dlg_btn_confirm).toUpperCase(), resources.getString(R.string.dlg_download_delete_close).toUpperCase(), buttonAction);
    }

    /**
     * Three-button form with retry, delete and cancel labels; one callback serves all three and
     * receives a ButtonAction value.
     */
    public static MessageDialogUiModel getTryAgainDownloadDialogUiModel(@NonNull Action1<ButtonAction> buttonAction, @NonNull Resources resources) {
        return new MessageDialogUiModel(
                resources.getString(R.string.dlg_title_download_try_again),
                resources.getString(R.string.dlg_msg_download_try_again),
                resources.getString(R.string.dlg_btn_download_retry),
                resources.getString(R.string.dlg_btn_download_delete),
                resources.getString(R.string.dlg_btn_cancel),
                buttonAction);
    }

    /**
     * Unlike the waiting-for-Wi-Fi dialog, these labels keep their resource case, and a cancel
     * button is added as a third.
     */
    public static MessageDialogUiModel getDataWarningDialogUiModel(@NonNull Action1<ButtonAction> buttonAction, @NonNull Resources resources) {
        return new MessageDialogUiModel(
                resources.getString(R.string.dlg_title_network_data),
                resources.getString(R.string.dlg_msg_network_data),
                resources.getString(R.string.dlg_btn_settings_network_data),
                resources.getString(R.string.dlg_btn_confirm_network_data),
                resources.getString(R.string.dlg_btn_cancel),
                buttonAction);
    }

    /**
     * Two upper-cased buttons; the first label is the same settings string used by the data
     * warning dialog.
     */
    public static MessageDialogUiModel getWaitingForWifiToDownloadDialogUiModel(@NonNull Action1<ButtonAction> buttonAction, @NonNull Resources resources) {
        return new MessageDialogUiModel(
                resources.getString(R.string.dlg_title_waiting_wifi),
                resources.getString(R.string.dlg_msg_waiting_wifi),
                resources.getString(R.string.dlg_btn_settings_network_data).toUpperCase(),
                resources.getString(R.string.dlg_btn_cancel).toUpperCase(),
                buttonAction);
    }

    /**
     * Carries one button label and passes null where the other dialogs take the button callback.
     */
    public static MessageDialogUiModel getShowDownloadErrorDialogUiModel(@NonNull Resources resources) {
        return new MessageDialogUiModel(
                resources.getString(R.string.dlg_title_unable_download),
                resources.getString(R.string.dlg_msg_unable_download),
                resources.getString(R.string.dlg_btn_unable_download), null);
    }

    /**
     * mediaTitle is the format argument of the message; like the error dialog above, there is one
     * button and a null callback.
     */
    public static MessageDialogUiModel getMediaAlreadyDownloadedUiModel(@NonNull Resources resources, String mediaTitle) {
        return new MessageDialogUiModel(
                resources.getString(R.string.dlg_title_media_already_downloaded),
                resources.getString(R.string.dlg_msg_media_already_downloaded, mediaTitle),
                resources.getString(R.string.dlg_btn_media_already_downloaded), null);
    }

    /**
     * Its second label is reused as the cancel button of the video quality dialog.
     */
    public static MessageDialogUiModel getInsufficientMemoryDialogUiModel(@NonNull Action1<ButtonAction> buttonAction,
                                                                          @NonNull Resources resources) {
        return new MessageDialogUiModel(
                resources.getString(R.string.dlg_title_download_storage_limit),
                resources.getString(R.string.dlg_msg_download_storage_limit),
                resources.getString(R.string.dlg_btn_download_storage_limit),
                resources.getString(R.string.dlg_btn_cancel_download_storage_limit),
                buttonAction);
    }

    /**
     * True deleteAllEnabled picks the delete-all title, message and confirm label, false the
     * cancel-all ones; the close label is the same either way.
     */
    public static MessageDialogUiModel getDeleteOrCancelAllDialogUiModel(@NonNull Action1<ButtonAction> buttonAction,
                                                                         @NonNull Resources r,
                                                                         boolean deleteAllEnabled) {
        return new MessageDialogUiModel(deleteAllEnabled ? r.getString(R.string.dlg_title_delete_downloads) :
                r.getString(R.string.dlg_title_cancel_downloads),
                deleteAllEnabled ? r.getString(R.string.dlg_msg_delete_downloads) :
                        r.getString(R.string.dlg_msg_cancel_downloads),
                deleteAllEnabled ? r.getString(R.string.dlg_download_delete_all) :
                        r.getString(R.string.dlg_download_cancel_all),
                r.getString(R.string.dlg_download_delete_close),
                buttonAction);
    }

    /**
     * Same shape as the overload above but with episode-specific title and message; the confirm
     * and close labels are the same shared strings.
     */
    public static MessageDialogUiModel getEpisodeDeleteOrCancelAllDialogUiModel(@NonNull Action1<ButtonAction> buttonAction,
                                                                                @NonNull Resources r,
                                                                                boolean deleteAllEnabled) {
        return new MessageDialogUiModel(deleteAllEnabled ? r.getString(R.string.dlg_title_delete_episode_downloads) :
                r.getString(R.string.dlg_title_cancel_episode_downloads),
                deleteAllEnabled ? r.getString(R.string.dlg_msg_delete_episode_downloads) :
                        r.getString(R.string.dlg_msg_cancel_episode_downloads),
                deleteAllEnabled ? r.getString(R.string.dlg_download_delete_all) :
                        r.getString(R.string.dlg_download_cancel_all),
                r.getString(R.string.dlg_download_delete_close),
                buttonAction);
    }

    /**
     * Dispatches on isEpisode and passes deleteAllEnabled through; for example, isEpisode false
     * with deleteAllEnabled true yields the delete-downloads title and the delete-all button.
     */
    public static MessageDialogUiModel getDeleteOrCancelAllDialogUiModel(@NonNull Action1<ButtonAction> buttonAction,
                                                                         @NonNull Resources r,
                                                                         boolean deleteAllEnabled,
                                                                         boolean isEpisode) {
        return isEpisode ? getEpisodeDeleteOrCancelAllDialogUiModel(buttonAction, r, deleteAllEnabled) : getDeleteOrCancelAllDialogUiModel(buttonAction, r, deleteAllEnabled);
    }

    /**
     * bitrates fill the placeholders of the quality message, so their count and types must suit
     * its format, or getString throws a format exception; the cancel label is taken from the
     * storage-limit strings.
     */
    public static MessageDialogUiModel getVideoQualityDialogUiModel(@NonNull Action1<ButtonAction> buttonAction,
                                                                          @NonNull Resources resources, @NonNull Object... bitrates) {
        return new MessageDialogUiModel(
                resources.getString(R.string.dlg_title_video_quality),
                resources.getString(R.string.dlg_msg_video_quality,bitrates),
                resources.getString(R.string.dlg_btn_video_quality),
                resources.getString(R.string.dlg_btn_cancel_download_storage_limit),
                buttonAction);
    }

    /**
     * Same route with no extras attached.
     */
    public static PageRoute getStaticPageRoute(@NonNull String key, @NonNull String title) {
        return getStaticPageRoute(key, title, null);
    }

    public static PageRoute getStaticPageRoute(@NonNull String key, @NonNull String title, @Nullable Tuple3 extraTuple) {
        // The summary and the route both carry the string form of STATIC_TEMPLATE, and the summary
        // is flagged as static and as a system page.
        PageSummary pageSummary = new PageSummary()
                .isStatic(true)
                .isSystemPage(true)
                .key(key)
                .template(PageTemplate.STATIC_TEMPLATE.toString())
                .title(title);
        PageRoute pageRoute = new PageRoute(pageSummary, title,
                null, null, PageTemplate.STATIC_TEMPLATE.toString());
        // Extras are set only when a tuple is given, so null leaves the route's extras as the
        // PageRoute constructor set them.
        if (extraTuple != null) {
            pageRoute.setExtras(extraTuple);
        }
        return pageRoute;
    }

}
