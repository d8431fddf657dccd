/*
 * Gson model holding the configured list of themes, or null when the key is absent.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class AppConfigDisplay {
    @SerializedName("themes")
    private List<Theme> themes = null;

    public List<Theme> getThemes() {
        return themes;
    }
}
