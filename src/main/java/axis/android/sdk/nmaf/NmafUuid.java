package axis.android.sdk.nmaf;

import com.obmemex.nowtv.nmaf.utilities.NMAFUUID;

/**
 * Class to get device id which will be used to identify a device.
 */
public final class NmafUuid {

    private NmafUuid() {
        // Utility class
    }

    /**
     * Returns device id.
     *
     * @return device id
     */
    public static String getDeviceId() {
        // Delegates to the NMAF library on every call; nothing is cached here.
        return NMAFUUID.getDeviceUUID();
    }
}
