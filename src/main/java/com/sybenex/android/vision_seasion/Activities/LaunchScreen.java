/*
 * Shows a splash screen with the action bar hidden and the title set in Roboto Light from assets.
 * After three seconds it checks connectivity. If mobile or wifi is connected or connecting, it
 * opens MainActivity and finishes itself. If either is disconnected, it only shows a toast and
 * stays on screen, with no later retry.
 */
package com.sybenex.android.vision_seasion.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.sybenex.android.vision_season.R;

public class LaunchScreen extends AppCompatActivity {

    /**
     * Delay in milliseconds before the connectivity check; 3000 gives a three-second splash.
     */
    private static int SPLASH_TIME_OUT = 3000;
    TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_screen);
        getSupportActionBar().hide();

        // init must run before the typeface is applied, because tv_title stays null until it is
        // found there.
        init();

        Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Light.ttf");
        tv_title.setTypeface(typeface);

        // The Handler is created on the UI thread in onCreate, so run executes there once the
        // delay has passed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                ConnectivityManager connec  = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                // A device without a mobile radio, such as a wifi-only tablet, has none.
                NetworkInfo.State mobile_state = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null ? null : connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
                // Any connected or connecting network wins even if the other is down: mobile
                // DISCONNECTED with wifi CONNECTED still opens MainActivity.
                if (mobile_state == NetworkInfo.State.CONNECTED ||
                        mobile_state == NetworkInfo.State.CONNECTING||
                        connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING ||
                        connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED ) {
                    Intent intent = new Intent(LaunchScreen.this,MainActivity.class);
                    startActivity(intent);
                    // Finishing removes the splash from the back stack, so Back in MainActivity
                    // does not return here.
                    finish();
                }else if (mobile_state == NetworkInfo.State.DISCONNECTED||
                        connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.DISCONNECTED ) {

                    // Reached only when neither network is up and at least one reports
                    // DISCONNECTED; other states, such as SUSPENDED, fall through with no message.
                    Toast.makeText(LaunchScreen.this, " No Internet Connection", Toast.LENGTH_LONG).show();
                }

            }
        },SPLASH_TIME_OUT);

    }

    private void init() {
        tv_title  = (TextView) findViewById(R.id.tv_title);
    }
}
