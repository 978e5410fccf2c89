/*
 * Groups the app's small helpers: column subscriptions kept as comma-separated ids in default
 * shared preferences, intents that open pages and videos, time formatting and clock-hand angles,
 * the main clock's tick sound, and file copying and downloading. The subscription sets it returns
 * are the cids that Requests adds to list URLs. The tick sound keeps one MediaPlayer and one
 * repeating Runnable in static fields, which performMainTimeSound and stopPlay create and clear
 * together.
 */
package com.dalrivan.timeart.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.dalrivan.timeart.R;
import com.dalrivan.timeart.activities.UrlDisplayActivity;
import com.dalrivan.timeart.net.Requests;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.TimeZone;

public class Utilities {
    /**
     * Where saved pictures go: a folder of the shared Pictures directory.
     */
    public static final String PIC_PATH = new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "TimeArt").getPath();

    private static final String KEY_ARTICLE_SUBSCRIBE = "article_subscribe";
    private static final String KEY_NEWS_SUBSCRIBE = "news_subscribe";
    private static final String KEY_MAIN_TIME_SOUND = "main_time_sound";

    /**
     * performMainTimeSound calls stopPlay first, so a new loop replaces the one these fields point
     * to.
     */
    private static MediaPlayer sTickPlayer;
    private static Runnable sTick;

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    // ---- subscriptions, kept on the device as comma separated ids

    /**
     * A new set on every call; null while nothing was ever subscribed under that key.
     */
    private static HashSet<Integer> getIds(Context context, String key) {
        String stored = prefs(context).getString(key, null);
        if (stored == null) {
            // Null means the key was never written; once it has been written, even as an empty
            // string, a set is returned.
            return null;
        }
        HashSet<Integer> ids = new HashSet<Integer>();
        for (String id : TextUtils.split(stored, ",")) {
            // Example: "3,7" gives {3, 7}, and an empty string, which is left after the last id is
            // removed, gives an empty set.
            ids.add(Integer.valueOf(id));
        }
        return ids;
    }

    private static void setSubscribed(Context context, String key, int cid, boolean subscribed) {
        HashSet<Integer> ids = getIds(context, key);
        if (ids == null) {
            ids = new HashSet<Integer>();
        }
        if (subscribed) {
            ids.add(cid);
        } else {
            // Removing an absent id changes nothing in the set but still rewrites the key.
            ids.remove(cid);
        }
        // The whole set is rewritten as one string, and commit writes it synchronously before
        // returning.
        prefs(context).edit().putString(key, TextUtils.join(",", ids)).commit();
    }

    private static boolean isSubscribed(Context context, String key, int cid) {
        HashSet<Integer> ids = getIds(context, key);
        return ids != null && ids.contains(cid);
    }

    public static HashSet<Integer> getArticleSubscribeIds(Context context) {
        return getIds(context, KEY_ARTICLE_SUBSCRIBE);
    }

    public static HashSet<Integer> getNewsSubscribeIds(Context context) {
        return getIds(context, KEY_NEWS_SUBSCRIBE);
    }

    public static void addArticleSubscribe(Context context, int cid) {
        setSubscribed(context, KEY_ARTICLE_SUBSCRIBE, cid, true);
    }

    public static void removeArticleSubscribe(Context context, int cid) {
        setSubscribed(context, KEY_ARTICLE_SUBSCRIBE, cid, false);
    }

    public static boolean isArticleSubscribed(Context context, int cid) {
        return isSubscribed(context, KEY_ARTICLE_SUBSCRIBE, cid);
    }

    public static void addNewsSubscribe(Context context, int cid) {
        setSubscribed(context, KEY_NEWS_SUBSCRIBE, cid, true);
    }

    public static void removeNewsSubscribe(Context context, int cid) {
        setSubscribed(context, KEY_NEWS_SUBSCRIBE, cid, false);
    }

    public static boolean isNewsSubscribed(Context context, int cid) {
        return isSubscribed(context, KEY_NEWS_SUBSCRIBE, cid);
    }

    /**
     * Wraps one column id for the Requests methods that take a cid set.
     */
    public static HashSet<Integer> cid(int cid) {
        HashSet<Integer> set = new HashSet<Integer>();
        set.add(cid);
        return set;
    }

    // ---- pages

    public static void displayUrl(Activity activity, String url, String displayTitle, String title, String thumb,
                                  String smalltext) {
        displayUrl(activity, url, displayTitle, title, thumb, smalltext, false);
    }

    /**
     * The bar shows displayTitle, or title where there is none; title, thumb and smalltext are
     * what a share of the page sends.
     */
    public static void displayUrl(Activity activity, String url, String displayTitle, String title, String thumb,
                                  String smalltext, boolean disableShare) {
        Intent intent = new Intent(activity, UrlDisplayActivity.class)
                .putExtra(UrlDisplayActivity.EXTRA_URL, url)
                .putExtra(UrlDisplayActivity.EXTRA_TITLE, title)
                .putExtra(UrlDisplayActivity.EXTRA_THUMB, thumb)
                .putExtra(UrlDisplayActivity.EXTRA_SMALLTEXT, smalltext)
                .putExtra(UrlDisplayActivity.EXTRA_DISABLE_SHARE, disableShare);
        if (displayTitle != null) {
            intent.putExtra(UrlDisplayActivity.EXTRA_DISPLAY_TITLE, displayTitle);
        }
        activity.startActivity(intent);
    }

    public static void displayVideo(Activity activity, String url, String title, String thumb) {
        // The title doubles as the smalltext extra.
        activity.startActivity(new Intent(activity, UrlDisplayActivity.VideoDisplayActivity.class)
                .putExtra(UrlDisplayActivity.EXTRA_URL, url)
                .putExtra(UrlDisplayActivity.EXTRA_TITLE, title)
                .putExtra(UrlDisplayActivity.EXTRA_THUMB, thumb)
                .putExtra(UrlDisplayActivity.EXTRA_SMALLTEXT, title));
    }

    // ---- time

    /**
     * time is in seconds: "刚刚" within a minute, then minutes, then hours of the same day, then
     * the date.
     */
    public static String prettyTimeFormat(Context context, long time) {
        // Example: a time 150 seconds ago gives ago = 150000 ms, which shows "2分钟前"; a time 5
        // hours ago on the same day shows "5小时前".
        long millis = time * 1000;
        long ago = System.currentTimeMillis() - millis;
        // Each branch requires ago >= 0, so a time in the future falls through to the date.
        if (ago >= 0 && ago < DateUtils.MINUTE_IN_MILLIS) {
            return "刚刚";
        } else if (ago >= 0 && ago < DateUtils.HOUR_IN_MILLIS) {
            return ago / DateUtils.MINUTE_IN_MILLIS + "分钟前";
        } else if (ago >= 0 && isToday(time)) {
            return ago / DateUtils.HOUR_IN_MILLIS + "小时前";
        }
        // Formatted in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    public static boolean isToday(long time) {
        // DateUtils.isToday takes milliseconds, so the seconds are converted first.
        return DateUtils.isToday(time * 1000);
    }

    /**
     * The upper-case letter a list groups an item by; '#' for anything that is not a Latin letter.
     */
    public static char getFirstLetter(String firstChar) {
        if (TextUtils.isEmpty(firstChar)) {
            return '#';
        }
        char letter = Character.toUpperCase(firstChar.charAt(0));
        // '#' sorts before every letter because its code, 35, is below that of 'A', 65, so
        // Column.compareTo puts that group first.
        return letter >= 'A' && letter <= 'Z' ? letter : '#';
    }

    /**
     * The minute hand's angle, clockwise from 12 o'clock: a turn an hour.
     */
    public static float getCurrentMinuteRotation(TimeZone timeZone) {
        Calendar now = Calendar.getInstance(timeZone);
        now.setTimeInMillis(System.currentTimeMillis());
        // 6 degrees a minute, seconds included: 10:30:30 gives 30.5 * 6 = 183.
        return (now.get(Calendar.MINUTE) + now.get(Calendar.SECOND) / 60f) * 6;
    }

    /**
     * The hour hand's angle, clockwise from the top of a 24 hour dial: a turn a day.
     */
    public static float getCurrentHourRotation24(TimeZone timeZone) {
        Calendar now = Calendar.getInstance(timeZone);
        now.setTimeInMillis(System.currentTimeMillis());
        // 15 degrees an hour, minutes included: 18:30 gives 18.5 * 15 = 277.5; seconds are
        // ignored.
        return (now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE) / 60f) * 15;
    }

    // ---- the main time sound: a tick on every second while it is on

    public static boolean mainTimeSoundEnabled(Context context) {
        // On by default when never set.
        return prefs(context).getBoolean(KEY_MAIN_TIME_SOUND, true);
    }

    public static void setMainTimeSoundEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_MAIN_TIME_SOUND, enabled).commit();
    }

    public static void performMainTimeSound(Context context, final Handler handler) throws IOException {
        // Stops any running tick first, so turning the setting off and calling this again silences
        // the sound.
        stopPlay(context, handler);
        if (!mainTimeSoundEnabled(context)) {
            return;
        }
        final MediaPlayer player = new MediaPlayer();
        AssetFileDescriptor afd = context.getResources().openRawResourceFd(R.raw.main_time_sound);
        try {
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        } finally {
            // The descriptor may be closed once setDataSource returns, because the player keeps
            // its own reference.
            afd.close();
        }
        // prepare runs synchronously; if it throws IOException, the static fields stay as stopPlay
        // cleared them.
        player.prepare();
        sTickPlayer = player;
        sTick = new Runnable() {
            @Override
            public void run() {
                // Rewinds so that each second replays the sound from its start.
                player.seekTo(0);
                player.start();
                // Aligns the next tick to the next whole second: at 250 ms past a second, the
                // delay is 750 ms.
                handler.postDelayed(this, 1000 - System.currentTimeMillis() % 1000);
            }
        };
        // The first tick plays at once on the handler's thread, and later ticks reschedule
        // themselves.
        handler.post(sTick);
    }

    public static void stopPlay(Context context, Handler handler) {
        if (sTick != null) {
            // Removes the tick only if handler is the one it was posted to.
            handler.removeCallbacks(sTick);
            sTick = null;
        }
        if (sTickPlayer != null) {
            // Release frees the player, and the fields are nulled so a second stopPlay does
            // nothing.
            sTickPlayer.release();
            sTickPlayer = null;
        }
    }

    // ---- files

    public static void copyFile(String from, String to) throws IOException {
        // The input is opened here, and copy closes it even if the output file cannot be opened.
        copy(new FileInputStream(from), to);
    }

    /**
     * Downloads url into the file at path; an address on the app's server goes to the
     * configured one.
     */
    public static void downloadFile(String url, String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(Requests.toServer(url)).openConnection();
        try {
            // Any code but 200 throws, and the message carries the caller's address rather than
            // the rewritten one.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            copy(connection.getInputStream(), path);
        } finally {
            // Disconnects on success and on failure alike.
            connection.disconnect();
        }
    }

    private static void copy(InputStream in, String to) throws IOException {
        OutputStream out = null;
        try {
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8192-byte chunks until read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            // Closes the input first, and the output only if it was opened.
            in.close();
            if (out != null) {
                out.close();
            }
        }
    }
}
