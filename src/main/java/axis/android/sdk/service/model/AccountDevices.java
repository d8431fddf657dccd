/*
 * Gson model of the devices registered to an account, the registration cap and the deregistration
 * window; each part is null when its JSON key is absent.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class AccountDevices {
    @SerializedName("devices")
    private List<Device> devices = null;

    @SerializedName("maxRegistered")
    private Integer maxRegistered = null;

    @SerializedName("deregistrationWindow")
    private DeregistrationWindow deregistrationWindow = null;

    public List<Device> getDevices() {
        return devices;
    }

    public Integer getMaxRegistered() {
        return maxRegistered;
    }

    public DeregistrationWindow getDeregistrationWindow() {
        return deregistrationWindow;
    }
}
