/*
 * Binds one episode row: image, number, title, short description, watch progress bar and a
 * download control, with a click action that plays the episode or routes the user to sign-in or a
 * purchase page. bindLayout stores the episode. For a signed-in user it fetches entitlements and
 * calls populate once that request ends, whether it succeeds or fails; for other users it calls
 * populate at once. populate creates the paymentUtilHelper that isAuthorizedAndEntitled reads, so
 * click handling relies on populate having run. After bindPageEntry, profile WATCHED updates
 * refresh the progress bar.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.viewholder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import axis.android.sdk.app.R;
import axis.android.sdk.app.downloads.ui.DownloadCtaWidget;
import axis.android.sdk.app.player.PlayerActivity;
import axis.android.sdk.app.player.PlayerItem;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BasePageEntryViewHolder;
import axis.android.sdk.app.templates.pageentry.itemdetail.fragment.EpisodeInfoDialog;
import axis.android.sdk.app.templates.pageentry.itemdetail.viewmodel.EpisodeViewModel;
import axis.android.sdk.app.templates.pageentry.itemdetail.viewmodel.SeasonItemViewModel;
import axis.android.sdk.app.util.ItemUtils;
import axis.android.sdk.app.util.PaymentUtilHelper;
import axis.android.sdk.app.util.PccwCustomPropertiesUtils;
import axis.android.sdk.app.util.PccwThemingHelper;
import axis.android.sdk.app.util.ThemeColorUtils;
import axis.android.sdk.app.webview.ExternalUrlHelper;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.ResumePointService;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.rx2.AppTransformersRx2;
import axis.android.sdk.client.ui.pageentry.PageEntryProperties;
import axis.android.sdk.client.ui.widget.ImageContainer;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.client.util.image.ImageLoader;
import axis.android.sdk.client.util.image.ImageType;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.nmaf.model.NmafEntitlement;
import axis.android.sdk.nmaf.model.SubscribePathRequestFactory;
import axis.android.sdk.nmaf.model.SubscribePathRequestModel;
import axis.android.sdk.nmafutils.ContentType;
import axis.android.sdk.nmafutils.OttUrls;
import axis.android.sdk.service.model.ItemSummary;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.ThemeColor;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.MessageFormat;
import java.util.Map;

public class ListItemEpisodeViewHolder extends BasePageEntryViewHolder {

    public static final String TAG_EPISODE_DESC_DIALOG_FRAGMENT = "episode_dialog";
    /**
     * Width used both to size the image container's aspect and to load the image.
     */
    protected final int itemWidth;
    protected final PageEntryProperties properties;
    protected final ImageLoader imageLoader;
    protected final AccountActions accountActions;
    private Page page;
    protected ContentActions contentActions;
    protected boolean isEpisodeImagesAvailable;

    /**
     * Line threshold above which the description counts as overflowing and the gradient is shown.
     */
    private int maxLinesDescription = 3;
    protected ResumePointService resumePointService;
    protected NmafEntitlement nmafEntitlement;

    @Nullable
    @BindView(R.id.img_container)
    protected ImageContainer imageContainer;
    @Nullable
    @BindView(R.id.txt_episode_number)
    protected TextView txtEpisodeNumber;
    @BindView(R.id.txt_episode_title)
    protected TextView txtEpisodeTitle;
    @BindView(R.id.txt_episode_description)
    protected TextView txtEpisodeDescription;
    @BindView(R.id.pb_watch_progress)
    protected ProgressBar pbWatchProgress;

    @Nullable
    @BindView(R.id.gradient_view)
    protected View gradientView;
    @BindView(R.id.download_layout_component)
    protected DownloadCtaWidget downloadCta;
    protected ItemSummary episode;
    protected boolean isEpisodeDescAvailable;
    private EpisodeViewModel episodeViewModel;
    private PaymentUtilHelper paymentUtilHelper;

    /**
     * setupCustomProperties runs before setupLayout because setupLayout reads
     * isEpisodeDescAvailable, and both run after ButterKnife has bound the views.
     */
    public ListItemEpisodeViewHolder(View itemView, int width, @NonNull SeasonItemViewModel seasonViewModel) {
        super(itemView);

        itemWidth = width;
        this.properties = seasonViewModel.getProperties();
        imageLoader = new ImageLoader(itemView.getContext());
        this.accountActions = seasonViewModel.getAccountActions();
        page = seasonViewModel.getPage();
        contentActions = seasonViewModel.getContentActions();
        isEpisodeImagesAvailable = seasonViewModel.isEpisodeImagesAvailable();
        // Resume points are read through the profile actions and profile model of the account.
        resumePointService = new ResumePointService(accountActions.getProfileActions(),
                accountActions.getProfileActions().getProfileModel());

        ButterKnife.bind(this, itemView);
        setupCustomProperties();
        setupLayout();
    }

    protected void setupLayout() {
        imageContainer.getImageView().setVisibility(View.VISIBLE);
        // The image area is sized to the tile aspect at the row width.
        imageContainer.requestAspectSizing(ImageType.fromString("tile"), itemWidth);
        txtEpisodeTitle.setVisibility(View.VISIBLE);
        // The description is made visible only when the properties enable it; otherwise its layout
        // visibility is left as it is.
        if (isEpisodeDescAvailable) {
            txtEpisodeDescription.setVisibility(View.VISIBLE);
        }

        // Colours the description, the gradient and the progress bar from the global and page
        // theme maps; the last two targets are passed as null.
        PccwThemingHelper.skinListItemEpisodeViewHolder(getGlobalThemeColorMap(),
                getPageThemeColorMap(), txtEpisodeDescription, gradientView,
            pbWatchProgress, null, null);
    }

    public void bindLayout(EpisodeViewModel viewModel) {
        this.episodeViewModel = viewModel;
        episode = viewModel.getItemSummary();
        // populate is not called here directly; it runs from getEntitlements.
        getEntitlements();
    }

    protected void populate() {
        // The helper is rebuilt on each populate, so entitlement checks use the episode currently
        // bound.
        initiatePaymentUtilHelper(episode);
        imageLoader.loadImageWithPref(imageContainer.getImageView(), episode.getImages(), getImageType(),
            itemWidth, true, null);

        // Prefix, number and name are joined with no separator, so a prefix "E", number 4 and name
        // "Pilot" give "E4Pilot".
        String description = MessageFormat.format("{0}{1}{2}", UiUtils.getStringRes(itemView.getContext(),
            R.string.txt_episode_prefix), episode.getEpisodeNumber(), episode.getEpisodeName());
        imageContainer.setContentDescription(description);
        txtEpisodeNumber.setText(String.valueOf(episode.getEpisodeNumber()));
        txtEpisodeTitle.setText(episode.getEpisodeName());
        txtEpisodeDescription.setText(episode.getShortDescription());
        txtEpisodeDescription.setOnClickListener(view -> showDescriptionDialog(episode));

        // The callback reports only when the text exceeds maxLinesDescription, so the gradient is
        // hidden first and shown again by the callback.
        if (gradientView != null) {
            gradientView.setVisibility(View.GONE);
        }
        // Only an overflowing description shows the gradient; the click listener is set again in
        // that case, just as it was above.
        UiUtils.checkTextViewLineCount(txtEpisodeDescription, maxLinesDescription, isLimitExceeded -> {
            if (isLimitExceeded && gradientView != null) {
                gradientView.setVisibility(View.VISIBLE);
                txtEpisodeDescription.setOnClickListener(view -> showDescriptionDialog(episode));
            }
        });
        updateWatchProgress();
        populateDownloadCta();
    }

    protected void populateDownloadCta() {
        // Expiry is checked before the widget is initialised, so the widget starts from the
        // current download state.
        episodeViewModel.checkoutDownloadExpiredTime();
        episodeViewModel.setOfflinePlayBack(() -> startPlayback(itemView.getContext()));
        downloadCta.setRenewable(true);
        downloadCta.init(contentActions, episodeViewModel, episodeViewModel.getTitle());
        // Every download progress emission makes the widget refresh its state; errors go to
        // onError.
        compositeDisposable.add(episodeViewModel.getDownloadProgress()
                .subscribe(stringDownloadableItemModelPair ->
                                downloadCta.updateDownloadState(),
                        this::onError)
        );
        // A pending automatic download triggers one click, and the flag is then cleared with null
        // so a later rebind does not click again.
        if (episodeViewModel.autoPerformDownLoadCta()) {
            downloadCta.performClick();
            episodeViewModel.setAutoPerformDownload(null);
        }
    }

    private ImageType getImageType() {
        // Uses the "tile" image when the episode has one and otherwise falls back to "wallpaper".
        ImageType imageType = ImageType.fromString(
                episode.getImages().containsKey("tile")
                        ? "tile" : "wallpaper");
        return imageType;
    }

    protected void showDescriptionDialog(ItemSummary episode) {
        // The context must be an AppCompatActivity or the cast fails; the dialog gets true on
        // phones and false on tablets.
        FragmentManager manager = ((AppCompatActivity) itemView.getContext()).getSupportFragmentManager();

        boolean isTab = UiUtils.isTablet(itemView.getContext());
        EpisodeInfoDialog.newInstance(episode.getId(), !isTab).show(manager,
                TAG_EPISODE_DESC_DIALOG_FRAGMENT);
    }

    protected void setupCustomProperties() {
        // The property is a nullable Boolean, so it is checked for null before it is unboxed.
        if (properties != null && properties.isEpisodeDescAvailable() != null && properties.isEpisodeDescAvailable()) {
            isEpisodeDescAvailable = true;
        }
    }

    public int getMaxLinesDescription() {
        return maxLinesDescription;
    }

    public void setMaxLinesDescription(int maxLinesDescription) {
        this.maxLinesDescription = maxLinesDescription;
    }

    protected Map<String, ThemeColor> getGlobalThemeColorMap() {
        return ThemeColorUtils.getGlobalThemeColorMap(contentActions.getConfigActions());
    }

    protected Map<String, ThemeColor> getPageThemeColorMap() {
        return ThemeColorUtils.getPageThemeColor(page);
    }

    private void populateProfileAction(ProfileModel.Action updateAction) {
        // Only WATCHED updates refresh the progress; all other actions are ignored.
        if (updateAction == ProfileModel.Action.WATCHED) {
            updateWatchProgress();
        }
    }

    /**
     * The bar's maximum is the episode duration and its progress is the resume point, so a
     * duration of 1800 with a resume point of 600 shows one third; with no positive resume point
     * the bar is hidden.
     */
    public void updateWatchProgress() {
        if (episode != null && pbWatchProgress != null) {
            int resumePoint = resumePointService.getResumePoint(episode.getCustomId());
            if (resumePoint > 0) {
                pbWatchProgress.setMax(episode.getDuration());
                pbWatchProgress.setProgress(resumePoint);
                pbWatchProgress.setVisibility(View.VISIBLE);
            } else {
                pbWatchProgress.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void unbind() {

    }

    @Override
    public void bindPageEntry(Fragment pageFragment) {
        super.bindPageEntry(pageFragment);

        // The subscription runs on the transformer's schedulers and is added to
        // compositeDisposable on each bind.
        compositeDisposable.add(accountActions.getProfileActions().getProfileModel().getUpdateAction()
                .compose(AppTransformersRx2.setSchedulers())
                .subscribe(this::populateProfileAction)
        );
    }

    protected void startPlayback(Context context) {
        if (episode != null) {
            // The content type comes from ItemUtils, and the series id is taken from the episode's
            // season id.
            PlayerItem playerItem = new PlayerItem(ItemUtils.getContentType(episode).name(),
                    this.episode.getCustomId(), this.episode.getTitle(), this.episode.getType().toString());
            playerItem.setEpisodeNumber(String.valueOf(episode.getEpisodeNumber()));
            playerItem.setSeriesId(episode.getSeasonId());
            playerItem.setPagePath(page.getPath());
            playerItem.setItemSummary(episode);
            PlayerActivity.createAndStartPlayerIntent(context, playerItem);
        } else {
            AxisLogger.instance().e("Episode is not available");
        }
    }

    protected void onItemClick() {
        // Entitled users play the episode, users who are not signed in are asked to sign in, and
        // signed-in users without entitlement go to the registration page.
        if (isAuthorizedAndEntitled()) {
            startPlayback(itemView.getContext());
        } else if (!accountActions.isAuthorized()) {
            accountActions.requestSignIn();
        } else {
            openRegistrationPage();
        }
    }

    protected boolean isAuthorizedAndEntitled() {
        // nmafEntitlement stays unset if the fetch failed or has not yet returned, and
        // paymentUtilHelper exists only after populate.
        return accountActions.isAuthorized() && paymentUtilHelper.isItemEntitled(nmafEntitlement);
    }

    protected void openRegistrationPage() {
        // With in-app payment enabled, the purchase flow matches the sign-in state; otherwise the
        // app navigates to the how-to-watch page.
        if (PccwCustomPropertiesUtils.isAndroidPaymentEnabled(getGeneralCustomFields())) {
            if (accountActions.isAuthorized()) {
                onAuthorizedUser();
            } else {
                onAnonymousUser();
            }
        } else {
            openPage("/how-to-watch");
        }
    }

    private void onAuthorizedUser() {
        // The account web base is the server base URL resource followed by "accountweb", with the
        // current language code.
        SubscribePathRequestModel subscribeRequest = SubscribePathRequestFactory
                .createRequestForAuthorizedUserWithNoPlan(itemView.getContext().getString(R.string.server_base_url) + "accountweb", getCurrentLanguageCode());
        String subscribePath = OttUrls.getRwPurchasePath(subscribeRequest);
        // Unlike startPlayback, the content type here is always VOD, and the item is handed to the
        // payment flow together with the episode details.
        PlayerItem playerItem = new PlayerItem(ContentType.VOD.name(), episode.getCustomId(),
                episode.getTitle(), episode.getType().toString());
        playerItem.setEpisodeNumber(String.valueOf(episode.getEpisodeNumber()));
        playerItem.setSeriesId(episode.getSeasonId());
        playerItem.setPagePath(page.getPath());
        playerItem.setItemSummary(episode);
        ExternalUrlHelper.openPaymentFlowPageWithItemDetails((Activity) itemView.getContext(),
            subscribePath, playerItem);
    }

    private void onAnonymousUser() {
        SubscribePathRequestModel subscribeRequest = SubscribePathRequestFactory
                .createRequestForAnonymousUser(itemView.getContext().getString(R.string.server_base_url) + "accountweb", getCurrentLanguageCode());
        String subscribePath = OttUrls.getRwPurchasePath(subscribeRequest);
        // The anonymous payment page also receives the current sign-in state.
        ExternalUrlHelper.openAnonymousPaymentFlowPage((Activity) itemView.getContext(),
                subscribePath, accountActions.isAuthorized());
    }

    private Object getGeneralCustomFields() {
        return contentActions.getConfigActions().getConfigModel().getGeneralCustomFields();
    }

    private void openPage(String url) {
        contentActions.getPageActions().changePage(url, false);
    }

    public String getCurrentLanguageCode() {
        return contentActions.getConfigActions().getCurrentLanguageCode();
    }

    public void initiatePaymentUtilHelper(ItemSummary episode) {
        // One helper per episode, built from the general custom fields, with false as its last
        // argument.
        paymentUtilHelper = new PaymentUtilHelper(getGeneralCustomFields(), episode, false);
    }

    private void getEntitlements() {
        // doAfterTerminate calls populate after success and after error alike, so the row is
        // filled even when the entitlement fetch fails; only success sets nmafEntitlement.
        if (accountActions.isAuthorized()) {
            compositeDisposable.add(contentActions.getNmafEntitlementsService()
                    .getNmafEntitlements()
                    .compose(AppTransformersRx2.setSingleSchedulers())
                    .doAfterTerminate(this::populate)
                    .subscribe(entitlement -> nmafEntitlement = entitlement, AxisLogger.instance()::e)
            );
        } else {
            populate();
        }
    }
}
