/*
 * A season header row: the constructor binds its title view, and bind sets the season title text.
 */
package axis.android.sdk.app.downloads.viewholder;

import android.view.View;
import android.widget.TextView;

import axis.android.sdk.app.R;

import butterknife.BindView;
import butterknife.ButterKnife;

public class SeasonHeaderViewHolder extends MyDownloadsViewHolder {
    @BindView(R.id.item_title)
    TextView title;

    public SeasonHeaderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(String seasonTitle) {
        title.setText(seasonTitle);
    }
}
