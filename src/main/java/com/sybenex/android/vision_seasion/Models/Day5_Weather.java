/*
 * Holds one forecast entry as String fields that its setters fill and, for most of them, its
 * getters hand back unchanged. Nothing is parsed or checked, so a getter returns null until the
 * matching setter runs, and the text it returns carries whatever unit and format the filling code
 * chose.
 */
package com.sybenex.android.vision_seasion.Models;

/**
 * One 3-hour entry of the 5-day forecast, as Days5Fragment parses it and Adapter_Day5 shows it.
 */
public class Day5_Weather {
    /**
     * Every reading, including temp_min, temp_max, sea_level and grnd_level, is text; comparing
     * two entries' values as Strings orders them by characters, so "9" comes after "10", and any
     * arithmetic needs parsing first.
     */
    private String main, description, icon, day, time, temp_min, temp_max, humidity, pressure, speed, sea_level, grnd_level, city, temp, dt;

    public String getMain() {
        return main;
    }

    public void setMain(String main) {
        this.main = main;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTemp_min() {
        return temp_min;
    }

    /**
     * temp_min and temp_max are independent fields: no setter checks that the minimum stays at or
     * below the maximum.
     */
    public void setTemp_min(String temp_min) {
        this.temp_min = temp_min;
    }

    public String getTemp_max() {
        return temp_max;
    }

    public void setTemp_max(String temp_max) {
        this.temp_max = temp_max;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getPressure() {
        return pressure;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getSea_level() {
        return sea_level;
    }

    public void setSea_level(String sea_level) {
        this.sea_level = sea_level;
    }

    public String getGrnd_level() {
        return grnd_level;
    }

    public void setGrnd_level(String grnd_level) {
        this.grnd_level = grnd_level;
    }

    public String getCity() {
        return city;
    }

    /**
     * Each entry holds its own city value, so changing one entry leaves the others as they were.
     */
    public void setCity(String city) {
        this.city = city;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }
}
