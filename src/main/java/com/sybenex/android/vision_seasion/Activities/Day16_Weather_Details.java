/*
 * Shows the detail screen for one day of the 16-day forecast. onCreate reads fifteen string extras
 * from the launching Intent and finds the views in activity_day16__weather__details. It writes
 * each value into its TextView, adding a unit or degree suffix where one applies, and hands the
 * icon URL to a NetworkImageView. Nothing is parsed or converted, so the sender must pass text
 * that is already formatted, under these exact keys. A missing extra is null, and string
 * concatenation turns it into the text "null", so an absent "temp_day" shows "null°".
 */
package com.sybenex.android.vision_seasion.Activities;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.sybenex.android.vision_seasion.Utils.MySingleton;
import com.sybenex.android.vision_season.R;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

public class Day16_Weather_Details extends AppCompatActivity {

    CollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * Value views for the morning, day, evening and night temperatures, wind, humidity and
     * pressure; each is filled once, in onCreate.
     */
    TextView tv_day_temp_value,tv_morn_temp_value,tv_eve_temp_value,tv_night_temp_value,tv_wind_value,tv_humidity_value,tv_pressure_value;
    TextView tv_city,tv_day_time,tv_temp,tv_weather;
    NetworkImageView img_icon;
    ImageLoader imageLoader;

    /**
     * Raw Intent extras, kept as fields but only read inside onCreate.
     */
    String str_day,str_description,str_icon,str_main,str_temp_max,str_temp_min,str_time,str_temp_day,str_temp_morn,str_temp_eve,str_temp_night,
            str_speed,str_humidity,str_pressure,str_cityname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day16__weather__details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar becomes the action bar before setTitle runs, so the title set next appears
        // on it.
        setSupportActionBar(toolbar);

        setTitle("16 Days Weather");
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));

        // The back arrow finishes this activity, returning to the screen that started it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

        // These keys spell the range as temp_min and temp_max, while the 5-day screen reads
        // min_temp and max_temp; a caller must use this screen's spelling or the values come out
        // as "null".
        str_day = getIntent().getStringExtra("day");
        str_main = getIntent().getStringExtra("main");
        str_time = getIntent().getStringExtra("time");
        str_description = getIntent().getStringExtra("description");
        str_temp_min = getIntent().getStringExtra("temp_min");
        str_temp_max = getIntent().getStringExtra("temp_max");
        str_icon = getIntent().getStringExtra("icon");
        str_temp_day = getIntent().getStringExtra("temp_day");
        str_temp_morn = getIntent().getStringExtra("temp_morn");
        str_temp_eve = getIntent().getStringExtra("temp_eve");
        str_temp_night = getIntent().getStringExtra("temp_night");
        str_pressure = getIntent().getStringExtra("pressure");
        str_humidity = getIntent().getStringExtra("humidity");
        str_speed = getIntent().getStringExtra("speed");
        str_cityname = getIntent().getStringExtra("city");



        tv_day_temp_value = (TextView) findViewById(R.id.tv_day_temp_value);
        tv_morn_temp_value = (TextView) findViewById(R.id.tv_morn_temp_value);
        tv_eve_temp_value = (TextView) findViewById(R.id.tv_eve_temp_value);
        tv_night_temp_value = (TextView) findViewById(R.id.tv_night_temp_value);
        tv_wind_value = (TextView) findViewById(R.id.tv_wind_value);
        tv_humidity_value = (TextView) findViewById(R.id.tv_humidity_value);
        tv_pressure_value = (TextView) findViewById(R.id.tv_pressure_value);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_day_time = (TextView) findViewById(R.id.tv_day_time);
        tv_temp = (TextView) findViewById(R.id.tv_temp);
        tv_weather = (TextView) findViewById(R.id.tv_weather);
        img_icon = (NetworkImageView) findViewById(R.id.img_icon);

        // The ImageLoader comes from the app-wide MySingleton and must be obtained before
        // setImageUrl below uses it.
        imageLoader = MySingleton.getInstance().getImageLoader();

        // (char) 0x00B0 is Unicode U+00B0, the degree sign, so "21" becomes "21°"; no C or F is
        // added, so the scale is whatever the sender used.
        tv_day_temp_value.setText(str_temp_day+(char) 0x00B0);
        tv_morn_temp_value.setText(str_temp_morn+(char) 0x00B0);
        tv_eve_temp_value.setText(str_temp_eve+(char) 0x00B0);
        tv_night_temp_value.setText(str_temp_night+(char) 0x00B0);
        tv_wind_value.setText(str_speed +" km/h");
        tv_humidity_value.setText(str_humidity +" %");
        tv_pressure_value.setText(str_pressure +" mbar");
        tv_city.setText(str_cityname);
        // Joins day and time with a spaced comma, e.g. "Monday" and "10:00" give "Monday , 10:00".
        tv_day_time.setText(str_day+" , "+str_time);
        // Minimum and maximum share one line: "12" and "25" give "12° / 25°".
        tv_temp.setText(str_temp_min+(char) 0x00B0+" / "+str_temp_max+(char) 0x00B0);
        // Main condition with its description in parentheses: "Rain" and "light rain" give "Rain (
        // light rain )".
        tv_weather.setText(str_main+" ( "+str_description+" )");
        // NetworkImageView fetches the image at str_icon through the shared loader and shows it
        // once it arrives.
        img_icon.setImageUrl(str_icon,imageLoader);



    }
}
