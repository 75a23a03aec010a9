// Stand-in for the Tencent LBS search SDK (a web service not reachable here): geocoding of an address.
package com.tencent.lbssearch.object.param;

public class Address2GeoParam {

    private final String address;

    public Address2GeoParam(String address) {
        this.address = address;
    }

    /** Read by the stand-in TencentSearch. */
    public String getAddress() {
        return address;
    }
}
