/*
 * Dialog that loads one episode by id and shows its title, description, duration, show title and
 * season and episode numbers. It dismisses itself when the id is missing or the load fails. The id
 * and a fullscreen flag travel in the argument bundle built by newInstance and are read back in
 * retrieveArgumentBundle. The flag chooses between fullscreen and a width factor of 0.75 applied
 * on resume. Once the view exists, the progress bar is shown and the item is fetched with all
 * expansions. The response observer then hides the bar and either fills the views or reports an
 * error that closes the dialog.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import axis.android.sdk.app.MainApplication;
import axis.android.sdk.app.R;
import axis.android.sdk.client.base.network.ApiResponseObserver;
import axis.android.sdk.client.content.itementry.ItemActions;
import axis.android.sdk.client.content.itementry.ItemParams;
import axis.android.sdk.client.ui.dialogs.BaseDialogFragment;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.util.FragmentUtils;
import axis.android.sdk.common.util.IntUtils;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.service.model.ItemDetail;
import axis.android.sdk.service.model.ServiceError;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class EpisodeInfoDialog extends BaseDialogFragment<ItemDetail> {

    private static final String TAG = "axis.android.sdk.app.templates.pageentry.itemdetail.fragment.EpisodeInfoDialog";
    /**
     * Argument keys shared by newInstance and retrieveArgumentBundle; changing one side alone
     * breaks that round trip.
     */
    private static final String KEY_DLG_EPISODE_ITEM_ID = "episode_item_id";
    private static final String KEY_DLG_IS_FULLSCREEN = "is_fullscreen";

    private ImageButton btnExit;
    private String episodeItemId;
    private TextView txtEpisodeDescription;
    private TextView txtEpisodeTitle;
    private TextView txtEpisodeDuration;
    private TextView txtShowTitle;
    private TextView txtSeasonInfo;
    private ProgressBar pbItemLoad;
    private boolean isFullscreen;

    /**
     * Filled in by EpisodeInfoDialog_MembersInjector during the component injection in onCreate.
     */
    @Inject
    protected ItemActions itemActions;

    /**
     * Values go into the arguments Bundle rather than fields, so they survive the system
     * recreating the fragment.
     */
    public static EpisodeInfoDialog newInstance(@NonNull String episodeId, boolean isFullscreen) {
        EpisodeInfoDialog dialog = new EpisodeInfoDialog();
        Bundle args = new Bundle();
        args.putString(KEY_DLG_EPISODE_ITEM_ID, episodeId);
        args.putBoolean(KEY_DLG_IS_FULLSCREEN, isFullscreen);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return getNoTitleWindow(super.onCreateDialog(savedInstanceState));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication) (getContext().getApplicationContext())).getMainComponent().inject(this);
        // isFullscreen keeps its default of false here unless retrieveArgumentBundle has already
        // run.
        if (isFullscreen) {
            setFullscreen();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dialogs that are not fullscreen get the 0.75 width factor on every resume; fullscreen
        // ones keep what setFullscreen applied.
        if (!isFullscreen) {
            setWidthPercentage(0.75);
        }
    }

    @Override
    protected void retrieveArgumentBundle() {
        episodeItemId = FragmentUtils.getStringArg(this, KEY_DLG_EPISODE_ITEM_ID);
        // A missing id is logged and dismissal is requested, but execution continues, so the
        // fullscreen flag is still read.
        if (StringUtils.isNull(episodeItemId)) {
            AxisLogger.instance().e(TAG, "Episode item id is null/empty : Dialog fragment dismissed");
            this.dismiss();
        }

        // Defaults to false when the argument is absent.
        isFullscreen = FragmentUtils.getBooleanArg(this, KEY_DLG_IS_FULLSCREEN, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requests expansion ALL. getShowTitle and getSeasonInfo read the nested season and show
        // from the response and yield null when those are absent.
        ItemParams params = new ItemParams(episodeItemId);
        params.setExpandType(ItemParams.ExpandType.ALL);

        // The progress bar is shown before subscribing, so it is visible while the request is in
        // flight.
        onPrePopulate();
        subscription.add(itemActions.getItem(params)
                .subscribe(new ApiResponseObserver<ItemDetail>() {
                    @Override
                    protected void onSuccess(ItemDetail item) {
                        super.onSuccess(item);
                        onPostPopulate();
                        // A null item is handled like a failure: the bar is hidden and the dialog
                        // closes.
                        if (item != null) {
                            onPopulate(item);
                            onPostPopulate();
                        } else {
                            onPopulateError("Episode detail is null : Dialog fragment dismissed");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Every error path hands its message to onPopulateError, which does not
                        // use the text; it only hides the progress bar and dismisses.
                        onPopulateError(e.getMessage());
                    }

                    @Override
                    protected void onFailure(ServiceError e) {
                        super.onFailure(e);
                        onPopulateError(e.getMessage());
                    }
                }));
    }

    @Override
    protected void setupLayout(View rootView) {
        // Each view is looked up by id in the dialog layout; an id the layout lacks leaves its
        // field null.
        btnExit = (ImageButton) rootView.findViewById(R.id.btn_exit);
        btnExit.setOnClickListener(v -> dismiss());
        txtEpisodeDescription = (TextView) rootView.findViewById(R.id.txt_episode_description);
        txtEpisodeDuration = (TextView) rootView.findViewById(R.id.txt_episode_duration);
        txtEpisodeTitle = (TextView) rootView.findViewById(R.id.txt_episode_title);
        txtSeasonInfo = (TextView) rootView.findViewById(R.id.txt_season_info);
        txtShowTitle = (TextView) rootView.findViewById(R.id.txt_show_title);
        pbItemLoad = (ProgressBar) rootView.findViewById(R.id.pb_item_load);
    }

    @Override
    protected void onPopulate(ItemDetail item) {
        // Null strings from the helper methods go straight to setText, which shows them as empty
        // text.
        txtEpisodeDescription.setText(item.getDescription());
        txtEpisodeDuration.setText(getEpisodeDuration(item));
        txtShowTitle.setText(getShowTitle(item));
        txtSeasonInfo.setText(getSeasonInfo(item));
        txtEpisodeTitle.setText(item.getTitle());
    }

    @Override
    protected void onPrePopulate() {
        pbItemLoad.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPopulateError(String errorMessage) {
        pbItemLoad.setVisibility(View.GONE);
        this.dismiss();
    }

    @Override
    protected void onPostPopulate() {
        pbItemLoad.setVisibility(View.GONE);
    }

    protected String getEpisodeDuration(@NonNull ItemDetail episodeDetail) {
        // A null duration is replaced by IntUtils.intOrDefault's default, and any value that is
        // not above zero yields null, so no duration text appears.
        int durationSeconds = IntUtils.intOrDefault(episodeDetail.getDuration());
        if (durationSeconds > 0) {
            // Whole minutes, rounded down: 1500 s gives 25, and the plural resource chooses its
            // form from that count; 59 s gives 0.
            int durationMins = (int) TimeUnit.SECONDS.toMinutes(durationSeconds);
            return getResources().getQuantityString(R.plurals.durationMins, durationMins, durationMins);
        } else return null;
    }

    protected String getShowTitle(@NonNull ItemDetail episodeDetail) {
        ItemDetail showDetail = getShow(episodeDetail);
        return showDetail != null ? showDetail.getTitle() : null;
    }

    /**
     * Walks up from the item to its show. A show is returned as is, a season yields its show, an
     * episode yields its season's show, and any other type yields null.
     */
    public ItemDetail getShow(@NonNull ItemDetail item) {
        ItemDetail showDetail = item;
        switch (item.getType()) {
            case SHOW:
                break;
            case SEASON:
                showDetail = showDetail.getShow();
                break;
            case EPISODE:
                // Without a season the show cannot be reached, so a warning is logged and null
                // returned.
                if (item.getSeason() != null) {
                    showDetail = item.getSeason().getShow();
                } else {
                    showDetail = null;
                    AxisLogger.instance().w(TAG, "Could not retrieve Show Details from Season");
                }

                break;
            default:
                showDetail = null;
        }

        return showDetail;
    }

    protected String getSeasonInfo(@NonNull ItemDetail episodeDetail) {
        ItemDetail seasonDetail = episodeDetail.getSeason();
        // All three values must be present; for example, season 2 and episode 5 fill the two
        // placeholders of the string resource. Otherwise the result is null.
        if (seasonDetail != null && seasonDetail.getSeasonNumber() != null &&
                episodeDetail.getEpisodeNumber() != null) {
            return getResources().getString(R.string.episode_dialog_season_num_episode_num,
                    seasonDetail.getSeasonNumber(), episodeDetail.getEpisodeNumber());
        }
        return null;
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.DialogEpisodeDescAnimation;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dlg_episode_description;
    }

}
