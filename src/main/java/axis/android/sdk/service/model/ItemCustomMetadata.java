/*
 * Gson model of one custom metadata entry, a name and a string value, both null when absent.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;

public class ItemCustomMetadata {
    @SerializedName("name")
    private String name = null;

    @SerializedName("value")
    private String value = null;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
