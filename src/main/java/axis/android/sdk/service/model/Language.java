/*
 * Carries a language record of code, label and title, filled by Gson from the matching JSON keys
 * and exposed through read-only getters.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;

public class Language {
    @SerializedName("code")
    private String code = null;

    @SerializedName("label")
    private String label = null;

    @SerializedName("title")
    private String title = null;

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public String getTitle() {
        return title;
    }
}
