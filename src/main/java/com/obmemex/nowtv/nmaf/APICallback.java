package com.obmemex.nowtv.nmaf;

/**
 * Completion of an NMAF UI/API request.
 *
 * @param <T> the type of the result
 */
public interface APICallback<T> {
    /**
     * @param requestFailed  the request could not be completed
     * @param hasNetworkErr  the request ended with an error
     * @param result         the result, or the error code / error
     */
    void completion(boolean requestFailed, boolean hasNetworkErr, T result);
}
