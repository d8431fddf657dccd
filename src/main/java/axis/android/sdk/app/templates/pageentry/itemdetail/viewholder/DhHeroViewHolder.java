/*
 * Renders the hero block at the top of an item detail page and drives its watch button, trailer,
 * bookmark, share and download controls from a DhHeroViewModel. Construction inflates the row
 * layout, binds the views with ButterKnife and wires the trailer button. populate, invoked from
 * bindPageEntry, subscribes to profile actions, page refreshes, trailer updates and connectivity,
 * and then fills text, images and the main call to action. The watch button is chosen by a chain
 * that checks sign-in, resolves the next episode for shows, loads NMAF entitlements and branches
 * on payment type (FREE, TVOD, SVOD). Every label and listener change on that button goes through
 * watchButtonGroupSetUp.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.viewholder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import axis.android.sdk.app.R;
import axis.android.sdk.app.analytics.PageDetailParameters;
import axis.android.sdk.app.analytics.PccwEvent;
import axis.android.sdk.app.downloads.ui.DownloadCtaWidget;
import axis.android.sdk.app.home.MainActivity;
import axis.android.sdk.app.player.PlayerActivity;
import axis.android.sdk.app.player.PlayerItem;
import axis.android.sdk.app.templates.page.PageTemplate;
import axis.android.sdk.app.templates.page.itemdetail.ItemDetailFragment;
import axis.android.sdk.app.templates.page.itemdetail.ItemDetailPageHelper;
import axis.android.sdk.app.templates.pageentry.PageEntryTemplate;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BasePageEntryViewHolder;
import axis.android.sdk.app.templates.pageentry.base.viewholder.PageEntrySetup;
import axis.android.sdk.app.templates.pageentry.itemdetail.viewmodel.DhHeroViewModel;
import axis.android.sdk.app.templates.pageentry.itemdetail.viewmodel.ItemDetailViewModel;
import axis.android.sdk.app.ui.dialogs.SubscriptionFlowDialogFragment;
import axis.android.sdk.app.ui.dialogs.model.MessageDialogUiModel;
import axis.android.sdk.app.util.AnalyticsUtils;
import axis.android.sdk.app.util.ItemUtils;
import axis.android.sdk.app.util.PccwCustomPropertiesUtils;
import axis.android.sdk.app.util.PccwThemingHelper;
import axis.android.sdk.app.util.SpanUtils;
import axis.android.sdk.app.util.ThemeColorUtils;
import axis.android.sdk.app.webview.ErrorPaymentModel;
import axis.android.sdk.app.webview.ExternalUrlHelper;
import axis.android.sdk.app.webview.enums.PaymentType;
import axis.android.sdk.client.account.AuthenticationRequestedException;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.base.network.NoConnectivityException;
import axis.android.sdk.client.rx2.AppTransformersRx2;
import axis.android.sdk.client.ui.dialogs.model.ButtonAction;
import axis.android.sdk.client.util.ToastUtils;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.client.util.image.ImageLoader;
import axis.android.sdk.client.util.image.ImageType;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.network.ConnectivityModel;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.downloads.model.DownloadStatus;
import axis.android.sdk.nmaf.model.NmafEntitlement;
import axis.android.sdk.nmafutils.ContentType;
import axis.android.sdk.service.model.ClassificationSummary;
import axis.android.sdk.service.model.ItemDetail;
import axis.android.sdk.service.model.ItemSummary;
import axis.android.sdk.service.model.NextPlaybackItem;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * View holder for the item detail hero. Apart from cached trailers and two disposables it keeps no
 * data of its own and reads everything from the shared DhHeroViewModel. The class-level
 * suppression covers the String.format calls below that take no Locale.
 */
@SuppressLint("DefaultLocale")
public class DhHeroViewHolder extends BasePageEntryViewHolder implements PageEntrySetup<ItemDetailViewModel> {
    /**
     * Logged when the next-episode lookup gives no usable item, and used as the message of the
     * Throwable that sends that case down the fallback path. The caption methods append the item
     * to it when they log.
     */
    private static final String NEXT_PLAYBACK_ITEM_ERROR = "NextPlaybackItem is null";

    /**
     * Number of synopsis lines shown before the fade gradient and tap-to-expand apply, as used in
     * populateSynopsis.
     */
    private final static int MAX_LINE_COUNT_SYNOPSIS = 4;
    /**
     * Titles of 30 characters or more switch to the smaller long-title size. A 30-character title
     * shrinks, while a 29-character one keeps the layout's size.
     */
    private static final int TITLE_RESIZE_CHARACTER_LIMIT = 30;
    private static final String TAG = "DhHeroViewHolder";

    /**
     * Layout that registerViewItems inflates into the holder. It must be assigned before that
     * call, which is why the constructor sets it first.
     */
    @LayoutRes
    protected int rowResourceId;

    @BindView(R.id.btn_item_detail_watch)
    protected Button btnWatch;

    @BindView(R.id.pb_loading_watch_btn)
    protected ProgressBar btnWatchProgressBar;

    @BindView(R.id.watch_button_replacement_label)
    TextView btnWatchReplacementLabel;

    @BindView(R.id.btn_trailer)
    TextView btnTrailer;

    @BindView(R.id.btn_bookmark)
    TextView btnBookmark;

    @BindView(R.id.dh_secondary_actions)
    protected View secondaryActionsLayout;

    @BindView(R.id.txt_item_detail_header_title)
    protected TextView txtTitle;

    @BindView(R.id.txt_released_year)
    TextView txtReleasedYear;

    @BindView(R.id.txt_duration)
    TextView txtDuration;

    @BindView(R.id.txt_item_detail_duration_left)
    TextView txtDurationLeft;

    @BindView(R.id.txt_dh_synopsis)
    TextView txtSynopsis;

    @BindView(R.id.txt_audio_languages)
    TextView txtAudioLanguages;

    @BindView(R.id.txt_dh_rental_information)
    TextView txtRentalInformation;

    @BindView(R.id.txt_subtitle_languages)
    TextView txtSubtitleLanguages;

    @BindView(R.id.txt_num_of_seasons)
    TextView txtNumOfSeasons;

    @BindView(R.id.meta_data_tablerow)
    protected TableRow metadataTableRow;

    @BindView(R.id.iv_hero_logo)
    ImageView imageLogo;

    @BindView(R.id.img_branded_title)
    ImageView imgBrandedTitle;

    @BindView(R.id.pb_item_progress)
    ProgressBar pbItemProgress;

    @BindView(R.id.tbr_progress)
    View tbrProgress;

    @BindView(R.id.gradient_view)
    View descriptionGradient;

    @BindView(R.id.txt_badge)
    protected TextView txtBadge;

    @BindView(R.id.download_layout_component)
    DownloadCtaWidget downloadCta;

    @BindView(R.id.txt_classification_rating)
    TextView txtClassificationRating;

    /**
     * Latest non-empty trailer list pushed by the fragment. getTrailerItem prefers it over the
     * view model's trailers, and an empty update leaves it as it was.
     */
    private List<ItemSummary> trailers;
    /**
     * Held apart from the composite so that a repeated populate can dispose the old refresh
     * subscription before it subscribes again.
     */
    private Disposable refreshRowsDisposable;
    private final DhHeroViewModel dhHeroViewModel;

    /**
     * Becomes non-null on the first populate, which stops listenToProfileActionUpdates from
     * subscribing a second time.
     */
    private Disposable profileDisposable;

    /**
     * Both fields are assigned before registerViewItems, because that call inflates rowResourceId
     * and setupHeroComponent reads the view model.
     */
    public DhHeroViewHolder(final View fragmentView, DhHeroViewModel dhHeroViewModel, @LayoutRes int rowResourceId) {
        super(fragmentView);
        this.rowResourceId = rowResourceId;
        this.dhHeroViewModel = dhHeroViewModel;
        registerViewItems();
    }

