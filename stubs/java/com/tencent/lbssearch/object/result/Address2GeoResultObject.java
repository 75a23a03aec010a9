// Stand-in for the Tencent LBS search SDK (a web service not reachable here): the point of an address.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class Address2GeoResultObject extends BaseObject {

    public Address2GeoResult result;

    public static class Address2GeoResult {
        public LatLng latLng;
        public Geo2AddressResultObject.AddressComponent address_components;
    }
}
