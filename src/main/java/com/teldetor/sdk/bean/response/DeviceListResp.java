/*
 * Response holding a list of device detail beans in results. The list is kept as given and stays
 * null until it is set.
 */
package com.teldetor.sdk.bean.response;

import com.teldetor.sdk.bean.NormalResponse;
import java.util.List;

public class DeviceListResp extends NormalResponse {
    private List<DeviceDetailsBean> results;

    public List<DeviceDetailsBean> getResults() {
        return results;
    }

    public void setResults(List<DeviceDetailsBean> results) {
        this.results = results;
    }

}
