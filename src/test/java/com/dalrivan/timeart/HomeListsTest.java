/*
 * Checks the two lists on the home tab. News column 102 and article column 3 are subscribed before
 * start, and the news list must then hold only column 102 while articles come only from columns 1
 * and 3. Both lists are child fragments of the tab1 fragment, and the test waits until both
 * adapters exist. It then taps a news row and the two more buttons, and reads each started
 * intent's target class and extras.
 */
package com.dalrivan.timeart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.dalrivan.timeart.activities.MoreArticlesActivity;
import com.dalrivan.timeart.activities.MoreNewsActivity;
import com.dalrivan.timeart.activities.UrlDisplayActivity;
import com.dalrivan.timeart.fragments.IndexArticleFragment;
import com.dalrivan.timeart.fragments.IndexNewsFragment;
import com.dalrivan.timeart.net.response.entity.IndexArticle;
import com.dalrivan.timeart.net.response.entity.IndexNews;
import com.dalrivan.timeart.utils.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** J4: the home screen's lists of subscribed news and articles. */
@RunWith(RobolectricTestRunner.class)
public class HomeListsTest extends WithServer {

    @Test
    public void homeListsShowTheSubscriptionsAndOpenTheirPages() {
        Application app = RuntimeEnvironment.getApplication();
        // Subscriptions are stored before startHome, so the first requests already carry them.
        Utilities.addNewsSubscribe(app, 102);
        Utilities.addArticleSubscribe(app, 3);
        MainActivity activity = startHome();
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.tab1);
        IndexNewsFragment news = (IndexNewsFragment) home.getChildFragmentManager().findFragmentById(R.id.index_news);
        IndexArticleFragment articles =
                (IndexArticleFragment) home.getChildFragmentManager().findFragmentById(R.id.index_articles);
        idleUntil(() -> news.getAdapter() != null && articles.getAdapter() != null);

        assertEquals(1, news.getAdapter().getCount());
        IndexNews item = (IndexNews) news.getAdapter().getItem(0);
        assertEquals(102, item.getCid());
        assertTrue(articles.getAdapter().getCount() > 0);
        for (int i = 0; i < articles.getAdapter().getCount(); i++) {
            int cid = ((IndexArticle) articles.getAdapter().getItem(i)).getCid();
            // Column 1 is accepted alongside the subscribed column 3.
            assertTrue("column " + cid, Arrays.asList(1, 3).contains(cid));
        }

        tapRow(news.getListView(), 0);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(UrlDisplayActivity.class.getName(), page.getComponent().getClassName());
        // The tapped row's URL must travel in EXTRA_URL to the page it opens.
        assertEquals(item.getUrl(), page.getStringExtra(UrlDisplayActivity.EXTRA_URL));

        activity.findViewById(R.id.mainNewsMore).performClick();
        Intent moreNews = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoreNewsActivity.class.getName(), moreNews.getComponent().getClassName());
        // Both more buttons pass -1 as the column; the default of 0 given to getIntExtra makes a
        // missing extra fail the assert.
        assertEquals(-1, moreNews.getIntExtra(MoreNewsActivity.EXTRA_CID, 0));
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.mainArticlesMore).performClick();
        Intent moreArticles = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoreArticlesActivity.class.getName(), moreArticles.getComponent().getClassName());
        assertEquals(-1, moreArticles.getIntExtra(MoreArticlesActivity.EXTRA_CID, 0));
    }
}
