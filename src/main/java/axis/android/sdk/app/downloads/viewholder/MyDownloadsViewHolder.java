package axis.android.sdk.app.downloads.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Common type of the downloads list rows (profile header, season header, more episodes, item).
 * MyDownloadsAdapter binds each row by its concrete class.
 */
public abstract class MyDownloadsViewHolder extends RecyclerView.ViewHolder {

    public MyDownloadsViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
