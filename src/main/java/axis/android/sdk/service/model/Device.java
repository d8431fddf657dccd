/*
 * Gson model of a device (id, name and type) with a multi-line toString that lays out one field
 * per line.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;

public class Device {
    @SerializedName("id")
    private String id = null;

    @SerializedName("name")
    private String name = null;

    @SerializedName("type")
    private String type = null;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class Device {\n");
        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    name: ").append(toIndentedString(name)).append("\n");
        sb.append("    type: ").append(toIndentedString(type)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Null becomes the text "null"; otherwise every newline in the value gets four spaces after
     * it, so continuation lines stay indented under their field. A name of "a\nb" prints as "
     * name: a" followed by "    b".
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
