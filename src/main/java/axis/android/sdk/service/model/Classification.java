/*
 * Gson model of one classification: its name, advisory text and a string-to-string image map.
 * AppConfig holds these in a map keyed by string.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;
import java.util.Map;

public class Classification {
    @SerializedName("name")
    private String name = null;

    @SerializedName("advisoryText")
    private String advisoryText = null;

    @SerializedName("images")
    private Map<String, String> images = null;

    public String getName() {
        return name;
    }

    public String getAdvisoryText() {
        return advisoryText;
    }

    public Map<String, String> getImages() {
        return images;
    }
}
