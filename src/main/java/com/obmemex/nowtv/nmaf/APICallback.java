package com.obmemex.nowtv.nmaf;

/**
 * Completion of an NMAF UI/API request.
 *
 * @param <T> the type of the result
 */
public interface APICallback<T> {
    /**
     * @param requestFailed  the request could not be sent
     * @param hasNetworkErr  the outcome came from the network side (a reply, a proxy event)
     * @param result         the result: data, an error code (0 = success) or an error
     */
    void completion(boolean requestFailed, boolean hasNetworkErr, T result);
}
