/*
 * Supplies the analytics fields for a menu interaction: category and screen are fixed to "Menu",
 * the action is the event type's string, the label is the menu path and the referrer is passed
 * through as given. Every other field is the empty string, so a reader going through Parameters
 * gets the same shape as for other screens.
 */
package axis.android.sdk.app.analytics;

import axis.android.sdk.app.analytics.PccwEvent.Type;
import axis.android.sdk.app.analytics.ParametersValue.EventCategory;
import axis.android.sdk.app.analytics.ParametersValue.Language;
import axis.android.sdk.app.analytics.ParametersValue.LoginType;
import axis.android.sdk.common.LanguageUtil;

public class MenuParameters implements Parameters {
    private boolean isLogin;
    private String referrer;
    private String path;
    private Type type;

    public MenuParameters(boolean isLogin, Type type, String referrer) {
        this.isLogin = isLogin;
        this.type = type;
        this.referrer = referrer;
        // Defaults to empty, so the three-argument form reports a blank event label rather than
        // null.
        this.path = ParametersValue.EMPTY;
    }

    public MenuParameters(boolean isLogin, Type type, String referrer, String path) {
        this(isLogin, type, referrer);
        this.path = path;
    }

    @Override
    @EventCategory
    public String getEventCategory() {
        return ParametersValue.MENU;
    }

    @Override
    public String getEventLabel() {
        return path;
    }

    @Override
    public String getEventValue() {
        return ParametersValue.EMPTY;
    }

    @Override
    @LoginType
    public String getLogin() {
        return isLogin ? ParametersValue.YES : ParametersValue.NO;
    }

    @Override
    public String getContentType() {
        return ParametersValue.EMPTY;
    }

    @Override
    public String getItemType() {
        return ParametersValue.EMPTY;
    }

    @Override
    public String getOfferType() {
        return ParametersValue.EMPTY;
    }

    @Override
    public String getVideoType() {
        return ParametersValue.EMPTY;
    }

    @Override
    public String getProductId() {
        return ParametersValue.EMPTY;
    }

    @Override
    @Language
    public String getLanguage() {
        // Any locale language other than "en" is reported as "Chinese"; for example an "fr" locale
        // yields "Chinese" and an "en" locale yields "English".
        return LanguageUtil.getConfigLocale().getLanguage().equals(ParametersValue.EN) ?
                ParametersValue.ENGLISH : ParametersValue.CHINESE;
    }

    @Override
    public String getScreen() {
        return ParametersValue.MENU;
    }

    @Override
    public String getAction() {
        // Uses the enum's display string, so CLICK_ON_LINK_IN_MENU gives "Select Menu Item"; type
        // must be non-null here.
        return type.toString();
    }

    @Override
    public String getReferer() {
        return referrer;
    }

    @Override
    public String getRail() {
        return ParametersValue.EMPTY;
    }

    @Override
    public String getOther() {
        return ParametersValue.EMPTY;
    }
}
