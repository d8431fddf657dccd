/*
 * Colour theme read by Gson: a type and a list of named ThemeColor values.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Theme {
    public enum TypeEnum {
        @SerializedName("Background")
        BACKGROUND("Background"),

        @SerializedName("Text")
        TEXT("Text"),

        @SerializedName("Custom")
        CUSTOM("Custom");

        private String value;

        TypeEnum(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    @SerializedName("type")
    private TypeEnum type = null;

    @SerializedName("colors")
    private List<ThemeColor> colors = null;

    public TypeEnum getType() {
        return type;
    }

    public List<ThemeColor> getColors() {
        return colors;
    }
}
