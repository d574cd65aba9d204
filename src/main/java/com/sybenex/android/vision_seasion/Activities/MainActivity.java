/*
 * Hosts the three forecast fragments under a bottom navigation bar with a custom action-bar title.
 * At startup it commits a TodayFragment directly and sets the title to "Today". After that, each
 * selected item builds a fresh fragment through its newInstance, sets the matching title and
 * replaces whatever fills R.id.content. No transaction is added to the back stack, so Back leaves
 * the activity instead of stepping through earlier tabs.
 */
package com.sybenex.android.vision_seasion.Activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.sybenex.android.vision_seasion.Fragments.Days16Fragment;
import com.sybenex.android.vision_seasion.Fragments.Days5Fragment;
import com.sybenex.android.vision_seasion.Fragments.TodayFragment;
import com.sybenex.android.vision_season.R;

public class MainActivity extends AppCompatActivity {
    TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);

        // setDisplayOptions replaces every display flag, so only the custom view shows and the
        // default title and home affordance are turned off.
        getSupportActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.abs_layout);

        // Looked up only after setCustomView has inflated abs_layout into the action bar, so a
        // tv_title inside it can be found.
        tv_title = (TextView) findViewById(R.id.tv_title);

        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                Fragment fragment = null;
                // Each case builds a new fragment instance rather than reusing the one shown
                // before, so switching tabs discards the previous tab's fragment.
                switch (item.getItemId()) {
                    case R.id.navigation_16days:
                        fragment = Days16Fragment.newInstance();
                        tv_title.setText("16 Days");
                        break;
                    case R.id.navigation_5days:
                        fragment = Days5Fragment.newInstance();
                        tv_title.setText("5 Days");
                        break;
                    case R.id.navigation_today:
                        fragment = TodayFragment.newInstance();
                        tv_title.setText("Today");
                        break;
                }

                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content, fragment);
                // commit is asynchronous; the swap happens when the main thread next runs pending
                // fragment transactions.
                fragmentTransaction.commit();

                // Returning true marks the tapped item as selected in the bar.
                return true;
            }

        });


        // The first fragment is placed without going through the listener, so the title is set
        // here as well. savedInstanceState is not checked, so on recreation this replaces any
        // restored fragment with a new TodayFragment.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content, TodayFragment.newInstance());
        tv_title.setText("Today");
        fragmentTransaction.commit();


    }

}
