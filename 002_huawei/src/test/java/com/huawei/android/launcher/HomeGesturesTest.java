/*
 * Checks two home-screen gestures under Robolectric. Tilt paging feeds paired accelerometer and
 * gyroscope events through the shadow sensor manager and watches the current page. The search
 * panel is opened either by an upward swipe from the dock or directly. Its glow pad is then
 * dragged to the target above its centre, and the test checks which activity started and when the
 * panel hides.
 */
package com.huawei.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IRemoteCallback;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.android.launcher.multiwaveview.GlowPadView;
import com.huawei.android.launcher.navigationbar.SearchPanelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

/** Tilting the device to turn pages, and the swipe-up search panel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HomeGesturesTest {

    /**
     * Sends one accelerometer event, then one gyroscope event. A 30 degree lean gives x = 9.81 ×
     * sin 30° ≈ 4.9 and y ≈ 8.5, and a negative angle makes x negative. turn is the rotation rate
     * about z.
     */
    private static void sample(SensorManager sm, Sensor acc, Sensor gyro, float leanDegrees, float turn) {
        double r = Math.toRadians(leanDegrees);
        // Held upright: gravity along y; leaning shifts it to x, turning is about z.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc)
                .setValues(new float[] {(float) (9.81 * Math.sin(r)), (float) (9.81 * Math.cos(r)), 0f}).build());
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyro)
                .setValues(new float[] {0f, 0f, turn}).build());
    }

    @After
    public void tearDown() {
        HomeScreenSupport.idle(); // a load left running would run on into the next test
    }

    @Test
    public void tiltingLeftThenRightTurnsOnePageEachWay() {
        Context app = RuntimeEnvironment.getApplication();
        // Tilt paging is switched on in system settings before the activity is created.
        android.provider.Settings.System.putInt(app.getContentResolver(), Launcher.TILT_SWITCH_PAGE, 1);
        HomeScreenSupport.installDefaultApps();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class, home).create().start();
        Launcher launcher = controller.get();
        SensorManager sm = (SensorManager) launcher.getSystemService(Context.SENSOR_SERVICE);
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        // The sensors are added after create and start but before resume, so they exist once the
        // activity is resumed.
        shadowOf(sm).addSensor(acc);
        shadowOf(sm).addSensor(gyro);
        controller.postCreate(null).resume().visible();
        HomeScreenSupport.idle();
        Workspace workspace = launcher.getWorkspace();
        int start = workspace.getCurrentScreen();
        // A next page must exist for the first tilt to turn to.
        assertTrue(start < workspace.getChildCount() - 1);

        // A level sample with no turn comes first, so the leans that follow start from upright.
        sample(sm, acc, gyro, 0f, 0f);
        sample(sm, acc, gyro, 30f, 2f);   // left edge down: next page
        sample(sm, acc, gyro, 32f, 0.5f); // still held: no second page
        assertEquals(start + 1, workspace.getCurrentScreen());
        sample(sm, acc, gyro, 3f, 0f);    // back to level
        sample(sm, acc, gyro, -30f, -2f); // right edge down: previous page
        assertEquals(start, workspace.getCurrentScreen());
        sample(sm, acc, gyro, 15f, 0.5f); // a small lean does nothing
        assertEquals(start, workspace.getCurrentScreen());
    }

    @Test
    public void swipeUpPanelTargetStartsTheAssistantAndHidesThePanel() {
        HomeScreenSupport.installDefaultApps();
        HomeScreenSupport.installApp("com.example.assist", "com.example.assist.Assist", "Assist");
        // The filter makes the package manager resolve ACTION_ASSIST with the default category to
        // the Assist activity, which the panel target is expected to start.
        IntentFilter filter = new IntentFilter(Intent.ACTION_ASSIST);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName assist = new ComponentName("com.example.assist", "com.example.assist.Assist");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(assist, filter);
        Launcher launcher = HomeScreenSupport.startHome();

        // Swipe up from the dock.
        int[] dock = new int[2];
        launcher.getHotseat().getLocationOnScreen(dock);
        // This is the centre of the dock in screen coordinates. The up event comes 400 px higher
        // and 50 ms later.
        float x = dock[0] + launcher.getHotseat().getWidth() / 2f;
        float y = dock[1] + launcher.getHotseat().getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y - 400, 0));
        SearchPanelView panel = launcher.getSearchPanel();
        assertTrue(panel.isShowing());
        // 100 ms of looper time lets the panel's show step run before its visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, panel.getVisibility());

        // Drag the handle (middle of the pad) onto the target straight above it.
        GlowPadView pad = (GlowPadView) panel.findViewById(R.id.glow_pad_view);
        float cx = pad.getWidth() / 2f;
        float cy = pad.getHeight() / 2f;
        // The target sits 96 dp above the handle, which is 192 px at density 2.
        float ty = cy - 96 * launcher.getResources().getDisplayMetrics().density;
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_DOWN, cx, cy, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_MOVE, cx, ty, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, cx, ty, 0));

        // The assistant is started for a result, and the panel keeps showing until the launch
        // animation's start is reported.
        ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_ASSIST, started.intent.getAction());
        assertEquals(assist, started.intent.getComponent());
        assertTrue(panel.isShowing());
        // The system reports the launch animation's start; then the panel goes.
        IRemoteCallback animationStarted = IRemoteCallback.Stub.asInterface(
                started.options.getBinder("android:activity.animStartListener"));
        // The callback is taken from the start options under the animation-start key, and calling
        // it plays the system's part. A RemoteException is turned into a test failure.
        try {
            animationStarted.sendResult(null);
        } catch (android.os.RemoteException e) {
            throw new AssertionError(e);
        }
        // Idling the main looper lets the panel's hide run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(panel.isShowing());
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void withTheVendorAssistantTheTargetStartsVoiceAssistant() {
        HomeScreenSupport.installDefaultApps();
        // Installing an app under the vendor search package, with the voice assistant activity,
        // changes the action that the target sends.
        HomeScreenSupport.installApp(SearchPanelView.HW_SEARCH_NAME, SearchPanelView.VOICE_ASSISTANT_ACTIVITY, "Voice");
        Launcher launcher = HomeScreenSupport.startHome();
        // The panel is shown directly instead of through a swipe.
        launcher.showSearchPanel();
        SearchPanelView panel = launcher.getSearchPanel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        GlowPadView pad = (GlowPadView) panel.findViewById(R.id.glow_pad_view);
        float cx = pad.getWidth() / 2f;
        float cy = pad.getHeight() / 2f;
        float ty = cy - 96 * launcher.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy, 0));
        // Down at the handle and up at the target, with no move event in between.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, cx, ty, 0));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SearchPanelView.VOICE_ASSISTANT_ACTION, started.getAction());
        // Here the panel is hidden after idling alone, with no animation-start callback.
        assertFalse(panel.isShowing());
    }
}
