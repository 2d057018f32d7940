/*
 * Gson data holder that maps the JSON keys country-code and ip to two strings, with a no-argument
 * constructor and plain getters and setters.
 */
package com.callalin.nexonanalyticssdk.feature.config;

import com.google.gson.annotations.SerializedName;

public class NxCountryNameVo {
    @SerializedName("country-code")
    private String countryCode;
    @SerializedName("ip")
    private String ip;
    public NxCountryNameVo() {}

    public String getCountryCode() {
        return countryCode;
    }

    public String getIp() {
        return ip;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
