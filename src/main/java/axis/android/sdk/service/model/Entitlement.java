/*
 * Gson model of an entitlement as a list of scope strings, null when absent.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Entitlement {
    @SerializedName("scopes")
    private List<String> scopes = null;

    public List<String> getScopes() {
        return scopes;
    }
}
