/*
 * Supplies an H10 text hero with its heading, subheading, text alignment and colours, reading
 * entry data through a TextEntryViewModel and app configuration through ContentActions. It holds
 * no state of its own, so every getter reflects the wrapped objects at the moment of the call.
 */
package axis.android.sdk.app.templates.pageentry.hero.viewmodel;

import axis.android.sdk.app.templates.pageentry.TextEntryViewModel;
import axis.android.sdk.app.util.ThemeColorUtils;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.ui.pageentry.PageEntryProperties;
import axis.android.sdk.service.model.ThemeColor;

import java.util.Map;

public class H10ViewModel {

    private final TextEntryViewModel textEntryViewModel;
    private final ContentActions contentActions;

    public H10ViewModel(TextEntryViewModel textEntryViewModel, ContentActions contentActions) {
        this.textEntryViewModel = textEntryViewModel;
        this.contentActions = contentActions;
    }

    /**
     * The heading is the wrapped entry's text, while the subheading below is a page entry
     * property.
     */
    public String getHeading() {
        return textEntryViewModel.getText();
    }

    public String getSubHeading() {
        return getPageEntryProperties().getSubHeading();
    }

    public PageEntryProperties getPageEntryProperties() {
        return textEntryViewModel.getPageEntryProperties();
    }

    public Map<String, ThemeColor> getPageThemeColors() {
        return textEntryViewModel.getPageThemeColorMap();
    }

    /**
     * An unset alignment falls back to LEFT, so this getter never returns null.
     */
    public PageEntryProperties.PropertyValue getTextHorizontalAlignment() {
        PageEntryProperties.PropertyValue textHorizontalAlignment = getPageEntryProperties().getTextHorizontalAlignment();
        return textHorizontalAlignment != null ? textHorizontalAlignment : PageEntryProperties.PropertyValue.LEFT;
    }

    /**
     * These colours come from the app configuration, unlike getPageThemeColors, which reads the
     * entry's page.
     */
    public Map<String, ThemeColor> getGlobalThemeColorMap() {
        return ThemeColorUtils.getGlobalThemeColorMap(contentActions.getConfigActions());
    }
}
