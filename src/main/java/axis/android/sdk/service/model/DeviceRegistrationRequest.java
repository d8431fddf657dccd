/*
 * Request body for registering a device, built fluently: new
 * DeviceRegistrationRequest().id(i).name(n).type(t) sets all three fields and returns the same
 * instance at each step.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;

public class DeviceRegistrationRequest {
    @SerializedName("id")
    private String id = null;

    @SerializedName("name")
    private String name = null;

    @SerializedName("type")
    private String type = null;

    public DeviceRegistrationRequest id(String id) {
        this.id = id;
        return this;
    }

    public DeviceRegistrationRequest name(String name) {
        this.name = name;
        return this;
    }

    public DeviceRegistrationRequest type(String type) {
        this.type = type;
        return this;
    }
}
