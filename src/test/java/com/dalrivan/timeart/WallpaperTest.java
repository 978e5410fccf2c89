/*
 * Tests the wallpaper grid and a wallpaper's detail against the test server. The first test opens
 * the detail from the grid and waits for its text and image. It then stops the server and drags
 * the grid until the next-page request starts, checking that the failure ends the spinner and
 * shows the retry view. The second test opens a detail for an id the server answers without status
 * 200, then checks the retry view and the share button.
 */
package com.dalrivan.timeart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dalrivan.timeart.activities.WallpaperActivity;
import com.dalrivan.timeart.activities.WallpaperDetailActivity;
import com.dalrivan.timeart.net.response.entity.WallpaperItem;
import com.dalrivan.timeart.utils.ShareUtils;
import com.etsy.android.grid.StaggeredGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J12: wallpapers and a wallpaper's detail. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest extends WithServer {

    /** Drags the grid up by most of its height, as a finger would. */
    private static void dragUp(View grid) {
        // The moves go from y 400 to 300 and then to 0, an upward drag of 400 px, and the up comes
        // 1000 ms after the down.
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 400, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 50, 300, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 50, 0, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 50, 0, 0));
    }

    @Test
    public void gridOpensTheDetailWithImageAndText() {
        WallpaperActivity activity = launch(WallpaperActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WallpaperActivity.class));
        StaggeredGridView grid = (StaggeredGridView) activity.getSupportFragmentManager()
                .findFragmentById(R.id.tab2).getView().findViewById(R.id.staggered_grid);
        idleUntil(() -> grid.getAdapter() != null);
        ListAdapter items = grid.getAdapter();
        // the adapter counts the grid's header too
        assertEquals(31, items.getCount());
        // Position 1 is the first wallpaper, whose id is 31.
        assertEquals(31, ((WallpaperItem) items.getItem(1)).getId());
        View cell = items.getView(1, null, grid);
        cell.performClick();

        WallpaperDetailActivity detail = follow(activity, WallpaperDetailActivity.class);
        TextView text = (TextView) detail.findViewById(R.id.wallpaper_text);
        // The detail loads its text and image by itself, so each one is awaited before it is
        // checked.
        idleUntil(() -> text.getText().length() > 0);
        assertEquals("原创壁纸：表盘", text.getText().toString());
        ImageView image = (ImageView) detail.findViewById(R.id.image);
        idleUntil(() -> image.getDrawable() != null);
        assertTrue(image.getDrawable().getIntrinsicWidth() > 0);

        // the grid's end asks for the next page, which fails: the spinner stops, the retry view shows
        server.stop();
        View list = activity.getSupportFragmentManager().findFragmentById(R.id.tab2).getView();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.findViewById(R.id.swipeRefresh);
        // The drag repeats at most 10 times, stopping once the refresh starts, so a grid that
        // needs several drags still gets there and one that never refreshes fails at the assert
        // instead of looping.
        for (int i = 0; i < 10 && !swipe.isRefreshing(); i++) {
            dragUp(grid);
        }
        assertTrue(swipe.isRefreshing());
        idleUntil(() -> list.findViewById(R.id.network_error).getVisibility() == View.VISIBLE);
        // The failed page ends the refresh by the time the retry view appears.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void anAnswerWithoutStatus200ShowsTheRetryView() {
        WallpaperDetailActivity detail = launch(WallpaperDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WallpaperDetailActivity.class)
                        .putExtra(WallpaperDetailActivity.EXTRA_WALLPAPER_ID, 999));
        View retry = detail.findViewById(R.id.network_error);
        idleUntil(() -> retry.getVisibility() == View.VISIBLE);
        // The content stays INVISIBLE while the retry view shows.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.content_container).getVisibility());
        // with no wallpaper there is nothing to share
        detail.findViewById(R.id.actionbar_share).performClick();
        // The share click opens no ShareDialog, because no wallpaper was loaded.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ShareUtils.ShareDialog);
    }
}
