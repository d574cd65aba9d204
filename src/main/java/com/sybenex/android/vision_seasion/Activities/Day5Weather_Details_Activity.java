/*
 * Shows the detail screen for one entry of the 5-day forecast. onCreate reads thirteen string
 * extras from the Intent and binds the views of activity_day5_weather__details_. It sets each
 * value view's text with a unit appended, then loads the icon through Volley's NetworkImageView.
 * Values are shown exactly as received. A missing extra concatenates as "null", e.g. an absent
 * "speed" shows "null km/h".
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

public class Day5Weather_Details_Activity extends AppCompatActivity {
    CollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * The tv_see and tv_ground views are labels, while tv_see_level and tv_ground_level receive
     * the sea-level and ground-level values.
     */
    TextView tv_wind,tv_wind_value,tv_humidity,tv_humidity_value,tv_pressure,tv_pressure_value,tv_see,tv_see_level,tv_ground
            ,tv_ground_level,tv_day_time,tv_temp,tv_weather,tv_city;
    NetworkImageView img_icon;
    ImageLoader imageLoader;
    /**
     * Intent extras copied once in onCreate and used only there.
     */
    String str_main,str_day,str_time,str_description,str_humidity,str_pressure,str_min_temp,str_max_temp,str_icon,str_speed
            ,str_sea_level,str_ground_level,str_cityname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day5_weather__details_);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // Reading the extras before any view is found is harmless, since only the Strings are
        // stored and the views are filled further down.
        str_main = getIntent().getStringExtra("main");
        str_day = getIntent().getStringExtra("day");
        str_time = getIntent().getStringExtra("time");
        str_description = getIntent().getStringExtra("description");
        str_humidity = getIntent().getStringExtra("humidity");
        str_pressure = getIntent().getStringExtra("pressure");
        // This screen's keys are min_temp, max_temp and see_level, unlike the 16-day screen's
        // temp_min and temp_max; a sender must use these exact spellings.
        str_min_temp = getIntent().getStringExtra("min_temp");
        str_max_temp = getIntent().getStringExtra("max_temp");
        str_icon = getIntent().getStringExtra("icon");
        str_speed = getIntent().getStringExtra("speed");
        str_sea_level = getIntent().getStringExtra("see_level");
        str_ground_level = getIntent().getStringExtra("ground_level");
        str_cityname = getIntent().getStringExtra("city");

        setTitle("5 Days Weather");
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));

        // The back arrow finishes this activity and returns to the caller.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

        tv_wind = (TextView) findViewById(R.id.tv_wind);
        tv_wind_value = (TextView) findViewById(R.id.tv_wind_value);
        tv_humidity = (TextView) findViewById(R.id.tv_humidity);
        tv_humidity_value = (TextView) findViewById(R.id.tv_humidity_value);
        tv_pressure = (TextView) findViewById(R.id.tv_pressure);
        tv_pressure_value = (TextView) findViewById(R.id.tv_pressure_value);
        tv_see = (TextView) findViewById(R.id.tv_see);
        tv_see_level = (TextView) findViewById(R.id.tv_see_level);
        tv_ground = (TextView) findViewById(R.id.tv_ground);
        tv_ground_level = (TextView) findViewById(R.id.tv_ground_level);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_day_time = (TextView) findViewById(R.id.tv_day_time);
        tv_temp = (TextView) findViewById(R.id.tv_temp);
        tv_weather = (TextView) findViewById(R.id.tv_weather);
        img_icon = (NetworkImageView) findViewById(R.id.img_icon);

        // Wind gets km/h, humidity % and pressure mbar, so "1013" becomes "1013 mbar".
        tv_wind_value.setText(str_speed+" km/h");
        tv_humidity_value.setText(str_humidity+" %");
        tv_pressure_value.setText(str_pressure+" mbar");
        // Sea-level and ground-level values get an "hpa" suffix instead of "mbar", e.g. "1020.5"
        // becomes "1020.5 hpa".
        tv_see_level.setText(str_sea_level+" hpa");
        tv_ground_level.setText(str_ground_level+" hpa");
        tv_city.setText(str_cityname);
        tv_weather.setText(str_main+" ( "+str_description+" )");
        tv_day_time.setText(str_day+" , "+str_time);
        // Degree sign U+00B0 after each bound: "8" and "19" give "8° / 19°".
        tv_temp.setText(str_min_temp+(char) 0x00B0+" / "+str_max_temp+(char) 0x00B0);

        // The loader is taken from MySingleton just before setImageUrl, which needs it to fetch
        // str_icon.
        imageLoader = MySingleton.getInstance().getImageLoader();
        img_icon.setImageUrl(str_icon,imageLoader);


    }
}
