/*
 * Adds nothing to NormalResponse; it only gives the update call a distinct response type.
 */
package com.teldetor.sdk.bean.response;

import com.teldetor.sdk.bean.NormalResponse;

public class UpdateParentalControlResp extends NormalResponse {
}
