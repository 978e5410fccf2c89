package com.dalrivan.timeart;

import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Robolectric runs this in place of TimeArtApplication. Its MediaPlayer plays a data source only
 * once it is told the source's length: every sound of the app is taken as 600 ms long.
 */
public class TestTimeArtApplication extends TimeArtApplication {
    @Override
    public void onCreate() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600, 0));
        super.onCreate();
    }
}
