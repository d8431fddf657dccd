/*
 * Builds the settings row: streaming on mobile data, notifications, sport scores, 4K, download
 * video quality, storage use and deleting all downloads. The constructor inflates the row, binds
 * the views with ButterKnife, themes them and loads the current preferences. bindPageEntry then
 * loads the show-scores setting and listens on RxEventBus for notification-setting changes. Switch
 * changes go straight to AccountEntryViewModel. The delete and quality dialogs are posted on
 * RxEventBus and report back through callbacks. Rx work is kept in the base class's subscription
 * and compositeDisposable.
 */
package axis.android.sdk.app.templates.pageentry.account.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import axis.android.sdk.app.R;
import axis.android.sdk.app.downloads.ui.DownloadUiUtils;
import axis.android.sdk.app.templates.pageentry.account.viewmodel.AccountEntryViewModel;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BasePageEntryViewHolder;
import axis.android.sdk.app.templates.pageentry.base.viewholder.PageEntrySetup;
import axis.android.sdk.app.util.NotificationUtils;
import axis.android.sdk.app.util.PccwThemingHelper;
import axis.android.sdk.app.util.ThemeColorUtils;
import axis.android.sdk.client.model.DownloadVideoQuality;
import axis.android.sdk.client.rx.AppTransformers;
import axis.android.sdk.client.rx.RxEventBus;
import axis.android.sdk.client.ui.dialogs.model.ButtonAction;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.rx.CommonSubscribers;
import axis.android.sdk.common.util.ControlAssistance;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.google.android.material.snackbar.Snackbar;

import io.reactivex.functions.Consumer;

/**
 * Row holder which contains contents for settings
 * <p>
 * A6 template
 */

public class A6ViewHolder extends BasePageEntryViewHolder implements PageEntrySetup<AccountEntryViewModel> {
    @LayoutRes
    private final int rowResourceId;
    private final AccountEntryViewModel accountEntryViewModel;
    @BindView(R.id.txt_row_title)
    TextView txtRowTitle;

    SwitchCompat switch4K;

    @BindView(R.id.switch_notifications_ll)
    View switchNotificationsLL;

    @BindView(R.id.indicator)
    ProgressBar progressIndicator;

    @BindView(R.id.delete_progress_bar)
    ProgressBar deleteProgressBar;

    @BindView(R.id.switch_scores)
    SwitchCompat switchScores;

    @BindView(R.id.switch_notifications)
    SwitchCompat switchNotifications;

    @BindView(R.id.delete_downloads)
    RelativeLayout deleteLayout;

    @BindView(R.id.switch_stream_network)
    SwitchCompat switchStream;

    @BindView(R.id.video_type)
    TextView txtVideoType;

    public A6ViewHolder(View itemView, AccountEntryViewModel accountEntryViewModel, @LayoutRes int rowResourceId) {
        super(itemView);
        this.rowResourceId = rowResourceId;
        this.accountEntryViewModel = accountEntryViewModel;
        registerViewItems();
    }

    public void registerViewItems() {
        addView(rowResourceId);
        // Binding must follow addView, because the annotated views live in the layout it adds;
        // until then every @BindView field is null.
        ButterKnife.bind(this, itemView);
        // The delete row is visible only when isItemAvailableForDelete is true, and it is hidden
        // again after a successful delete.
        deleteLayout.setVisibility(accountEntryViewModel.isItemAvailableForDelete() ? View.VISIBLE : View.GONE);
        setUpThemeColor();
        populate();
    }

    /**
     * Keeps the two data preferences opposite: turning streaming on mobile data on turns
     * downloading on data off, and turning it off turns downloading on.
     */
    @OnCheckedChanged(R.id.switch_stream_network)
    void onSwitchStreamNetworkClick(boolean isChecked) {
        accountEntryViewModel.setStreamOnDataPreference(isChecked);
        accountEntryViewModel.setDownloadOnDataPreference(!isChecked);
    }

    void onSwitchNotificationClick(boolean isChecked) {
        accountEntryViewModel.setAllowNotificationsPreference(isChecked);
    }

    @OnCheckedChanged(R.id.switch_scores)
    void onSwitchScoresClick(boolean isChecked) {
        // Only the completion matters here; the returned value is ignored and errors are logged
        // through AxisLogger.
        subscription.add(accountEntryViewModel.setShowSportScore(isChecked)
                .compose(AppTransformers.setSchedulers())
                .subscribe(aBoolean -> {
                    //no-op
                }, AxisLogger.instance()::e));
    }

