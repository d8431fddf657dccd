/*
 * Gson model holding the list of configured languages, or null when the key is absent.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class AppConfigI18n {
    @SerializedName("languages")
    private List<Language> languages = null;

    public List<Language> getLanguages() {
        return languages;
    }
}
