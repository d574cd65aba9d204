/*
 * Builds a scrollable forecast for the device's last known location. onStart connects the location
 * client, and onConnected runs the permission check and lookup, which stores the coordinates,
 * queues the forecast request and reverse-geocodes a city name; a denied permission only shows a
 * toast. The response listener turns every slot of the returned list into a Day5_Weather and shows
 * them in the list view through Adapter_Day5. The coordinate and city fields are the state shared
 * by the lookup, the request URL and the entries, and a swipe clears the list and refetches with
 * the stored coordinates.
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

import com.sybenex.android.vision_seasion.Adapters.Adapter_Day5;
import com.sybenex.android.vision_seasion.Models.Day5_Weather;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment listens for its own swipe gesture and location-client events, so the refresh and
 * connection callbacks below all come back to this instance.
 */
public class Days5Fragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    ViewGroup root;
    RequestQueue requestQueue;
    JsonObjectRequest jsonObjectRequest;
    String url_5day;
    SwipeRefreshLayout swipe_refresh_layout;
    ListView lv_day5_weather;
    Adapter_Day5 adapter_day5;
    /**
     * Backing list handed to Adapter_Day5. onRefresh clears it, and each successful response
     * clears and refills it, so it holds the slots of a single response.
     */
    private List<Day5_Weather> day5_weatherList = new ArrayList<>();
    private Location location;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult, which
     * ignores any other code.
     */
    private static final int FINE_REQUEST_LOCATION = 1;
    GoogleApiClient googleApiClient;
    List<Address> addresses;
    Geocoder geocoder;
    /**
     * Latitude and longitude as text, written from the last known location and spliced into the
     * forecast URL by get5DayResponse.
     */
    String str_current_lat;
    String str_current_long;
    /**
     * City label written by the geocoder step and copied into every entry built after it. It keeps
     * its previous value when the geocoder finds nothing or fails.
     */
    String str_city;
    /**
     * These persist across slots: a slot whose dt_txt fails to parse reuses the previous slot's
     * day and time, and the first slot would get the empty start values.
     */
    String str_day="",str_time="";
    /**
     * Scratch values for the slot being parsed; each loop pass overwrites them before copying them
     * into a new Day5_Weather.
     */
    String str_dt_text,str_dt,str_temp,str_temp_min,str_temp_max,str_pressure,str_humidity,str_sea_level,str_grnd_level,str_main,str_description,str_icon,str_icon_url,str_speed,str_current_temp,str_current_temp_min,str_current_temp_max;


    public Days5Fragment() {
        // Required empty public constructor
    }

    public static Days5Fragment newInstance() {
        Days5Fragment fragment = new Days5Fragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root = (ViewGroup) inflater.inflate(R.layout.fragment_days5, null);
        swipe_refresh_layout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setOnRefreshListener(this);


        // The client is built once and kept when the view is recreated, so onStart and onStop
        // connect and disconnect the same instance.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }


        lv_day5_weather=(ListView) root.findViewById(R.id.lv_day5_weather);
        return root;
    }

    /**
     * Shows the refresh spinner, builds the forecast URL from the stored coordinates and queues a
     * GET that expects a JSON object. Success rebuilds the list, and failure only stops the
     * spinner.
     */
    private void get5DayResponse() {
        swipe_refresh_layout.setRefreshing(true);
        requestQueue= MySingleton.getInstance().getRequestQueue();
        url_5day="http://api.openweathermap.org/data/2.5/forecast?lat="+str_current_lat+"&lon="+str_current_long+"&appid=YOUR_OPENWEATHERMAP_API_KEY";
        jsonObjectRequest=new JsonObjectRequest(Request.Method.GET, url_5day, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Each element of list is one forecast slot; a missing list key throws and
                    // jumps straight to the catch.
                    JSONArray jsonArray=response.getJSONArray("list");
                    // Each response replaces the entries, as the fetch runs again on every start.
                    day5_weatherList.clear();
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        str_dt=jsonObject.getString("dt");
                        str_dt_text=jsonObject.getString("dt_txt");

                        // dt_txt uses a 24-hour clock
                        SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            // Example: a dt_txt ending in 15:00:00 gives str_time 03:00 PM, and
                            // str_day gets the full weekday name in the default locale.
                            Date date = originalFormat.parse(str_dt_text);
                            SimpleDateFormat formatDay = new SimpleDateFormat("EEEE");
                            SimpleDateFormat formatTime = new SimpleDateFormat("hh:mm a");
                            str_day=formatDay.format(date);
                            str_time=formatTime.format(date);
                        } catch (ParseException e) {
                            // After a parse failure, str_day and str_time still hold the previous
                            // slot's values.
                            e.printStackTrace();
                        }

                        JSONObject jsonObject_main=jsonObject.getJSONObject("main");
                        str_temp=jsonObject_main.getString("temp");
                        // Converts Kelvin to Celsius, then keeps only the digits before the
                        // decimal point, which truncates toward zero. For example, 295.8 K gives
                        // 22.65 and the text 22.
                        double current_temp=Double.parseDouble(str_temp) - 273.15;
                        str_current_temp=String.valueOf(current_temp).split("\\.")[0];

                        str_temp_min=jsonObject_main.getString("temp_min");
                        double current_temp_min=Double.parseDouble(str_temp_min) - 273.15;
                        str_current_temp_min=String.valueOf(current_temp_min).split("\\.")[0];

                        str_temp_max=jsonObject_main.getString("temp_max");
                        double current_temp_max=Double.parseDouble(str_temp_max) - 273.15;
                        str_current_temp_max=String.valueOf(current_temp_max).split("\\.")[0];

                        str_pressure=jsonObject_main.getString("pressure");
                        str_humidity=jsonObject_main.getString("humidity");
                        // getString throws when a key is absent, which ends the whole loop in the
                        // catch below. Slots added before that point stay in the list and on
                        // screen.
                        str_sea_level=jsonObject_main.getString("sea_level");
                        str_grnd_level=jsonObject_main.getString("grnd_level");

                        JSONArray jsonArray_weather=jsonObject.getJSONArray("weather");
                        // Every element overwrites the same fields, so when there are several, the
                        // last one supplies the condition and icon. With none, the previous slot's
                        // values carry over.
                        for (int j=0;j<jsonArray_weather.length();j++){
                            JSONObject jsonObject_weather=jsonArray_weather.getJSONObject(j);
                            str_main=jsonObject_weather.getString("main");
                            str_description=jsonObject_weather.getString("description");
                            str_icon=jsonObject_weather.getString("icon");
                            // The adapter receives this full icon URL rather than the bare icon
                            // code.
                            str_icon_url="http://openweathermap.org/img/w/"+str_icon+".png";
                        }

                        JSONObject jsonObject_wind=jsonObject.getJSONObject("wind");
                        // The speed comes in m/s and is kept in whole km/h, as the details show it.
                        str_speed=String.valueOf(Math.round(jsonObject_wind.getDouble("speed") * 3.6));

                        // Every setter gets the fields' current values, including the city from
                        // str_city.
                        Day5_Weather day5_weather=new Day5_Weather();
                        day5_weather.setMain(str_main);
                        day5_weather.setPressure(str_pressure);
                        day5_weather.setHumidity(str_humidity);
                        day5_weather.setDescription(str_description);
                        day5_weather.setIcon(str_icon_url);
                        day5_weather.setTemp(str_current_temp);
                        day5_weather.setTemp_min(str_current_temp_min);
                        day5_weather.setTemp_max(str_current_temp_max);
                        day5_weather.setGrnd_level(str_grnd_level);
                        day5_weather.setSea_level(str_sea_level);
                        day5_weather.setDay(str_day);
                        day5_weather.setTime(str_time);
                        day5_weather.setDt(str_dt);
                        day5_weather.setSpeed(str_speed);
                        day5_weather.setCity(str_city);

                        day5_weatherList.add(day5_weather);

                        // The adapter is rebuilt and reattached after each added slot. The list
                        // view therefore shows the whole list once the loop ends, or the slots
                        // parsed so far if parsing stops early.
                        adapter_day5=new Adapter_Day5(getActivity(),day5_weatherList);
                        lv_day5_weather.setAdapter(adapter_day5);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached both after a full parse and after a JSONException, so the spinner stops
                // either way.
                swipe_refresh_layout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error only the spinner stops. The list keeps whatever it
                // held, which after onRefresh is nothing.
                swipe_refresh_layout.setRefreshing(false);
            }
        });
        // Volley delivers both listeners on the main thread, which is why they can touch the views
        // directly.
        MySingleton.getInstance().addToRequestQueue(jsonObjectRequest);

    }


    @Override
    public void onStart() {
        // Connecting here leads to onConnected, which starts the lookup. onStop disconnects, so
        // every start of the fragment looks up and fetches again.
        googleApiClient.connect();
        super.onStart();
    }

    @Override
    public void onRefresh() {
        // Clears the shown entries and refetches with the coordinates already stored; the response
        // clears the list again before refilling it.
        day5_weatherList.clear();
        get5DayResponse();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Every successful connection runs the permission check and lookup.
        gettingLocationDetails();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onStop() {
        googleApiClient.disconnect();
        super.onStop();
    }

    /**
     * Checks the permission, then reads the last location, fetches for it and fills str_city from
     * the first geocoder address.
     */
    private void gettingLocationDetails(){
        // The permission request is asynchronous, so the lookup stops here. A grant calls this
        // method again through onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, FINE_REQUEST_LOCATION);
            return;
        }

        get5DayResponse();
        // getLastLocation returns null when no fix is cached, and in that case neither the
        // coordinates nor the city change.
        location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        if (location != null) {
            str_current_lat = String.valueOf(location.getLatitude());
            str_current_long = String.valueOf(location.getLongitude());

            // Queues the fetch for the new coordinates before the geocoder call.
            get5DayResponse();

            double lat = location.getLatitude();
            double lng = location.getLongitude();
            // Asks for at most one address in the default locale. getFromLocation blocks the
            // calling thread and throws IOException when the service is unavailable.
            geocoder = new Geocoder(getActivity(), Locale.getDefault());
            try {
                addresses = geocoder.getFromLocation(lat, lng, 1);
                // The geocoder may find no address for this location
                if (addresses == null || addresses.isEmpty()) {
                    return;
                }
                // If both parts are present the label reads sub-locality , locality; if only one
                // is present, that one is used. If both are null, the second branch sets str_city
                // to null.
                if (addresses.get(0).getLocality() != null && addresses.get(0).getSubLocality() != null){
                    str_city = addresses.get(0).getSubLocality() + " , " + addresses.get(0).getLocality();
                }else if(addresses.get(0).getLocality() == null){
                    str_city=addresses.get(0).getSubLocality();
                }else if(addresses.get(0).getSubLocality() == null){
                    str_city=addresses.get(0).getLocality();
                }
            } catch (IOException e) {
                // On failure, str_city keeps its previous value.
                e.printStackTrace();
                Log.e("errpr", e.getMessage());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case FINE_REQUEST_LOCATION: {
                // Only a single granted result retries the lookup. An empty result, as from a
                // cancelled request, or a denial shows the toast instead.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    gettingLocationDetails();
                } else {
                    Toast.makeText(getActivity(), "Permission Denied", Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }
}
