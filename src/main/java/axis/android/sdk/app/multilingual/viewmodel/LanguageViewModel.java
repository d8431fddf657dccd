/*
 * Builds language-picker data from the configured language list and the session's stored language
 * code. Every helper rebuilds its UI model list from the configuration on each call, so names,
 * positions and models reflect the current configuration rather than a cached copy. A selector
 * model pairs the display names with the index of the current code. The callback passed in
 * receives the chosen index, which can be turned back into a model with getLanguageUiModel and
 * saved through updateLanguageCode.
 */
package axis.android.sdk.app.multilingual.viewmodel;

import android.os.Build;

import androidx.annotation.Nullable;

import axis.android.sdk.app.multilingual.model.LanguageSelectorUiModel;
import axis.android.sdk.app.multilingual.model.LanguageUiModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.objects.functional.Action1;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.service.model.Language;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class LanguageViewModel {

    private static final String TAG = "LanguageViewModel";

    private final SessionManager sessionManager;

    private final ConfigActions configActions;

    public LanguageViewModel(ConfigActions configActions, SessionManager sessionManager) {
        this.configActions = configActions;
        this.sessionManager = sessionManager;
    }

    /**
     * Returns whatever the configuration holds, which may be null; callers check for null before
     * using it.
     */
    @Nullable
    private List<Language> getLanguages() {
        return configActions.getLanguages();
    }

    public String getCurrentLanguageCode() {
        return sessionManager.getLanguageCode();
    }

    /**
     * Fetch default position of language model according to language code
     *
     * @return position value
     */
    private int getDefaultPosition() {
        // The first model whose code matches the session code wins; position 0 is used when none
        // matches or the list is empty.
        for (LanguageUiModel languageUiModel : getUiModels()) {
            if (StringUtils.isEqual(languageUiModel.getCode(), getCurrentLanguageCode())) {
                return getUiModels().indexOf(languageUiModel);
            }
        }
        return 0;
    }

    /**
     * Prepare list of languages names to be shown in Ui
     *
     * @return list of names
     */
    private List<String> getLanguageNames() {
        List<String> options = new ArrayList<>();
        // Both branches give the same result, names in configuration order; the stream form is
        // used only from API 24, where java.util.stream is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            options = getUiModels()
                    .stream()
                    .map(LanguageUiModel::getName)
                    .collect(Collectors.toList());
        } else {
            for (LanguageUiModel languageUiModel : getUiModels()) {
                options.add(languageUiModel.getName());
            }
        }
        return options;
    }

    private String getDefaultLanguageName() {
        if (!getUiModels().isEmpty()) {
            return getUiModels().get(0).getName();
        }
        return null;
    }

    /**
     * Prepare list of language model to use in Ui Layer
     *
     * @return list of ui model
     */
    private List<LanguageUiModel> getUiModels() {
        List<LanguageUiModel> uiModels = new ArrayList<>();
        // A null or empty configuration yields an empty list, so callers never receive null from
        // here.
        if (getLanguages() != null && !getLanguages().isEmpty()) {
            for (Language l : getLanguages()) {
                // The label is preferred, and the title is used when StringUtils.isNull reports
                // the label, so a language with only a title still gets a display name.
                String name = !StringUtils.isNull(l.getLabel()) ? l.getLabel() : l.getTitle();
                uiModels.add(new LanguageUiModel(name, l.getCode()));
            }
        }
        return uiModels;
    }

    /**
     * Update app language value
     *
     * @param code language code
     */
    public void updateLanguageCode(String code) {
        sessionManager.addLanguageCode(code);
    }

    /**
     * Get current selected language name
     *
     * @return name string
     */
    public String getCurrentLanguageName() {
        // Returns null when the stored code matches no configured language, for example before any
        // code has been saved.
        for (LanguageUiModel languageUiModel : getUiModels()) {
            if (StringUtils.isEqual(languageUiModel.getCode(), getCurrentLanguageCode())) {
                return languageUiModel.getName();
            }
        }

        return null;
    }

    /**
     * Returns true if in multilingual mode
     */
    public boolean isLanguageSelectorAvailable() {
        // A selector only makes sense with a choice, so one configured language or none gives
        // false.
        return getLanguages()!=null && getLanguages().size() >= 2;
    }

    public LanguageSelectorUiModel createLanguageSelectorUiModel(
            Action1<Integer> onSelectedItemIndexChanged) {
        return new LanguageSelectorUiModel(
                getLanguageNames(), getDefaultPosition(), onSelectedItemIndexChanged);
    }

    public LanguageUiModel getLanguageUiModel(int position) {
        try {
            // An out-of-range position, such as 2 when only two languages exist, is logged and
            // answered with null instead of throwing.
            return getUiModels().get(position);
        } catch (IndexOutOfBoundsException exception) {
            AxisLogger.instance().e(TAG, "Language Ui model is not found", exception);
        }
        return null;
    }

}