    @Override
    public void registerViewItems() {
        // Inflation comes first: ButterKnife can only bind ids that already exist in itemView, and
        // setupHeroComponent needs btnTrailer to be bound.
        addView(rowResourceId);
        ButterKnife.bind(this, itemView);

        setupHeroComponent();
    }

    /**
     * No-op. The hero's content comes from the DhHeroViewModel given to the constructor, not from
     * this ItemDetailViewModel.
     */
    @Override
    public void initialise(final ItemDetailViewModel viewModel) {
        // do nothing
    }

    /**
     * Listeners are attached first. The view model is then bound to the same compositeDisposable
     * and prepared (deep link, payment helper, expired downloads), and only after that are the
     * views filled. Theming runs last, over the views that were just filled.
     */
    @Override
    public void populate() {
        listenToProfileActionUpdates();
        subscribeToRefreshRowsUpdates();
        subscribeToUpdateTrailer();
        bindConnectivityUpdates();
        dhHeroViewModel.bind(compositeDisposable);
        dhHeroViewModel.setDeepLinkUrl(itemView.getContext());
        dhHeroViewModel.initiatePaymentUtilHelper();
        dhHeroViewModel.checkoutDownloadedExpiredTime();
        populateHeroComponent();
        setThemeColours();
    }

    @Override
    public void unbind() {
    }

    /**
     * Each connectivity change re-evaluates whether the watch button can be pressed.
     */
    private void bindConnectivityUpdates() {
        compositeDisposable.add(dhHeroViewModel.getConnectivityUpdates()
                .subscribe(this::refreshWatchButtonState));
    }

    /**
     * Only DISCONNECTED disables the button, and every other state enables it. Theme colours are
     * then reapplied across the whole hero tree.
     */
    private void refreshWatchButtonState(ConnectivityModel.State state) {
        btnWatch.setEnabled(state != ConnectivityModel.State.DISCONNECTED);
        ThemeColorUtils.setChildColorsRecursively(dhHeroViewModel.getGlobalThemeColors(),
                dhHeroViewModel.getPageThemeColors(), itemView);
    }

    /**
     * Requires pageFragment to be an ItemDetailFragment, or the cast throws ClassCastException. A
     * null or empty list hides the trailer button with INVISIBLE, which keeps its space, and it
     * does not replace the stored trailers.
     */
    @SuppressWarnings("checkstyle:IllegalCatch")
    private void subscribeToUpdateTrailer() {
        compositeDisposable.add(((ItemDetailFragment) pageFragment).getUpdateTrailerAction()
                .subscribe(trailers -> {
                    if (trailers == null || trailers.isEmpty()) {
                        btnTrailer.setVisibility(View.INVISIBLE);
                    } else {
                        this.trailers = trailers;
                        btnTrailer.setVisibility(View.VISIBLE);
                    }
                }, AxisLogger.instance()::e));
    }

    /**
     * Entitled users get a watch or resume button (with a season and episode caption for shows),
     * the optional payment-success dialog and, for TVOD, the rental end date. Everyone else gets a
     * rent, watch-free or subscribe button chosen by payment type, plus the rental terms text.
     */
    private void populateContentButton(boolean isEntitled, boolean paymentDone) {
        if (isEntitled) {
            watchButtonShowButton((dhHeroViewModel.isTvShowDetail()) ? getShowsWatchButtonCaption() : getWatchResumeCaption(),
                    view -> startWatchOrResume());
            showSuccessfulPaymentDialog(paymentDone);
            populateRentedInformation();
        } else {
            setWatchButtonByPayment();
            populateNotRentedInformation();
        }
    }

    /**
     * Writes the TVOD rental end text in the pink rental colour. Other payment types return
     * without touching txtRentalInformation, and errors are only logged.
     */
    private void populateRentedInformation() {
        if (!PaymentType.TVOD.equals(dhHeroViewModel.getPaymentType())) {
            return;
        }
        compositeDisposable.add(dhHeroViewModel.getTvodEndDate(itemView.getResources().getString(R.string.watched), itemView.getResources().getString(R.string.not_watched))
                .subscribe(endTimeText -> rentalInformationGroupSetUp(SpanUtils.create()
                                .addString(endTimeText, itemView.getContext().getColor(R.color.pink_detail_item_rental_information), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE).getSpan()),
                        e -> AxisLogger.instance().e(e.getMessage())));
    }

    /**
     * Marks the item as not rented and makes the button start the payment flow and record the
     * subscribe click.
     */
    protected void setWatchButtonAsSubscribe() {
        dhHeroViewModel.setNotRented(true);
        watchButtonShowButton(R.string.btn_main_action_subscribe, view -> {
            paymentCtaHandler();
            AnalyticsUtils.trackPccwEvent(view.getContext(),
                    dhHeroViewModel.getAnalyticsService(),
                    PccwEvent.Type.CLICK_ACTION_CLICK_SUBSCRIBE,
                    dhHeroViewModel.getItemCustomId());
        });
    }

    /**
     * Does nothing when paymentDone is false. Otherwise the TVOD end date is fetched first so the
     * dialog can show it, and a failed fetch still opens the dialog through getTvodEndDateError.
     */
    protected void showSuccessfulPaymentDialog(boolean paymentDone) {
        if (paymentDone) {
            compositeDisposable.add(dhHeroViewModel.getTvodEndDate(itemView.getResources().getString(R.string.watched),
                    itemView.getResources().getString(R.string.not_watched))
                    .subscribe(this::showSubSuccessDialog, this::getTvodEndDateError));
        }
    }

    /**
     * The analytics event is picked from the same partially-watched flag that chooses the caption,
     * so a Resume label reports a resume click.
     */
    protected void startWatchOrResume() {
        trackItemDetailEvent(dhHeroViewModel.isPartiallyWatched() ? PccwEvent.Type.CLICK_ACTION_CLICK_RESUME : PccwEvent.Type.CLICK_ACTION_CLICK_WATCH);
        startPlayback(false, false);
    }

    /**
     * Shows the dialog with a null end date before logging, so a failed date lookup does not stop
     * the success message.
     */
    private void getTvodEndDateError(Throwable throwable) {
        showSubSuccessDialog(null);
        AxisLogger.instance().e(throwable.getMessage());
    }

    /**
     * This runs once, from registerViewItems, using the trailer availability known at
     * construction. Later changes arrive through subscribeToUpdateTrailer, so the click listener
     * is set either way. Offline taps report NoConnectivityException instead of playing.
     */
    protected void setupHeroComponent() {
        btnTrailer.setOnClickListener(view -> {
            if (dhHeroViewModel.isOffline()) {
                onError(new NoConnectivityException());
            } else {
                startPlayback(true, false);
            }
            });
        if (dhHeroViewModel.areTrailersAvailable()) {
            btnTrailer.setVisibility(View.VISIBLE);
        } else {
            btnTrailer.setVisibility(View.GONE);
        }
    }

    /**
     * Each bind repopulates the whole hero after the base class has handled the fragment.
     */
    @Override
    public void bindPageEntry(Fragment fragment) {
        super.bindPageEntry(fragment);
        populate();
    }

    /**
     * Also runs again when a matching page refresh arrives, so each step has to cope with being
     * called repeatedly. populateDividers guards itself for this case.
     */
    protected void populateHeroComponent() {
        populateTitle();
        populateSynopsis();
        // The bookmark state arrives asynchronously and is painted by populateBookmark. The
        // returned disposable is tracked with the others.
        compositeDisposable.add(dhHeroViewModel.getItemBookmark(this::populateBookmark));
        populateLogoImg();
        secondaryActionsLayout.setVisibility(View.VISIBLE);
        populateLanguages();

        // Movies start the entitlement check straight away. Shows first resolve which episode the
        // button should play.
        if (dhHeroViewModel.isMovieDetail()) {
            populateMovieItem();
        } else {
            populateShowItem();
        }

        // Hero to have classification rating
        ClassificationSummary classificationSummary = dhHeroViewModel.getClassificationSummery();
        if (classificationSummary != null) {
            txtClassificationRating.setVisibility(View.VISIBLE);
            txtClassificationRating.setText(classificationSummary.getName());
            UiUtils.setContentDescription(false, txtClassificationRating, R.string.txt_dh_cd_metadata, classificationSummary.getName());
        }

        // Runs after every metadata view has had its visibility set, because only visible children
        // are kept in the rebuilt row.
        populateDividers();

        // The DH_2 template variant centres the title and the synopsis.
        if (dhHeroViewModel.isTemplateAvailable(PageEntryTemplate.DH_2)) {
            centerAlignContent();
        }
        // Download controls are set up for every page except show detail.
        if (!dhHeroViewModel.isTvShowDetail()) {
            populateDownloadCta();
        }
    }