    void onSwitch4KClick(boolean isChecked) {
        // Always stores the new value, but only switching 4K on posts the 4K message dialog;
        // switching it off shows nothing.
        accountEntryViewModel.set4KPreference(isChecked);
        if (isChecked) {
            RxEventBus.getInstance().getShow4KMessageDialog().accept(true);
        }
    }

    @OnClick(R.id.delete_downloads)
    public void onDeleteDownloads() {
        Context context = itemView.getContext();
        // The dialog's callback starts the delete only on POSITIVE, and shows the progress bar
        // first. Any other button leaves everything unchanged.
        RxEventBus.getInstance().postShowMessageDialog(DownloadUiUtils.
                getDeleteOrCancelAllDialogUiModel(action -> {
                    if (action == ButtonAction.POSITIVE) {
                        deleteProgressBar.setVisibility(View.VISIBLE);
                        deleteDownloads();
                    }
                }, context.getResources(), true));
    }

    @OnClick(R.id.video_type)
    void onVideoQualityClick() {
        // The dialog gets the current quality, derived from the displayed label, plus a callback
        // that stores the user's choice.
        RxEventBus.getInstance().postShowDownloadQualityDialog(new Pair<Consumer<Pair<ButtonAction, DownloadVideoQuality>>,
                DownloadVideoQuality>(pair -> updateQualityPreference(pair), getDownloadQuality()));
    }


    private void setUpThemeColor() {
        ThemeColorUtils.setChildColorsA6ViewHolder(accountEntryViewModel.getGlobalThemeColorMap(),
                itemView);
        // The unchecked color and stroke width go to the switch skinning for the stream, scores
        // and notifications switches; switch4K is not passed.
        int colorUnchecked = ContextCompat.getColor(itemView.getContext(), R.color.switch_default_unchecked_color);
        int strokeWidth = (int) itemView.getResources().getDimension(R.dimen.switch_stroke_width);
        PccwThemingHelper.skinSwitchA6ViewHolder(accountEntryViewModel.getGlobalThemeColorMap(), colorUnchecked,
                strokeWidth, switchStream, switchScores, switchNotifications);
    }

    public void populate() {
        UiUtils.setTextWithVisibility(txtRowTitle, accountEntryViewModel.getRowTitle());
        // Each step reads the current stored value, so calling populate again refreshes the row
        // from the view model and the device.
        getUserPreferences();
        updateQualityStatus();
        updateStorageStatus();
    }

    public void bindPageEntry(final Fragment fragment) {
        super.bindPageEntry(fragment);
        setShowScore();
        // Keeps the notification switch in sync when the setting changes elsewhere, since the
        // switch itself takes no taps.
        compositeDisposable.add(RxEventBus.getInstance().getUpdateNotificationSetting()
                .subscribe(aBoolean -> {
                    switchNotifications.setChecked(aBoolean);
                }));
    }

    private void getUserPreferences() {
        switch4K = (SwitchCompat) itemView.findViewById(R.id.switch_4k);
        switchStream.setChecked(accountEntryViewModel.getStreamOnDataPreference());
        // Taps go to the surrounding layout instead, which posts on getGotoNotificationSetting.
        // The switch shows the state from NotificationUtils and from later bus events.
        switchNotifications.setClickable(false);
        switchNotifications.setChecked(NotificationUtils.isNotificationEnabled(itemView.getContext()));
        switchNotificationsLL.setOnClickListener(view ->
                RxEventBus.getInstance().getGotoNotificationSetting()
                        .accept(true));
        switch4K.setChecked(accountEntryViewModel.get4KPreference());
        // The checked state is set before the listener is attached, so loading the saved value
        // neither calls onSwitch4KClick nor shows the 4K dialog.
        switch4K.setOnCheckedChangeListener((switch4k, isChecked) -> onSwitch4KClick(isChecked));
    }

