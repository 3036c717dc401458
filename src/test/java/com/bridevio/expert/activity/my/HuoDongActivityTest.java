/*
 * Tests the events list opened from the my tab, the details screen and the sign-up state screen.
 * Before showing the join button, the client requires identity verification and then store
 * membership. The server independently refuses duplicate sign-ups, unverified members and full
 * events. AuditDesk changes server-side member fields before sign-in, and a details screen opened
 * earlier keeps acting after the account or the event changes.
 */
package com.bridevio.expert.activity.my;

import static com.bridevio.expert.AppDriver.alert;
import static com.bridevio.expert.AppDriver.dialog;
import static com.bridevio.expert.AppDriver.intent;
import static com.bridevio.expert.AppDriver.row;
import static com.bridevio.expert.AppDriver.rows;
import static com.bridevio.expert.AppDriver.started;
import static com.bridevio.expert.AppDriver.tap;
import static com.bridevio.expert.AppDriver.text;
import static com.bridevio.expert.AppDriver.waitForText;
import static com.bridevio.expert.AppDriver.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.R;
import com.bridevio.expert.activity.home.ContentTestCase;
import com.bridevio.expert.activity.stores.SearchStoresActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AuditDesk;

@RunWith(RobolectricTestRunner.class)
public class HuoDongActivityTest extends ContentTestCase {

    /** Opens the events from the "my" tab, once it has loaded the profile. */
    private static ListView openEvents() {
        Activity my = AppDriver.launch(intent(HomeMyActivity.class));
        // A non-empty "id_audit_status" preference marks that the tab has read the profile, and
        // the events are opened only after that.
        assertTrue(AppDriver.waitFor(() -> !AppDriver.prefs().getString("id_audit_status", "").isEmpty(), 10000));
        Activity events = AppDriver.open(my, R.id.rla_activity);
        assertTrue(events instanceof HuoDongActivity);
        // rows waits for the event list to hold 4 rows.
        return rows(events, R.id.list_huodong, 4);
    }

    /** Taps an event and waits for its details. */
    private static Activity open(ListView events, int position) {
        events.performItemClick(null, position, 0);
        // The row is clicked without a view, and the details screen counts as loaded once its
        // title is non-empty.
        Activity details = AppDriver.follow((Activity) events.getContext(), 1000);
        assertTrue(AppDriver.waitFor(() -> !text(details, R.id.tv_title).isEmpty(), 10000));
        return details;
    }

    @Test
    public void verifiedMemberSignsUpAndFollowsTheSignUpsState() {
        AuditDesk.set(server, "13800138000", "id_audit_status", "1");
        signIn("13800138000", "123456");
        ListView events = openEvents();
        assertTrue(row(events, 0).containsAll(List.of("2024-06-01", "夏季空调保养技能大赛", "比拼空调检修技能，优胜者获得奖金与证书")));

        Activity details = open(events, 0);
        assertEquals("报名名额 :\t\t50", text(details, R.id.tv_places));
        assertEquals("剩余名额 :38", text(details, R.id.tv_number_state));
        // The event's HTML goes to the WebView unchanged, escaped ampersand included.
        assertEquals("<p>比赛项目：空调系统检漏与冷媒加注。</p><p>请携带工具 &amp; 工作服。</p>",
                shadowOf((WebView) details.findViewById(R.id.wv_tool)).getLastLoadDataWithBaseURL().data);
        tap(details, R.id.btn_apply);
        assertEquals("提交成功", alert());
        // A successful sign-up closes the details screen.
        assertTrue(AppDriver.waitFor(details::isFinishing, 1000));

        Activity again = open(events, 0);
        // Reopened, the event shows the pending state and hides the apply button.
        assertEquals("申请中", text(again, R.id.tv_number_state));
        assertEquals(View.GONE, again.findViewById(R.id.btn_apply).getVisibility());
        // Having left the store since, the member still sees the state of the sign-up.
        AppDriver.prefs().edit().putString("join_store_status", "0").commit();
        // The state screen still opens with join_store_status "0".
        Activity state = AppDriver.open(again, R.id.tv_details);
        assertTrue(state instanceof HuoDonStateActivity);
        waitForText(state, R.id.tv_status, "您的报名已提交，正在审核中，请耐心等待");
    }

    @Test
    public void signUpAsksForVerificationThenAStoreAndAFullEventOffersNone() {
        signIn("13800138000", "123456");
        ListView events = openEvents();
        Activity details = open(events, 0);
        tap(details, R.id.btn_apply);
        // An unverified member is sent to CetificationActivity from the dialog.
        dialog("温馨提示，认证通过后才可参加活动，先去认证一下吧").findViewById(R.id.btn_determine).performClick();
        assertEquals(CetificationActivity.class.getName(), started(details).getComponent().getClassName());

        Activity full = open(events, 2);
        // Event 2 is full: the label says so and the apply button is not shown.
        assertEquals("名额已满", text(full, R.id.tv_audit_state));
        assertFalse(full.findViewById(R.id.btn_apply).isShown());

        AuditDesk.set(server, "13900139000", "id_audit_status", "1");
        signIn("13900139000", "654321");
        Activity notJoined = open(openEvents(), 0);
        tap(notJoined, R.id.btn_apply);
        // Verified but without a store, the member is sent to store search with type "0".
        dialog("温馨提示，绑定门店后才可参加活动，先去绑定一下吧").findViewById(R.id.btn_determine).performClick();
        Intent search = started(notJoined);
        assertEquals(SearchStoresActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("0", search.getStringExtra("type"));
    }

    @Test
    public void serverRefusesASecondSignUpAnUnverifiedUserAndAFullEvent() {
        AuditDesk.set(server, "13800138000", "id_audit_status", "1");
        signIn("13800138000", "123456");
        ListView events = openEvents();
        // stale is opened before the sign-up, so it still shows the apply button after the place
        // is taken.
        Activity stale = open(events, 1);
        Activity details = open(events, 1);
        tap(details, R.id.btn_apply);
        assertEquals("提交成功", alert());
        tap(stale, R.id.btn_apply);
        // The server rejects a second sign-up to the same event.
        waitForToast("您已报名该活动");

        // The screen still offers the last place, taken meanwhile, to another user.
        AuditDesk.set(server, "13900139000", "sstore_id", "1");
        AuditDesk.set(server, "13900139000", "join_store_status", "2");
        signIn("13900139000", "654321");
        tap(stale, R.id.btn_apply);
        // The server checks verification before capacity: this unverified member hears about
        // verification although the event is already full.
        waitForToast("认证通过后才可参加活动");
        AuditDesk.set(server, "13900139000", "id_audit_status", "1");
        tap(stale, R.id.btn_apply);
        waitForToast("名额已满");
    }
}