    /**
     * Registers offline playback as ordinary VOD playback, not the thank-you variant. Downloads
     * are marked renewable only for SVOD items.
     */
    private void populateDownloadCta() {
        dhHeroViewModel.setOfflinePlayback(() -> startVodPlayback(false));
        downloadCta.setRenewable(dhHeroViewModel.getPaymentType() == PaymentType.SVOD);
        downloadCta.init(dhHeroViewModel.getContentActions(), dhHeroViewModel, dhHeroViewModel.getTitle());
        // An UPDATE_ENTITLED_TIME event refreshes the TVOD end date text. Every other progress
        // event only redraws the widget.
        compositeDisposable.add(dhHeroViewModel.getDownloadProgress()
                .subscribe(downloadProgress -> {
                    if (downloadProgress.getState() == DownloadStatus.State.UPDATE_ENTITLED_TIME) {
                        populateRentedInformation();
                    } else {
                        downloadCta.updateDownloadState();
                    }
                }, this::onError));
        // A pending automatic download is clicked once and its flag cleared, so a later repopulate
        // does not click again.
        if (dhHeroViewModel.autoPerformDownLoadCta()) {
            downloadCta.performClick();
            dhHeroViewModel.setAutoPerformDownload(false);
        }
    }

    /**
     * The bar's maximum is the duration and its value the resume point, both in seconds. For
     * example, a 3600-second item resumed at 900 seconds shows a quarter full.
     */
    private void populateProgress() {
        if (dhHeroViewModel.isPartiallyWatched()) {
            tbrProgress.setVisibility(View.VISIBLE);
            pbItemProgress.setMax(dhHeroViewModel.getDurationSeconds());
            pbItemProgress.setProgress(dhHeroViewModel.getResumePointSeconds());
            txtDurationLeft.setText(String.format(Locale.getDefault(), itemView.getResources().getString(R.string.item_details_time_left),
                    dhHeroViewModel.getRemainingTime()));
            // The fixed width is used only when it fits beside the start and end padding. With a
            // 1080 px screen, 96 px of padding and a 600 px bar, 1080 > 696 keeps 600 px. A 690 px
            // screen fails the test and the row takes the full width.
            int progressWidth = itemView.getResources().getDimensionPixelSize(R.dimen.item_progress_width);
            int paddingWidth = itemView.getResources().getDimensionPixelSize(R.dimen.hero_layout_padding_start)
                    + itemView.getResources().getDimensionPixelSize(R.dimen.hero_layout_padding_end);
            int screenWidth = UiUtils.getScreenWidth(itemView.getContext());
            if (screenWidth > paddingWidth + progressWidth) {
                tbrProgress.setLayoutParams(new LinearLayout.LayoutParams(progressWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            } else {
                tbrProgress.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        } else {
            tbrProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Centres the hero column, title and synopsis. Tablets also get dedicated synopsis padding,
     * while phones keep the layout's own padding.
     */
    private void centerAlignContent() {
        ((LinearLayout) itemView.findViewById(R.id.dh_hero_layout)).setGravity(Gravity.CENTER_HORIZONTAL);
        txtTitle.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        txtSynopsis.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        UiUtils.setRelativeLayoutRule(RelativeLayout.CENTER_HORIZONTAL, txtSynopsis, Boolean.FALSE);
        if (isTablet()) {
            int start = (int) UiUtils.getDimensionRes(itemView.getContext(), R.dimen.synopsis_padding_start);
            int end = (int) UiUtils.getDimensionRes(itemView.getContext(), R.dimen.synopsis_padding_end);
            int top = (int) UiUtils.getDimensionRes(itemView.getContext(), R.dimen.synopsis_padding_top);
            int bottom = (int) UiUtils.getDimensionRes(itemView.getContext(), R.dimen.synopsis_padding_bottom);
            txtSynopsis.setPadding(start, top, end, bottom);
        }
    }

    /**
     * The null check makes this a one-time subscription per holder, even though populate runs on
     * every bind. Actions are delivered on the schedulers set by AppTransformersRx2.
     */
    private void listenToProfileActionUpdates() {
        if (profileDisposable == null) {
            profileDisposable = dhHeroViewModel.getPopulateProfileAction()
                    .compose(AppTransformersRx2.setSchedulers())
                    .subscribe(this::populateProfileAction, AxisLogger.instance()::e);
            compositeDisposable.add(profileDisposable);
        }
    }

    /**
     * Maps each profile event to a hero update. With no default case, any action not listed is
     * ignored.
     */
    @SuppressWarnings("checkstyle:MissingSwitchDefault")
    private void populateProfileAction(ProfileModel.Action action) {
        switch (action) {
            case BOOKMARK_ADD:
            case BOOKMARK_REMOVE:
                // Both bookmark actions re-read the current state from the view model instead of
                // inferring it from the action.
                populateBookmark(dhHeroViewModel.isBookmarked());
                break;
            // After a watch, shows re-resolve the next episode. Movies re-run the entitlement
            // lookup with entitledUser set to false.
            case WATCHED:
                if (dhHeroViewModel.isTvShowDetail()) {
                    getNextPlaybackItem();
                } else {
                    populateWatchCta(false);
                }
                break;
            // Handled only while the fragment is visible. Any downloaded copy is deleted, the
            // button is rebuilt, and the item is added to the bookmarks if it is not already
            // there.
            case SUCCESSFUL_PAYMENT:
                if (pageFragment.isVisible()) {
                    dhHeroViewModel.deleteDownloadedItem(compositeDisposable);
                    if (!dhHeroViewModel.isTvShowDetail()) {
                        populateWatchCta(true);
                    } else {
                        getPlaybackNextItem(false);
                    }
                    if (!dhHeroViewModel.isBookmarked()) {
                        subscription.add(dhHeroViewModel.onBookmarkClick(ProfileModel.Action.BOOKMARK_ADD)
                                .subscribe(bookmark -> populateBookmark(dhHeroViewModel.isBookmarked()), AxisLogger.instance()::e));
                    }
                }
                break;
            // Starts VOD playback with the rental thank-you page path.
            case TVOD_START_WATCHING:
                startVodPlayback(true);
                break;
            // SVOD payment success hands the download renewal to the view model.
            case SVOD_SUCCESSFUL_PAYMENT:
                dhHeroViewModel.autoRenewDownloadAction(compositeDisposable);
                break;
            case FAILED_PAYMENT:
                // The failure dialog only appears while the fragment is visible, and the stored
                // error model is read only in that case.
                if (pageFragment.isVisible()) {
                    ErrorPaymentModel errorModel = getPaymentErrorModel();
                    String errorTitle = itemView.getResources().getString(R.string.failed_payment_title);
                    String errorMessage = itemView.getResources().getString(R.string.failed_payment_message);
                    // A model titled Oops... in any letter case, like a missing model, keeps the
                    // generic failed-payment text. Any other model fills the csl message with its
                    // own title and message.
                    if (errorModel != null && "Oops...".equalsIgnoreCase(errorModel.getErrorTitle())) {
                        errorTitle = itemView.getResources().getString(R.string.failed_payment_title);
                        errorMessage = itemView.getResources().getString(R.string.failed_payment_message);
                    } else {
                        if (errorModel != null) {
                            errorTitle = itemView.getResources().getString(R.string.csl_failed_payment_title);
                            errorMessage = itemView.getResources().getString(R.string.csl_failed_payment_message, errorModel.getErrorTitle(), errorModel.getErrorMessage());
                        }
                    }
                    showPaymentFailedDialog(errorTitle, errorMessage);
                }
                break;
            // Shows only the spinner. The button and the replacement label stay hidden until
            // another state is set.
            case SHOW_SPINNER:
                watchButtonShowSpinner();
                break;
        }
    }

    /**
     * Reads the pending error from MainActivity and clears it there, so each failure is reported
     * once. Returns null when the host is not a MainActivity or it holds no error.
     */
    private ErrorPaymentModel getPaymentErrorModel() {
        Activity activity = pageFragment.getActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            final ErrorPaymentModel errorPaymentModel = mainActivity.getErrorPaymentModel();
            if (errorPaymentModel != null) {
                mainActivity.setErrorPaymentModel(null);
                return errorPaymentModel;
            }
        }
        return null;
    }

    /**
     * A single confirm button and no callback, so the dialog only informs.
     */
    private void showPaymentFailedDialog(String errorTitle, String errorMessage) {
        SubscriptionFlowDialogFragment.newInstance(new MessageDialogUiModel(errorTitle,
                        errorMessage,
                        null,
                        itemView.getResources().getString(R.string.failed_payment_cta),
                        null))
                .show(pageFragment.getFragmentManager(), "subscription_flow_dialog");
    }

    /**
     * The event names the change about to happen, so it is tracked from the state before the
     * toggle. Success needs no handling here. On failure the icon is repainted from the view
     * model's state and the error message is toasted.
     */
    @OnClick(R.id.btn_bookmark)
    void onBookmarkClick() {
        if (dhHeroViewModel.isOffline()) {
            onError(new NoConnectivityException());
        } else {
            trackItemDetailEvent(dhHeroViewModel.isBookmarked() ?
                    PccwEvent.Type.CLICK_ACTION_REMOVE_FROM_MY_LIST : PccwEvent.Type.CLICK_ACTION_ADD_TO_MY_LIST);
            subscription.add(dhHeroViewModel.handleBookmarkClick()
                    .subscribe(bookmark -> {
                    }, throwable -> {
                        populateBookmark(dhHeroViewModel.isBookmarked());
                        ToastUtils.showLongToast(itemView.getContext(), throwable.getMessage());
                    }));
        }
    }

    /**
     * Authentication requests are logged and not passed on. Every other error goes to the base
     * handler.
     */
    @Override
    protected void onError(@NonNull final Throwable throwable) {
        if (throwable instanceof AuthenticationRequestedException) {
            AxisLogger.instance().e("Action failed : ", throwable);
        } else {
            super.onError(throwable);
        }
    }

    /**
     * Only the inactive icon is tinted with the text theme colour. The active icon keeps its
     * drawable's own colours.
     */
    protected void populateBookmark(boolean isBookmarked) {
        if (isBookmarked) {
            UiUtils.updateTextViewWithDrawable(itemView.getContext(), R.drawable.ic_bookmark_active, R.string.btn_secondary_action_bookmark, btnBookmark);
        } else {
            UiUtils.updateTextViewWithDrawable(itemView.getContext(), R.drawable.ic_bookmark_default, R.string.btn_secondary_action_bookmark, btnBookmark);
            UiUtils.setDrawableThemeColorIfSafe(
                    itemView.getContext().getDrawable(R.drawable.ic_bookmark_default),
                    dhHeroViewModel.getTextThemeColor());
        }
    }

    /**
     * A branded title image replaces the text title. Otherwise the title text is shown and long
     * titles shrink, while a null title hides the view.
     */
    protected void populateTitle() {
        if (dhHeroViewModel.isBrandedImageAvailable()) {
            populateBrandedTitleImage(imgBrandedTitle);
            txtTitle.setVisibility(View.GONE);
        } else {
            String title = dhHeroViewModel.getTitle();
            UiUtils.setTextWithVisibility(txtTitle, title);
            if (!StringUtils.isNull(title)) {
                if (title.length() >= TITLE_RESIZE_CHARACTER_LIMIT) {
                    txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            itemView.getResources().getDimension(R.dimen.txt_size_item_detail_long_title));
                }
                txtTitle.setText(title);
            } else {
                txtTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Width is a third of the screen on tablets and half on phones, and the height follows the
     * branded image's own ratio. For example, a 1080 px phone gives a 540 px wide image.
     */
    private void populateBrandedTitleImage(final ImageView brandedTitleImage) {
        brandedTitleImage.setVisibility(View.VISIBLE);
        int width;
        if (UiUtils.isTablet(itemView.getContext())) {
            width = UiUtils.getScreenWidth(itemView.getContext()) / 3;
        } else {
            width = UiUtils.getScreenWidth(itemView.getContext()) / 2;
        }
        int height = dhHeroViewModel.getBrandedImage().calculateHeight(width);
        brandedTitleImage.setLayoutParams(new LinearLayout.LayoutParams(width, height));

        new ImageLoader(pageFragment)
                .loadImage(brandedTitleImage, dhHeroViewModel.getImages(), ImageType.fromString("brand"), width, height, null);
    }

    /**
     * Empty text hides the synopsis. When maxLines is already above 4, as it is after an expand
     * tap sets Integer.MAX_VALUE, the fade check is skipped.
     */
    protected void populateSynopsis() {
        String synopsis = dhHeroViewModel.getDescription();
        if (TextUtils.isEmpty(synopsis)) {
            txtSynopsis.setVisibility(View.GONE);
            return;
        } else {
            txtSynopsis.setVisibility(View.VISIBLE);
        }

        txtSynopsis.setText(synopsis);
        if (txtSynopsis.getMaxLines() > MAX_LINE_COUNT_SYNOPSIS) {
            return;
        }
        // If the text needs more than 4 lines, the gradient is shown and a tap removes it and
        // lifts the line limit. A layout without the gradient view gets no expand behaviour.
        UiUtils.checkTextViewLineCount(txtSynopsis, MAX_LINE_COUNT_SYNOPSIS, visible -> {
            if (visible && descriptionGradient != null) {
                descriptionGradient.setVisibility(View.VISIBLE);
                txtSynopsis.setOnClickListener(view -> {
                    descriptionGradient.setVisibility(View.GONE);
                    txtSynopsis.setMaxLines(Integer.MAX_VALUE);
                });
            }
        });
    }

    protected boolean isTablet() {
        return UiUtils.isTablet(itemView.getContext());
    }

    /**
     * Prefers the first trailer pushed through subscribeToUpdateTrailer, then the view model's
     * first trailer. A null return means there is no trailer, and startPlayback logs that case.
     */
    private ItemSummary getTrailerItem() {
        if (trailers != null && !trailers.isEmpty()) {
            return trailers.get(0);
        } else if (dhHeroViewModel.areTrailersAvailable()) {
            return dhHeroViewModel.getTrailers().get(0);
        } else {
            return null;
        }
    }

    /**
     * Movies run the entitlement check as entitled, then fill in the year and the duration. The
     * minute count serves both as the plural quantity and as the formatted number.
     */
    private void populateMovieItem() {
        populateWatchCta(true);
        populateReleasedYear();

        String duration = itemView.getResources()
                .getQuantityString(R.plurals.durationMins, dhHeroViewModel.getDuration(), dhHeroViewModel.getDuration());
        txtDuration.setVisibility(View.VISIBLE);
        txtDuration.setText(duration);
        UiUtils.setContentDescription(true, txtDuration, R.string.txt_dh_cd_duration, duration);
    }

    /**
     * Shows resolve the episode to play before building the button, and the view model fills in
     * the season count.
     */
    private void populateShowItem() {
        getNextPlaybackItem();
        dhHeroViewModel.setupSeasonsCount(txtNumOfSeasons);
    }

    /**
     * Lookup with no pending payment dialog.
     */
    private void getNextPlaybackItem() {
        getPlaybackNextItem(false);
    }

    /**
     * Signed-in users ask the service for the next episode. Anonymous users get the anonymous
     * button and the rental terms with no lookup. paymentDone is carried through so the success
     * dialog can appear once the button is built.
     */
    @SuppressWarnings("PMD")
    private void getPlaybackNextItem(final boolean paymentDone) {

        if (dhHeroViewModel.isAuthorized()) {
            compositeDisposable.add(dhHeroViewModel.getNextPlaybackItemObservable()
                    .compose(AppTransformersRx2.setSingleSchedulers())
                    .subscribe(dhNextPlaybackItem -> onSuccessNextPlaybackItem(dhNextPlaybackItem, paymentDone), e -> onErrorNextPlaybackItem(e, paymentDone)));
        } else {
            populateWatchCtaAnonymous();
            populateNotRentedInformation();
        }
    }

    /**
     * A missing item or missing next entry goes down the error path, which falls back to the first
     * episode.
     */
    @SuppressWarnings("PMD")
    private void onSuccessNextPlaybackItem(final NextPlaybackItem dhNextPlaybackItem, final boolean paymentDone) {
        if (dhNextPlaybackItem == null || dhNextPlaybackItem.getNext() == null) {
            onErrorNextPlaybackItem(new Throwable(NEXT_PLAYBACK_ITEM_ERROR), paymentDone);
        } else {
            dhHeroViewModel.setNextPlaybackItem(dhNextPlaybackItem.getNext());
            populateWatchCta(true, paymentDone);
        }
    }

    /**
     * Fallback from season 2 onward: the first season is fetched and its first episode is used. In
     * season 1 or lower, the current season's first episode is used. If the first-season fetch
     * fails, the button is built as not entitled. getSeason must not return null here.
     */
    private void onErrorNextPlaybackItem(final Throwable throwable, final boolean paymentDone) {
        AxisLogger.instance().e(throwable);
        final ItemDetail seasonItem = dhHeroViewModel.getSeason();
        if (seasonItem.getSeasonNumber() > 1) {
            ItemSummary firstSeason = dhHeroViewModel.getFirstSeason();
            compositeDisposable.add(
                    dhHeroViewModel.getSingleItemDetail(firstSeason.getCustomId(), false)
                            .compose(AppTransformersRx2.setSingleSchedulers())
                            .subscribe(seasonOne -> getEpisodeItemDetail(seasonOne, paymentDone),
                                    e -> populateWatchCta(false))
            );
        } else {
            getEpisodeItemDetail(seasonItem, paymentDone);
        }
    }

    @SuppressWarnings("PMD")
    private void getEpisodeItemDetail(final ItemDetail seasonOne, final boolean paymentDone) {
        // Only the first entry is requested. A season without episodes is handled as a failed lookup.
        if (seasonOne.getEpisodes().getItems().isEmpty()) {
            populateWatchCta(false);
            return;
        }
        ItemSummary episodeItemSummary = seasonOne.getEpisodes().getItems().get(0);
        // The fetched episode becomes the next playback item, so captions and playback use its
        // season and episode. A failed fetch falls back to a not-entitled button.
        compositeDisposable.add(
                dhHeroViewModel.getSingleItemDetail(episodeItemSummary.getCustomId(), true)
                        .compose(AppTransformersRx2.setSingleSchedulers())
                        .subscribe(
                                episodeOne -> {
                                    dhHeroViewModel.setNextPlaybackItem(episodeOne);
                                    populateWatchCta(true, paymentDone);
                                },
                                e -> populateWatchCta(false))
        );
    }

    /**
     * Shows the Try again text in place of the button when no button state can be chosen.
     */
    @SuppressWarnings("PMD")
    protected void onStandardErrorMessage() {
        setWatchButtonAsTryAgain();
    }

    /**
     * Overload for callers with no pending payment dialog.
     */
    protected void populateWatchCta(final boolean entitledUser) {
        populateWatchCta(entitledUser, false);
    }

    /**
     * Signed-in users refresh the payment helper, load entitlements (entitledUser is passed to the
     * service) and build the button from the result. Anonymous users get the anonymous button and
     * the rental terms.
     */
    @SuppressWarnings("PMD")
    private void populateWatchCta(boolean entitledUser, final boolean paymentDone) {
        if (dhHeroViewModel.isAuthorized()) {
            dhHeroViewModel.updatePaymentUtilHelper();
            compositeDisposable.add(dhHeroViewModel.getContentActions().getNmafEntitlementsService().getNmafEntitlements(entitledUser)
                    .compose(AppTransformersRx2.setSingleSchedulers())
                    .subscribe(nmafEntitlement -> onGetEntitlementListsSuccess(nmafEntitlement, paymentDone),
                            this::onGetEntitlementListsError));
        } else {
            this.populateWatchCtaAnonymous();
            populateNotRentedInformation();
        }
    }

    /**
     * Runs only when the view model allows it. Builds two lines: the play period in pink, in hours
     * or days, then the expiry period as a day plural of the rental period.
     */
    private void populateNotRentedInformation() {
        if (!dhHeroViewModel.shouldShowRentalInformation()) {
            return;
        }
        Resources resources = itemView.getResources();
        rentalInformationGroupSetUp(SpanUtils.create()
                .addString(String.format(resources.getString(R.string.item_detail_tvod_rental_period),
                        formatHourTimeToHourOrDay(dhHeroViewModel.getPlayPeriod(),
                                resources.getString(R.string.hour),
                                resources.getString(R.string.day))), itemView.getContext().getColor(R.color.pink_detail_item_rental_information), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                .addLineSeparator()
                .addString(String.format(resources.getString(R.string.item_detail_tvod_expires_period),
                        resources.getQuantityString(R.plurals.time_format_day, dhHeroViewModel.getRentalPeriod(), dhHeroViewModel.getRentalPeriod())))
                .getSpan());
    }

    /**
     * The view model decides whether to use days. TimeUnit.HOURS.toDays truncates, so 48 hours
     * gives 2 days and 50 hours also gives 2.
     */
    private String formatHourTimeToHourOrDay(Integer hours, String hourFormat, String dayFormat) {
        return dhHeroViewModel.shouldTransferToDay(hours)
                ? String.format(dayFormat, TimeUnit.HOURS.toDays(hours))
                : String.format(hourFormat, hours);
    }

    /**
     * A null text empties and hides the view. Any other text is shown.
     */
    private void rentalInformationGroupSetUp(SpannableStringBuilder rentalInfoText) {
        txtRentalInformation.setText(StringUtils.isNull(rentalInfoText) ? "" : rentalInfoText);
        txtRentalInformation.setVisibility(StringUtils.isNull(rentalInfoText) ? View.GONE : View.VISIBLE);
    }

    /**
     * The payment type must be non-null, since switching on a null enum throws
     * NullPointerException. TVOD offers renting, FREE shows a watch-free label whose tap asks for
     * sign-in, and every other type asks for sign-in.
     */
    protected void populateWatchCtaAnonymous() {
        switch (dhHeroViewModel.getPaymentType()) {
            case TVOD:
                setWatchButtonAsRent();
                break;
            case FREE:
                watchButtonShowButton(R.string.btn_main_action_watch_free, view -> dhHeroViewModel.requestSignIn());
                break;
            default:
                setWatchButtonAsSignIn();
        }
    }

    /**
     * Flags entitlements for refresh, then builds the button. Without a payment type it shows the
     * Try again state instead.
     */
    protected void onGetEntitlementListsSuccess(final NmafEntitlement nmafEntitlement, final boolean paymentDone) {
        dhHeroViewModel.setRefreshEntitlementsAction();
        if (dhHeroViewModel.isPaymentTypeAvailable()) {
            populateAuthorizedContentButton(nmafEntitlement, paymentDone);
        } else {
            AxisLogger.instance().e(TAG, "payment type is null");
            onStandardErrorMessage();
        }
    }

    private void populateAuthorizedContentButton(NmafEntitlement nmafEntitlement, boolean paymentDone) {
        // FREE items ignore the entitlement result and skip the progress bar. Paid items count as
        // entitled only when an entitlement exists and the view model accepts it.
        if (PaymentType.FREE == (dhHeroViewModel.getPaymentType())) {
            watchButtonShowButton((dhHeroViewModel.isTvShowDetail()) ? getFreeShowsWatchResumeCaption() : getFreeWatchResumeCaption(),
                    view -> startWatchOrResume());
        } else {
            populateContentButton((nmafEntitlement != null) && dhHeroViewModel.isEntitled(nmafEntitlement), paymentDone);
            populateProgress();
        }
    }


    /**
     * Branches on the error message. A null message is mapped to an empty string, because a switch
     * on a null String throws NullPointerException. NOT_LOGIN invalidates the session and
     * NOT_SUBSCRIBED reuses cached entitlements. Other errors use the cache when offline and show
     * Try again when online.
     */
    @SuppressWarnings("checkstyle:MissingSwitchDefault")
    @SuppressLint("SwitchIntDef")
    protected void onGetEntitlementListsError(final Throwable throwable) {
        String throwableMessage  = throwable.getMessage();
        switch (throwableMessage == null ? "" : throwableMessage) {
            case "NOT_LOGIN":
                dhHeroViewModel.sessionInvalid();
                break;
            case "NOT_SUBSCRIBED":
                onGetEntitlementListsSuccess(dhHeroViewModel.getContentActions()
                        .getNmafEntitlementsService()
                        .getCachedEntitlements(), false);
                break;
            default:
                AxisLogger.instance().e(TAG, throwable);
                if (dhHeroViewModel.isOffline()) {
                    onGetEntitlementListsSuccess(dhHeroViewModel.getContentActions()
                            .getNmafEntitlementsService()
                            .getCachedEntitlements(), false);
                } else {
                    onStandardErrorMessage();
                }
                break;
        }
    }

    /**
     * For users without an entitlement: TVOD gets rent, FREE gets watch, SVOD gets subscribe. Any
     * other type is logged and shows Try again.
     */
    private void setWatchButtonByPayment() {
        PaymentType paymentType = dhHeroViewModel.getPaymentType();
        switch (paymentType) {
            case TVOD:
                setWatchButtonAsRent();
                break;
            case FREE:
                watchButtonShowButton((dhHeroViewModel.isTvShowDetail()) ? getFreeShowsWatchResumeCaption() : getFreeWatchResumeCaption(),
                        view -> startWatchOrResume());
                break;
            case SVOD:
                setWatchButtonAsSubscribe();
                break;
            default:
                AxisLogger.instance().e("Payment type is not supported" + paymentType.toString());
                onStandardErrorMessage();
                break;
        }
    }

    /**
     * The button's only action is to ask for sign-in.
     */
    protected void setWatchButtonAsSignIn() {
        watchButtonShowButton(R.string.btn_main_action_sign_in, view -> dhHeroViewModel.requestSignIn());
    }

    /**
     * Marks the item as not rented. The click opens payment, and for TVOD items it also records a
     * rent event.
     */
    private void setWatchButtonAsRent() {
        dhHeroViewModel.setNotRented(true);
        watchButtonShowButton(getRentButtonCaption(), view -> {
            paymentCtaHandler();
            if (dhHeroViewModel.getPaymentType().equals(PaymentType.TVOD)) {
                trackItemDetailEvent(PccwEvent.Type.CLICK_ACTION_CLICK_RENT);
            }
        });
    }

    protected void setWatchButtonAsTryAgain() {
        watchButtonHideAllWithText(R.string.btn_main_action_try_again);
    }

    /**
     * When in-app payment is enabled in the general custom fields, TVOD goes through
     * tvodPaymentHandler and other types go to the payment flow page. Otherwise the how-to-watch
     * page opens and the click is tracked with the item path and language.
     */
    private void paymentCtaHandler() {
        if (PccwCustomPropertiesUtils.isAndroidPaymentEnabled(dhHeroViewModel.getGeneralCustomFields())) {
            if (dhHeroViewModel.getPaymentType() == PaymentType.TVOD) {
                tvodPaymentHandler();
            } else {
                openPaymentFlowPage();
            }
        } else {
            dhHeroViewModel.openPage("/how-to-watch");
            AnalyticsUtils.trackPccwEvent(itemView.getContext(),
                    dhHeroViewModel.getAnalyticsService(),
                    PccwEvent.Type.CLICK_ACTION_CLICK_HOW_TO_WATCH,
                    dhHeroViewModel.getItemCustomId(),
                    dhHeroViewModel.getItem().getPath(),
                    dhHeroViewModel.getCurrentLanguageCode());
        }
    }

    /**
     * Signed-in users refresh the session before the payment URL opens, and the item view's
     * context must be an Activity. Anonymous users are sent to sign-in with the auto-payment flag
     * set.
     */
    private void tvodPaymentHandler() {
        if (dhHeroViewModel.isAuthorized()) {
            dhHeroViewModel.upDateSession(() -> {
                ExternalUrlHelper.openPaymentFlowPage((Activity) itemView.getContext(), dhHeroViewModel.getPaymentFlowUrl());
            });
        } else {
            dhHeroViewModel.requestSignIn();
            dhHeroViewModel.setAutoPerformPayment(true);
        }
    }

    /**
     * The PlayerItem carries the next episode's id for shows, so a next playback item must be set,
     * or the item's own id otherwise. It also passes episode, series, page path and segmentation
     * data to the payment page.
     */
    protected void openPaymentFlowPage() {
        dhHeroViewModel.upDateSession(() -> {
            String nextItemId = (dhHeroViewModel.isTvShowDetail()) ? dhHeroViewModel.getNextPlaybackItem().getCustomId()
                    : dhHeroViewModel.getItemCustomId();
            PlayerItem playerItem = new PlayerItem(ContentType.VOD.name(), nextItemId, dhHeroViewModel.getTitle(),
                    dhHeroViewModel.getType());
            playerItem.setEpisodeNumber(dhHeroViewModel.getEpisodeNumber());
            playerItem.setSeriesId(dhHeroViewModel.getSeasonId());
            playerItem.setPagePath(dhHeroViewModel.getPage().getPath());
            playerItem.setItemSummary(dhHeroViewModel.getSegmentationSummary());
            ExternalUrlHelper.openPaymentFlowPageWithItemDetails((Activity) itemView.getContext(),
                    dhHeroViewModel.getPaymentFlowUrl(), playerItem);
        });
    }

    /**
     * Needs a next playback item for the season and episode numbers. Without one it logs and falls
     * back to the plain Watch label. For example, season 2 episode 5, partly watched, uses the
     * resume-show string with 2 and 5.
     */
    protected String getShowsWatchButtonCaption() {
        if (dhHeroViewModel.getNextPlaybackItem() != null) {
            if (dhHeroViewModel.isPartiallyWatched()) {
                return itemView.getResources().getString(R.string.btn_main_action_resume_show,
                        dhHeroViewModel.getSeasonNumber(), dhHeroViewModel.getEpisodeNumber());
            } else {
                return itemView.getResources().getString(R.string.btn_main_action_watch_show,
                        dhHeroViewModel.getSeasonNumber(), dhHeroViewModel.getEpisodeNumber());
            }
        } else {
            AxisLogger.instance().e(NEXT_PLAYBACK_ITEM_ERROR + dhHeroViewModel.getItem());
            return UiUtils.getStringRes(itemView.getContext(), R.string.btn_main_action_watch);
        }
    }

    /**
     * Includes the entitlement price in the caption when the view model has one, otherwise uses
     * the plain Rent label.
     */
    private String getRentButtonCaption() {
        return dhHeroViewModel.getEntitlementPrice() != null ?
                itemView.getResources().getString(R.string.btn_main_action_rent_item, dhHeroViewModel.getEntitlementPrice())
                : UiUtils.getStringRes(itemView.getContext(), R.string.btn_main_action_rent);
    }

    /**
     * Resume when the item is partly watched, Watch otherwise.
     */
    protected String getWatchResumeCaption() {
        return itemView.getResources().getString((dhHeroViewModel.isPartiallyWatched()) ?
                R.string.btn_main_action_resume : R.string.btn_main_action_watch);
    }

    /**
     * Same rule as getWatchResumeCaption, but an unwatched item gets the watch-free label.
     */
    protected String getFreeWatchResumeCaption() {
        return itemView.getResources().getString((dhHeroViewModel.isPartiallyWatched()) ?
                R.string.btn_main_action_resume : R.string.btn_main_action_watch_free);
    }

    /**
     * Free counterpart of getShowsWatchButtonCaption. A missing next item logs and falls back to
     * the plain watch-free label.
     */
    private String getFreeShowsWatchResumeCaption() {
        if (dhHeroViewModel.getNextPlaybackItem() == null) {
            AxisLogger.instance().e(NEXT_PLAYBACK_ITEM_ERROR + dhHeroViewModel.getItem());
            return UiUtils.getStringRes(itemView.getContext(), R.string.btn_main_action_watch_free);
        }
        return (dhHeroViewModel.isPartiallyWatched()) ?
                itemView.getResources().getString(R.string.btn_main_action_resume_show,
                        dhHeroViewModel.getSeasonNumber(), dhHeroViewModel.getEpisodeNumber()) :
                itemView.getResources().getString(R.string.btn_main_action_watch_show_free,
                        dhHeroViewModel.getSeasonNumber(), dhHeroViewModel.getEpisodeNumber());
    }

    /**
     * The logo's visibility follows the page's hero-logo availability, read through
     * ItemDetailPageHelper.
     */
    protected void populateLogoImg() {
        final ItemDetailPageHelper itemDetailPageHelper = new ItemDetailPageHelper(dhHeroViewModel.getPage());
        ImageLoader imageLoader = new ImageLoader(pageFragment);
        if (!itemDetailPageHelper.isHeroLogoAvailable()) {
            imageLogo.setVisibility(View.GONE);
        } else {
            imageLogo.setVisibility(View.VISIBLE);
            imageLoader.loadImage(imageLogo, itemDetailPageHelper.getHeroImages(), itemDetailPageHelper.getHeroLogoType(), null);
        }
    }

    /**
     * Each language line is shown only when its string is non-empty. These views are not hidden
     * here, so they otherwise keep the layout's visibility.
     */
    private void populateLanguages() {
        final String audioLanguagesString = dhHeroViewModel.getAudioLanguagesString();
        final String subtitleLanguagesString = dhHeroViewModel.getSubtitleLanguagesString();
        if (!TextUtils.isEmpty(audioLanguagesString)) {
            txtAudioLanguages.setVisibility(View.VISIBLE);
            txtAudioLanguages.setText(itemView.getResources()
                    .getString(R.string.txt_audio_languages, audioLanguagesString));
        }

        if (!TextUtils.isEmpty(subtitleLanguagesString)) {
            txtSubtitleLanguages.setVisibility(View.VISIBLE);
            txtSubtitleLanguages.setText(itemView.getResources()
                    .getString(R.string.txt_sub_languages, subtitleLanguagesString));
        }
    }

    /**
     * A null year leaves the view at its layout visibility.
     */
    private void populateReleasedYear() {
        Integer releasedYear = dhHeroViewModel.getReleaseYear();
        if (releasedYear != null) {
            txtReleasedYear.setVisibility(View.VISIBLE);
            txtReleasedYear.setText(String.valueOf(releasedYear));
        }
    }

    /**
     * Applies global and page theme colours to the progress bar, every child view, the
     * classification border, the synopsis fade, the badge, the spinner and the secondary action
     * icons. A configured title colour overrides the theme, and Color.parseColor throws
     * IllegalArgumentException on a value it cannot parse.
     */
    protected void setThemeColours() {
        PccwThemingHelper.skinProgressBar(dhHeroViewModel.getGlobalThemeColors(), pbItemProgress);
        ThemeColorUtils.setChildColorsRecursively(dhHeroViewModel.getGlobalThemeColors(),
                dhHeroViewModel.getPageThemeColors(), itemView);
        PccwThemingHelper.setTableRowStrokeDrawable(itemView.getResources(),
                dhHeroViewModel.getTextThemeColor(), txtClassificationRating);

        if (dhHeroViewModel.getTitleColor() != null) {
            txtTitle.setTextColor(Color.parseColor(dhHeroViewModel.getTitleColor().getValue()));
        }

        UiUtils.setGradientDrawableIfSafe(descriptionGradient, dhHeroViewModel.getBackgroundThemeColor(),
                GradientDrawable.Orientation.BOTTOM_TOP);

        PccwThemingHelper.skinHeroCarouselBadge(dhHeroViewModel.getGlobalThemeColors(), txtBadge);

        // The watch spinner is tinted with the global Component colour.
        UiUtils.setDrawableThemeColorIfSafe(
                btnWatchProgressBar.getIndeterminateDrawable(),
                dhHeroViewModel.getGlobalThemeColors().get("Component"));

        PccwThemingHelper.skinDhHeroViewHolder(dhHeroViewModel.getGlobalThemeColors(), btnWatchReplacementLabel);
        PccwThemingHelper.setSecondaryActionDrawablesThemeColors(itemView.getContext(), dhHeroViewModel.getTextThemeColor());
    }

    /**
     * Rebuilds the metadata row with dividers between its visible items. A divider already present
     * means the row was rebuilt before, so repeat calls return early. Hidden children are removed
     * and not added back.
     */
    protected void populateDividers() {
        if (metadataTableRow == null) {
            return;
        }

        if (metadataTableRow.findViewById(R.id.divider_meta_data) != null) {
            return;
        }

        final List<View> metadataViews = new ArrayList<>();
        for (int childNumber = 0; childNumber < metadataTableRow.getChildCount(); childNumber++) {
            final View metadataItem = metadataTableRow.getChildAt(childNumber);
            if (metadataItem.getVisibility() == View.VISIBLE) {
                metadataViews.add(metadataItem);
            }
        }

        metadataTableRow.removeAllViews();

        if (!metadataViews.isEmpty()) {
            addDivider(metadataViews);
        }
    }

    /**
     * Re-adds each kept view in order and, where the rule below allows, inflates a themed divider
     * after it.
     */
    private void addDivider(final List<View> metadataViews) {
        for (int index = 0; index < metadataViews.size(); index++) {
            final View metadataView = metadataViews.get(index);
            metadataTableRow.addView(metadataView);

            boolean isProgramDetail = dhHeroViewModel.isProgramDetail();
            // Program detail puts a divider after every item except the last. Other pages skip
            // both the first and the last, so A, B, C becomes A B | C, and two items get no
            // divider at all.
            if (isProgramDetail ? index != metadataViews.size() - 1 : index != 0 && index != metadataViews.size() - 1) {
                final View dividerLayout = View.inflate(itemView.getContext(), R.layout.meta_data_divider, null);
                View dividerView = dividerLayout.findViewById(R.id.divider_meta_data);
                PccwThemingHelper.skinDhHeroMetaData(dhHeroViewModel.getGlobalThemeColors(),
                        dhHeroViewModel.getPageThemeColors(), dividerView);
                metadataTableRow.addView(dividerLayout);
            }
        }
    }

    /**
     * Trailers play the first available trailer with TRAILER type, and everything else goes to
     * startVodPlayback. isRentalThankYouPage replaces the page path with the rental thank-you
     * template.
     */
    protected void startPlayback(boolean playTrailer, boolean isRentalThankYouPage) {
        if (playTrailer) {
            trackItemDetailEvent(PccwEvent.Type.CLICK_ACTION_CLICK_TRAILER);
            final ItemSummary trailerItem = getTrailerItem();
            if (trailerItem != null) {
                final PlayerItem playerItem = new PlayerItem(ItemUtils.getContentType(trailerItem).name(),
                        trailerItem.getCustomId(), trailerItem.getTitle(), ItemSummary.TypeEnum.TRAILER.toString());
                playerItem.setPagePath(isRentalThankYouPage ? PageTemplate.RENTAL_THANK_YOU_PAGE.toString() : dhHeroViewModel.getPage().getPath());
                playerItem.setItemSummary(dhHeroViewModel.getSegmentationSummary());
                PlayerActivity.createAndStartPlayerIntent(itemView.getContext(), playerItem);
            } else {
                AxisLogger.instance().e(TAG, "Trailer is not available");
            }
        } else {
            startVodPlayback(isRentalThankYouPage);
        }
    }

    /**
     * Shows play the next playback item, which must be set, while movies play their own id. A null
     * id starts nothing.
     */
    protected void startVodPlayback(boolean isRentalThankYouPage) {
        final String customId = (dhHeroViewModel.isTvShowDetail()) ? dhHeroViewModel.getNextPlaybackItem().getCustomId() : dhHeroViewModel.getItemCustomId();

        if (customId != null) {
            PlayerItem playerItemData = new PlayerItem(ItemUtils.getContentType(dhHeroViewModel.getItemDetail()).name(), customId, dhHeroViewModel.getTitle(),
                    dhHeroViewModel.getType());
            playerItemData.setEpisodeNumber(dhHeroViewModel.getEpisodeNumber());
            playerItemData.setSeriesId(dhHeroViewModel.getSeasonId());
            playerItemData.setPagePath(isRentalThankYouPage ? PageTemplate.RENTAL_THANK_YOU_PAGE.toString() : dhHeroViewModel.getPage().getPath());
            playerItemData.setItemSummary(dhHeroViewModel.getSegmentationSummary());
            PlayerActivity.createAndStartPlayerIntent(itemView.getContext(), playerItemData);
        }
    }

    /**
     * Resolves the string resource and delegates to the String overload.
     */
    protected void watchButtonShowButton(@StringRes int buttonLabelId, Action1<View> onClickListener) {
        watchButtonShowButton(itemView.getResources().getString(buttonLabelId), onClickListener);
    }

    /**
     * Button-only state: no spinner and no replacement label.
     */
    protected void watchButtonShowButton(String buttonLabel, Action1<View> onClickListener) {
        watchButtonGroupSetUp(false, true,
                false, buttonLabel, onClickListener);
    }

    protected void watchButtonShowSpinner() {
        watchButtonGroupSetUp(true, false,
                false, "", null);
    }

    protected void watchButtonHideAllWithText(String replacementLabelText) {
        watchButtonGroupSetUp(false, false,
                true, replacementLabelText, null);
    }

    protected void watchButtonHideAllWithText(@StringRes int stringId) {
        watchButtonGroupSetUp(false, false,
                true,
                itemView.getResources().getString(stringId), null);
    }

    /**
     * The three flags choose the spinner, the button or the replacement label, and the label text
     * goes to whichever of the button and label is shown. When showWatchButton is true the
     * listener must be non-null, because the method reference onClickListener::call evaluates it
     * at once. Offline, the enabled state is refreshed from connectivity; online, a pending
     * automatic click is performed.
     */
    protected void watchButtonGroupSetUp(boolean showSpinner,
                                         boolean showWatchButton,
                                         boolean showButtonReplacement,
                                         String replacementLabelText,
                                         Action1<View> onClickListener) {
        btnWatchProgressBar.setVisibility(showSpinner ? View.VISIBLE : View.GONE);

        if (showWatchButton) {
            btnWatch.setVisibility(View.VISIBLE);
            btnWatch.setText(replacementLabelText);
            btnWatch.setOnClickListener(onClickListener::call);
        } else {
            btnWatch.setVisibility(View.GONE);
            btnWatch.setText("");
            btnWatch.setOnClickListener(null);
        }

        btnWatchReplacementLabel.setVisibility(showButtonReplacement ? View.VISIBLE : View.GONE);
        btnWatchReplacementLabel.setText(showButtonReplacement ? replacementLabelText : "");
        if (dhHeroViewModel.isOffline()) {
            refreshWatchButtonState(dhHeroViewModel.getConnectivityModel().getState());
        } else {
            performCTA();
        }
    }

    /**
     * Clicks the button once if the view model asks for it, then clears the auto-payment flag
     * whether or not a click happened.
     */
    private void performCTA() {
        if (dhHeroViewModel.autoPerformWatchCta()) {
            btnWatch.performClick();
        }
        dhHeroViewModel.setAutoPerformPayment(false);
    }

    /**
     * endDate may be null. The title is HTML-encoded before it is put into the message. Watch now
     * and Close go to handleSubSuccessAction, and the dialog is recorded as a thank-you page view.
     */
    private void showSubSuccessDialog(String endDate) {
        SubscriptionFlowDialogFragment.newInstance(new MessageDialogUiModel(itemView.getResources().getString(R.string.dialog_subscription_successful_title),
                                itemView.getResources().getString(R.string.dialog_subscription_successful_text, TextUtils.htmlEncode(dhHeroViewModel.getTitle())),
                                endDate,
                                itemView.getResources().getString(R.string.dialog_subscription_successful_watch_now),
                                itemView.getResources().getString(R.string.dialog_subscription_successful_close),
                                this::handleSubSuccessAction))
                .show(pageFragment.getFragmentManager(), "subscription_flow_dialog");
        AnalyticsUtils.trackBroserEvent(itemView.getContext().getApplicationContext(), new PageDetailParameters(dhHeroViewModel.getPage(),
                PccwEvent.Type.THANK_YOU_PAGE_VIEWED, dhHeroViewModel.isAuthorized()), dhHeroViewModel.getAnalyticsService());
    }

    /**
     * TVOD records which button was pressed. For every payment type, the positive button starts
     * VOD playback tagged as the rental thank-you page.
     */
    private void handleSubSuccessAction(ButtonAction action) {
        if (dhHeroViewModel.getPaymentType().equals(PaymentType.TVOD)) {
            trackItemDetailEvent(action.equals(ButtonAction.POSITIVE) ? PccwEvent.Type.CLICK_ACTION_CLICK_WATCH_NOW
                    : PccwEvent.Type.CLICK_ACTION_CLICK_CLOSE);
        }
        if (action == ButtonAction.POSITIVE) {
            startPlayback(false, true);
        }
    }

    /**
     * Records the event with the page and the viewer's sign-in state.
     */
    protected void trackItemDetailEvent(PccwEvent.Type eventName) {
        AnalyticsUtils.trackCustomEvent(itemView.getContext().getApplicationContext(), new PageDetailParameters(dhHeroViewModel.getPage(),
                eventName, dhHeroViewModel.isAuthorized()), dhHeroViewModel.getAnalyticsService());
    }

    /**
     * Disposing first keeps a single live refresh subscription across repeated populate calls.
     * Only refreshes for this page's id repopulate the hero.
     */
    private void subscribeToRefreshRowsUpdates() {
        if (refreshRowsDisposable != null) {
            refreshRowsDisposable.dispose();
        }
        refreshRowsDisposable = dhHeroViewModel.getRefreshRowsAction()
                .compose(AppTransformersRx2.setSchedulers())
                .subscribe(pageId -> {
                    if (pageId.equals(dhHeroViewModel.getPage().getId())) {
                        dhHeroViewModel.setRefreshedPage();
                        populateHeroComponent();
                    }
                }, AxisLogger.instance()::e);
        compositeDisposable.add(refreshRowsDisposable);
    }

    /**
     * Offline taps report a connectivity error. The chooser opens only when some activity can
     * handle a plain-text ACTION_SEND; otherwise the failure is logged.
     */
    @OnClick(R.id.btn_share)
    void onShareClick() {
        if (dhHeroViewModel.isOffline()) {
            onError(new NoConnectivityException());
            return;
        }
        trackItemDetailEvent(PccwEvent.Type.CLICK_ACTION_CLICK_SHARE);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, dhHeroViewModel.getShareMessage());
        Context context = itemView.getContext();
        if (sendIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(sendIntent, itemView.getResources().getString(R.string.btn_secondary_action_share)));
        } else {
            AxisLogger.instance().e("Share Intent Error - No Activity Was Found");
        }
    }
}
