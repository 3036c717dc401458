/*
 * Tests ADViewPager.setAdapter with plain ImageViews in a bare activity; images() also makes the
 * banner the content view, so it is attached before the adapter is set. The endless test checks
 * that the pager starts at item 50 with the matching dot lit, and that setting the adapter again
 * ends the Timer thread started the first time. The other test checks which pages stay attached
 * when endless scroll is off.
 */
package com.bridevio.expert.tool.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridevio.expert.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ADViewPagerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ADViewPager banner = new ADViewPager(activity, Robolectric.buildAttributeSet().build());

    private List<ImageView> images(int count) {
        activity.setContentView(banner);
        List<ImageView> images = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            images.add(new ImageView(activity));
        }
        return images;
    }

    @Test
    public void endlessBannerStartsAtItsMiddlePageWithThatPagesDotAndEndsAnOldTimersThread() throws Exception {
        List<ImageView> images = images(3);
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        banner.setAdapter(images, 3000, null, true);
        ViewPager pager = banner.findViewById(R.id.pager);
        assertEquals(50, pager.getCurrentItem());
        LinearLayout dots = banner.findViewById(R.id.cicle_layout);
        // With three images, item 50 shows image 50 % 3 = 2, so the third dot should carry the
        // point drawable.
        assertEquals(R.drawable.point, shadowOf(((ImageView) dots.getChildAt(50 % 3)).getDrawable()).getCreatedFromResId());

        // Threads that appeared during setAdapter and carry java.util.Timer's default "Timer-"
        // name are taken to be the banner's timers, and exactly one is expected.
        Set<Thread> timers = new HashSet<>(Thread.getAllStackTraces().keySet());
        timers.removeAll(before);
        timers.removeIf(thread -> !thread.getName().startsWith("Timer-"));
        assertEquals(1, timers.size());
        banner.setAdapter(images, 3000, null, true);
        for (Thread timer : timers) {
            timer.join(2000);
            assertFalse(timer.getName(), timer.isAlive());
        }
    }

    @Test
    public void bannerWithoutEndlessScrollShowsItsPagesAndDropsTheOnesLeftBehind() {
        List<ImageView> images = images(4);
        banner.setAdapter(images, 3000, null, false);
        ViewPager pager = banner.findViewById(R.id.pager);
        assertSame(pager, images.get(0).getParent());

        pager.setCurrentItem(2, false);
        pager.setCurrentItem(3, false);
        // After moving to item 3, the pager keeps one page on either side, so page 1 has been
        // removed while pages 2 and 3 stay attached.
        assertNull(images.get(1).getParent());
        assertSame(pager, images.get(2).getParent());
        assertSame(pager, images.get(3).getParent());
    }
}
