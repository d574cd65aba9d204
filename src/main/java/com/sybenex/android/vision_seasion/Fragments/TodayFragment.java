/*
 * Shows the current weather for the device's last known location in a set of labels and an icon.
 * onStart connects the location client. Then onConnected, or onResume when the client is already
 * connected, runs the permission check and lookup. The lookup stores the coordinates, queues the
 * weather request and writes the city label from the geocoder. The response listener parses the
 * body field by field into the labels and starts getImage to load the icon in the background,
 * while a swipe refetches with the stored coordinates and onStop disconnects the client.
 */
package com.sybenex.android.vision_seasion.Fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sybenex.android.vision_seasion.Utils.MySingleton;
import com.sybenex.android.vision_season.R;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment receives its own swipe gesture and location-client callbacks, so refreshes and
 * connection events all land on this instance.
 */
public class TodayFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    ViewGroup root;
    RequestQueue requestQueue;
    StringRequest stringRequest;
    String today_weather_url;
    SwipeRefreshLayout swipe_refresh_layout;
    private static final int FINE_REQUEST_LOCATION = 1;
    /**
     * Parsed body of the latest response; each getResponse success replaces it.
     */
    JSONObject jsonObject;
    private Location location;
    GoogleApiClient googleApiClient;
    List<Address> addresses;
    Geocoder geocoder;
    /**
     * Scratch values from the latest response or lookup; only some of them reach a view.
     */
    String str_current_lat,str_current_long,str_lat,str_long,str_id,str_main,str_description,str_icon,str_base,str_temp,str_current_temp,str_temp_min,str_temp_max,str_pressure,str_humidity,str_speed,str_dt,str_date,str_message,str_country,str_sunrise,str_sunset,str_deg;
    TextView tv_cityname,tv_main,tv_temp,tv_wind,tv_wind_value,tv_humidity,tv_humidity_value,tv_pressure,tv_pressure_value,tv_sunrice,tv_sunrice_value,tv_sunset,tv_sunset_value;
    ImageView img_icon;
    /**
     * Icon URL of the last weather element, handed to getImage.
     */
    String url_icon;

    public TodayFragment() {
        // Required empty public constructor
    }

    public static TodayFragment newInstance() {
        TodayFragment fragment = new TodayFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root = (ViewGroup) inflater.inflate(R.layout.fragment_today, null);
        tv_main=(TextView) root.findViewById(R.id.tv_main);
        tv_temp=(TextView) root.findViewById(R.id.tv_temp);
        tv_cityname=(TextView) root.findViewById(R.id.tv_cityname);
        tv_wind=(TextView) root.findViewById(R.id.tv_wind);
        tv_wind_value=(TextView) root.findViewById(R.id.tv_wind_value);

        tv_humidity=(TextView) root.findViewById(R.id.tv_humidity);
        tv_humidity_value=(TextView) root.findViewById(R.id.tv_humidity_value);

        tv_pressure=(TextView) root.findViewById(R.id.tv_pressure);
        tv_pressure_value=(TextView) root.findViewById(R.id.tv_pressure_value);

        tv_sunrice=(TextView) root.findViewById(R.id.tv_sunrice);
        tv_sunrice_value=(TextView) root.findViewById(R.id.tv_sunrice_value);

        tv_sunset=(TextView) root.findViewById(R.id.tv_sunset);
        tv_sunset_value=(TextView) root.findViewById(R.id.tv_sunset_value);

        img_icon=(ImageView) root.findViewById(R.id.img_icon);

        swipe_refresh_layout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setOnRefreshListener(this);

        // The client is built once and kept when the view is recreated, so onStart, onResume and
        // onStop all work on the same instance.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

        return root;
    }

    /**
     * Shows the spinner and requests the current weather as text for the stored coordinates. On
     * success it parses the text and writes each label; any failure only stops the spinner.
     */
    private void getResponse() {
        swipe_refresh_layout.setRefreshing(true);
        requestQueue= MySingleton.getInstance().getRequestQueue();
        today_weather_url="http://api.openweathermap.org/data/2.5/weather?lat="+str_current_lat+"&lon="+str_current_long+"&appid=YOUR_OPENWEATHERMAP_API_KEY";
        stringRequest=new StringRequest(Request.Method.GET, today_weather_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A malformed body throws here and skips every label update through the catch.
                    jsonObject=new JSONObject(response);
                    Log.i("response",response);
                    JSONObject jsonObject_coord=jsonObject.getJSONObject("coord");
                    str_lat=jsonObject_coord.getString("lat");
                    str_long=jsonObject_coord.getString("lon");

                    JSONArray jsonArray_weather=jsonObject.getJSONArray("weather");
                    // Each element rewrites the condition label and starts its own icon download,
                    // so the text that stays comes from the last element.
                    for(int i=0;i<jsonArray_weather.length();i++){
                        JSONObject jsonObject_weather=jsonArray_weather.getJSONObject(i);
                        str_id=jsonObject_weather.getString("id");
                        str_main=jsonObject_weather.getString("main");
                        str_description=jsonObject_weather.getString("description");
                        tv_main.setText(str_main+" ( "+str_description+" )");
                        str_icon=jsonObject_weather.getString("icon");
                        url_icon="http://openweathermap.org/img/w/"+str_icon+".png";
                        new getImage().execute(url_icon);
                    }

                    str_base=jsonObject.getString("base");

                    JSONObject jsonObject_main=jsonObject.getJSONObject("main");
                    str_temp=jsonObject_main.getString("temp");
                    // Converts Kelvin to Celsius and keeps the digits before the decimal point.
                    // For example, 300.15 K gives 27.0 and the label 27°.
                    double current_temp=Double.parseDouble(str_temp) - 273.15;
                    str_current_temp=String.valueOf(current_temp).split("\\.")[0];
                    tv_temp.setText(str_current_temp+"°");

                    str_pressure=jsonObject_main.getString("pressure");
                    str_humidity=jsonObject_main.getString("humidity");
                    str_temp_min=jsonObject_main.getString("temp_min");
                    str_temp_max=jsonObject_main.getString("temp_max");

                    tv_humidity_value.setText(str_humidity+" %");
                    // Humidity and pressure are shown as received, with only a unit suffix added.
                    tv_pressure_value.setText(str_pressure+" mbar");

                    JSONObject jsonObject_wind=jsonObject.getJSONObject("wind");
                    // The speed comes in m/s and is shown in whole km/h.
                    str_speed=String.valueOf(Math.round(jsonObject_wind.getDouble("speed") * 3.6));
                    // Example: 5 m/s times 3.6 is 18, shown as 18 km/h; 4.1 m/s gives 14.76, which
                    // rounds to 15.
                    tv_wind_value.setText(str_speed+" km/h");

                    str_dt=jsonObject.getString("dt");
                    str_date=getDate(str_dt,"dd/MM/yyyy hh:mm:ss.SSS");

                    JSONObject jsonObject_sys=jsonObject.getJSONObject("sys");
                    str_message=jsonObject_sys.getString("message");
                    str_country=jsonObject_sys.getString("country");
                    str_sunrise=jsonObject_sys.getString("sunrise");

                    Date date = new Date(Long.parseLong(str_sunrise)*1000L); // *1000 is to convert seconds to milliseconds
                    // K is the hour from 0 to 11 with an AM/PM marker, in the device's time zone.
                    // A sunrise at 06:05 local time shows 6:05 AM, and one at 12:30 shows 0:30 PM.
                    SimpleDateFormat sdf = new SimpleDateFormat("K:mm a"); // the format of your date
                    String formattedDate = sdf.format(date);
                    tv_sunrice_value.setText(formattedDate);

                    str_sunset=jsonObject_sys.getString("sunset");

                    Date date_sunset = new Date(Long.parseLong(str_sunset)*1000L); // *1000 is to convert seconds to milliseconds
                    SimpleDateFormat sdf_sunset = new SimpleDateFormat("K:mm a"); // the format of your date
                     String formattedDate_sunset = sdf_sunset.format(date_sunset);
                    tv_sunset_value.setText(formattedDate_sunset);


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
                swipe_refresh_layout.setRefreshing(false);
            }
        });
        // Volley delivers both listeners on the main thread, so the labels can be set directly
        // inside them.
        requestQueue.add(stringRequest);

    }

    /**
     * Reads the text as epoch milliseconds, places it in a Calendar in the default time zone and
     * formats it with the given pattern. Text that is not a whole number throws
     * NumberFormatException.
     */
    private String getDate(String milliSeconds, String dateFormat)
    {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.parseLong(milliSeconds));
        return formatter.format(calendar.getTime());
    }

    @Override
    public void onRefresh() {
    // Refetches with the coordinates stored by the last lookup; the city label is not refreshed
    // here.
    getResponse();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Every successful connection runs the permission check and lookup.
        gettingLocationDetails();
    }


    @Override
    public void onStart() {
        // Connecting leads to onConnected; because onStop disconnects, each new start reconnects
        // and looks up again.
        googleApiClient.connect();
        super.onStart();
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
     * Checks the permission, then reads the last location, fetches for it and writes the city
     * label from the first geocoder address.
     */
    private void gettingLocationDetails(){
        // The permission request is asynchronous, so the lookup stops here. A grant calls this
        // method again through onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, FINE_REQUEST_LOCATION);
            return;
        }

        // getLastLocation returns null when no fix is cached, and then the coordinates, the
        // weather and the city label all stay as they were.
        location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        if (location != null) {
            str_current_lat = String.valueOf(location.getLatitude());
            str_current_long = String.valueOf(location.getLongitude());

            // Queues the fetch for the new coordinates before the geocoder call.
            getResponse();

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
                String city = addresses.get(0).getLocality();
                String subLocality = addresses.get(0).getSubLocality();

                // If both parts are present the label reads sub-locality , city; if only one is
                // present, that one is shown. If both are null, the label is set to null.
                if (city != null && subLocality != null){
                tv_cityname.setText(subLocality + " , " + city);
                }else if(city == null){
                    tv_cityname.setText(subLocality);
                }else if(subLocality == null){
                    tv_cityname.setText(city);
                }
            } catch (IOException e) {
                // On failure, the label keeps its previous text.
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

    /**
     * Downloads the icon off the main thread in doInBackground and sets it on img_icon in
     * onPostExecute, which runs on the main thread.
     */
    private class getImage extends AsyncTask<String, Void, Bitmap>{

        /**
         * Stays null when the connection or the decoding fails, and that null is what the image
         * view then receives.
         */
        private Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            try {
                URL url = new URL(strings[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream inputStream = connection.getInputStream();
                // decodeStream returns null when the bytes are not an image it can decode.
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                connection.disconnect();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Runs on the main thread with the bitmap returned by doInBackground.
            img_icon.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onResume() {
        // Runs the lookup on every resume while the client is connected, so each resume fetches
        // again. On a start the client is still connecting, and onConnected runs the lookup.
        if (googleApiClient.isConnected()) {
            gettingLocationDetails();
        }
        super.onResume();
    }
}
