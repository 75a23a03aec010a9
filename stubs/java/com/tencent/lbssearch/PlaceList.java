// Stand-in for the Tencent LBS search service (a web service not reachable here): the place list its answers are computed from (stubs/resources/stub/places.json).
package com.tencent.lbssearch;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class PlaceList {

    public static final String NATION = "中国";

    /** A city; only some cities list places, the others are known by their centre alone. */
    public static final class City {
        public final String name;
        public final String province;
        public final LatLng centre;
        public final List<Place> places = new ArrayList<>();

        City(String name, String province, LatLng centre) {
            this.name = name;
            this.province = province;
            this.centre = centre;
        }

        /** "山东省临沂市", or "北京市" where the city is its own province. */
        public String prefix() {
            return province.equals(name) ? name : province + name;
        }
    }

    public static final class Place {
        public final City city;
        public final String title;
        public final String district;
        public final String street;
        public final String number;
        public final String category;
        public final LatLng latLng;

        Place(City city, JSONObject o) throws JSONException {
            this.city = city;
            title = o.getString("title");
            district = o.getString("district");
            street = o.getString("street");
            number = o.getString("no");
            category = o.getString("category");
            latLng = new LatLng(o.getDouble("lat"), o.getDouble("lng"));
        }

        public String address() {
            return city.prefix() + district + street + number;
        }
    }

    /** Farther than this from every city and place, a point has no known address. */
    private static final double MAX_CITY_DISTANCE = 80_000;

    private static PlaceList instance;

    public final List<City> cities = new ArrayList<>();

    private PlaceList(JSONObject json) throws JSONException {
        JSONArray list = json.getJSONArray("cities");
        for (int i = 0; i < list.length(); i++) {
            JSONObject c = list.getJSONObject(i);
            City city = new City(c.getString("city"), c.getString("province"), new LatLng(c.getDouble("lat"), c.getDouble("lng")));
            JSONArray places = c.optJSONArray("places");
            for (int j = 0; places != null && j < places.length(); j++) {
                city.places.add(new Place(city, places.getJSONObject(j)));
            }
            cities.add(city);
        }
    }

    public static synchronized PlaceList get() {
        if (instance == null) {
            try (InputStream in = PlaceList.class.getResourceAsStream("/stub/places.json")) {
                if (in == null) throw new IllegalStateException("stub/places.json is not on the class path");
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                instance = new PlaceList(new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8)));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("stub/places.json cannot be read", e);
            }
        }
        return instance;
    }

    /** The first place of the list: where the device stands unless a setting says otherwise. */
    public Place defaultPlace() {
        for (City city : cities) {
            if (!city.places.isEmpty()) return city.places.get(0);
        }
        throw new IllegalStateException("stub/places.json lists no place");
    }

    /** The city whose centre or one of whose places is nearest, or null when all are far away. */
    public City cityAt(LatLng point) {
        City best = null;
        double bestDistance = MAX_CITY_DISTANCE;
        for (City city : cities) {
            double d = distance(point, city.centre);
            for (Place place : city.places) d = Math.min(d, distance(point, place.latLng));
            if (d <= bestDistance) {
                best = city;
                bestDistance = d;
            }
        }
        return best;
    }

    /** The city's places, nearest to the point first. */
    public static List<Place> nearest(City city, LatLng point) {
        List<Place> places = new ArrayList<>(city.places);
        sortByDistance(places, point);
        return places;
    }

    public static void sortByDistance(List<Place> places, LatLng point) {
        Collections.sort(places, Comparator.comparingDouble(p -> distance(point, p.latLng)));
    }

    /** The city of that name, written with or without its "市"; null when unknown. */
    public City city(String name) {
        if (name == null || name.isEmpty()) return null;
        for (City city : cities) {
            if (shortName(city.name).equals(shortName(name))) return city;
        }
        return null;
    }

    public static String shortName(String cityName) {
        return cityName.endsWith("市") && cityName.length() > 2 ? cityName.substring(0, cityName.length() - 1) : cityName;
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude), lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1, dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6_371_000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
