/*
 * Opens the reward terms screen, waits up to 10 s for its title to come from the server, and then
 * checks that the web view received the terms as real HTML.
 */
package com.bridevio.expert.activity.my;

import static com.bridevio.expert.AppDriver.intent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.R;
import com.bridevio.expert.ServerTestCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardActivityTest extends ServerTestCase {

    @Test
    public void rewardTermsShowTheTitleAndTheContentAsHtml() {
        Activity reward = AppDriver.launch(intent(RewardActivity.class));
        TextView title = reward.findViewById(R.id.tv_reward_title);
        assertTrue(AppDriver.waitFor(() -> title.getText().length() > 0, 10000));
        assertEquals("报单奖励条款", title.getText().toString());
        String html = shadowOf((WebView) reward.findViewById(R.id.wv_reward)).getLastLoadData().data;
        // Content loaded while still entity-escaped would contain "&lt;" in place of tags, so the
        // absence of "lt;" together with a leading <p> shows unescaped markup.
        assertTrue(html, html.startsWith("<p>报单审核通过后") && !html.contains("lt;"));
    }
}
