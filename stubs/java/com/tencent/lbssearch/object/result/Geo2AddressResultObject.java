// Stand-in for the Tencent LBS search SDK (a web service not reachable here): the address of a point.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.AdInfo;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.Poi;

import java.util.List;

public class Geo2AddressResultObject extends BaseObject {

    public ReverseAddressResult result;

    public static class ReverseAddressResult {
        public String address;
        public AdInfo ad_info;
        public AddressComponent address_component;
        public AddressReference address_reference;
        public FormattedAddresses formatted_addresses;
        /** Empty unless the request asked for places. */
        public List<Poi> pois;
    }

    public static class AddressComponent {
        public String city;
        public String district;
        public String street;
    }

    public static class AddressReference {
        /** The street the point lies on. */
        public String street;
    }

    public static class FormattedAddresses {
        /** District and nearest place. */
        public String recommend;
        /** District and street. */
        public String rough;
    }
}
