/*
 * Response bean that adds a country value to the inherited response code and message.
 */
package com.teldetor.sdk.bean;

public class GeogBean extends NormalResponse {
    private String country;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

}
