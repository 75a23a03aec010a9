// Stand-in for the Tencent LBS search SDK (a web service not reachable here): answers computed from the stand-in place list, delivered on the main thread like the SDK's.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.AdInfo;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.Poi;
import com.tencent.lbssearch.object.param.Address2GeoParam;
import com.tencent.lbssearch.object.param.BicyclingParam;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.RoutePlanningParam;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.Address2GeoResultObject;
import com.tencent.lbssearch.object.result.BicyclingResultObject;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.RoutePlanningObject;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.map.tools.net.http.HttpResponseListener;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TencentSearch {

    /** The service's status for a bad or missing parameter. */
    static final int STATUS_BAD_PARAMETER = 310;
    /** The service's status for a query that finds nothing. */
    static final int STATUS_NO_RESULT = 347;
    /** Cycling speed behind the route durations: 15 km/h, in metres a minute. */
    private static final double CYCLING_METRES_PER_MINUTE = 250;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The context is ignored: nothing is configured or sent, unlike the SDK, which sends each
     * query to the web service.
     */
    public TencentSearch(Context context) {
    }

    /** Reverse geocoding: the city, district and street of the nearest listed places, and those places. */
    public <T extends BaseObject> void geo2address(Geo2AddressParam param, HttpResponseListener<T> listener) {
        LatLng point = param.getLocation();
        if (point == null) {
            fail(listener, STATUS_BAD_PARAMETER, "location参数错误");
            return;
        }
        PlaceList.City city = PlaceList.get().cityAt(point);
        if (city == null) {
            fail(listener, STATUS_NO_RESULT, "查询无结果");
            return;
        }
        List<PlaceList.Place> near = PlaceList.nearest(city, point);
        PlaceList.Place nearest = near.isEmpty() ? null : near.get(0);
        // For a city listed without places, district and street stay empty and the city name fills
        // the formatted addresses, where the service would give the real district.
        String district = nearest == null ? "" : nearest.district;
        String street = nearest == null ? "" : nearest.street;

        Geo2AddressResultObject.ReverseAddressResult r = new Geo2AddressResultObject.ReverseAddressResult();
        r.address = city.prefix() + district + street;
        r.ad_info = adInfo(city, district);
        r.address_component = new Geo2AddressResultObject.AddressComponent();
        r.address_component.city = city.name;
        r.address_component.district = district;
        r.address_component.street = street;
        r.address_reference = new Geo2AddressResultObject.AddressReference();
        r.address_reference.street = street;
        r.formatted_addresses = new Geo2AddressResultObject.FormattedAddresses();
        r.formatted_addresses.recommend = nearest == null ? city.name : district + nearest.title;
        r.formatted_addresses.rough = nearest == null ? city.name : district + street;
        r.pois = new ArrayList<>();
        if (param.isGetPoi()) {
            Geo2AddressParam.PoiOptions options = param.getPoiOptions();
            // Each place gets only title, address, category and position; the service's places
            // carry more fields, such as an id and a distance.
            for (PlaceList.Place place : page(near, options.getPageIndex(), options.getPageSize())) {
                Poi poi = new Poi();
                poi.title = place.title;
                poi.address = place.address();
                poi.category = place.category;
                poi.latLng = place.latLng;
                r.pois.add(poi);
            }
        }
        Geo2AddressResultObject answer = new Geo2AddressResultObject();
        answer.result = r;
        succeed(listener, answer);
    }

    /**
     * Keyword search in the region's city (or everywhere when the region may extend and the city
     * has no match): places whose title, category, district or street share characters with the
     * keyword, best match first, or nearest first when the region has a centre.
     */
    public <T extends BaseObject> void search(SearchParam param, HttpResponseListener<T> listener) {
        String keyword = param.getKeyword() == null ? "" : param.getKeyword().trim();
        if (keyword.isEmpty()) {
            fail(listener, STATUS_BAD_PARAMETER, "keyword参数错误");
            return;
        }
        SearchParam.Region region = param.getRegion();
        PlaceList places = PlaceList.get();
        List<PlaceList.Place> found = new ArrayList<>();
        PlaceList.City city = region == null ? null : places.city(region.getCity());
        if (city != null) found.addAll(matches(keyword, city.places));
        if (found.isEmpty() && (region == null || region.isAutoExtend())) {
            for (PlaceList.City c : places.cities) found.addAll(matches(keyword, c.places));
        }
        if (region != null && region.getCenter() != null) {
            PlaceList.sortByDistance(found, region.getCenter());
        } else {
            Map<PlaceList.Place, Integer> scores = new HashMap<>();
            for (PlaceList.Place p : found) scores.put(p, score(keyword, p));
            found.sort((a, b) -> scores.get(b) - scores.get(a));
        }
        SearchResultObject answer = new SearchResultObject();
        answer.data = new ArrayList<>();
        for (PlaceList.Place place : page(found, param.getPageIndex(), param.getPageSize())) {
            SearchResultObject.SearchResultData data = new SearchResultObject.SearchResultData();
            data.title = place.title;
            data.address = place.address();
            data.latLng = place.latLng;
            data.ad_info = adInfo(place.city, place.district);
            answer.data.add(data);
        }
        succeed(listener, answer);
    }

    /** Geocoding: a listed place whose name the address contains, else a listed city it names. */
    public <T extends BaseObject> void address2geo(Address2GeoParam param, HttpResponseListener<T> listener) {
        String address = param.getAddress() == null ? "" : param.getAddress().trim();
        if (address.isEmpty()) {
            fail(listener, STATUS_BAD_PARAMETER, "address参数错误");
            return;
        }
        PlaceList places = PlaceList.get();
        PlaceList.Place bestPlace = null;
        PlaceList.City bestCity = null;
        for (PlaceList.City city : places.cities) {
            for (PlaceList.Place place : city.places) {
                if (address.contains(place.title) && (bestPlace == null || place.title.length() > bestPlace.title.length())) {
                    bestPlace = place;
                }
            }
            String name = PlaceList.shortName(city.name);
            if (address.contains(name) && (bestCity == null || name.length() > PlaceList.shortName(bestCity.name).length())) {
                bestCity = city;
            }
        }
        if (bestPlace != null && bestCity != null && bestPlace.city != bestCity) bestPlace = null;
        if (bestPlace == null && bestCity == null) {
            fail(listener, STATUS_NO_RESULT, "查询无结果");
            return;
        }
        Address2GeoResultObject.Address2GeoResult r = new Address2GeoResultObject.Address2GeoResult();
        r.address_components = new Geo2AddressResultObject.AddressComponent();
        if (bestPlace != null) {
            r.latLng = bestPlace.latLng;
            r.address_components.city = bestPlace.city.name;
            r.address_components.district = bestPlace.district;
            r.address_components.street = bestPlace.street;
        } else {
            r.latLng = bestCity.centre;
            r.address_components.city = bestCity.name;
            r.address_components.district = "";
            r.address_components.street = "";
        }
        Address2GeoResultObject answer = new Address2GeoResultObject();
        answer.result = r;
        succeed(listener, answer);
    }

    /** A cycling route: the straight line between the two points, its length and the time it takes at 15 km/h. */
    public <T extends RoutePlanningObject> void getRoutePlan(RoutePlanningParam param, HttpResponseListener<T> listener) {
        LatLng from = param.getFrom(), to = param.getTo();
        if (from == null || to == null) {
            fail(listener, STATUS_BAD_PARAMETER, "起终点参数错误");
            return;
        }
        // The SDK also plans driving, walking and transit routes; this stub answers only cycling
        // and fails any other parameter with status 310.
        if (!(param instanceof BicyclingParam)) {
            fail(listener, STATUS_BAD_PARAMETER, "不支持的路线方式");
            return;
        }
        BicyclingResultObject.Route route = new BicyclingResultObject.Route();
        route.distance = Math.round(PlaceList.distance(from, to));
        route.duration = (float) Math.ceil(route.distance / CYCLING_METRES_PER_MINUTE);
        // The service's polyline follows the roads with many points; here it holds just the two
        // ends, and the distance is the straight line.
        route.polyline = Arrays.asList(from, to);
        BicyclingResultObject answer = new BicyclingResultObject();
        answer.result = new BicyclingResultObject.BicyclingResult();
        answer.result.routes = new ArrayList<>();
        answer.result.routes.add(route);
        succeed(listener, answer);
    }

    private static AdInfo adInfo(PlaceList.City city, String district) {
        AdInfo info = new AdInfo();
        info.nation = PlaceList.NATION;
        info.city = city.name;
        info.district = district;
        info.name = PlaceList.NATION + "," + city.province + "," + city.name + (district.isEmpty() ? "" : "," + district);
        return info;
    }

    private static List<PlaceList.Place> matches(String keyword, List<PlaceList.Place> places) {
        List<PlaceList.Place> found = new ArrayList<>();
        for (PlaceList.Place place : places) {
            if (score(keyword, place) > 0) found.add(place);
        }
        return found;
    }

    /**
     * How well the place answers the keyword: the whole keyword in the title counts most, then each
     * pair of neighbouring characters (each character for a one-character keyword) found in the
     * title, and less in the category, district or street.
     */
    private static int score(String keyword, PlaceList.Place place) {
        // This character-pair score is the stub's own; the service ranks results by its own
        // relevance rules, which are not imitated.
        if (place.title.equals(keyword)) return 1000;
        if (place.title.contains(keyword)) return 500;
        String other = place.category + place.district + place.street;
        int size = keyword.length() == 1 ? 1 : 2;
        int score = 0;
        for (int i = 0; i + size <= keyword.length(); i++) {
            String part = keyword.substring(i, i + size);
            if (place.title.contains(part)) score += 2;
            else if (other.contains(part)) score += 1;
        }
        return score;
    }

    /**
     * The service caps a page at 20 results; no such cap is kept here, so any positive page size
     * is honoured.
     */
    private static <E> List<E> page(List<E> all, int pageIndex, int pageSize) {
        int from = Math.max(0, (pageIndex - 1) * pageSize);
        if (pageSize <= 0 || from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    @SuppressWarnings("unchecked")
    private <T> void succeed(HttpResponseListener<T> listener, Object answer) {
        mainHandler.post(() -> listener.onSuccess(200, (T) answer));
    }

    private void fail(HttpResponseListener<?> listener, int status, String message) {
        mainHandler.post(() -> listener.onFailure(status, message, new Exception(status + " " + message)));
    }
}
