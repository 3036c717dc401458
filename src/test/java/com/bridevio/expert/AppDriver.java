/*
 * Static helpers that drive the app under Robolectric. Activities are built and resumed from
 * intents, and an intent that an activity starts is read from its shadow and launched in turn, so
 * a test walks from screen to screen. Background work is awaited in waitFor, which polls the main
 * looper against a real-time deadline; most wait helpers use it with a 10 second limit and fail an
 * assertion when time runs out. Taps go through performClick or shadow item clicks, pulls through
 * touch events sent to PullToRefreshView, and gallery and camera results through receiveResult.
 */
package com.bridevio.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bridevio.expert.activity.MainActivity;
import com.bridevio.expert.tool.view.PullToRefreshView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app's screens the way a phone does: starts activities by intent and follows the ones they
 * start; and does what the tests do there as a person would: type, tap, read texts, rows, toasts and
 * dialogs, pull lists, and hand pictures back as the gallery or camera would.
 */
public final class AppDriver {

    /**
     * Only static helpers, so no instances.
     */
    private AppDriver() {
    }

    /** The intent the launcher sends. */
    public static Intent launcherIntent() {
        // Null when the package has no launcher activity.
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** An intent for the screen, with string extras given as name, value, name, value. */
    public static Intent intent(Class<? extends Activity> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Extras come in pairs, so an even count is expected: ("id", "7") puts one extra, while an
        // odd count runs past the array's end.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /** Creates, starts and resumes the activity that the intent names. */
    public static Activity launch(Intent intent) {
        try {
            // The intent must name its component, since the class is loaded from it. setup() takes
            // the activity through create, start, post-create, resume and visible.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's preferences file, as FieldHolds keeps it. */
    public static SharedPreferences prefs() {
        // Opens the file named "expert" directly, so tests can seed or read what the app stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("expert", Context.MODE_PRIVATE);
    }

    /** Lets the main looper's clock run on (the app's timers). */
    public static void advance(Duration duration) {
        // Moves the looper's clock and runs what falls due: for example,
        // advance(Duration.ofSeconds(3)) lets an ImageCycleView turn one page.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Runs the main looper until the condition holds or the time is up (HTTP answers arrive there). */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        // The deadline uses real time, because the answers come from other threads that the
        // looper's clock does not pace.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Sleeps so those threads get time to post before the next check.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and gives up as a timeout.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    /** Waits for the activity to start another one, and launches that; null if it starts none in time. */
    public static Activity follow(Activity from, long millis) {
        // Peeking leaves the intent queued; getNextStartedActivity then takes it, so a later call
        // sees only newer starts.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, millis);
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : launch(next);
    }

    /** The texts a person sees on the activity's window. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or fully clipped view is skipped together with all its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    public static String describe(Activity activity) {
        // The screen's class name and its visible texts joined by " | ", suited to a failure
        // message.
        return activity.getClass().getSimpleName() + ": " + String.join(" | ", visibleTexts(activity));
    }

    /** Taps MainActivity's bottom button and answers the tab's activity that it shows. */
    public static Activity tab(MainActivity main, int button) {
        ((RadioButton) main.findViewById(button)).setChecked(true);
        // Answers whatever the activity manager holds as current right after the check, with no
        // wait.
        return main.getLocalActivityManager().getCurrentActivity();
    }

    /** The screen the activity starts, without starting it. */
    public static Intent started(Activity from) {
        assertTrue("started", waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 10000));
        // Takes the intent off the queue; the test fails after 10 seconds without one.
        return shadowOf(from).getNextStartedActivity();
    }

    /** Taps the view and answers the screen it started, without starting it. */
    public static Intent tapped(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Does not wait, so it answers null when the click starts nothing at once.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps the view and launches the screen it opens. */
    public static Activity open(Activity from, int id) {
        from.findViewById(id).performClick();
        // Allows one second for the start, then fails the test.
        Activity next = follow(from, 1000);
        assertTrue("opened", next != null);
        return next;
    }

    /** Taps the list's row and launches the screen it opens. */
    public static Activity openRow(Activity activity, int listId, int position) {
        shadowOf((ListView) activity.findViewById(listId)).performItemClick(position);
        // Unlike open, answers null instead of failing when nothing starts within a second.
        return follow(activity, 1000);
    }

    /** Hands the finished screen's result back to the screen that started it, as Android does. */
    public static void returnTo(Activity parent, Activity child, int resultCode) {
        assertTrue(child.isFinishing());
        assertEquals(resultCode, shadowOf(child).getResultCode());
        // The child's intent is the one the parent started, since launch hands it to the child;
        // that lets the parent's shadow match the request. No result data is passed.
        shadowOf(parent).receiveResult(child.getIntent(), resultCode, null);
    }

    /** The text the view shows. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until the view shows that text. */
    public static void waitForText(Activity activity, int id, String text) {
        // The failure message quotes the text last shown.
        assertTrue("waiting for " + text + ", shown: " + text(activity, id),
                waitFor(() -> text(activity, id).equals(text), 10000));
    }

    /** Types the text into the view. */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Forgets the toasts so far and taps the view. */
    public static void tap(Activity activity, int id) {
        // Clearing first keeps an earlier toast with the same words from ending the wait.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
    }

    /** Waits until the latest toast says that text. */
    public static void waitForToast(String text) {
        assertTrue(text + ", shown: " + ShadowToast.getTextOfLatestToast(),
                waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    /** Waits for an alert and answers its message, leaving it shown. */
    public static String waitForAlert() {
        assertTrue("alert", waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
        // Answers the latest alert's message; the dialog stays open for closeAlert.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Confirms the alert shown last. */
    public static void closeAlert() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the button posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for an alert, answers its message and closes it. */
    public static String alert() {
        String message = waitForAlert();
        closeAlert();
        return message;
    }

    /** Waits for the alert with that message and confirms it. */
    public static void confirm(String message) {
        assertTrue(message, waitFor(() -> {
            // Polls so that an earlier alert with another message can't end the wait too soon.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && message.equals(shadowOf(dialog).getMessage().toString());
        }, 10000));
        closeAlert();
    }

    /** The shown dialog of LoadDialog (prompt or question), whose title is that text. */
    public static Dialog dialog(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checks at once, with no wait; the title is read from R.id.tv_title in the dialog's
        // layout.
        assertTrue(title, dialog != null && dialog.isShowing() && title.equals(((TextView) dialog.findViewById(R.id.tv_title)).getText().toString()));
        return dialog;
    }

    /** Types the password into LoadDialog's password prompt and confirms it. */
    public static void enterPassword(String password) {
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.edt_withdrawal)).setText(password);
        // Cleared so the next waitForToast sees only toasts from this confirm.
        ShadowToast.reset();
        prompt.findViewById(R.id.btn_determine).performClick();
    }

    /** Clicks a button of the popup menu shown last. */
    public static void clickInPopup(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Fails the test when no popup shows.
        assertTrue("popup shown", popup != null && popup.isShowing());
        popup.getContentView().findViewById(id).performClick();
    }

    /** Waits until the list shows that many rows (a header counts as a row). */
    public static ListView rows(Activity activity, int listId, int count) {
        ListView list = activity.findViewById(listId);
        // For a list with header views, getAdapter() answers a wrapping adapter whose count
        // includes the headers, which is why headers count as rows.
        assertTrue(count + " rows", waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count, 10000));
        return list;
    }

    /**
     * Pulls the screen's list down once it shows that many rows: the list is told at once that its
     * rows are gone (its own count follows its adapter's), and the rows come again.
     */
    public static void pullDownAgain(Activity activity, int listId, int count) {
        // Three steps: wait for the rows, pull to refresh, then check the list's own count at once
        // and wait for the rows to come back.
        ListView list = rows(activity, listId, count);
        pull(activity.findViewById(R.id.refresh_view), false);
        // A list whose adapter changed without being told would still hold its old count here.
        assertEquals(list.getAdapter().getCount(), list.getCount());
        rows(activity, listId, count);
    }

    /** The texts inside a view, shown or not (rows below the fold, the pull footer). */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The texts of one row of a list as its adapter draws it. */
    public static List<String> row(ListView list, int position) {
        // A null convertView makes the adapter build a new row, leaving the list's own rows
        // untouched.
        View row = list.getAdapter().getView(position, null, list);
        // Laid out, so that a list inside the row makes its rows.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Measured 480 px wide with no height limit, so the row takes its full natural height.
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        return texts(row);
    }

    /** The texts of one row of the screen's list as its adapter draws it. */
    public static List<String> row(Activity activity, int listId, int position) {
        return row((ListView) activity.findViewById(listId), position);
    }

    /**
     * A finger scrolling the content to its end (its top for a refresh) and pulling it down (refresh)
     * or up (more) past the bar.
     */
    public static void pull(PullToRefreshView view, boolean up) {
        // Runs 300 ms of pending main-looper work first.
        advance(Duration.ofMillis(300));
        // Child 0 is the header added in PullToRefreshView's constructor, so child 1 is the first
        // content child.
        View content = view.getChildAt(1);
        if (content instanceof ListView) {
            ListView list = (ListView) content;
            // Selects the last row for a pull up and the first row for a pull down, then idles so
            // the list lays out before the content's scroll position is checked.
            list.setSelection(up ? list.getAdapter().getCount() - 1 : 0);
            shadowOf(Looper.getMainLooper()).idle();
        } else {
            // ScrollView clamps the value, so 100000 lands at the bottom.
            content.scrollTo(0, up ? 100000 : 0);
        }
        // Finger moves are signed: +1 drags down and -1 drags up.
        float step = up ? -1 : 1;
        long time = SystemClock.uptimeMillis();
        // Events are sent straight to the view, so no child can take them. For a pull down: the
        // finger goes down at y 500; the move to 540 passes the touch slop and starts the pull
        // with mLastY 540; the move to 900 adds 360 / 2 = 180 to the distance. That is three times
        // the 60 px bar at density 1.0 and still reaches the bar at density 3.0, so the release
        // calls the refresh listener.
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 0, 500, 0));
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 0, 500 + 40 * step, 0));
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 0, 500 + 400 * step, 0));
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 0, 500 + 400 * step, 0));
    }

    /** A PNG picture as a camera or gallery hands it over. */
    public static byte[] png() throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 80 by 50 image with all pixels at their default black.
        ImageIO.write(new BufferedImage(80, 50, BufferedImage.TYPE_INT_RGB), "png", png);
        return png.toByteArray();
    }

    /** Taps the view that opens the take/pick photo menu and the menu's button; answers the request the screen made. */
    public static Intent photoMenu(Activity screen, int photoViewId, int button) {
        screen.findViewById(photoViewId).performClick();
        clickInPopup(button);
        // The intent that the menu button started, taken off the queue.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Picks the PNG from the gallery through the photo menu, as the gallery hands it back; answers the gallery's request. */
    public static Intent pickFromGallery(Activity screen, int photoViewId, byte[] png) {
        Intent gallery = photoMenu(screen, photoViewId, R.id.btn_pick_photo);
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // Registers the picture's bytes with the shadow content resolver, so the screen can open
        // the URI and read the PNG.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(png));
        // The gallery returns the picture as the result's data URI.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
        return gallery;
    }

    /** Takes a photo through the photo menu, as the camera writes it where the screen asked; answers the camera's request. */
    public static Intent takePhoto(Activity screen, int photoViewId) throws IOException {
        Intent camera = photoMenu(screen, photoViewId, R.id.btn_take_photo);
        // The path comes from the file URI the screen put in EXTRA_OUTPUT; the folder is created
        // in case it is missing.
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shot.getParentFile().mkdirs();
        Files.write(shot.toPath(), png());
        // No result data, because the camera's picture is already in that file.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        return camera;
    }
}
