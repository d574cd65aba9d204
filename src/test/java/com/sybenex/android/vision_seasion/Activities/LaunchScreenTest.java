/*
 * Checks LaunchScreen under Robolectric. After its delay it starts MainActivity and finishes while
 * a network is connected, including when only Wi-Fi is. When both networks are down it shows a
 * toast and stays. The main looper's clock moves only through idleFor, which lets the tests pin
 * the delay between 2.9 and 3 seconds.
 */
package com.sybenex.android.vision_seasion.Activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.sybenex.android.vision_season.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchScreenTest {

    /**
     * Connectivity is left as Robolectric sets it up by default, so this case relies on what the
     * shadow ConnectivityManager reports without any setup.
     */
    @Test
    public void opensMainActivityThreeSecondsAfterStartWhenOnline() {
        // setup() takes the activity through create, start and resume, so anything LaunchScreen
        // posts while starting is already queued on the main looper.
        LaunchScreen launchScreen = Robolectric.buildActivity(LaunchScreen.class).setup().get();
        assertEquals("Vision Season", ((TextView) launchScreen.findViewById(R.id.tv_title)).getText().toString());

        // 2900 ms is short of the delay, so nothing may have started yet; the next 100 ms bring
        // the total to 3000 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(launchScreen).getNextStartedActivity());

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(),
                shadowOf(launchScreen).getNextStartedActivity().getComponent().getClassName());
        // The splash screen must also finish itself after starting MainActivity, not only start
        // it.
        assertTrue(launchScreen.isFinishing());
    }

    @Test
    public void opensMainActivityOnAWifiOnlyDevice() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // There is no mobile entry at all, so the check has to cope with a null NetworkInfo for
        // TYPE_MOBILE and still find the connected Wi-Fi.
        shadowOf(connectivityManager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivityManager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        LaunchScreen launchScreen = Robolectric.buildActivity(LaunchScreen.class).setup().get();

        // One 3-second step covers the whole delay at once.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(MainActivity.class.getName(),
                shadowOf(launchScreen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsNoInternetConnectionAndStaysWhenOffline() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both network types are present but DISCONNECTED, unlike the null entry in the Wi-Fi
        // test.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(connectivityManager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        LaunchScreen launchScreen = Robolectric.buildActivity(LaunchScreen.class).setup().get();

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));

        // The text is compared exactly, so the leading space in the toast is part of what is
        // checked.
        assertEquals(" No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(launchScreen).getNextStartedActivity());
        // While offline, the screen neither starts MainActivity nor finishes itself.
        assertFalse(launchScreen.isFinishing());
    }
}
