/*
 * Runs the app end to end under Robolectric and prints what it shows instead of asserting. It
 * starts a StandInServer, gives the device the location permission and a GPS fix, lets
 * LaunchScreen run through its 3-second delay, and builds MainActivity from the intent
 * LaunchScreen started. It then polls until the Today tab's tv_main has text and prints the
 * labelled values.
 */
package com.sybenex.android.vision_seasion;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.sybenex.android.vision_seasion.Activities.LaunchScreen;
import com.sybenex.android.vision_seasion.Activities.MainActivity;
import com.sybenex.android.vision_season.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import openweathermap.StandInServer;

/**
 * Starts the app, as the README says: LaunchScreen under Robolectric on an online device at -Dlat
 * and -Dlon, with the OpenWeatherMap stand-in from stubs/. It prints what LaunchScreen and then
 * MainActivity's Today tab show. The test run leaves it out; -Dtest=AppStart runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Set up before the activities, which ask for weather while they are being set up.
        StandInServer server = new StandInServer();
        server.routeHttp();
        Application application = RuntimeEnvironment.getApplication();
        // Granted up front, so the Today tab reads the fix instead of showing a permission
        // request.
        shadowOf(application).grantPermissions(ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // -Dlat and -Dlon override the defaults; a value that is not a number makes parseDouble
        // throw before anything starts.
        location.setLatitude(Double.parseDouble(System.getProperty("lat", "51.5074")));
        location.setLongitude(Double.parseDouble(System.getProperty("lon", "-0.1278")));
        location.setTime(System.currentTimeMillis());
        // Only the GPS provider gets a last known location.
        shadowOf(application.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        LaunchScreen launchScreen = Robolectric.buildActivity(LaunchScreen.class).setup().get();
        System.out.println("LaunchScreen: " + text(launchScreen, R.id.tv_title));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(launchScreen).getNextStartedActivity();
        // null means LaunchScreen did not move on, as it does when it finds no connection; in that
        // case the latest toast is printed instead.
        if (next == null) {
            System.out.println("Toast:" + ShadowToast.getTextOfLatestToast());
            return;
        }
        // Built from the recorded intent, so any extras LaunchScreen put on it reach MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TextView weather = main.findViewById(R.id.tv_main);
        // Polls at most 200 times at 25 ms each, which gives about 5 seconds of real time for
        // Volley's threads and the same on the looper clock for delivery. It then prints whatever
        // is there, which may be empty.
        for (int i = 0; i < 200 && weather.length() == 0; i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        System.out.println("MainActivity: " + text(main, R.id.tv_title) + " at " + location.getLatitude() + ", " + location.getLongitude());
        System.out.println("  " + text(main, R.id.tv_main) + "  " + text(main, R.id.tv_temp));
        System.out.println("  Wind " + text(main, R.id.tv_wind_value) + ", humidity " + text(main, R.id.tv_humidity_value)
                + ", pressure " + text(main, R.id.tv_pressure_value));
        System.out.println("  Sunrise " + text(main, R.id.tv_sunrice_value) + ", sunset " + text(main, R.id.tv_sunset_value));
        server.stop();
    }

    /**
     * Throws if the id is not in the activity's layout or is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
