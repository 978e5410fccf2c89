/*
 * Checks the subscribe screen for article columns and the brand list for news, both read from the
 * test server. Clicking a row's subscribe view flips the subscription stored by Utilities and the
 * text of that view. Clicking the row itself opens the matching more screen with the column's cid.
 * The article list ends with a news row whose brand count arrives later, and a server answer that
 * is not JSON must leave the retry view showing.
 */
package com.dalrivan.timeart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrivan.timeart.activities.MoreArticlesActivity;
import com.dalrivan.timeart.activities.MoreNewsActivity;
import com.dalrivan.timeart.activities.NewsSubsActivity;
import com.dalrivan.timeart.activities.SubscribeActivity;
import com.dalrivan.timeart.fragments.base.BaseListRequestFragment;
import com.dalrivan.timeart.net.response.entity.Column;
import com.dalrivan.timeart.utils.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J6: article columns and news brands with their subscribe toggles. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeTest extends WithServer {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the text of the view with the given id inside a row, and throws if that view is not a
     * TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void articleColumnsToggleAndTheNewsRowCountsBrands() {
        SubscribeActivity activity = launch(SubscribeActivity.class, new Intent(app, SubscribeActivity.class));
        BaseListRequestFragment<?> list = content(activity);
        idleUntil(() -> list.getAdapter() != null);
        // Three article columns are listed, and column 1 is not among them.
        assertEquals(3, list.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            assertTrue(((Column) list.getAdapter().getItem(i)).getCid() != 1);
        }

        ListView view = list.getListView();
        // A fresh row view is built from the list view's adapter, and this same row takes every
        // click below, so its text reflects the toggle's state.
        View row = view.getAdapter().getView(0, null, view);
        int cid = ((Column) list.getAdapter().getItem(0)).getCid();
        // The toggle goes from 未订阅 to 已订阅 and back, and the stored subscription follows each
        // click.
        assertEquals("未订阅", text(row, R.id.subscribe));
        row.findViewById(R.id.subscribe).performClick();
        assertTrue(Utilities.isArticleSubscribed(app, cid));
        assertEquals("已订阅", text(row, R.id.subscribe));
        row.findViewById(R.id.subscribe).performClick();
        assertFalse(Utilities.isArticleSubscribed(app, cid));

        row.performClick();
        Intent open = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MoreArticlesActivity.class.getName(), open.getComponent().getClassName());
        // With 0 as the default, a missing extra passes only if the column's cid happens to be 0.
        assertEquals(cid, open.getIntExtra(MoreArticlesActivity.EXTRA_CID, 0));

        // Position 3 lies past the three columns the fragment's adapter counts; the list view's
        // adapter serves the news row there.
        View newsRow = view.getAdapter().getView(3, null, view);
        assertEquals("品牌资讯", text(newsRow, R.id.column_title));
        // The brand total is filled in after the row is built, so the test waits for 共有5个品牌, which
        // matches the five brands checked in the next test.
        idleUntil(() -> text(newsRow, R.id.column_total).equals("共有5个品牌"));
    }

    @Test
    public void newsBrandsAreGroupedByLetterAndToggle() {
        NewsSubsActivity activity = launch(NewsSubsActivity.class, new Intent(app, NewsSubsActivity.class));
        BaseListRequestFragment<?> list = content(activity);
        idleUntil(() -> list.getAdapter() != null);
        ListView view = list.getListView();
        String[] names = {"百达翡丽", "宝珀", "江诗丹顿", "卡地亚", "欧米茄"};
        // A letter shows only on the first row of its group: 宝珀 follows 百达翡丽 under B, so its
        // letter view is hidden.
        String[] letters = {"B", null, "J", "K", "O"};
        assertEquals(names.length, list.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            View row = list.getAdapter().getView(i, null, view);
            assertEquals(names[i], text(row, R.id.column_title));
            View letter = row.findViewById(R.id.alpha_bet);
            // Whether a letter is expected and whether its view is visible must agree in both
            // directions.
            assertEquals(letters[i] != null, letter.getVisibility() == View.VISIBLE);
            if (letters[i] != null) {
                assertEquals(letters[i], text(row, R.id.alpha_bet));
            }
        }

        View first = list.getAdapter().getView(0, null, view);
        first.findViewById(R.id.subscribe).performClick();
        // The first brand in the list is column 101.
        assertTrue(Utilities.isNewsSubscribed(app, 101));
        first.performClick();
        Intent open = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MoreNewsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(101, open.getIntExtra(MoreNewsActivity.EXTRA_CID, 0));
    }

    @Test
    public void anAnswerThatIsNoJsonShowsTheRetryView() {
        answerWithAWebPage();
        SubscribeActivity activity = launch(SubscribeActivity.class, new Intent(app, SubscribeActivity.class));
        View retry = content(activity).getView().findViewById(R.id.network_error);
        idleUntil(() -> retry.getVisibility() == View.VISIBLE);
        // the brand count's answer, no JSON either, changes nothing
        idleForAnswers();
        // Even after every answer has been handled, the retry view is still visible.
        assertEquals(View.VISIBLE, retry.getVisibility());
    }
}
