/*
 * Holds one forecast day as fifteen plain String fields, each with its own getter and setter, and
 * with no parsing, checks or defaults. A getter returns null until its setter has run, and after
 * that exactly the String last given, so any unit or rounding is whatever the code that fills the
 * object put in.
 */
package com.sybenex.android.vision_seasion.Models;

/**
 * One day of the 16-day forecast, as Days16Fragment parses it and Adapter_Day16 shows it.
 */
public class Day16_Weather {
    /**
     * Numeric readings such as min, max, humidity and speed are kept as text, so comparing them as
     * Strings orders them by characters rather than by value: "9" sorts after "10".
     */
    private String weekday, time, main, description, icon, day, min, max, morn, eve, night, humidity, pressure, speed, city;

    public String getWeekday() {
        return weekday;
    }

    /**
     * Setters take null and empty strings as they are and overwrite any earlier value, so the same
     * object can be filled again.
     */
    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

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

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getMorn() {
        return morn;
    }

    public void setMorn(String morn) {
        this.morn = morn;
    }

    public String getEve() {
        return eve;
    }

    public void setEve(String eve) {
        this.eve = eve;
    }

    public String getNight() {
        return night;
    }

    public void setNight(String night) {
        this.night = night;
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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
