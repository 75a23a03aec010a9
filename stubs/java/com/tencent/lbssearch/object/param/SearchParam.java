// Stand-in for the Tencent LBS search SDK (a web service not reachable here): a keyword place search.
package com.tencent.lbssearch.object.param;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class SearchParam {

    private final String keyword;
    private final Region region;
    private int pageSize = 10;
    private int pageIndex = 1;

    public SearchParam(String keyword, Region region) {
        this.keyword = keyword;
        this.region = region;
    }

    public SearchParam pageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public SearchParam pageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    // Read by the stand-in TencentSearch.

    public String getKeyword() {
        return keyword;
    }

    public Region getRegion() {
        return region;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /** Search within a city; with a centre the results come nearest first. */
    public static class Region {

        private final String city;
        private LatLng center;
        private boolean autoExtend = true;

        public Region(String city) {
            this.city = city;
        }

        public Region center(LatLng center) {
            this.center = center;
            return this;
        }

        /** Whether the search may look beyond the city when nothing in it matches. */
        public Region autoExtend(boolean autoExtend) {
            this.autoExtend = autoExtend;
            return this;
        }

        public String getCity() {
            return city;
        }

        public LatLng getCenter() {
            return center;
        }

        public boolean isAutoExtend() {
            return autoExtend;
        }
    }
}
