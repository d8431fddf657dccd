/*
 * View holder for an editorial row that shows a hero image with an optional title, tag line and
 * caption. The constructor first pushes dimension values into the view model, then inflates and
 * binds the views, and applies layout properties only when custom properties exist. Those
 * properties cover horizontal alignment, a width mode and vertical spacing. bindPageEntry leads to
 * populate, which fills the texts and sizes and loads the image, or hides the image and caption
 * when the image width is zero. A tap on the image opens either a payment flow or a page, chosen
 * from the item link, payment setting and sign-in state.
 */
package axis.android.sdk.app.templates.pageentry.editorial.viewholder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BasePageEntryViewHolder;
import axis.android.sdk.app.templates.pageentry.base.viewholder.PageEntrySetup;
import axis.android.sdk.app.templates.pageentry.editorial.viewmodel.Ed1ViewModel;
import axis.android.sdk.app.util.PccwThemingHelper;
import axis.android.sdk.app.webview.ExternalUrlHelper;
import axis.android.sdk.client.ui.pageentry.PageEntryProperties;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.client.util.image.ImageLoader;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.nmaf.model.SubscribePathRequestFactory;
import axis.android.sdk.nmafutils.OttUrls;

public class Ed1ViewHolder extends BasePageEntryViewHolder implements PageEntrySetup<Ed1ViewModel> {
    /**
     * A width percentage equal to this value means the image spans the whole row.
     */
    private static final int MAX_WIDTH_PERCENTAGE = 100;

    private final int rowResourceId;

    private ImageView imgHeroView;
    private TextView txtCaption;
    private TextView txtRowTitle;
    private TextView txtRowTagLine;
    private View rowLayout;

    private View rowEntryContainer;
    private Ed1ViewModel ed1ViewModel;

    public Ed1ViewHolder(View itemView, Ed1ViewModel ed1ViewModel, @LayoutRes int layoutResourceId) {
        super(itemView);
        this.rowResourceId = layoutResourceId;
        this.ed1ViewModel = ed1ViewModel;
        // Order matters here. initialise sets the row padding and content margin that
        // setupCustomProperties reads, and registerViewItems assigns the views it changes, so both
        // must run before it.
        initialise(ed1ViewModel);
        registerViewItems();
        if (ed1ViewModel.isCustomPropertiesAvailable())
            setupCustomProperties();
    }

    @Override
    public void initialise(Ed1ViewModel ed1ViewModel) {
        // Both values are resource dimensions converted to whole pixels. handleVerticalSpacing
        // uses the padding and handleWidthPercentage uses the margin.
        ed1ViewModel.setRowPadding((int) UiUtils.getDimensionRes(itemView.getContext(), R.dimen.padding_default_row_entry));
        ed1ViewModel.setContentMargin((int) UiUtils.getDimensionRes(itemView.getContext(), R.dimen.margin_grid_offset));
    }

    @Override
    public void registerViewItems() {
        addView(rowResourceId);
        setupLayout();
    }

    protected void setupLayout() {
        txtRowTitle = itemView.findViewById(R.id.txt_row_title);
        txtRowTagLine = itemView.findViewById(R.id.txt_row_custom_tag_line);
        txtCaption = itemView.findViewById(R.id.txt_caption);
        imgHeroView = itemView.findViewById(R.id.img_hero);
        // Only the image takes clicks; the text views get no listener.
        imgHeroView.setOnClickListener(v -> onItemClick());
        rowLayout = itemView.findViewById(R.id.row_layout);
        rowEntryContainer = itemView.findViewById(R.id.row_entry_container);
        // One theme text color from the view model is applied to the tag line, title and caption.
        PccwThemingHelper.setTextThemeColors(ed1ViewModel.getGlobalTextThemeColor(), txtRowTagLine, txtRowTitle, txtCaption);
    }

    /**
     * The image alignment set here also selects which margin rules handleWidthPercentage applies.
     * Vertical spacing is applied last, after the width mode.
     */
    public void setupCustomProperties() {
        UiUtils.setRelativeLayoutRules(ed1ViewModel.getImgHorizontalAlignment(), imgHeroView);

        switch (ed1ViewModel.getImageWidth()) {
            case WIDTH_PERCENTAGE:
                handleWidthPercentage();
                break;
            case FULL_WIDTH:
                handleFullWidth();
                break;
            case CONTENT_WIDTH:
                handleContentWidth();
                break;
            default:
                break;
        }
        handleVerticalSpacing();
    }

    protected void handleVerticalSpacing() {
        // IGNORE_TOP hides the title row and removes all container padding. IGNORE_BOTTOM keeps
        // the top row padding and hides the caption. IGNORE_BOTH hides both and leaves the
        // container padding untouched. DEFAULT only adds the top row padding.
        switch (ed1ViewModel.getVerticalSpacing()) {
            case IGNORE_TOP:
                rowLayout.setVisibility(View.GONE);
                rowEntryContainer.setPadding(0, 0, 0, 0);
                break;
            case IGNORE_BOTTOM:
                rowEntryContainer.setPadding(0, ed1ViewModel.getRowPadding(), 0, 0);
                txtCaption.setVisibility(View.GONE);
                break;
            case IGNORE_BOTH:
                rowLayout.setVisibility(View.GONE);
                txtCaption.setVisibility(View.GONE);
                break;
            case DEFAULT:
                rowEntryContainer.setPadding(0, ed1ViewModel.getRowPadding(), 0, 0);
                break;
            default:
                break;
        }
    }

