/*
 * Keeps the city list parsed from a string array resource and stores the chosen city as its list
 * index in default shared preferences. init must run before any other call, because ids are
 * indexes into the list it fills and the default id is found while filling it.
 */
package com.dalrivan.timeart.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dalrivan.timeart.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The cities of the home clock, read once from R.array.timezone_cities. The chosen city is kept
 * on the device by its index; + and - step through the list and wrap around.
 */
public class TimezoneHelper {
    private static final String KEY_CURRENT = "timezone_city";
    private static final String DEFAULT_CITY = "法兰克福";

    private static final List<TimezoneCity> sCities = new ArrayList<TimezoneCity>();
    private static int sDefaultId;

    public static void init(Context context) {
        sCities.clear();
        for (String entry : context.getResources().getStringArray(R.array.timezone_cities)) {
            // Each entry is "name|timezone", and the bar is escaped because split takes a regex.
            // An entry with no bar throws ArrayIndexOutOfBoundsException.
            String[] parts = entry.split("\\|");
            TimezoneCity city = new TimezoneCity(parts[0], parts[1]);
            if (city.name.equals(DEFAULT_CITY)) {
                // This is the default city's index; if the city is absent, the value from an
                // earlier init, or 0, stays.
                sDefaultId = sCities.size();
            }
            sCities.add(city);
        }
    }

    public static List<TimezoneCity> getCities() {
        return sCities;
    }

    public static int getCurrentId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_CURRENT, sDefaultId);
    }

    public static void setCurrentId(Context context, int id) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(KEY_CURRENT, id).commit();
    }

    public static TimezoneCity getCityById(int id) {
        return sCities.get(id);
    }

    public static void addTimezone(Context context) {
        // Wraps forward: with 10 cities, id 9 becomes (9 + 1) % 10 = 0.
        setCurrentId(context, (getCurrentId(context) + 1) % sCities.size());
    }

    public static void minusTimezone(Context context) {
        // Adding the size first keeps the operand non-negative, since Java's % keeps the sign: id
        // 0 becomes (0 + 10 - 1) % 10 = 9.
        setCurrentId(context, (getCurrentId(context) + sCities.size() - 1) % sCities.size());
    }

    public static class TimezoneCity {
        public final String name;
        public final String timezone;

        TimezoneCity(String name, String timezone) {
            this.name = name;
            this.timezone = timezone;
        }

        @Override
        public String toString() {
            // The name is what list adapters show for a city.
            return name;
        }
    }
}