    /**
     * Setup initial state of the show score switch
     */
    private void setShowScore() {
        // Uses the cached show-scores config when present and otherwise fetches it. A null
        // response leaves the switch as it was.
        if (accountEntryViewModel.getShowSportScoreCache() != null) {
            switchScores.setChecked(accountEntryViewModel.getShowSportScoreCache().getEnabled());
        } else {
            subscription.add(accountEntryViewModel.getShowScoresCall()
                    .compose(AppTransformers.setSchedulers())
                    .subscribe(pccwConfigShowScores -> {
                        if (pccwConfigShowScores != null) {
                            switchScores.setChecked(pccwConfigShowScores.getEnabled());
                        }
                    }, AxisLogger.instance()::e));
        }
    }

    private DownloadVideoQuality getDownloadQuality() {
        DownloadVideoQuality downloadVideoQuality;
        // The quality is read back from the label. If the label equals txt_default_quality,
        // ignoring case, the result is STANDARD; any other text, including an empty one, gives
        // HIGH.
        if (txtVideoType.getText().toString()
                .equalsIgnoreCase(itemView.getResources().getString(R.string.txt_default_quality))) {
            downloadVideoQuality = DownloadVideoQuality.STANDARD;
        } else {
            downloadVideoQuality = DownloadVideoQuality.HIGH;
        }

        return downloadVideoQuality;
    }

    private void updateQualityPreference(Pair<ButtonAction, DownloadVideoQuality> pair) {
        // Stores the chosen quality, then refreshes the label so that getDownloadQuality reads the
        // new choice the next time the dialog opens.
        accountEntryViewModel.setVideoQualityPreference(pair.second);
        updateQualityStatus();
    }

    private void updateQualityStatus() {
        // With no stored preference, the label falls back to the default-quality text, which
        // getDownloadQuality then reads as STANDARD.
        txtVideoType.setText(accountEntryViewModel.getDownLoadVideoQualityPreference() == null ?
                itemView.getResources().getString(R.string.txt_default_quality) :
                transformVideoQualityToString(accountEntryViewModel.getDownLoadVideoQualityPreference()));
    }

    private String transformVideoQualityToString(DownloadVideoQuality downloadVideoQuality) {
        // Compares the quality's own string with STANDARD.toString(), ignoring case. A match gets
        // the default label; any other value gets the high-quality label.
        return downloadVideoQuality.getDownloadQuality().equalsIgnoreCase(DownloadVideoQuality.STANDARD.toString()) ?
                itemView.getResources().getString(R.string.txt_default_quality) :
                itemView.getResources().getString(R.string.txt_high_quality);
    }

    private void updateStorageStatus() {
        // Max is total internal storage, progress is used space, and secondary progress is used
        // space plus the app's own space. Each long value is cast to int, so values above
        // Integer.MAX_VALUE wrap around.
        if (progressIndicator != null) {
            progressIndicator.setMax((int) ControlAssistance.getInternalStorageSpace());
            progressIndicator.setProgress((int) ControlAssistance.getInternalUsedSpace());
            progressIndicator.setSecondaryProgress((int) (ControlAssistance.getInternalUsedSpace()
                    + ControlAssistance.getAppSpace(itemView.getContext())));
        }
    }

    private void deleteDownloads() {
        // On completion, updateUi hides the progress bar and the delete row and shows a success
        // snackbar. On error, the progress bar is hidden and a failure snackbar offers an action
        // that calls this method again.
        compositeDisposable.add(accountEntryViewModel.deleteAll()
                .doOnComplete(() -> updateUi())
                .subscribeWith(CommonSubscribers.Completables.listenToError(e ->
                        updateErrorDownload())));
    }

    private void updateUi() {
        deleteProgressBar.setVisibility(View.GONE);
        Snackbar.make(itemView, R.string.snackbar_msg_delete_success, Snackbar.LENGTH_LONG).show();
        // Hidden after a successful delete, so the user cannot start another delete from this row.
        deleteLayout.setVisibility(View.GONE);
    }

    private void updateErrorDownload() {
        deleteProgressBar.setVisibility(View.GONE);
        Snackbar.make(itemView, R.string.snackbar_msg_delete_fail, Snackbar.LENGTH_LONG)
                .setAction(R.string.snackbar_msg_delete_action, view -> deleteDownloads())
                .show();
    }


    /**
     * All setup happens in the constructor and bindPageEntry, so initialise and unbind have no
     * work to do.
     */
    @Override
    public void initialise(AccountEntryViewModel viewModel) {
    }

    @Override
    public void unbind() {

    }
}
