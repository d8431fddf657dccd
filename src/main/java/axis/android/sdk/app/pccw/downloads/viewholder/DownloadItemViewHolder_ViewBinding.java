/*
 * Binds DownloadItemViewHolder's title and image container to the views with matching IDs inside
 * the given source view, and clears them again on unbind.
 */
package axis.android.sdk.app.pccw.downloads.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import axis.android.sdk.app.R;
import axis.android.sdk.client.ui.widget.ImageContainer;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DownloadItemViewHolder_ViewBinding implements Unbinder {
    private DownloadItemViewHolder target;

    @UiThread
    public DownloadItemViewHolder_ViewBinding(DownloadItemViewHolder target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field if the view is absent or not of the
        // expected type.
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
        target.imageContainer = Utils.findRequiredViewAsType(source, R.id.img_container, "field 'imageContainer'", ImageContainer.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        DownloadItemViewHolder target = this.target;
        // A second unbind throws, since the target reference is cleared on the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.txtTitle = null;
        target.imageContainer = null;
    }
}
