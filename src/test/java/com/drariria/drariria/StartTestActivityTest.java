/*
 * Robolectric tests of the launcher screen, each launching its own instance through the manifest's
 * launch intent. The device name and storage size are checked straight after setup, so the Build
 * fields and StatFs figures are faked before launching. Tapping the start image must open the test
 * screen and finish this one. Back must exit only when pressed twice within two seconds, and it
 * then closes every open screen.
 */
package com.drariria.drariria;

import static com.drariria.drariria.Phone.advance;
import static com.drariria.drariria.Phone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.KeyEvent;

import com.drariria.drariria.activity.PhoneTestActivity;
import com.drariria.drariria.activity.StartTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartTestActivityTest {

    /** Starts the activity that the manifest's launcher intent names, as Android does. */
    private static Activity launch() throws ClassNotFoundException {
        // This is null when no activity declares the launcher category, and the next line then
        // throws, so a manifest without a launcher fails every test here.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    @Test
    public void launcherShowsModelAndStorage() throws Exception {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "MI 8");
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 500000, 500000);
        Activity start = launch();

        assertTrue(start instanceof StartTestActivity);
        assertEquals("Xiaomi MI 8", text(start, R.id.phoneTypeTxt));
        // The expected text is the total size, not the free space. 1,000,000 blocks of
        // Robolectric's default 4096-byte block make 4,096,000,000 bytes, while the 500,000
        // available blocks would give half that. Formatter keeps the expected units and locale the
        // same as the screen's.
        assertEquals(Formatter.formatFileSize(start, 4096L * 1000000), text(start, R.id.memoryTxt));
    }

    @Test
    public void huaweiShowsTheModelAlone() throws Exception {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "HUAWEI");
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "ELE-AL00");
        // For this manufacturer the name is the model alone, without the prefix that the Xiaomi
        // case shows.
        assertEquals("ELE-AL00", text(launch(), R.id.phoneTypeTxt));
    }

    @Test
    public void startImageOpensTheTestScreen() throws Exception {
        Activity start = launch();
        Phone.tap(start, R.id.startTestImg);

        Phone.open(start, PhoneTestActivity.class);
        assertTrue(start.isFinishing());
    }

    @Test
    public void secondBackWithinTwoSecondsClosesEveryScreen() throws Exception {
        Activity start = launch();
        // This second instance never receives a key, so its finishing shows that the exit closes
        // every open screen.
        Activity other = Robolectric.buildActivity(StartTestActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        start.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        advance(0);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(start.isFinishing());

        // 2.1 s is just past the two-second window, so the next press counts as a new first press
        // and not as the exit press.
        Thread.sleep(2100); // the screen reads the wall clock
        start.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse("the first press is forgotten after 2 s", start.isFinishing());

        start.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(start.isFinishing());
        assertTrue(other.isFinishing());
    }
}
