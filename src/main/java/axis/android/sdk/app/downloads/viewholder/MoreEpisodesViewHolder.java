/*
 * Holds a "more episodes" button that is hidden while the device is disconnected and shown
 * otherwise. The constructor subscribes to connectivity changes so the visibility keeps up with
 * the network, and bind refreshes it and sets the click to open the given page.
 */
package axis.android.sdk.app.downloads.viewholder;

import android.view.View;
import android.widget.Button;

import axis.android.sdk.app.R;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.common.network.ConnectivityModel;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.disposables.CompositeDisposable;

public class MoreEpisodesViewHolder  extends MyDownloadsViewHolder  {
    @BindView(R.id.btn_more_episodes)
    Button moreEpisodesButton;

    private final ContentActions contentActions;

    public MoreEpisodesViewHolder(View itemView, CompositeDisposable compositeDisposable, ContentActions contentActions) {
        super(itemView);

        this.contentActions = contentActions;

        // Views are bound before the subscription below because its callback touches the button.
        ButterKnife.bind(this, itemView);

        // The subscription lives in the caller's CompositeDisposable, which decides when it is
        // disposed.
        compositeDisposable.add(contentActions
                .getConnectivityModel()
                .getConnectivityChangesRelay()
                .subscribe(connectivityState -> updateVisibility()));
    }

    public void bind(PageActions pageActions, String pageId) {
        updateVisibility();
        moreEpisodesButton.setOnClickListener(v -> pageActions.changePage(pageId, false));
    }

    private void updateVisibility() {
        boolean isDisconnected = contentActions.getConnectivityModel().getState() == ConnectivityModel.State.DISCONNECTED;
        moreEpisodesButton.setVisibility(isDisconnected ? View.GONE : View.VISIBLE);
    }
}
