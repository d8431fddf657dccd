/*
 * Gson model of general settings: a Facebook app id, a string-to-string map of item image types,
 * and free-form custom fields.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;
import java.util.Map;

public class AppConfigGeneral {
    @SerializedName("facebookAppId")
    private String facebookAppId = null;

    @SerializedName("itemImageTypes")
    private Map<String, String> itemImageTypes = null;

    /**
     * Typed as Object, so Gson keeps whatever JSON shape arrives: a map for a JSON object, a list
     * for an array, a Double for a number.
     */
    @SerializedName("customFields")
    private Object customFields = null;

    public String getFacebookAppId() {
        return facebookAppId;
    }

    public Map<String, String> getItemImageTypes() {
        return itemImageTypes;
    }

    public Object getCustomFields() {
        return customFields;
    }
}
