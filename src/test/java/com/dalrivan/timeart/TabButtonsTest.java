/*
 * Taps each button of the home screen's 欣赏 and 互动 tabs and checks which screen it starts. The tap
 * helper clicks a button found inside a tab's view and returns the next started intent, so each
 * click is checked against its own intent. The about button's intent is also launched, to check
 * the page title and the hidden share button.
 */
package com.dalrivan.timeart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalrivan.timeart.activities.AlarmEditActivity;
import com.dalrivan.timeart.activities.ArticlesActivity;
import com.dalrivan.timeart.activities.MoreNewsActivity;
import com.dalrivan.timeart.activities.SubscribeActivity;
import com.dalrivan.timeart.activities.TimerActivity;
import com.dalrivan.timeart.activities.UrlDisplayActivity;
import com.dalrivan.timeart.activities.VideoActivity;
import com.dalrivan.timeart.activities.WallpaperActivity;
import com.dalrivan.timeart.net.Requests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J9 and J10: the buttons of the 欣赏 and 互动 tabs. */
@RunWith(RobolectricTestRunner.class)
public class TabButtonsTest extends WithServer {

    /**
     * Looks the button up inside the given tab's view only, runs nextTap before the click, and
     * returns the intent the click started; the callers read its component, so a click that starts
     * nothing fails the test.
     */
    private static Intent tap(MainActivity home, int tab, int button) {
        nextTap();
        home.findViewById(tab).findViewById(button).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void theWatchTabsButtonsOpenTheirScreens() {
        MainActivity home = startHome();
        // Buttons and screens pair up by index.
        int[] buttons = {R.id.btn_wallpaper, R.id.btn_video, R.id.btn_subscribe, R.id.btn_articles, R.id.btn_news};
        Class<?>[] screens = {WallpaperActivity.class, VideoActivity.class, SubscribeActivity.class,
                ArticlesActivity.class, MoreNewsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(screens[i].getName(), tap(home, R.id.tab3, buttons[i]).getComponent().getClassName());
        }
    }

    @Test
    public void theInteractTabsButtonsOpenTheTimerTheAboutPageAndTheAlarm() {
        MainActivity home = startHome();
        assertEquals(TimerActivity.class.getName(), tap(home, R.id.tab4, R.id.btn_timer).getComponent().getClassName());
        assertEquals(AlarmEditActivity.class.getName(), tap(home, R.id.tab4, R.id.btn_alarm).getComponent().getClassName());

        Intent about = tap(home, R.id.tab4, R.id.btn_about);
        // The about button passes the about url from Requests.
        assertEquals(Requests.getAboutUrl(), about.getStringExtra(UrlDisplayActivity.EXTRA_URL));
        UrlDisplayActivity page = launch(UrlDisplayActivity.class, about);
        assertEquals("关于我们", ((TextView) page.findViewById(R.id.title)).getText().toString());
        // The about page shows 关于我们 as its title and hides the share button.
        assertEquals(View.GONE, page.findViewById(R.id.actionbar_share).getVisibility());
    }
}
