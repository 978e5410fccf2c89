package com.dalrivan.timeart;

import android.os.SystemClock;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Instant;

/**
 * Robolectric runs this in place of TimeArtApplication. Its clock starts at 1970 while
 * java.util.Calendar reads the real one: like a device's, it is set to the present. Its
 * MediaPlayer plays a data source only once it is told the source's length: every sound of the
 * app is taken as 600 ms long. Each test is a new start of the app, so the image loader, kept
 * for the whole run, starts anew.
 */
public class TestTimeArtApplication extends TimeArtApplication {
    @Override
    public void onCreate() {
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600, 0));
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        super.onCreate();
    }
}
