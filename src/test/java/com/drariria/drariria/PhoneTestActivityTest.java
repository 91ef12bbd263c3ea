/*
 * Drives PhoneTestActivity's sixteen checks end to end under Robolectric, with shadows providing
 * sensors, cameras, GPS, Wi-Fi, media and battery broadcasts. run walks the checks in ROWS order
 * as a user would. It answers each question, handles each screen the test screen starts, and moves
 * the clock by each timed check's 1300 ms. The tests prepare a working or broken phone first and
 * read the row texts afterwards, and a third test fails questions with back. ConstantValue.ISTEST
 * is a static flag shared with the app and is reset around every test.
 */
package com.drariria.drariria;

import static com.drariria.drariria.Phone.advance;
import static com.drariria.drariria.Phone.open;
import static com.drariria.drariria.Phone.tap;
import static com.drariria.drariria.Phone.tapInPopup;
import static com.drariria.drariria.Phone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.media.AudioRecord;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drariria.drariria.activity.BackCameraActivity;
import com.drariria.drariria.activity.FrontCameraActivity;
import com.drariria.drariria.activity.PhoneTestActivity;
import com.drariria.drariria.activity.ScreenLCDTestActivity;
import com.drariria.drariria.activity.ScreenTestActivity;
import com.drariria.drariria.activity.TouchGridViewActivity;
import com.drariria.drariria.activity.TouchTestActivity;
import com.drariria.drariria.commen.ConstantValue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PhoneTestActivityTest {
    /**
     * The sixteen result rows in the order run visits their checks; each ends as 正常 or 不正常.
     */
    private static final int[] ROWS = {R.id.shakeTxt, R.id.microphoneTxt, R.id.loudspeakerTxt, R.id.GPSTxt,
            R.id.compassTxt, R.id.wifiTxt, R.id.speedUpTxt, R.id.gyroscopeTxt, R.id.flashlightTxt,
            R.id.frontCameraTxt, R.id.receiverTxt, R.id.backCameraTxt, R.id.callTxt, R.id.electricizeTxt,
            R.id.screenSensitiveTxt, R.id.displayTxt};

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Kept in a field so a test can pause, stop and destroy the screen run built.
     */
    private ActivityController<PhoneTestActivity> test;

    /** A back camera whose flash has a torch mode, as most phones have. */
    @Implements(Camera.class)
    public static class TorchCamera extends ShadowCamera {
        @Implementation
        protected Camera.Parameters getParameters() {
            // Adds off and torch to the supported flash modes so the flashlight check finds a
            // torch; the broken-phone test runs without this shadow.
            Camera.Parameters parameters = super.getParameters();
            Shadow.<ShadowParameters>extract(parameters).setSupportedFlashModes("off", "torch");
            return parameters;
        }
    }

    /** The GpsStatus API, which Android keeps for apps that target API 22 as this one does. */
    @Implements(LocationManager.class)
    public static class GpsStatusLocationManager extends ShadowLocationManager {
        /**
         * Listeners the app adds through addGpsStatusListener, kept so the test can see them
         * removed when the screen is destroyed.
         */
        final Set<GpsStatus.Listener> gpsStatusListeners = new HashSet<>();

        @Implementation
        protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
            return gpsStatusListeners.add(listener);
        }

        @Implementation
        protected void removeGpsStatusListener(GpsStatus.Listener listener) {
            gpsStatusListeners.remove(listener);
        }
    }

    @Before
    public void setUpPhone() {
        // Gives the raw test_music resource a 5000 ms duration so ShadowMediaPlayer knows it when
        // the screen plays it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
                + R.raw.test_music), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // One camera per facing, with the facing value as its id; that is why
        // getLastOpenedCameraId is compared with a facing constant below.
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        // ISTEST is static, so it is reset before and after each test to keep one test's value
        // from reaching the next.
        ConstantValue.ISTEST = false;
    }

    @After
    public void tearDown() {
        ConstantValue.ISTEST = false;
    }

    @Test
    @Config(shadows = {TorchCamera.class, GpsStatusLocationManager.class})
    public void everyCheckPassesOnAWorkingPhone() throws InterruptedException {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The broken-phone test leaves these sensors out, and there the accelerometer and
        // gyroscope rows fail.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        // GPS on from the start, so this run never goes through the location settings screen.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        PhoneTestActivity screen = run(true);

        for (int row : ROWS) {
            assertEquals("正常", text(screen, row));
        }
        assertEquals("检测完成", text(screen, R.id.testingTxt));
        assertTrue(Phone.visible(screen.findViewById(R.id.nextBtn)));
        assertTrue(Phone.visible(screen.findViewById(R.id.resurveyTxt)));

        // 重新检测: every row back to 未检测, and the run starts again with the shake check
        PopupWindow last = Phone.popup();
        tap(screen, R.id.resurveyTxt);
        for (int row : ROWS) {
            assertEquals("未检测", text(screen, row));
        }
        // After 300 ms the new run's first question, the shake check, is showing again.
        advance(300);
        assertNotSame(last, Phone.popup());
        assertTrue(Phone.popup().isShowing());

        // leaving the test screen: no GPS listeners and no blinking text are left behind
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        GpsStatusLocationManager gps = Shadow.extract(location);
        // The listeners must exist before destroy so their absence afterwards shows the screen
        // removed them.
        assertFalse(gps.getLocationUpdateListeners().isEmpty());
        assertFalse(gps.gpsStatusListeners.isEmpty());
        test.pause().stop().destroy();
        assertTrue(gps.getLocationUpdateListeners().isEmpty());
        assertTrue(gps.gpsStatusListeners.isEmpty());
        TextView testing = (TextView) screen.findViewById(R.id.testingTxt);
        // The colour is overwritten, then three seconds pass; if it is still black, nothing
        // changed the text after destroy.
        testing.setTextColor(0xff000000);
        advance(3000);
        assertEquals(0xff000000, testing.getCurrentTextColor());
    }

    @Test
    public void backOnAQuestionFailsItsCheck() {
        test = Robolectric.buildActivity(PhoneTestActivity.class).setup();
        PhoneTestActivity screen = test.get();
        // Brings up the shake question; back on it must fail the row and stop the vibration.
        advance(300);
        Phone.backInPopup();
        assertEquals("不正常", text(screen, R.id.shakeTxt));
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        // A back-camera success broadcast moves the screen on to the call, whose started activity
        // is answered with RESULT_OK so the call question appears.
        app.sendBroadcast(new Intent(ConstantValue.BACKCAMERA_ACTION).putExtra("action", ConstantValue.PACKAGE_NAME + ".succeed"));
        advance(0);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Phone.backInPopup();
        assertEquals("不正常", text(screen, R.id.callTxt));
        // Back on the charging popup fails it, and the run goes on to the touch screen, which open
        // confirms.
        Phone.backInPopup();
        assertEquals("不正常", text(screen, R.id.electricizeTxt));
        open(screen, TouchTestActivity.class);
        // the charging popup is gone: a charger plugged in later changes nothing
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING));
        // A second is when a charging popup closes itself in run; the row staying 不正常 shows the
        // closed popup ignores a charger reported later.
        advance(1000);
        assertEquals("不正常", text(screen, R.id.electricizeTxt));
    }

    @Test
    public void everyCheckFailsOnABrokenPhone() throws InterruptedException {
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi off, with the shadow refusing changes to it from the app.
        wifi.setWifiEnabled(false);
        shadowOf(wifi).setWifiModifiable(false);

        PhoneTestActivity screen = run(false);

        for (int row : ROWS) {
            // The test expects these rows to read 正常 even on this phone: their checks end on the
            // timer, and GPS passes once run turns the provider on.
            boolean byTimer = row == R.id.microphoneTxt || row == R.id.loudspeakerTxt || row == R.id.GPSTxt
                    || row == R.id.compassTxt || row == R.id.receiverTxt;
            // The row's resource name labels a failure.
            assertEquals(app.getResources().getResourceEntryName(row), byTimer ? "正常" : "不正常", text(screen, row));
        }
        assertEquals("检测完成", text(screen, R.id.testingTxt));
    }

    /** Walks the sixteen checks as a user would, answering every question with pass or fail. */
    private PhoneTestActivity run(boolean pass) throws InterruptedException {
        test = Robolectric.buildActivity(PhoneTestActivity.class).setup();
        PhoneTestActivity screen = test.get();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);

        // 300 ms brings up the shake question, during which the phone vibrates; answering must
        // stop the vibration.
        advance(300);
        assertTrue(shadowOf(vibrator).isVibrating());
        tapInPopup(pass ? R.id.sureBtn : R.id.cancalBtn);
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(pass ? "正常" : "不正常", text(screen, R.id.shakeTxt));

        AudioRecord[] microphone = new AudioRecord[1];
        // The record thread starts on its own, so its recorder is polled for until it exists.
        Phone.waitFor(() -> (microphone[0] = microphone(screen)) != null);
        advance(1300); // microphone, released when its check ends
        // RECORDSTATE_STOPPED shows recording ended and STATE_UNINITIALIZED shows release ran.
        assertEquals(AudioRecord.RECORDSTATE_STOPPED, microphone[0].getRecordingState());
        assertEquals(AudioRecord.STATE_UNINITIALIZED, microphone[0].getState());
        advance(1300); // loudspeaker, then GPS
        if (!pass) {
            // With GPS off the screen opens the location settings for a result, toasts 请打开GPS and
            // holds the row at 检测中.
            ShadowActivity.IntentForResult settings = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
            assertEquals("请打开GPS", ShadowToast.getTextOfLatestToast());
            assertEquals("检测中", text(screen, R.id.GPSTxt));
            // The lifecycle follows the order the system uses while settings covers the screen:
            // pause and stop, GPS turned on meanwhile, then restart, the cancelled result, and
            // resume; the row must still pass.
            test.pause().stop();
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                    .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            test.restart();
            shadowOf(screen).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
            test.resume();
            advance(0);
        }
        assertEquals("正常", text(screen, R.id.GPSTxt));
        advance(1300 * 5); // compass, wifi, accelerometer, gyroscope, flashlight

        // The test screen is stopped while the front camera screen covers it and restarted once
        // that screen is destroyed.
        test.pause().stop();
        ActivityController<FrontCameraActivity> front = open(screen, FrontCameraActivity.class);
        // Creating the surface is what opens the camera; the ids registered in setUpPhone let the
        // next line check which facing opened.
        showSurface(front.get());
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        tap(front.get(), pass ? R.id.passBtn : R.id.fialBtn);
        assertTrue(front.get().isFinishing());
        front.pause().stop().destroy();
        test.restart().resume();

        advance(1300); // receiver
        test.pause().stop();
        ActivityController<BackCameraActivity> back = open(screen, BackCameraActivity.class);
        showSurface(back.get());
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());
        tap(back.get(), pass ? R.id.passBtn : R.id.fialBtn);
        back.pause().stop().destroy();
        test.restart().resume();
        // Lets the resumed screen start the call, read back as the next activity started for
        // result.
        advance(0);

        ShadowActivity.IntentForResult dial = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CALL, dial.intent.getAction());
        assertEquals("tel:114", dial.intent.getDataString());
        // The result is delivered between restart and resume, where a returning screen receives
        // it.
        test.pause().stop().restart();
        shadowOf(screen).receiveResult(dial.intent, Activity.RESULT_OK, null);
        test.resume();
        // The call question then shows, and the answer sets the call row.
        tapInPopup(pass ? R.id.sureBtn : R.id.cancalBtn);

        // Charging shows 正常 in the popup, which closes itself after a second; discharging shows
        // 不正常 and the popup waits for a tap on its row.
        if (pass) {
            app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING));
            advance(0);
            assertEquals("正常", text(Phone.popup().getContentView(), R.id.electricizeState));
            advance(1000);
        } else {
            app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra("status", BatteryManager.BATTERY_STATUS_DISCHARGING));
            advance(0);
            assertEquals("不正常", text(Phone.popup().getContentView(), R.id.electricizeState));
            tapInPopup(R.id.electricizetRL);
        }
        // Either way the charging popup must be gone before the touch check.
        assertFalse(Phone.popup().isShowing());

        test.pause().stop();
        ActivityController<TouchTestActivity> touch = open(screen, TouchTestActivity.class);
        // The begin button opens the grid, which finishes itself once done and opens the screen
        // test.
        tap(touch.get(), R.id.beginBtn);
        ActivityController<TouchGridViewActivity> grid = open(touch.get(), TouchGridViewActivity.class);
        touch.pause().stop().destroy();
        advance(0);
        Activity afterGrid;
        if (pass) {
            // Passing sweeps every cell with one stroke; failing clicks the first view inside the
            // grid root's second child.
            fillGrid(((ViewGroup) grid.get().findViewById(R.id.mRootRelativeLayout)).getChildAt(0));
        } else {
            ViewGroup middle = (ViewGroup) ((ViewGroup) grid.get().findViewById(R.id.mRootRelativeLayout)).getChildAt(1);
            middle.getChildAt(0).performClick();
            advance(0);
        }
        assertTrue(grid.get().isFinishing());
        ActivityController<ScreenTestActivity> screenTest = open(grid.get(), ScreenTestActivity.class);
        grid.pause().stop().destroy();
        tap(screenTest.get(), R.id.beginBtn);
        ActivityController<ScreenLCDTestActivity> lcd = open(screenTest.get(), ScreenLCDTestActivity.class);
        screenTest.pause().stop().destroy();
        // Four taps on the LCD layout bring up its question popup.
        for (int i = 0; i < 4; i++) {
            tap(lcd.get(), R.id.lcdLayout);
        }
        tapInPopup(pass ? R.id.normalTxt : R.id.unDisPlayTxt);
        // The LCD screen starts the test screen again; since that screen still exists, the intent
        // reaches it through newIntent.
        Intent back2Test = shadowOf(lcd.get()).getNextStartedActivity();
        assertEquals(PhoneTestActivity.class.getName(), back2Test.getComponent().getClassName());
        lcd.pause().stop().destroy();
        test.newIntent(back2Test).restart().resume();
        advance(0);
        return screen;
    }

    /** The recorder that the microphone check's thread opened, once it has. */
    private static AudioRecord microphone(PhoneTestActivity screen) {
        // Read by reflection from mRecordThread and its audioRecord; null until the thread exists
        // and while it has no recorder yet, which waitFor retries.
        Object thread = ReflectionHelpers.getField(screen, "mRecordThread");
        return thread == null ? null : ReflectionHelpers.getField(thread, "audioRecord");
    }

    /** The system creates the preview surface once the camera screen shows. */
    private static void showSurface(Activity camera) {
        SurfaceView preview = (SurfaceView) camera.findViewById(R.id.container);
        // Robolectric creates no real surface, so each callback registered on the shadow's holder
        // is told the surface was created, the point where a camera preview opens.
        SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    /** One stroke across the whole grid, with the frames the screen draws in between. */
    private static void fillGrid(View grid) {
        // Drawn before and after the stroke, as frames between touches would be; createBitmap
        // rejects zero width or height, so the view must already be laid out.
        Canvas canvas = new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888));
        grid.draw(canvas);
        long time = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Moves run every 10 px along each row, then 10 px down, from (1, 1); a 100 × 50 view gets
        // 10 × 5 = 50 moves.
        for (int y = 1; y < grid.getHeight(); y += 10) {
            for (int x = 1; x < grid.getWidth(); x += 10) {
                grid.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
            }
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 1, 1, 0));
        grid.draw(canvas);
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs what the grid posted on finishing, such as starting the next screen.
        advance(0);
    }
}
