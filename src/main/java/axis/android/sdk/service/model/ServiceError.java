/*
 * Error body read by Gson, a numeric code plus a message. Its toString prints both on indented
 * lines for logs.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;

public class ServiceError {
    @SerializedName("code")
    private Integer code = null;

    @SerializedName("message")
    private String message = null;

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ServiceError {\n");
        sb.append("    code: ").append(toIndentedString(code)).append("\n");
        sb.append("    message: ").append(toIndentedString(message)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Writes null as the text "null" and indents each line break by four spaces, so a multi-line
     * message stays nested under its label.
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
