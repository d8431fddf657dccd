/*
 * Looks up the eight views of a playback media row by id and assigns them into
 * PlaybackMediaItemViewHolder's fields. unbind sets each field back to null, and the binding
 * accepts only one unbind.
 */
package axis.android.sdk.app.downloads.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import axis.android.sdk.app.R;
import axis.android.sdk.app.downloads.ui.DownloadCtaWidget;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PlaybackMediaItemViewHolder_ViewBinding implements Unbinder {
    private PlaybackMediaItemViewHolder target;

    @UiThread
    public PlaybackMediaItemViewHolder_ViewBinding(PlaybackMediaItemViewHolder target, View source) {
        this.target = target;

        // Each lookup requires a view with that id and type in the row layout; ButterKnife's
        // findRequiredViewAsType throws if one is missing, naming the field in its message.
        target.title = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'title'", TextView.class);
        target.itemSummary = Utils.findRequiredViewAsType(source, R.id.item_summary, "field 'itemSummary'", TextView.class);
        target.expiredInformation = Utils.findRequiredViewAsType(source, R.id.expired_information, "field 'expiredInformation'", TextView.class);
        target.image = Utils.findRequiredViewAsType(source, R.id.img_container, "field 'image'", ImageView.class);
        target.playDownload = Utils.findRequiredViewAsType(source, R.id.play_download, "field 'playDownload'", ImageView.class);
        target.showMore = Utils.findRequiredViewAsType(source, R.id.arrow_right, "field 'showMore'", ImageView.class);
        target.downloadProgress = Utils.findRequiredViewAsType(source, R.id.download_progress, "field 'downloadProgress'", DownloadCtaWidget.class);
        target.myDownloadsRowLayout = Utils.findRequiredViewAsType(source, R.id.row_entry_container, "field 'myDownloadsRowLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PlaybackMediaItemViewHolder target = this.target;
        // A repeated unbind fails here, since target was nulled by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the holder's references to the row's views.
        target.title = null;
        target.itemSummary = null;
        target.expiredInformation = null;
        target.image = null;
        target.playDownload = null;
        target.showMore = null;
        target.downloadProgress = null;
        target.myDownloadsRowLayout = null;
    }
}
