/*
 * Checks what the back key and leaving do during the phone check. On the test screen, back resets
 * the result and returns to the start screen. On each check screen it only warns with a toast, and
 * stopping a check screen finishes both it and the test screen. Every case builds fresh activities
 * and moves the clock with Phone.advance.
 */
package com.drariria.drariria;

import static com.drariria.drariria.Phone.advance;
import static com.drariria.drariria.Phone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import com.drariria.drariria.activity.BackCameraActivity;
import com.drariria.drariria.activity.FrontCameraActivity;
import com.drariria.drariria.activity.PhoneTestActivity;
import com.drariria.drariria.activity.ScreenLCDTestActivity;
import com.drariria.drariria.activity.ScreenTestActivity;
import com.drariria.drariria.activity.StartTestActivity;
import com.drariria.drariria.activity.TouchGridViewActivity;
import com.drariria.drariria.activity.TouchTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LeavingTest {
    /**
     * Screens opened from the test screen's camera, touch and display checks; each must refuse
     * back and must not outlive being left.
     */
    private static final List<Class<? extends Activity>> CHECK_SCREENS = Arrays.asList(FrontCameraActivity.class,
            BackCameraActivity.class, TouchTestActivity.class, TouchGridViewActivity.class,
            ScreenTestActivity.class, ScreenLCDTestActivity.class);

    @Test
    public void backOnTheTestScreenResetsItAndReturnsToTheStartScreen() {
        // Same path twice, first by the back key and then by the on-screen back image, with a new
        // test screen each round.
        for (boolean byImage : new boolean[]{false, true}) {
            PhoneTestActivity test = Robolectric.buildActivity(PhoneTestActivity.class).setup().get();
            // 300 ms brings up the first question, the shake check, which is answered as passed so
            // there is a result to reset.
            advance(300);
            Phone.tapInPopup(R.id.sureBtn);
            assertEquals("正常", text(test, R.id.shakeTxt));

            if (byImage) {
                Phone.tap(test, R.id.backImg);
            } else {
                // Returning true means the screen consumed the key.
                assertTrue(test.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            }
            assertEquals("未检测", text(test, R.id.shakeTxt));
            assertTrue(test.isFinishing());
            // Fails unless the next explicit activity the test screen started is
            // StartTestActivity.
            Phone.open(test, StartTestActivity.class);
        }
    }

    @Test
    public void backOnACheckScreenOnlyShowsAToast() {
        for (Class<? extends Activity> screen : CHECK_SCREENS) {
            Activity check = Robolectric.buildActivity(screen).setup().get();
            // Cleared per screen so a toast from the previous screen cannot satisfy the check
            // below.
            ShadowToast.reset();
            // Both halves of the press are sent, as the system would, since a screen may act on
            // either.
            check.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            check.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            advance(0);
            assertFalse(screen.getSimpleName(), check.isFinishing());
            assertEquals(screen.getSimpleName(), RuntimeEnvironment.getApplication().getString(R.string.no_back),
                    ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void leavingACheckScreenForAnotherAppClosesTheTestScreen() {
        for (Class<? extends Activity> screen : CHECK_SCREENS) {
            // Created first so the test screen exists when the check screen stops and can be
            // finished with it.
            PhoneTestActivity test = Robolectric.buildActivity(PhoneTestActivity.class).setup().get();
            ActivityController<? extends Activity> check = Robolectric.buildActivity(screen).setup();
            // Pausing and stopping without finishing is what a screen goes through when another
            // app covers it.
            check.pause().stop();
            advance(0);
            assertTrue(screen.getSimpleName(), check.get().isFinishing());
            assertTrue(screen.getSimpleName(), test.isFinishing());
        }
    }
}
