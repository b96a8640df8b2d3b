// Stand-in for the AMap (Gaode) Android map SDK, whose native renderer and cloud services do not run here: an address found for a point.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String formatAddress;

    RegeocodeAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getProvince() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getDistrict() {
        return "";
    }

    public String getTownship() {
        return "";
    }
}
