/*
 * Goes through the video screen's three tabs, a brand's own video list and the player's share
 * dialog, all fed by the test server. grid() waits until a fragment's grid has its adapter, so
 * each count is read after loading. The share checks depend on order: the thumbnail is cached
 * before the player opens, and the second player gets the same intent with its thumbnail extra set
 * to null.
 */
package com.dalrivan.timeart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;

import com.dalrivan.timeart.activities.UrlDisplayActivity;
import com.dalrivan.timeart.activities.VideoActivity;
import com.dalrivan.timeart.fragments.base.BaseListRequestFragment;
import com.dalrivan.timeart.net.response.entity.VideoItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J11: videos. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest extends WithServer {

    private static GridView grid(Fragment fragment) {
        GridView grid = (GridView) fragment.getView().findViewById(R.id.grid);
        idleUntil(() -> grid.getAdapter() != null);
        return grid;
    }

    @Test
    public void tabsPageBrandsAndPlay() {
        VideoActivity activity = launch(VideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class));
        GridView newest = grid(activity.getSupportFragmentManager().findFragmentById(R.id.tab1));
        assertEquals(30, newest.getAdapter().getCount());
        // Selecting the last of the 30 cells loads the next page, which brings the count to 34.
        newest.setSelection(29);
        idleUntil(() -> newest.getAdapter().getCount() == 34);
        GridView own = grid(activity.getSupportFragmentManager().findFragmentById(R.id.tab2));
        // The second tab's first item is 原创短片：时间 32.
        assertEquals("原创短片：时间 32", ((VideoItem) own.getAdapter().getItem(0)).getTitle());

        BaseListRequestFragment<?> brands =
                (BaseListRequestFragment<?>) activity.getSupportFragmentManager().findFragmentById(R.id.tab3);
        idleUntil(() -> brands.getAdapter() != null);
        assertEquals(2, brands.getAdapter().getCount());
        // The click goes to row 1's item_left view, which opens the brand list with the single
        // video 卡地亚之夜.
        brands.getAdapter().getView(1, null, brands.getListView()).findViewById(R.id.item_left).performClick();
        VideoActivity.VideoListActivity brand = follow(activity, VideoActivity.VideoListActivity.class);
        GridView brandGrid = grid(content(brand));
        assertEquals(1, brandGrid.getAdapter().getCount());
        VideoItem video = (VideoItem) brandGrid.getAdapter().getItem(0);
        assertEquals("卡地亚之夜", video.getTitle());

        View item = brandGrid.getAdapter().getView(0, null, brandGrid);
        item.performClick();
        Intent play = shadowOf(brand).getNextStartedActivity();
        assertEquals(UrlDisplayActivity.VideoDisplayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(video.getUrl(), play.getStringExtra(UrlDisplayActivity.EXTRA_URL));

        // the Weibo share carries the cached thumbnail
        ImageLoader.getInstance().loadImageSync(video.getThumbnail());
        UrlDisplayActivity player = launch(UrlDisplayActivity.VideoDisplayActivity.class, play);
        player.findViewById(R.id.actionbar_share).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "新浪微博");
        assertEquals(ImageLoader.getInstance().getDiskCache().get(video.getThumbnail()).getAbsolutePath(),
                shadowOf(player).getNextStartedActivity().getStringExtra("imagePath"));

        // a video without a thumbnail goes to WeChat too
        UrlDisplayActivity bare = launch(UrlDisplayActivity.VideoDisplayActivity.class,
                new Intent(play).putExtra(UrlDisplayActivity.EXTRA_THUMB, (String) null));
        nextTap();
        bare.findViewById(R.id.actionbar_share).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信好友");
        // Without a thumbnail the WeChat entry is still reached, and it ends in the toast 请先安装微信.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
    }
}
