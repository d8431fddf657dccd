/*
 * Holds the state of a web page entry for its view holders: the link to load, the web view size,
 * row padding, a loaded flag and a fetched live chat URL. Width comes from getDynamicWidth, and
 * height comes from the aspect ratio, or from the height property when the ratio is fixed. A
 * stored live chat response is URL-encoded and put in place of the placeholder in the entry link,
 * and getLink prefers that result. Page changes and route lookups pass through to the content
 * actions.
 */
package axis.android.sdk.app.templates.pageentry.webview.viewmodel;

import android.content.Context;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import axis.android.sdk.app.templates.pageentry.base.viewmodels.BaseDynamicContentEntryVm;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.page.PageRoute;
import axis.android.sdk.client.ui.pageentry.PageEntryProperties;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.nmaf.NmafOttId;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;

import io.reactivex.Single;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WebEntryViewModel extends BaseDynamicContentEntryVm {

    /**
     * Token in the entry link that getLiveChatUri replaces with the encoded live chat URL.
     */
    private static final String LIVE_CHAT_PARAMETER = "{liveChatUrl}";

    private int rowPadding;
    private boolean isLoaded;
    private String liveChatUrlResponse;
    private final ContentActions contentActions;

    public WebEntryViewModel(@NonNull Page page, @NonNull PageEntry pageEntry, ContentActions contentActions) {
        super(page, pageEntry);
        this.contentActions = contentActions;
    }

    @Override
    public void init() {
        //empty
    }

    @Override
    public void initDimensions(Context context) {
        setWidth(getDynamicWidth(context));
        // Height follows width: at a width of 1080 and a 16:9 ratio, 1080 / 1.777… gives 607 after
        // truncation.
        setHeight(getWebViewHeight(getWidth()));
    }

    @Override
    public boolean isRowEntryValid() {
        return true;
    }

    public String getLink() {
        String link;
        if(StringUtils.isNullOrEmpty(getLiveChatUri())) {
            link = getPageEntryProperties().getLink();
        } else {
            link = getLiveChatUri();
        }
        if (!URLUtil.isHttpUrl(link) && !URLUtil.isHttpsUrl(link)) {
            link = "http://" + link;
        }
        return !URLUtil.isValidUrl(link) ? null : link;
    }

    public PageEntryProperties.PropertyValue getAspectRatio() {
        PageEntryProperties.PropertyValue aspectRatio = getPageEntryProperties().getAspectRatio();
        // Entries without an aspect ratio fall back to 16:9.
        return aspectRatio == null ? PageEntryProperties.PropertyValue.SIXTEEN_X_NINE : aspectRatio;
    }

    private int getWebViewHeight(int itemWidth) {
        // A zero ratio means FIXED_HEIGHT, so the height property is used instead of dividing.
        // With TWO_X_ONE, a width of 1000 gives a height of 500.
        return calculateAspectRatio() == 0f ? (int)getPageEntryProperties().getHeight() : (int) (itemWidth / calculateAspectRatio());
    }

    public float calculateAspectRatio() {
        switch (getAspectRatio()) {
            case FIXED_HEIGHT:
                return 0f;
            case THREE_X_ONE:
                return 3f;
            case ONE_X_ONE:
                return 1f;
            case SEVEN_X_ONE:
                return 7f;
            case TWO_X_ONE:
                return 2f;
            case SIXTEEN_X_NINE:
            default:
                return 16f / 9f;
        }
    }

    public int getRowPadding() {
        return rowPadding;
    }

    public void setRowPadding(int rowPadding) {
        this.rowPadding = rowPadding;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setLoaded(boolean loaded) {
        isLoaded = loaded;
    }

    public Single<String> getNmafLiveChatUrl() {
        // Keyed by the module id of the current page model.
        return NmafOttId.getLiveChatUrl(getModuleId());
    }

    public String getLiveChatUrlResponse() {
        return liveChatUrlResponse;
    }

    public void setLiveChatUrlResponse(String liveChatUrlResponse) {
        this.liveChatUrlResponse = liveChatUrlResponse;

    }

    private String getModuleId() {
        return contentActions.getPageActions().getPageModel().getModuleId();
    }

    public boolean isLiveChatPage() {
        // Matches the page path exactly.
        return getPage().getPath().equals("/livechat");
    }

    public String getLiveChatUri() {
        if(!StringUtils.isNullOrEmpty(getLiveChatUrlResponse())) {
            try {
                // UTF-8 URL encoding lets the URL sit inside the link. If encoding fails, the
                // error is logged and null is returned.
                String encryptedLiveChatUrl = URLEncoder.encode(getLiveChatUrlResponse(), "UTF-8");
                return getPageEntryProperties().getLink().replace(LIVE_CHAT_PARAMETER, encryptedLiveChatUrl);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                AxisLogger.instance().e(new Exception("URLEncoder.encode failed" + e.getMessage()));
            }
        }
        return null;
    }

    public void initLiveChatDimensions(Context context) {
        // Live chat uses the full screen size, unlike the aspect-based initDimensions.
        setWidth(UiUtils.getScreenWidth(context));
        setHeight(UiUtils.getScreenHeight(context));
    }

    public void changePage(String mapPath){
        contentActions.getPageActions().changePage(mapPath, false);
    }

    public PageRoute getPageRoute(String path){
        return contentActions.getPageActions().getPageRoute(path, false, null);
    }

}
