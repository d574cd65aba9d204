/*
 * Runs MainActivity's three tabs and both detail screens under Robolectric against a
 * StandInServer, with a fixed GPS fix and a shadowed Geocoder. It checks what they show against
 * the JSON that the same server returns when fetch asks it. setUp grants the location permission
 * and sets the fix and the geocoder's addresses before each test; tests that need another state
 * change it in their own body, and tearDown stops the server. Volley's threads run in real time
 * while the main looper's clock is simulated, so every wait goes through waitFor and idleFor,
 * which advance both. Expected values are derived with celsius, kmh and SimpleDateFormat rather
 * than read back from the views.
 */
package com.sybenex.android.vision_seasion.Fragments;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sybenex.android.vision_seasion.Activities.Day16_Weather_Details;
import com.sybenex.android.vision_seasion.Activities.Day5Weather_Details_Activity;
import com.sybenex.android.vision_seasion.Activities.MainActivity;
import com.sybenex.android.vision_season.R;
import com.android.volley.NetworkDispatcher;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import openweathermap.StandInServer;

/**
 * The weather jobs from MainActivity, as the app joins them, against the OpenWeatherMap stand-in
 * with the device at LAT, LON.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeatherTest.DeviceGeocoder.class)
public class WeatherTest {
    /**
     * QUERY is built from the same doubles, as "?lat=48.8566&lon=2.3522", so fetch asks the server
     * about the exact point the device reports.
     */
    private static final double LAT = 48.8566, LON = 2.3522;
    private static final String QUERY = "?lat=" + LAT + "&lon=" + LON;
    /**
     * Joined to a String with +, a char adds itself as one character; if it were added to a number
     * first, it would add its numeric code instead.
     */
    private static final char DEGREE = 0x00B0;

    /** The device's geocoder: each Geocoder the app makes answers with the addresses a test sets. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static, so every Geocoder the app creates answers the same way; setUp replaces the list
         * before each test, so the empty default is only seen before the first setUp.
         */
        static List<Address> addresses = Collections.emptyList();

        /**
         * Ignores the coordinates and maxResults and returns the list as set, even when it holds
         * more entries than were asked for.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    private StandInServer server;
    private Application application;

    @Before
    public void setUp() throws Exception {
        // A new server for each test, stopped in tearDown.
        server = new StandInServer();
        server.routeHttp();
        application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(ACCESS_FINE_LOCATION);
        // This fix is what the app finds as the last known GPS location;
        // aRejectedRequestStopsTheSpinnerAndTheListStaysEmpty clears it again.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(LAT);
        location.setLongitude(LON);
        location.setTime(System.currentTimeMillis());
        shadowOf(application.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // The tests expect these two parts as "Le Marais , Paris" on every screen that names the
        // place.
        Address address = new Address(Locale.getDefault());
        address.setSubLocality("Le Marais");
        address.setLocality("Paris");
        DeviceGeocoder.addresses = Collections.singletonList(address);
    }

    @After
    public void tearDown() {
        // @After runs even when a test fails, so a failing test does not leave its server running
        // into the next one.
        server.stop();
    }

    @Test
    public void todayShowsTheCurrentWeatherAndPullingDownFetchesAgain() throws Exception {
        // The activity opens on Today, so setup alone starts the current-weather request.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView main = activity.findViewById(R.id.tv_main);
        ImageView icon = activity.findViewById(R.id.img_icon);
        // Waiting for the icon as well makes the assertions run only after both the JSON and the
        // image request have been delivered.
        waitFor(() -> main.length() > 0 && icon.getDrawable() != null);

        // Expected values come from the same server answer the app got, so the test holds for
        // whatever data the server serves.
        JSONObject json = fetch("http://api.openweathermap.org/data/2.5/weather" + QUERY);
        JSONObject weather = json.getJSONArray("weather").getJSONObject(0);
        JSONObject values = json.getJSONObject("main");
        // K is the hour from 0 to 11, so 12:30 PM prints as "0:30 PM"; the JVM's default time zone
        // and locale apply.
        SimpleDateFormat clock = new SimpleDateFormat("K:mm a");
        assertEquals(weather.getString("main") + " ( " + weather.getString("description") + " )", text(activity, R.id.tv_main));
        assertEquals(celsius(values, "temp") + DEGREE, text(activity, R.id.tv_temp));
        assertEquals(values.getString("humidity") + " %", text(activity, R.id.tv_humidity_value));
        assertEquals(values.getString("pressure") + " mbar", text(activity, R.id.tv_pressure_value));
        assertEquals(kmh(json.getJSONObject("wind")) + " km/h", text(activity, R.id.tv_wind_value));
        // sunrise and sunset are in seconds; multiplying by 1000 gives the milliseconds that Date
        // takes.
        assertEquals(clock.format(new Date(json.getJSONObject("sys").getLong("sunrise") * 1000)), text(activity, R.id.tv_sunrice_value));
        assertEquals(clock.format(new Date(json.getJSONObject("sys").getLong("sunset") * 1000)), text(activity, R.id.tv_sunset_value));
        assertEquals("Le Marais , Paris", text(activity, R.id.tv_cityname));

        // Cleared first, so the wait can only pass once a fresh response has filled it again.
        main.setText("");
        pullDown(activity);
        waitFor(() -> main.length() > 0);
    }

    @Test
    public void fiveDaysListsEveryThreeHourEntryAndPullingDownReplacesThem() throws Exception {
        MainActivity activity = openTab(R.id.navigation_5days).get();
        ListView list = list(activity);
        // Forty rows: 5 days of 24 hours at one entry per 3 hours gives 5 × 8.
        waitFor(() -> count(list) == 40);

        JSONObject entry = fetch("http://api.openweathermap.org/data/2.5/forecast" + QUERY).getJSONArray("list").getJSONObject(0);
        // dt_txt is parsed in the JVM's default time zone, so the row's weekday and time are
        // checked in that zone too.
        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(entry.getString("dt_txt"));
        // The first row that the list shows, with its icon loaded through the app's ImageLoader.
        waitFor(() -> list.getChildCount() > 0 && ((ImageView) list.getChildAt(0).findViewById(R.id.img_icon)).getDrawable() != null);
        // Uses the row the list actually shows, because only that view has its icon loaded; the
        // other tests build rows with getView.
        assertRow(list.getChildAt(0), date, entry, celsius(entry.getJSONObject("main"), "temp_min"),
                celsius(entry.getJSONObject("main"), "temp_max"));

        assertPullingDownReplacesTheRows(activity, 40);
    }

    @Test
    public void tappingAFiveDayRowShowsItsDetailsAndBackClosesThem() throws Exception {
        MainActivity activity = openTab(R.id.navigation_5days).get();
        ListView list = list(activity);
        waitFor(() -> count(list) == 40);
        // getView with a null convertView builds a fresh row for position 3. tap works only if the
        // adapter gave the row its own click listener, because performClick on the row never
        // reaches a ListView OnItemClickListener.
        View row = list.getAdapter().getView(3, null, list);
        Activity details = tap(activity, row, Day5Weather_Details_Activity.class);

        // Index 3 matches the row position chosen above.
        JSONObject entry = fetch("http://api.openweathermap.org/data/2.5/forecast" + QUERY).getJSONArray("list").getJSONObject(3);
        JSONObject values = entry.getJSONObject("main");
        assertEquals(text(row, R.id.tv_main) + " ( " + text(row, R.id.tv_description) + " )", text(details, R.id.tv_weather));
        assertEquals(text(row, R.id.tv_day) + " , " + text(row, R.id.tv_time), text(details, R.id.tv_day_time));
        assertEquals(text(row, R.id.tv_temp), text(details, R.id.tv_temp));
        assertEquals(kmh(entry.getJSONObject("wind")) + " km/h", text(details, R.id.tv_wind_value));
        assertEquals(values.getString("humidity") + " %", text(details, R.id.tv_humidity_value));
        assertEquals(values.getString("pressure") + " mbar", text(details, R.id.tv_pressure_value));
        assertEquals(values.getString("sea_level") + " hpa", text(details, R.id.tv_see_level));
        assertEquals(values.getString("grnd_level") + " hpa", text(details, R.id.tv_ground_level));
        assertEquals("Le Marais , Paris", text(details, R.id.tv_city));
        // Both icon views must hold the same URL string; the detail screen's img_icon is looked up
        // through its window's decor view.
        assertEquals(iconUrl(row), iconUrl(details.getWindow().getDecorView()));

        clickBack(details);
        assertTrue(details.isFinishing());
    }

    @Test
    public void sixteenDaysListsOneRowADayAndPullingDownReplacesThem() throws Exception {
        MainActivity activity = openTab(R.id.navigation_16days).get();
        ListView list = list(activity);
        // Sixteen rows, one per day, matching cnt=16 in the request below.
        waitFor(() -> count(list) == 16);

        JSONObject day = fetch("http://api.openweathermap.org/data/2.5/forecast/daily" + QUERY + "&cnt=16").getJSONArray("list").getJSONObject(0);
        // A fresh getView row is enough here, because assertRow reads the icon's URL field and not
        // the loaded drawable.
        assertRow(list.getAdapter().getView(0, null, list), new Date(day.getLong("dt") * 1000), day,
                celsius(day.getJSONObject("temp"), "min"), celsius(day.getJSONObject("temp"), "max"));

        assertPullingDownReplacesTheRows(activity, 16);
    }

    @Test
    public void tappingASixteenDayRowShowsItsDetailsAndBackClosesThem() throws Exception {
        MainActivity activity = openTab(R.id.navigation_16days).get();
        ListView list = list(activity);
        waitFor(() -> count(list) == 16);
        View row = list.getAdapter().getView(2, null, list);
        Activity details = tap(activity, row, Day16_Weather_Details.class);

        JSONObject day = fetch("http://api.openweathermap.org/data/2.5/forecast/daily" + QUERY + "&cnt=16").getJSONArray("list").getJSONObject(2);
        JSONObject temp = day.getJSONObject("temp");
        assertEquals(celsius(temp, "day") + DEGREE, text(details, R.id.tv_day_temp_value));
        assertEquals(celsius(temp, "morn") + DEGREE, text(details, R.id.tv_morn_temp_value));
        assertEquals(celsius(temp, "eve") + DEGREE, text(details, R.id.tv_eve_temp_value));
        assertEquals(celsius(temp, "night") + DEGREE, text(details, R.id.tv_night_temp_value));
        // Daily entries keep speed at the top level, so the day object itself is passed to kmh in
        // place of a wind object.
        assertEquals(kmh(day) + " km/h", text(details, R.id.tv_wind_value));
        assertEquals(day.getString("humidity") + " %", text(details, R.id.tv_humidity_value));
        assertEquals(day.getString("pressure") + " mbar", text(details, R.id.tv_pressure_value));
        assertEquals(text(row, R.id.tv_main) + " ( " + text(row, R.id.tv_description) + " )", text(details, R.id.tv_weather));
        assertEquals(text(row, R.id.tv_day) + " , " + text(row, R.id.tv_time), text(details, R.id.tv_day_time));
        assertEquals(text(row, R.id.tv_temp), text(details, R.id.tv_temp));
        assertEquals("Le Marais , Paris", text(details, R.id.tv_city));

        clickBack(details);
        assertTrue(details.isFinishing());
    }

    @Test
    public void aRejectedRequestStopsTheSpinnerAndTheListStaysEmpty() throws Exception {
        // Without a location the forecast tabs ask with lat and lon "null", which the server rejects.
        shadowOf(application.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        for (int tab : new int[]{R.id.navigation_5days, R.id.navigation_16days}) {
            MainActivity activity = openTab(tab).get();
            // Waiting for the spinner to stop shows that the error path also ends the refresh.
            waitFor(() -> !refreshing(activity));
            // The failed fetch leaves no adapter set at all, rather than an empty one.
            assertNull(list(activity).getAdapter());
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void returningFromADetailScreenKeepsTheRowCount() throws Exception {
        // Pairs of tab id and expected row count.
        int[][] tabs = {{R.id.navigation_5days, 40}, {R.id.navigation_16days, 16}};
        for (int[] tab : tabs) {
            ActivityController<MainActivity> controller = openTab(tab[0]);
            ListView list = list(controller.get());
            waitFor(() -> count(list) == tab[1]);
            // Clicking row 0 only has to start a detail activity; that activity is not built,
            // since what is checked is how MainActivity behaves when it comes back.
            list.getAdapter().getView(0, null, list).performClick();
            assertNotNull(shadowOf(controller.get()).getNextStartedActivity());

            ListAdapter before = list.getAdapter();
            // Drives MainActivity out of the foreground and back, as when a detail screen closes.
            controller.pause().stop().restart().resume();
            // A new adapter marks the reload that happens on return.
            waitFor(() -> list.getAdapter() != before && !refreshing(controller.get()));
            // The extra 500 ms lets any late second response arrive; a count of 80 on the 5-day
            // tab would mean the old rows were kept beside the new ones.
            idleFor(500);
            assertEquals(tab[1], count(list));
        }
    }

    @Test
    public void fetchingAgainOnEachTabStartsNoNewRequestQueue() throws Exception {
        for (int tab : new int[]{R.id.navigation_today, R.id.navigation_5days, R.id.navigation_16days}) {
            MainActivity activity = openTab(tab).get();
            waitFor(() -> !refreshing(activity));
            // Counted on each tab, because threads from earlier tests may still be alive in the
            // JVM, so only a change matters; a new default Volley queue would add four
            // NetworkDispatcher threads.
            long dispatchers = volleyDispatchers();
            pullDown(activity);
            waitFor(() -> !refreshing(activity));
            assertEquals(dispatchers, volleyDispatchers());
        }
    }

    @Test
    public void aGrantedLocationPermissionFillsEachTab() throws Exception {
        for (int tab : new int[]{R.id.navigation_today, R.id.navigation_5days, R.id.navigation_16days}) {
            MainActivity activity = askOnTab(tab);
            answerPermissionRequest(activity, PackageManager.PERMISSION_GRANTED);
            // Today fills a text view, while the forecast tabs fill their list.
            if (tab == R.id.navigation_today) {
                waitFor(() -> ((TextView) activity.findViewById(R.id.tv_main)).length() > 0);
            } else {
                waitFor(() -> count(list(activity)) > 0);
            }
        }
    }

    @Test
    public void aDeniedLocationPermissionShowsPermissionDeniedOnEachTab() throws Exception {
        for (int tab : new int[]{R.id.navigation_today, R.id.navigation_5days, R.id.navigation_16days}) {
            MainActivity activity = askOnTab(tab);
            // askOnTab's own denial of Today's request can already have shown this text, so the
            // toasts are cleared and only the one this answer causes is read.
            ShadowToast.reset();
            answerPermissionRequest(activity, PackageManager.PERMISSION_DENIED);
            assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Opens a tab without the location permission, so that its fragment's request is the one the
     * system shows: the app starts on Today, whose request is answered first for the other tabs.
     */
    private MainActivity askOnTab(int tab) {
        shadowOf(application).denyPermissions(ACCESS_FINE_LOCATION);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (tab != R.id.navigation_today) {
            answerPermissionRequest(activity, PackageManager.PERMISSION_DENIED);
            ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(tab);
            // Idling commits the tab switch, which lets the new fragment make its own permission
            // request.
            shadowOf(getMainLooper()).idle();
        }
        return activity;
    }

    /** Answers the location permission request that the activity shows, as the system does. */
    private void answerPermissionRequest(MainActivity activity, int result) {
        // Robolectric records the permission request as an activity started for a result; taking
        // it here also removes it, so the next call sees the next request.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] permissions = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertArrayEquals(new String[]{ACCESS_FINE_LOCATION}, permissions);
        // Granted before the result arrives, so any permission check the app makes while handling
        // the result sees the new state.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(application).grantPermissions(ACCESS_FINE_LOCATION);
        }
        // The results array holds one entry for each requested name, in the same order.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
        // Delivery may post work, so the looper is run before the caller checks anything.
        shadowOf(getMainLooper()).idle();
    }

    private static ActivityController<MainActivity> openTab(int tab) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((BottomNavigationView) controller.get().findViewById(R.id.navigation)).setSelectedItemId(tab);
        // Runs the posted fragment transaction, so the chosen tab's fragment exists when the
        // controller is returned.
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    /** A forecast row shows the entry's weekday, time, weather, "min° / max°" and icon. */
    private static void assertRow(View row, Date date, JSONObject entry, String min, String max) throws Exception {
        JSONObject weather = entry.getJSONArray("weather").getJSONObject(0);
        // EEEE prints the full weekday and hh the hour from 01 to 12, so 15:00 shows as "03:00
        // PM", in the default zone and locale.
        assertEquals(new SimpleDateFormat("EEEE").format(date), text(row, R.id.tv_day));
        assertEquals(new SimpleDateFormat("hh:mm a").format(date), text(row, R.id.tv_time));
        assertEquals(weather.getString("main"), text(row, R.id.tv_main));
        assertEquals(weather.getString("description"), text(row, R.id.tv_description));
        // For min "6" and max "12" the row must read 6, DEGREE, " / ", 12, DEGREE.
        assertEquals(min + DEGREE + " / " + max + DEGREE, text(row, R.id.tv_temp));
        assertEquals("http://openweathermap.org/img/w/" + weather.getString("icon") + ".png", iconUrl(row));
    }

    /** Opens the screen that tapping the row starts. */
    private static Activity tap(MainActivity activity, View row, Class<? extends Activity> screen) {
        row.performClick();
        // This is null, and the next line throws a NullPointerException, if the click started
        // nothing.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Built from the recorded intent, so the detail screen gets the extras the row put on it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void assertPullingDownReplacesTheRows(Activity activity, int rows) throws InterruptedException {
        // The old adapter is kept to tell a reload apart from the list as it was.
        ListAdapter before = list(activity).getAdapter();
        pullDown(activity);
        waitFor(() -> list(activity).getAdapter() != before && !refreshing(activity));
        assertEquals(rows, count(list(activity)));
    }

    /** The forecast list of the tab shown. */
    private static ListView list(Activity activity) {
        View days5 = activity.findViewById(R.id.lv_day5_weather);
        // Returns null if neither list is in the layout, and callers then fail on their first use
        // of it.
        return (ListView) (days5 != null ? days5 : activity.findViewById(R.id.lv_day16_weather));
    }

    /** Pulls the tab down: runs the listener that the fragment registered with its layout. */
    private static void pullDown(Activity activity) {
        SwipeRefreshLayout layout = activity.findViewById(R.id.swipe_refresh_layout);
        // Reads the private mListener of the support SwipeRefreshLayout and calls it directly.
        // This skips the gesture, so the spinner shows only if the fragment turns it on itself.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
    }

    private static boolean refreshing(Activity activity) {
        return ((SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout)).isRefreshing();
    }

    private static void clickBack(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar's navigation button is an ImageButton child, and every such child gets
        // clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    private static long volleyDispatchers() {
        // Counts live NetworkDispatcher threads in the whole JVM, not only those of the app's
        // queue.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    private static int count(ListView list) {
        // A missing adapter counts as zero rows, so polling works before the first response
        // arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String iconUrl(View view) {
        // Reads the private mUrl field by reflection; a view type without that field makes the
        // helper throw.
        return ReflectionHelpers.getField(view.findViewById(R.id.img_icon), "mUrl");
    }

    /** Whole degrees Celsius, cut at the decimal point as the app shows them: -0.5 shows as "-0". */
    private static String celsius(JSONObject temperatures, String name) throws Exception {
        // Takes Kelvin. For example, 270.0 gives -3.15 and shows "-3", and 280.0 gives 6.85 and
        // shows "6": the value is cut, not rounded.
        double celsius = temperatures.getDouble(name) - 273.15;
        return (celsius < 0 ? "-" : "") + (int) Math.abs(celsius);
    }

    /** The server's wind speed in m/s as whole km/h. */
    private static long kmh(JSONObject wind) throws Exception {
        // For example, 4.1 m/s × 3.6 = 14.76, which rounds to 15.
        return Math.round(wind.getDouble("speed") * 3.6);
    }

    /** What the stand-in answers for a URL, reached as the app reaches it. */
    private static JSONObject fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // With \A as the delimiter, next() returns the whole body as one token; an empty body
            // throws NoSuchElementException.
            return new JSONObject(scanner.useDelimiter("\\A").next());
        }
    }

    /** Runs the main looper, where Volley and AsyncTask deliver, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds of 25 ms, about 10 seconds, followed by one last check that fails
        // with "timed out".
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            idleFor(25);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Lets the time pass on the main looper's clock and for the threads that answer to it. */
    private static void idleFor(long millis) throws InterruptedException {
        // Sleeping in real time first lets Volley and AsyncTask threads finish and post their
        // results. idleFor then runs those posts and moves the looper clock by the same amount, so
        // delayed posts come due.
        Thread.sleep(millis);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
