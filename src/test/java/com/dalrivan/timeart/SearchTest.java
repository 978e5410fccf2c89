/*
 * Walks the search tab of the home screen from start to finish: the column tabs built from the
 * subscriptions, a typed search, a keyword search from a chosen tab, and opening a hit in the page
 * viewer. With article column 2 and news column 101 subscribed, the tab list holds six names in a
 * fixed order. Each search opens a SearchResultActivity whose list is read once its adapter is
 * set. The last tap checks that the hit's url and the name of its tab are passed on to
 * UrlDisplayActivity.
 */
package com.dalrivan.timeart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrivan.timeart.activities.SearchResultActivity;
import com.dalrivan.timeart.activities.UrlDisplayActivity;
import com.dalrivan.timeart.fragments.SearchFragment;
import com.dalrivan.timeart.fragments.base.BaseListRequestFragment;
import com.dalrivan.timeart.net.response.entity.Column;
import com.dalrivan.timeart.net.response.entity.Keyword;
import com.dalrivan.timeart.net.response.entity.SearchResult;
import com.dalrivan.timeart.utils.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** J8: the search tab. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends WithServer {

    @Test
    public void columnTabsKeywordsAndTypedWordsSearch() {
        Application app = RuntimeEnvironment.getApplication();
        Utilities.addArticleSubscribe(app, 2);
        Utilities.addNewsSubscribe(app, 101);
        MainActivity activity = startHome();
        Fragment search = activity.getSupportFragmentManager().findFragmentById(R.id.tab2);
        ListView tabs = (ListView) search.getView().findViewById(R.id.tabs);
        idleUntil(() -> tabs.getAdapter() != null);
        String[] names = {"全部", "文集", "腕表鉴赏", "制表工艺", "收藏指南", "资讯"};
        // Both the count and every name are checked, so any tab that is added, dropped or moved
        // fails here.
        assertEquals(names.length, tabs.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((Column) tabs.getAdapter().getItem(i)).getName());
        }

        // the first tab is chosen by itself: a typed word searches the subscriptions and 文集
        EditText word = (EditText) search.getView().findViewById(R.id.search_text);
        // A word made only of blanks must start nothing.
        word.setText("   ");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(activity).getNextStartedActivity());
        word.setText("腕表");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchResultActivity typed = follow(activity, SearchResultActivity.class);
        BaseListRequestFragment<?> results = content(typed);
        idleUntil(() -> results.getAdapter() != null);
        // The typed word, searched over the subscriptions and 文集, finds 14 results.
        assertEquals(14, results.getAdapter().getCount());

        tapRow(tabs, 2);
        // Runs the main looper's pending tasks so that the keywords fragment the tap puts into
        // keyword_container can be found.
        shadowOf(Looper.getMainLooper()).idle();
        SearchFragment.KeywordsListFragment keywords = (SearchFragment.KeywordsListFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.keyword_container);
        idleUntil(() -> keywords.getAdapter() != null);
        // Tab 2, 腕表鉴赏, offers the single keyword 表盘.
        assertEquals(1, keywords.getAdapter().getCount());
        assertEquals("表盘", ((Keyword) keywords.getAdapter().getItem(0)).getKeyword());
        tapRow(keywords.getListView(), 0);
        SearchResultActivity byKeyword = follow(activity, SearchResultActivity.class);
        BaseListRequestFragment<?> hits = content(byKeyword);
        idleUntil(() -> hits.getAdapter() != null);
        assertEquals(1, hits.getAdapter().getCount());
        SearchResult hit = (SearchResult) hits.getAdapter().getItem(0);
        assertEquals("如何欣赏一只腕表的表盘", hit.getTitle());
        // The hit's row keeps its new_tag view GONE.
        assertEquals(View.GONE, hits.getAdapter().getView(0, null, hits.getListView()).findViewById(R.id.new_tag).getVisibility());

        tapRow(hits.getListView(), 0);
        Intent page = shadowOf(byKeyword).getNextStartedActivity();
        assertEquals(UrlDisplayActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(hit.getUrl(), page.getStringExtra(UrlDisplayActivity.EXTRA_URL));
        // The display title is the name of the chosen tab, not the hit's own title.
        assertEquals("腕表鉴赏", page.getStringExtra(UrlDisplayActivity.EXTRA_DISPLAY_TITLE));
    }
}
