/*
 * Shows a 16-day forecast for the device's last known location. Play services location is
 * connected on start and disconnected on stop, and its onConnected callback checks the
 * fine-location permission, asking for it when needed. With the permission granted it reads the
 * last location, requests the forecast by latitude and longitude through the shared Volley queue,
 * and geocodes a city name. The response handler turns each day into a Day16_Weather with
 * temperatures in whole Celsius, then hands the list to Adapter_Day16. A pull-to-refresh runs the
 * request again, and the swipe spinner stays on from each request until its response or error
 * arrives.
 */
package com.sybenex.android.vision_seasion.Fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.sybenex.android.vision_seasion.Adapters.Adapter_Day16;
import com.sybenex.android.vision_seasion.Models.Day16_Weather;
import com.sybenex.android.vision_seasion.Utils.MySingleton;
import com.sybenex.android.vision_season.R;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Days16Fragment extends Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Request code for the permission dialog. onRequestPermissionsResult compares against it to
     * tell that the answer is for fine location.
     */
    private static final int FINE_REQUEST_LOCATION = 1;
    ViewGroup root;
    String url_16day;
    /**
     * The one list the adapter displays. It is cleared on refresh and at the start of each
     * successful response, then refilled day by day.
     */
    private List<Day16_Weather> day16_weathers_list = new ArrayList<>();
    String str_min;
    String str_max;
    String str_main;
    String str_description;
    String str_icon;
    String str_icon_url;
    String str_current_min_temp;
    String str_current_max_temp;
    ListView lv_day16_weather;
    Adapter_Day16 adapter_day16;
    JsonObjectRequest jsonObjectRequest;
    SwipeRefreshLayout swipe_refresh_layout;
    GoogleApiClient googleApiClient;
    private Location location;
    /**
     * Kept as strings because they are spliced straight into the request URL. They stay null until
     * a last known location has been read.
     */
    String str_current_lat;
    String str_current_long;
    String str_day;
    String str_current_day_temp;
    String str_eve;
    String str_current_eve_temp;
    String str_night;
    String str_current_night_temp;
    String str_morn;
    String str_current_morn_temp;
    String str_city;
    String str_pressure;
    String str_speed;
    String str_dt;
    String str_weekday = "";
    String str_humidity;
    String str_time = "";
    Geocoder geocoder;
    List<Address> addresses;
    RequestQueue requestQueue;

    public Days16Fragment() {

    }

    public static Days16Fragment newInstance() {
        Days16Fragment fragment = new Days16Fragment();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Inflated without a parent, so layout params in the root of fragment_days16 are not
        // resolved against the container.
        root = (ViewGroup) inflater.inflate(R.layout.fragment_days16, null);
        //lets create swip refresh layout object and registered a listener
        swipe_refresh_layout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh_layout);
        // A pull-down gesture calls onRefresh on this fragment.
        swipe_refresh_layout.setOnRefreshListener(this);




        //now lets work with location
        if (googleApiClient == null) {
            // Built only when no client exists yet, so the fragment keeps one client even when
            // onCreateView runs again. Connection results come back through this fragment's
            // callbacks.
            googleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

        lv_day16_weather = (ListView) root.findViewById(R.id.lv_day16_weather);
        return root;
    }

    @Override
    public void onRefresh() {
        // Emptied before the request so that an old list is not shown mixed with new days.
        day16_weathers_list.clear();
        get16DayResponse();
    }

    //work with location
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Runs on every successful connection, and since onStart reconnects, each return to the
        // screen triggers a fresh lookup and fetch.
        gettingLocationDetails();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onStart() {
        // The client exists by now because onCreateView runs before onStart.
        googleApiClient.connect();
        super.onStart();

    }

    @Override
    public void onStop() {
        // Disconnecting here pairs with the connect in onStart, so the client is only connected
        // while the fragment is started.
        googleApiClient.disconnect();
        super.onStop();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == FINE_REQUEST_LOCATION) {
            // A grant resumes the lookup. A refusal, or an empty result array from an interrupted
            // dialog, shows the toast instead.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                gettingLocationDetails();


            } else {
                Toast.makeText(getActivity(), "Permission Denied", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void gettingLocationDetails() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous, so the lookup stops here. The user's answer arrives in
            // onRequestPermissionsResult, which runs it again on a grant.
            requestPermissions(new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION},
                    FINE_REQUEST_LOCATION);
            return;
        }
        get16DayResponse();
        // Returns null when the fused provider has no cached fix. In that case no coordinates or
        // city are set here.
        location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        if (location != null) {

            str_current_lat = String.valueOf(location.getLatitude());
            str_current_long = String.valueOf(location.getLongitude());

            // Requests again now that latitude and longitude hold real values.
            get16DayResponse();

            //now get city name using geocoder
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            geocoder = new Geocoder(getActivity(), Locale.getDefault());
            try {
                // Asks for at most one address. This can throw IOException when the geocoding
                // service cannot be reached, which the catch below only logs.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    // With both parts present, a sublocality of "Andheri" and a locality of
                    // "Mumbai" give "Andheri , Mumbai". If one part is missing the other is used
                    // alone. If the locality is missing the sublocality is used even when it is
                    // null too.
                    if (addresses.get(0).getLocality() != null && addresses.get(0).getSubLocality() != null) {
                        str_city = addresses.get(0).getSubLocality() + " , " + addresses.get(0).getLocality();
                    } else if (addresses.get(0).getLocality() == null) {
                        str_city = addresses.get(0).getSubLocality();
                    } else if (addresses.get(0).getSubLocality() == null) {
                        str_city = addresses.get(0).getLocality();
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
                Log.e("errpr", e.getMessage());
            }


        }
    }

    //get 16 day response
    private void get16DayResponse() {
        // The spinner stays on until one of the two listeners below turns it off.
        swipe_refresh_layout.setRefreshing(true);
        requestQueue = MySingleton.getInstance().getRequestQueue();
        // cnt=16 asks for sixteen daily entries at the current coordinates.
        url_16day = "http://api.openweathermap.org/data/2.5/forecast/daily?lat=" + str_current_lat + "&lon=" + str_current_long + "&cnt=16&appid=YOUR_OPENWEATHERMAP_APP_ID";
        jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url_16day, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("list");
                    // Each response replaces the days, as the fetch runs again on every start.
                    day16_weathers_list.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        //try to get weekday
                        str_dt = jsonObject.getString("dt");
                        // The speed comes in m/s and is kept in whole km/h, as the details show it.
                        str_speed = String.valueOf(Math.round(jsonObject.getDouble("speed") * 3.6));
                        // dt counts seconds and Date wants milliseconds, so 1500000000 becomes
                        // 1500000000000.
                        Date date = new Date(Long.parseLong(str_dt) * 1000);
                        // Both formats use the device's default locale and time zone, giving a
                        // full weekday name such as "Monday" and a 12-hour time such as "09:00
                        // PM".
                        SimpleDateFormat formatDay = new SimpleDateFormat("EEEE");
                        SimpleDateFormat formatTime = new SimpleDateFormat("hh:mm a");

                        str_weekday = formatDay.format(date);
                        str_time = formatTime.format(date);

                        //temp details
                        JSONObject jsonObject_temp = jsonObject.getJSONObject("temp");
                        str_day = jsonObject_temp.getString("day");
                        // Kelvin to Celsius. The split on "." keeps only the whole part, which
                        // truncates toward zero: 290 K gives 16.85… and shows "16", while 270 K
                        // gives -3.149… and shows "-3".
                        double current_day = Double.parseDouble(str_day) - 273.15;
                        str_current_day_temp = String.valueOf(current_day).split("\\.")[0];
                        str_min = jsonObject_temp.getString("min");
                        double current_min = Double.parseDouble(str_min) - 273.15;
                        str_current_min_temp = String.valueOf(current_min).split("\\.")[0];
                        str_max = jsonObject_temp.getString("max");
                        double current_max = Double.parseDouble(str_max) - 273.15;
                        str_current_max_temp = String.valueOf(current_max).split("\\.")[0];
                        str_eve = jsonObject_temp.getString("eve");
                        double current_eve = Double.parseDouble(str_eve) - 273.15;
                        str_current_eve_temp = String.valueOf(current_eve).split("\\.")[0];
                        str_night = jsonObject_temp.getString("night");
                        double current_night = Double.parseDouble(str_night) - 273.15;
                        str_current_night_temp = String.valueOf(current_night).split("\\.")[0];
                        str_morn = jsonObject_temp.getString("morn");
                        double current_morn = Double.parseDouble(str_morn) - 273.15;
                        str_current_morn_temp = String.valueOf(current_morn).split("\\.")[0];
                        // Pressure and humidity are kept as the raw strings from the response,
                        // with no unit conversion.
                        str_pressure = jsonObject.getString("pressure");
                        str_humidity = jsonObject.getString("humidity");

                        //weather details
                        JSONArray jsonArray_weather = jsonObject.getJSONArray("weather");
                        // Each pass overwrites the same fields, so when a day lists several
                        // conditions, the last one is the one stored.
                        for (int j = 0; j < jsonArray_weather.length(); j++) {
                            JSONObject jsonObject_weather = jsonArray_weather.getJSONObject(j);
                            str_main = jsonObject_weather.getString("main");
                            str_description = jsonObject_weather.getString("description");
                            str_icon = jsonObject_weather.getString("icon");
                            // The icon code is turned into the image URL that the adapter's
                            // NetworkImageView loads.
                            str_icon_url = "http://openweathermap.org/img/w/" + str_icon + ".png";
                        }

                        Day16_Weather day16_weather = new Day16_Weather();
                        day16_weather.setWeekday(str_weekday);
                        day16_weather.setTime(str_time);
                        day16_weather.setDay(str_current_day_temp);
                        day16_weather.setMin(str_current_min_temp);
                        day16_weather.setMax(str_current_max_temp);
                        day16_weather.setEve(str_current_eve_temp);
                        day16_weather.setMorn(str_current_morn_temp);
                        day16_weather.setMain(str_main);
                        day16_weather.setDescription(str_description);
                        day16_weather.setIcon(str_icon_url);
                        day16_weather.setSpeed(str_speed);
                        // Takes whatever the latest geocoding set, which is null until an address
                        // has been resolved.
                        day16_weather.setCity(str_city);
                        day16_weather.setNight(str_current_night_temp);
                        day16_weather.setHumidity(str_humidity);
                        day16_weather.setPressure(str_pressure);

                        day16_weathers_list.add(day16_weather);
                        // A new adapter over the same list is set after each day is added, so the
                        // ListView shows the days parsed so far.
                        adapter_day16 = new Adapter_Day16(getActivity(),day16_weathers_list);
                        lv_day16_weather.setAdapter(adapter_day16);

                    }

                } catch (JSONException e) {
                    // Days parsed before the bad entry stay in the list and on screen, and the
                    // spinner is still turned off just below.
                    e.printStackTrace();
                }
                swipe_refresh_layout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or parse error, the list stays as it was, which after a
                // pull-to-refresh means empty.
                swipe_refresh_layout.setRefreshing(false);

            }
        });
        // Volley delivers both listeners on the main thread, so they can touch the views directly.
        MySingleton.getInstance().addToRequestQueue(jsonObjectRequest);
    }


}
