/*
 * Tests MainActivity as a whole. It checks the four tabs with their titles, content ids and
 * fragments, and the live campaign that opens CampaignActivity unless its act id was saved. It
 * also checks the retry views and the absent campaign when the server answers with a web page, and
 * the log lines written for push, analytics and the update check. start builds a fresh activity
 * and runs 1600 ms of main-looper time; tests that reuse the static MainActivity.sCampaign clear
 * it first.
 */
package com.dalrivan.timeart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalrivan.timeart.activities.CampaignActivity;
import com.dalrivan.timeart.activities.UserInfoActivity;
import com.dalrivan.timeart.fragments.IndexFragment;
import com.dalrivan.timeart.fragments.InteractFragment;
import com.dalrivan.timeart.fragments.SearchFragment;
import com.dalrivan.timeart.fragments.WatchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTabHost;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends WithServer {

    /**
     * Builds and sets up a new MainActivity, then runs 1600 ms of main-looper time so startup work
     * posted with that delay has run.
     */
    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        return activity;
    }

    @Test
    public void showsTheFourTabsAfterItsDelay() {
        MainActivity activity = startHome();

        ShadowTabHost tabs = shadowOf((TabHost) activity.findViewById(R.id.tabHost));
        String[] tags = {"main", "search", "watch", "interact"};
        String[] titles = {"首页", "搜索", "欣赏", "互动"};
        int[] contents = {R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4};
        Class<?>[] fragments = {IndexFragment.class, SearchFragment.class, WatchFragment.class, InteractFragment.class};
        // The four arrays are parallel: index i pairs a tab tag with its title, content id and
        // fragment class.
        for (int i = 0; i < 4; i++) {
            ShadowTabHost.ShadowTabSpec spec = shadowOf(tabs.getSpecByTag(tags[i]));
            TextView title = (TextView) spec.getIndicatorAsView().findViewById(R.id.tabTitle);
            assertEquals(titles[i], title.getText().toString());
            assertEquals(contents[i], spec.getContentViewId());
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(contents[i]);
            assertTrue(fragments[i].isInstance(fragment));
        }
    }

    @Test
    public void aLiveCampaignOpensUntilItIsAnswered() {
        // Cleared because the static field would otherwise carry a campaign over from an earlier
        // test.
        MainActivity.sCampaign = null;
        MainActivity activity = start();
        idleUntil(() -> MainActivity.sCampaign != null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CampaignActivity.class.getName(), opened.getComponent().getClassName());

        // Saving the campaign's act id marks it as answered, so a second start loads the campaign
        // again but opens nothing.
        UserInfoActivity.saveActId(RuntimeEnvironment.getApplication(), MainActivity.sCampaign.getActid());
        MainActivity.sCampaign = null;
        MainActivity again = start();
        idleUntil(() -> MainActivity.sCampaign != null);
        // getNextStartedActivity is kept per activity, so null means the second activity started
        // nothing.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void anAnswerThatIsNoJsonShowsTheRetryViewsAndNoCampaign() {
        // Afterwards the server answers with a web page instead of JSON, so both the home news
        // list and the search tab show their network_error view.
        answerWithAWebPage();
        MainActivity.sCampaign = null;
        MainActivity activity = start();
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.tab1);
        View news = home.getChildFragmentManager().findFragmentById(R.id.index_news).getView();
        View search = activity.getSupportFragmentManager().findFragmentById(R.id.tab2).getView();
        idleUntil(() -> news.findViewById(R.id.network_error).getVisibility() == View.VISIBLE
                && search.findViewById(R.id.network_error).getVisibility() == View.VISIBLE);
        // Waiting out the remaining answers makes the null checks meaningful, since a campaign set
        // late would otherwise be missed.
        idleForAnswers();
        assertNull(MainActivity.sCampaign);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Matches whole messages exactly among the log lines Robolectric captured for the tag.
     */
    private static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
    }

    @Test
    public void pushAnalyticsAndTheUpdateCheckReachTheirSdks() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        ((TabHost) controller.get().findViewById(R.id.tabHost)).setCurrentTab(2);
        // Switching to tab 2, the 欣赏 tab, must log the analytics click event.
        assertTrue(logged("MobclickAgent", "event Andriod_Appreciate_menu_click"));
        // The pause lines checked below appear only after the controller pauses the activity.
        controller.pause();
        String main = MainActivity.class.getName();
        assertTrue(logged("JPushInterface", "init com.dalrivan.timeart"));
        assertTrue(logged("JPushInterface", "onResume " + main));
        assertTrue(logged("JPushInterface", "onPause " + main));
        assertTrue(logged("MobclickAgent", "resume " + main));
        assertTrue(logged("MobclickAgent", "pause " + main));
        assertTrue(logged("UmengUpdateAgent", "update check: 1.0 is the newest version"));
    }
}
