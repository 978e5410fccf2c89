/*
 * Drives the screens for more news and more articles against the test server, checking row counts,
 * paging, reloads after subscription changes, the retry view after a failed load, and the
 * action-bar button that subscribes or searches. Each test first stores subscriptions through
 * Utilities, then opens the screen with an intent from more(), and waits for the list fragment's
 * adapter before it reads any rows. A cid of -1 opens the combined list of the subscribed columns,
 * while a positive cid opens that single column. One test points the timeart.server system
 * property at a closed port and then back at the server.
 */
package com.dalrivan.timeart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.dalrivan.timeart.activities.ColumnSearchActivity;
import com.dalrivan.timeart.activities.MoreArticlesActivity;
import com.dalrivan.timeart.activities.MoreNewsActivity;
import com.dalrivan.timeart.activities.SearchResultActivity;
import com.dalrivan.timeart.fragments.base.BaseListRequestFragment;
import com.dalrivan.timeart.net.response.entity.Article;
import com.dalrivan.timeart.net.response.entity.SearchResult;
import com.dalrivan.timeart.utils.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J5: more news and more articles. */
@RunWith(RobolectricTestRunner.class)
public class MoreListsTest extends WithServer {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the launch intent for either screen: cid selects the column (-1 for the combined
     * list), and the title extra is the same fixed string in every test.
     */
    private static Intent more(Class<?> type, int cid) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("cid", cid).putExtra("title", "欧米茄");
    }

    @Test
    public void theCombinedListPagesOnScroll() {
        Utilities.addNewsSubscribe(app, 105);
        MoreNewsActivity activity = launch(MoreNewsActivity.class, more(MoreNewsActivity.class, -1));
        BaseListRequestFragment<?> list = content(activity);
        idleUntil(() -> list.getAdapter() != null);
        // With column 105 subscribed, the first page of the combined list holds 30 rows.
        assertEquals(30, list.getAdapter().getCount());

        ListView view = list.getListView();
        // Selecting the last row scrolls the list to its end, which must load the next page: the
        // count grows from 30 to 35.
        view.setSelection(view.getCount() - 1);
        idleUntil(() -> list.getAdapter().getCount() == 35);
    }

    @Test
    public void theCombinedListReloadsWhenTheSubscriptionsChange() {
        Utilities.addNewsSubscribe(app, 102);
        ActivityController<MoreNewsActivity> controller =
                Robolectric.buildActivity(MoreNewsActivity.class, more(MoreNewsActivity.class, -1)).setup();
        BaseListRequestFragment<?> list = content(controller.get());
        idleUntil(() -> list.getAdapter() != null);
        // With only column 102 subscribed, the combined list has one row.
        assertEquals(1, list.getAdapter().getCount());

        // The subscription changes while the screen is paused, so the reload must come from
        // resume: afterwards the list has two rows, and the article of the new column 101 comes
        // first.
        controller.pause();
        Utilities.addNewsSubscribe(app, 101);
        controller.resume();
        idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(101, ((Article) list.getAdapter().getItem(0)).getCid());
    }

    @Test
    public void aFailedLoadOffersARetryThatLoadsAgain() {
        // nothing listens on port 1 of this machine
        System.setProperty("timeart.server", "http://127.0.0.1:1");
        MoreNewsActivity activity = launch(MoreNewsActivity.class, more(MoreNewsActivity.class, -1));
        BaseListRequestFragment<?> list = content(activity);
        View retry = activity.findViewById(R.id.network_error);
        idleUntil(() -> retry.getVisibility() == View.VISIBLE);
        // While the error shows, the content is hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.content_container).getVisibility());

        // The property goes back to the live server before the click, so the retry's load succeeds
        // and swaps the two views back.
        System.setProperty("timeart.server", server.getBase());
        retry.performClick();
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content_container).getVisibility());
        assertEquals(View.INVISIBLE, retry.getVisibility());
    }

    @Test
    public void combinedArticlesAddTheCollectionsColumn() {
        Utilities.addArticleSubscribe(app, 3);
        MoreArticlesActivity activity = launch(MoreArticlesActivity.class, more(MoreArticlesActivity.class, -1));
        BaseListRequestFragment<?> list = content(activity);
        idleUntil(() -> list.getAdapter() != null);
        // Only column 3 is subscribed, yet column 1 may also appear: every row must come from one
        // of those two columns.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            int cid = ((Article) list.getAdapter().getItem(i)).getCid();
            assertTrue("column " + cid, cid == 1 || cid == 3);
        }
    }

    @Test
    public void anUnsubscribedColumnShowsTenAndItsButtonSubscribes() {
        MoreNewsActivity activity = launch(MoreNewsActivity.class, more(MoreNewsActivity.class, 105));
        BaseListRequestFragment<?> list = content(activity);
        idleUntil(() -> list.getAdapter() != null);
        // An unsubscribed single column shows 10 rows.
        assertEquals(10, list.getAdapter().getCount());

        Button custom = (Button) activity.findViewById(R.id.actionbar_custom);
        // The button reads 订阅, and clicking it must subscribe to column 105 at once and close the
        // screen.
        assertEquals("订阅", custom.getText().toString());
        custom.performClick();
        assertTrue(Utilities.isNewsSubscribed(app, 105));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSubscribedColumnSearchesWithinItself() {
        Utilities.addNewsSubscribe(app, 101);
        MoreNewsActivity activity = launch(MoreNewsActivity.class, more(MoreNewsActivity.class, 101));
        Button custom = (Button) activity.findViewById(R.id.actionbar_custom);
        // Once column 101 is subscribed, the same button reads 搜索 and opens the search within that
        // column.
        assertEquals("搜索", custom.getText().toString());
        custom.performClick();
        ColumnSearchActivity search = follow(activity, ColumnSearchActivity.class);

        EditText word = (EditText) search.findViewById(R.id.search_text);
        word.setText("腕表");
        // The IME search action on the field starts the search as the keyboard's button would, and
        // the column search for 腕表 finds one result.
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchResultActivity results = follow(search, SearchResultActivity.class);
        BaseListRequestFragment<?> list = content(results);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("百达翡丽发布新款星空腕表", ((SearchResult) list.getAdapter().getItem(0)).getTitle());
    }
}
