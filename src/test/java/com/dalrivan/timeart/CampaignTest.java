/*
 * Checks the campaign flow. Starting MainActivity loads a live campaign into the static
 * MainActivity.sCampaign, and the campaign screen is then followed from it. The campaign's custom
 * action-bar button opens UserInfoActivity for a result. One test fills the form field by field
 * and checks the toast, the stored address, the result code and the new button labels. The other
 * uses the form's no-more-hints button and checks that the campaign finishes. Each result is
 * handed back by hand with receiveResult against the request intent that was started.
 */
package com.dalrivan.timeart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrivan.timeart.activities.CampaignActivity;
import com.dalrivan.timeart.activities.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** J17: the campaign page and its form. */
@RunWith(RobolectricTestRunner.class)
public class CampaignTest extends WithServer {
    private final Application app = RuntimeEnvironment.getApplication();

    private CampaignActivity openCampaign() {
        // sCampaign is static and survives between tests, so it is cleared first; otherwise
        // idleUntil would pass at once on an old campaign.
        MainActivity.sCampaign = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        idleUntil(() -> MainActivity.sCampaign != null);
        CampaignActivity campaign = follow(main, CampaignActivity.class);
        // The campaign page must show the loaded campaign's own title.
        assertEquals(MainActivity.sCampaign.getTitle(), ((TextView) campaign.findViewById(R.id.title)).getText().toString());
        return campaign;
    }

    private static void type(UserInfoActivity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    @Test
    public void theFormWantsEveryFieldAndOkLetsTheCampaignBeShared() {
        CampaignActivity campaign = openCampaign();
        Button custom = (Button) campaign.findViewById(R.id.actionbar_custom);
        assertEquals("填写信息", custom.getText().toString());
        custom.performClick();
        // The started intent is kept so that the result can later be delivered against this same
        // request.
        Intent request = shadowOf(campaign).getNextStartedActivity();
        UserInfoActivity form = launch(UserInfoActivity.class, request);

        type(form, R.id.user_name, "张三");
        type(form, R.id.user_phone, "13800000000");
        // The address is still empty, so ok shows the missing-info toast and the form stays open.
        form.findViewById(R.id.ok).performClick();
        assertEquals("请补充完整信息！", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        type(form, R.id.user_addr, "上海");
        nextTap();
        form.findViewById(R.id.ok).performClick();
        assertTrue(form.isFinishing());
        assertEquals(CampaignActivity.RESPONSE_CONFIRM, shadowOf(form).getResultCode());
        // A confirmed form stores the address and turns off the campaign prompt, and both are read
        // back through static helpers on the application.
        assertEquals("上海", UserInfoActivity.getUserAddr(app));
        assertFalse(UserInfoActivity.shouldShowCampain(app));

        // receiveResult delivers the form's answer to the campaign screen. After a confirmation,
        // the custom button reads 分享 (share) and the back button reads 关闭 (close).
        shadowOf(campaign).receiveResult(request, CampaignActivity.RESPONSE_CONFIRM, null);
        assertEquals("分享", custom.getText().toString());
        assertEquals("关闭", ((TextView) campaign.findViewById(R.id.actionbar_back)).getText().toString());
    }

    @Test
    public void noMoreHintsClosesTheCampaignForGood() {
        CampaignActivity campaign = openCampaign();
        campaign.findViewById(R.id.actionbar_custom).performClick();
        Intent request = shadowOf(campaign).getNextStartedActivity();
        UserInfoActivity form = launch(UserInfoActivity.class, request);
        // On the form, actionbar_custom answers RESPONSE_NO_HINT with no fields filled, and it too
        // turns off the prompt.
        form.findViewById(R.id.actionbar_custom).performClick();
        assertEquals(CampaignActivity.RESPONSE_NO_HINT, shadowOf(form).getResultCode());
        assertFalse(UserInfoActivity.shouldShowCampain(app));

        shadowOf(campaign).receiveResult(request, CampaignActivity.RESPONSE_NO_HINT, null);
        // The campaign screen finishes itself when it receives RESPONSE_NO_HINT.
        assertTrue(campaign.isFinishing());
    }
}
