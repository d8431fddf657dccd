package axis.android.sdk.app.multilingual.model;

/**
 * A language the selector offers: the name shown and the code stored in the session.
 */
public class LanguageUiModel {

    private final String name;
    private final String code;

    public LanguageUiModel(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
