/*
 * Drives the album screens against the server. It covers the album list with its letter sections
 * and slider, a sub-album list opened from one album, the article list of a sub-album with one
 * article opened, and the article list opened from another album. Lists are read only after their
 * adapter appears, and row views are built straight from the adapter so their click targets can be
 * pressed without a layout pass.
 */
package com.dalrivan.timeart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dalrivan.timeart.activities.ArticlesActivity;
import com.dalrivan.timeart.activities.UrlDisplayActivity;
import com.dalrivan.timeart.fragments.base.BaseListRequestFragment;
import com.dalrivan.timeart.net.response.entity.ArticleListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** J7: albums, a type-2 album's sub-albums, and the articles of an album or an author. */
@RunWith(RobolectricTestRunner.class)
public class ArticlesTest extends WithServer {

    /**
     * Polls until the fragment's adapter is set, the sign that the server's list has arrived;
     * reading the adapter earlier would give null.
     */
    private static BaseListRequestFragment<?> loaded(ArticlesActivity activity) {
        BaseListRequestFragment<?> list = content(activity);
        idleUntil(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Passing null as the recycled view asks the adapter for a new row each call, so every click
     * goes to a freshly built view's listeners.
     */
    private static View row(BaseListRequestFragment<?> list, int position) {
        return list.getAdapter().getView(position, null, list.getListView());
    }

    @Test
    public void albumsLeadToSubAlbumsAndArticles() {
        ArticlesActivity activity = launch(ArticlesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ArticlesActivity.class));
        BaseListRequestFragment<?> albums = loaded(activity);
        // The adapter doubles as a SectionIndexer, and the data yields three section letters.
        Object[] letters = ((SectionIndexer) albums.getAdapter()).getSections();
        assertEquals("[B, S, Z]", Arrays.toString(letters));
        // a touch in the slider's bottom strip picks the last letter
        View slider = albums.getView().findViewById(R.id.indexer);
        // An ACTION_DOWN at x 5, 2 px above the slider's bottom edge. With sections B, S and Z,
        // the selected list position must become 2.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, slider.getHeight() - 2, 0));
        assertEquals(2, albums.getListView().getSelectedItemPosition());
        // Row 1 carries the album whose sub-albums are opened next.
        assertEquals("时间的文集", ((TextView) row(albums, 1).findViewById(R.id.brand_name_left)).getText().toString());

        // Album row 1 leads to sub-albums, while row 0 below leads to an author's article list.
        row(albums, 1).findViewById(R.id.item_left).performClick();
        ArticlesActivity.AlbumsActivity subAlbums = follow(activity, ArticlesActivity.AlbumsActivity.class);
        BaseListRequestFragment<?> subs = content(subAlbums);
        // No idleUntil here, so the sub-album adapter must already be set when content returns.
        assertEquals(2, subs.getAdapter().getCount());
        tapRow(subs.getListView(), 0);
        ArticlesActivity.ArticleListActivity byAlbum = follow(subAlbums, ArticlesActivity.ArticleListActivity.class);
        BaseListRequestFragment<?> articles = content(byAlbum);
        idleUntil(() -> articles.getAdapter() != null);
        // Titles are read through getItem so both the order and the content of the server's list
        // are checked, not only the count.
        String[] titles = new String[articles.getAdapter().getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = ((ArticleListItem) articles.getAdapter().getItem(i)).getTitle();
        }
        assertArrayEquals(new String[]{"时间的文集：钟表匠", "时间的文集：机芯"}, titles);
        tapRow(articles.getListView(), 0);
        UrlDisplayActivity page = follow(byAlbum, UrlDisplayActivity.class);
        // The opened page's title bar shows 文集, not the article's own title.
        assertEquals("文集", ((TextView) page.findViewById(R.id.title)).getText().toString());

        // The first albums screen still holds its loaded adapter, so its rows can be built again;
        // follow is given that screen because it starts the next activity.
        row(albums, 0).findViewById(R.id.item_left).performClick();
        ArticlesActivity.ArticleListActivity byAuthor = follow(activity, ArticlesActivity.ArticleListActivity.class);
        BaseListRequestFragment<?> authors = content(byAuthor);
        idleUntil(() -> authors.getAdapter() != null);
        assertEquals(1, authors.getAdapter().getCount());
        assertEquals("作者专栏：表与旅行", ((ArticleListItem) authors.getAdapter().getItem(0)).getTitle());
    }
}
