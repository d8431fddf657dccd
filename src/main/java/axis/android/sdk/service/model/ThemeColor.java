/*
 * One named colour of a Theme, read by Gson. The value is kept as the string the JSON gives, with
 * a separate opacity that is null when absent.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;

public class ThemeColor {
    @SerializedName("name")
    private String name = null;

    @SerializedName("value")
    private String value = null;

    @SerializedName("opacity")
    private Float opacity = null;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public Float getOpacity() {
        return opacity;
    }
}
