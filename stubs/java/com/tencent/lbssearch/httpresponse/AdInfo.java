// Stand-in for the Tencent LBS search SDK (a web service not reachable here): the administrative areas of a point.
package com.tencent.lbssearch.httpresponse;

public class AdInfo {

    public String nation;
    public String city;
    public String district;
    /** "nation,province,city,district". */
    public String name;
}
