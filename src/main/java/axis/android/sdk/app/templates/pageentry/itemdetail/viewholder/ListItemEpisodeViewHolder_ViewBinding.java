/*
 * Binds the views of an episode row layout to fields on its ListItemEpisodeViewHolder and later
 * clears them. The constructor looks each view up by id in the source view and assigns it to the
 * target; unbind nulls the same seven fields and can run only once per binding.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.viewholder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import axis.android.sdk.app.R;
import axis.android.sdk.app.downloads.ui.DownloadCtaWidget;
import axis.android.sdk.client.ui.widget.ImageContainer;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ListItemEpisodeViewHolder_ViewBinding implements Unbinder {
    private ListItemEpisodeViewHolder target;

    @UiThread
    public ListItemEpisodeViewHolder_ViewBinding(ListItemEpisodeViewHolder target, View source) {
        this.target = target;

        // The image container and episode number use optional lookups, so they stay null when the
        // layout has no such id; title, description, progress bar and download widget use required
        // lookups, which fail when the view is absent.
        target.imageContainer = Utils.findOptionalViewAsType(source, R.id.img_container, "field 'imageContainer'", ImageContainer.class);
        target.txtEpisodeNumber = Utils.findOptionalViewAsType(source, R.id.txt_episode_number, "field 'txtEpisodeNumber'", TextView.class);
        target.txtEpisodeTitle = Utils.findRequiredViewAsType(source, R.id.txt_episode_title, "field 'txtEpisodeTitle'", TextView.class);
        target.txtEpisodeDescription = Utils.findRequiredViewAsType(source, R.id.txt_episode_description, "field 'txtEpisodeDescription'", TextView.class);
        // A plain findViewById lookup, so the gradient view is null when missing and its type is
        // not checked here.
        target.gradientView = source.findViewById(R.id.gradient_view);
        target.pbWatchProgress = Utils.findRequiredViewAsType(source, R.id.pb_watch_progress, "field 'pbWatchProgress'", ProgressBar.class);
        target.downloadCta = Utils.findRequiredViewAsType(source, R.id.download_layout_component, "field 'downloadCta'", DownloadCtaWidget.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ListItemEpisodeViewHolder target = this.target;
        // The first call clears target, so a second call always throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageContainer = null;
        target.txtEpisodeNumber = null;
        target.txtEpisodeTitle = null;
        target.txtEpisodeDescription = null;
        target.gradientView = null;
        target.pbWatchProgress = null;
        target.downloadCta = null;
    }
}
