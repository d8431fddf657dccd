/*
 * Holds a person's name and path as read by Gson, each null when the JSON omits it.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;

public class Person {
    @SerializedName("name")
    private String name = null;

    @SerializedName("path")
    private String path = null;

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
