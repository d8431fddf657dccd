package axis.android.sdk.app.drawer.viewmodel;

import android.content.Context;

import androidx.annotation.Nullable;

import axis.android.sdk.app.util.PccwThemingHelper;
import axis.android.sdk.app.util.ThemeColorUtils;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.service.model.NavEntry;
import axis.android.sdk.service.model.Navigation;
import axis.android.sdk.service.model.ThemeColor;

import java.util.List;
import java.util.Map;

import javax.inject.Singleton;

@Singleton
public class DrawerViewModel {

    private final ConfigActions configActions;
    private final AccountActions accountActions;

    public DrawerViewModel(ConfigActions configActions,
                           AccountActions accountActions) {
        this.configActions = configActions;
        this.accountActions = accountActions;
    }

    private Navigation getNavigation() {
        return configActions.getNavigation();
    }

    @Nullable
    public List<NavEntry> getHeader() {
        return getNavigation() != null ? getNavigation().getHeader() : null;
    }

    @Nullable
    public NavEntry getAccount() {

        // The account section appears only for an authorized user; otherwise null, even when
        // navigation defines it.
        return getNavigation() != null && accountActions.isAuthorized()
                ? getNavigation().getAccount() : null;
    }

    @Nullable
    public NavEntry getFooter() {
        return getNavigation() != null ? getNavigation().getFooter() : null;
    }

    @Nullable
    public String getCopyright() {
        return getNavigation() != null ? getNavigation().getCopyright() : null;
    }

    /**
     * Rebuilt from ConfigActions on every call, so each colour getter reflects the config as it is
     * at that moment.
     */
    private Map<String, ThemeColor> getGlobalThemeColorMap() {
        return ThemeColorUtils.getGlobalThemeColorMap(configActions);
    }

    public int getDrawerBackground(Context context) {
        return PccwThemingHelper.getDrawerBackground(context, getGlobalThemeColorMap());
    }

    public ThemeColor getDrawerHeaderTextColor() {
        return PccwThemingHelper.getDrawerHeaderTextColor(getGlobalThemeColorMap());
    }

    public ThemeColor getDrawerSubTextColor() {
        return PccwThemingHelper.getDrawerSubTextColor(getGlobalThemeColorMap());
    }
}
