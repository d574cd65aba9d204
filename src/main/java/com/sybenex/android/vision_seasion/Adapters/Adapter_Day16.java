/*
 * Fills a ListView with one row per Day16_Weather item from a list the caller owns. Each row shows
 * the weekday, time, condition, description, a min/max line and an icon loaded through Volley.
 * getView builds the row and attaches a click listener that copies the day's fields into Intent
 * extras and opens Day16_Weather_Details. The constructor keeps the caller's list rather than a
 * copy, so the count and rows follow whatever the owner has put in it by the time the ListView
 * asks again.
 */
package com.sybenex.android.vision_seasion.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sybenex.android.vision_seasion.Activities.Day16_Weather_Details;
import com.sybenex.android.vision_seasion.Models.Day16_Weather;
import com.sybenex.android.vision_seasion.Utils.MySingleton;
import com.sybenex.android.vision_season.R;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

public class Adapter_Day16 extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Read directly by getCount, getItem and getView, so a position is a plain index into this
     * list.
     */
    private List<Day16_Weather> Day16_Weather_list;
    ImageLoader imageLoader;

   public Adapter_Day16(Context context, List<Day16_Weather> day16_weathers_list) {
        this.context = context;
        Day16_Weather_list = day16_weathers_list;
    }

    @Override
    public int getCount() {
        return Day16_Weather_list.size();
    }

    @Override
    public Object getItem(int position) {
        return Day16_Weather_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id names a slot rather than a particular day, and it points at
        // a different day once the list is refilled.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call. Passing the parent with attachToRoot false lets the
        // layout params resolve against the ListView while leaving the insertion to it.
        View row= inflater.inflate(R.layout.day5_weather_item, viewGroup, false);
        TextView textView_day = (TextView)row.findViewById(R.id.tv_day);
        TextView textView_time = (TextView)row.findViewById(R.id.tv_time);
        TextView textView_main= (TextView)row.findViewById(R.id.tv_main);
        TextView textView_description = (TextView)row.findViewById(R.id.tv_description);
        TextView textView_temp = (TextView)row.findViewById(R.id.tv_temp);
        NetworkImageView networkImageView =(NetworkImageView)row.findViewById(R.id.img_icon);
        // Declared final so that the click listener below can capture this row's day.
        final Day16_Weather day16_weather= Day16_Weather_list.get(position);
        imageLoader= MySingleton.getInstance().getImageLoader();
        textView_main.setText(day16_weather.getMain());
        textView_day.setText(day16_weather.getWeekday());
        textView_time.setText(day16_weather.getTime());
        textView_description.setText(day16_weather.getDescription());
        // Joins the two values with degree signs: a min of "12" and a max of "20" give "12° /
        // 20°". The strings are shown exactly as stored.
        textView_temp.setText(day16_weather.getMin()+ "\u00B0 / " +day16_weather.getMax()+"\u00B0");
        // The NetworkImageView asks the shared Volley ImageLoader for the icon URL and shows the
        // image when it arrives.
        networkImageView.setImageUrl(day16_weather.getIcon(),imageLoader);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every value goes under a fixed string key. The started activity receives only
                // these keys, so renaming one here changes what it gets.
                Intent intent =new Intent(context, Day16_Weather_Details.class);
                intent.putExtra("day",day16_weather.getWeekday());
                intent.putExtra("main",day16_weather.getMain());
                intent.putExtra("time",day16_weather.getTime());
                intent.putExtra("description",day16_weather.getDescription());
                intent.putExtra("temp_min",day16_weather.getMin());
                intent.putExtra("temp_max",day16_weather.getMax());
                intent.putExtra("icon",day16_weather.getIcon());
                intent.putExtra("temp_day",day16_weather.getDay());
                intent.putExtra("temp_morn",day16_weather.getMorn());
                intent.putExtra("temp_eve",day16_weather.getEve());
                intent.putExtra("temp_night",day16_weather.getNight());
                intent.putExtra("pressure",day16_weather.getPressure());
                intent.putExtra("humidity",day16_weather.getHumidity());
                intent.putExtra("speed",day16_weather.getSpeed());
                intent.putExtra("city",day16_weather.getCity());
                // Started from the context given to the constructor, which Days16Fragment supplies
                // as its activity.
                context.startActivity(intent);
            }
        });
        return row;
    }
}
