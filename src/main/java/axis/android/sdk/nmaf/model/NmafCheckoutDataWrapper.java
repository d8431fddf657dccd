package axis.android.sdk.nmaf.model;

import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout;

/**
 * Wrapper class for NMAFCheckoutData object
 */
public final class NmafCheckoutDataWrapper {

    /**
     * Mutable holder. The data is stored as given without a null check, so getData may return
     * null.
     */
    private NMAFBasicCheckout.NMAFCheckoutData data;

    /**
     * Constructor for NmafCheckoutDataWrapper.
     *
     * @param data data object
     */
    public NmafCheckoutDataWrapper(NMAFBasicCheckout.NMAFCheckoutData data) {
        this.data = data;
    }

    /**
     * Returns NMAFCheckoutData object.
     *
     * @return NMAFCheckoutData object
     */
    public NMAFBasicCheckout.NMAFCheckoutData getData() {
        return data;
    }

    /**
     * Sets NMAFCheckoutData object.
     *
     * @param data NMAFCheckoutData object
     */
    public void setData(NMAFBasicCheckout.NMAFCheckoutData data) {
        this.data = data;
    }
}
