/*
 * Fills a ListView with Day5_Weather rows. The list comes from the caller and is kept as the same
 * object, not a copy. Each row shows the day, time, condition, description, a min/max temperature
 * line and an icon fetched through Volley. A click on a row packs that entry's fields into an
 * Intent and starts Day5Weather_Details_Activity. Rows are built in getView. The count and items
 * are read from the shared list each time they are asked for.
 */
package com.sybenex.android.vision_seasion.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sybenex.android.vision_seasion.Activities.Day5Weather_Details_Activity;
import com.sybenex.android.vision_seasion.Models.Day5_Weather;
import com.sybenex.android.vision_seasion.Utils.MySingleton;
import com.sybenex.android.vision_season.R;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

public class Adapter_Day5 extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Shared with whoever built the adapter, so any change the owner makes shows up on the next
     * redraw.
     */
    private List<Day5_Weather> Day5_Weather_list;
    ImageLoader imageLoader;

    public Adapter_Day5(Context context, List<Day5_Weather> day5_weathers_list) {
        this.context = context;
        Day5_Weather_list = day5_weathers_list;
    }

    @Override
    public int getCount() {
        return Day5_Weather_list.size();
    }

    @Override
    public Object getItem(int position) {
        return Day5_Weather_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the index, so it does not stay tied to one forecast entry when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated afresh for every position. attachToRoot is false because the ListView adds the
        // row itself.
        View row= inflater.inflate(R.layout.day5_weather_item, viewGroup, false);
        TextView textView_day = (TextView)row.findViewById(R.id.tv_day);
        TextView textView_time = (TextView)row.findViewById(R.id.tv_time);
        TextView textView_main= (TextView)row.findViewById(R.id.tv_main);
        TextView textView_description = (TextView)row.findViewById(R.id.tv_description);
        TextView textView_temp = (TextView)row.findViewById(R.id.tv_temp);
        NetworkImageView networkImageView =(NetworkImageView)row.findViewById(R.id.img_icon);
         // Final so the anonymous listener can still reach this row's entry after getView returns.
         final Day5_Weather day5_weather= Day5_Weather_list.get(position);
        imageLoader= MySingleton.getInstance().getImageLoader();
        textView_main.setText(day5_weather.getMain());
        textView_day.setText(day5_weather.getDay());
        textView_time.setText(day5_weather.getTime());
        textView_description.setText(day5_weather.getDescription());
        // Shows the min and max as given, with a degree sign after each: "8" and "15" become "8° /
        // 15°".
        textView_temp.setText(day5_weather.getTemp_min()+ "\u00B0 / " +day5_weather.getTemp_max()+"\u00B0");
        // Hands the icon URL to Volley's ImageLoader, which fetches it in the background and fills
        // the view.
        networkImageView.setImageUrl(day5_weather.getIcon(),imageLoader);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extras use fixed string keys. The started activity must read these same
                // strings, so keys here and there change together.
                Intent intent =new Intent(context, Day5Weather_Details_Activity.class);
                intent.putExtra("main",day5_weather.getMain());
                intent.putExtra("day",day5_weather.getDay());
                intent.putExtra("time",day5_weather.getTime());
                intent.putExtra("description",day5_weather.getDescription());
                intent.putExtra("humidity",day5_weather.getHumidity());
                intent.putExtra("pressure",day5_weather.getPressure());
                intent.putExtra("icon",day5_weather.getIcon());
                intent.putExtra("min_temp",day5_weather.getTemp_min());
                intent.putExtra("max_temp",day5_weather.getTemp_max());
                intent.putExtra("speed",day5_weather.getSpeed());
                intent.putExtra("see_level",day5_weather.getSea_level());
                intent.putExtra("ground_level",day5_weather.getGrnd_level());
                intent.putExtra("city",day5_weather.getCity());
                // Launched through the stored context, the same one used for the layout inflater.
                context.startActivity(intent);
            }
        });
        return row;
    }
}
