/*
 * Checks MainActivity's bottom navigation: it opens on the Today fragment and title, and each
 * selected tab puts its own fragment into R.id.content and its own text into tv_title.
 */
package com.sybenex.android.vision_seasion.Activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.BottomNavigationView;
import android.widget.TextView;

import com.sybenex.android.vision_seasion.Fragments.Days16Fragment;
import com.sybenex.android.vision_seasion.Fragments.Days5Fragment;
import com.sybenex.android.vision_seasion.Fragments.TodayFragment;
import com.sybenex.android.vision_season.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachTabShowsItsFragmentAndTitle() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        TextView title = activity.findViewById(R.id.tv_title);
        // Checked before any tab is selected, so the activity has to show Today by itself.
        assertEquals(TodayFragment.class, activity.getSupportFragmentManager().findFragmentById(R.id.content).getClass());
        assertEquals("Today", title.getText().toString());

        // The three arrays are parallel and indexed by i. The walk ends on Today, so going back to
        // a tab that was already left is also checked.
        int[] tabs = {R.id.navigation_5days, R.id.navigation_16days, R.id.navigation_today};
        Class<?>[] fragments = {Days5Fragment.class, Days16Fragment.class, TodayFragment.class};
        String[] titles = {"5 Days", "16 Days", "Today"};
        for (int i = 0; i < tabs.length; i++) {
            navigation.setSelectedItemId(tabs[i]);
            // Fragment transactions commit on the main looper, so without idle() findFragmentById
            // would still see the previous fragment.
            shadowOf(getMainLooper()).idle();
            assertEquals(fragments[i], activity.getSupportFragmentManager().findFragmentById(R.id.content).getClass());
            assertEquals(titles[i], title.getText().toString());
        }
    }
}
