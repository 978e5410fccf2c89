package com.dalrivan.timeart;

import android.os.SystemClock;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Instant;

/**
 * Robolectric runs this in place of TimeArtApplication. Its clock starts at 1970 while
 * java.util.Calendar reads the real one: like a device's, it is set to the present. Its
 * MediaPlayer plays a data source only once it is told the source's length: every sound of the
 * app is taken as 600 ms long.
 */
public class TestTimeArtApplication extends TimeArtApplication {
    @Override
    public void onCreate() {
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600, 0));
        super.onCreate();
    }
}
