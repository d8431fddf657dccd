/*
 * Holds the callback contract for OTT requests: success carries the typed response, and failure
 * carries a code with wrapped checkout data.
 */
package axis.android.sdk.nmaf;

import axis.android.sdk.nmaf.model.NmafCheckoutDataWrapper;

public final class NmafOtt {

    private NmafOtt() {

    }

    public interface OttApiCallback<T> {

        void onSuccess(T response);

        void onFailure(int failureRespCode, NmafCheckoutDataWrapper checkoutData);
    }

}