    protected void handleWidthPercentage() {
        PageEntryProperties.PropertyValue imgHorizontalAlignment = ed1ViewModel.getImgHorizontalAlignment();
        Double widthPercentage = ed1ViewModel.getWidthPercentage();
        int contentMargin = ed1ViewModel.getContentMargin();

        RelativeLayout.LayoutParams imgHeroParams = (RelativeLayout.LayoutParams) imgHeroView.getLayoutParams();

        // Below full width, the margin goes only on the aligned side. Example: LEFT at 60 gives a
        // start margin equal to contentMargin and no end margin. At 100, margins go on both sides
        // so the image does not touch the screen edges. CENTER gets margins only at 100.
        switch (imgHorizontalAlignment) {
            case LEFT:
                // The boxed Double is unboxed and compared by value with the int constant.
                if (widthPercentage != MAX_WIDTH_PERCENTAGE)
                    imgHeroParams.setMarginStart(contentMargin);
                else
                    imgHeroParams.setMargins(contentMargin, 0, contentMargin, 0);
                break;
            case RIGHT:
                if (widthPercentage != MAX_WIDTH_PERCENTAGE)
                    imgHeroParams.setMarginEnd(contentMargin);
                else
                    imgHeroParams.setMargins(contentMargin, 0, contentMargin, 0);
                break;
            case CENTER:
                if (widthPercentage == MAX_WIDTH_PERCENTAGE)
                    imgHeroParams.setMargins(contentMargin, 0, contentMargin, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Content-width mode makes no layout changes here.
     */
    protected void handleContentWidth() {
    }

    /**
     * In full-width mode the image has no side margins, so the caption alone takes the content
     * margin on its start, end and bottom edges, plus a dimension resource as top padding.
     */
    protected void handleFullWidth() {
        int margin = ed1ViewModel.getContentMargin();

        int paddingTop = (int) UiUtils.getDimensionRes(itemView.getContext(), R.dimen.ed1_txt_caption_padding_top);
        txtCaption.setPaddingRelative(margin, paddingTop, margin, margin);
    }

    @Override
    public void unbind() {
        // Clears the drawable so a recycled holder does not briefly show the previous row's image.
        imgHeroView.setImageDrawable(null);
    }

    @Override
    public void bindPageEntry(Fragment pageFragment) {
        super.bindPageEntry(pageFragment);
        populate();
    }

    @Override
    public void populate() {
        // Dimensions are initialised with the current context before the image width and height
        // are read below.
        ed1ViewModel.initDimensions(itemView.getContext());
        UiUtils.setTextWithVisibility(txtRowTitle, ed1ViewModel.getRowTitle());
        UiUtils.setTextWithVisibility(txtRowTagLine, ed1ViewModel.getRowCustomTagLine());
        UiUtils.setTextWithVisibility(txtCaption, ed1ViewModel.getCaption());
        // A width of zero hides both the image and the caption, so no caption is shown without an
        // image.
        if (ed1ViewModel.getImgWidth() != 0) {
            ViewGroup.LayoutParams params = imgHeroView.getLayoutParams();
            params.height = ed1ViewModel.getImgHeight();
            params.width = ed1ViewModel.getImgWidth();

            // ImageLoader is built from the fragment, so loading happens only while the fragment
            // is added. Otherwise the error is logged and the image stays empty at its new size.
            if (pageFragment.isAdded()) {
                ImageLoader imageLoader = new ImageLoader(pageFragment);
                imageLoader.loadImage(imgHeroView, ed1ViewModel.getImages(), ed1ViewModel.getImageType(),
                        ed1ViewModel.getImgWidth(), ed1ViewModel.getImgHeight(), null);
            } else {
                AxisLogger.instance().e("Can't load image - pageFragment not added to Activity.");
            }
        } else {
            imgHeroView.setVisibility(View.GONE);
            txtCaption.setVisibility(View.GONE);
        }
    }

    private void onItemClick() {
        String link = ed1ViewModel.getLink();
        // The empty check comes first, so equals is never called on a null link. Only the exact
        // link "/how-to-watch" is sent to the registration flow.
        if (!StringUtils.isNullOrEmpty(link) && link.equals("/how-to-watch")) {
            openRegistrationPage();
        } else {
            ed1ViewModel.openPage(itemView.getContext());
        }
    }

    protected void openRegistrationPage() {
        // With payment off, the same path opens as an in-app page. With payment on, signed-in and
        // anonymous users go to different payment flows.
        if(ed1ViewModel.isPaymentEnabled()) {
            if (ed1ViewModel.isAuthorized()) {
                onAuthorizedUser();
            } else {
                onAnonymousUser();
            }
        } else {
            ed1ViewModel.openPage("/how-to-watch");
        }
    }

    private void onAuthorizedUser() {
        // Requires the item view's context to be an Activity because of the cast. The purchase
        // path is built from the server base URL with "accountweb" appended and the current
        // language code.
        ExternalUrlHelper.openPaymentFlowPage(
                (Activity)itemView.getContext(),
                OttUrls.getRwPurchasePath(
                        SubscribePathRequestFactory.createRequestForAuthorizedUserWithNoPlan(
                                itemView.getContext().getString(R.string.server_base_url) + "accountweb",
                                ed1ViewModel.getCurrentLanguageCode())));
    }

    private void onAnonymousUser() {
        // Same URL building as the signed-in flow, but uses the anonymous request and passes along
        // the current authorization state.
        ExternalUrlHelper.openAnonymousPaymentFlowPage(
                (Activity)itemView.getContext(),
                OttUrls.getRwPurchasePath(
                        SubscribePathRequestFactory.createRequestForAnonymousUser(
                                itemView.getContext().getString(R.string.server_base_url) + "accountweb",
                                ed1ViewModel.getCurrentLanguageCode())),
                ed1ViewModel.isAuthorized());
    }

}
