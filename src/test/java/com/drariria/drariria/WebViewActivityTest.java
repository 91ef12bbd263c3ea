/*
 * Robolectric tests of the screen that shows the evaluation page. It loads the URL extra and gives
 * the evaluation page, but not other sites, a JavaScript bridge named control. It shows an error
 * view when there is no network, or when the page is still loading after fifteen seconds.
 * callFromPage calls bridge methods by reflection from a separate thread, and pullDown fires the
 * refresh listener directly.
 */
package com.drariria.drariria;

import static com.drariria.drariria.Phone.advance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;

import com.drariria.drariria.activity.PhoneTestActivity;
import com.drariria.drariria.activity.WebViewActivity;
import com.drariria.drariria.commen.ConstantValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * The URL is built on GO_TO_H5_TEST so the screen treats it as the evaluation page; the token
     * value is arbitrary.
     */
    private static final String PAGE = ConstantValue.GO_TO_H5_TEST + "?cToken=abc";
    private final Context app = RuntimeEnvironment.getApplication();

    private static WebViewActivity open(String url) {
        return Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("URL", url)).setup().get();
    }

    private static WebView webView(WebViewActivity activity) {
        return (WebView) activity.findViewById(R.id.webview);
    }

    /** The page calls control.name(argument) from its own JavaScript thread. */
    private static void callFromPage(WebViewActivity activity, String name, Class<?> type, Object argument) throws Exception {
        final Object control = shadowOf(webView(activity)).getJavascriptInterface("control");
        // getMethod finds only public methods and matches parameter types exactly, so sumToApp
        // needs int.class and not Integer.class.
        final Method method = control.getClass().getMethod(name, type);
        // WebView calls bridge methods on its own thread, not the main one, so the bridge must
        // post any UI work. Calling from a fresh thread checks that it does.
        Thread page = new Thread(() -> {
            try {
                method.invoke(control, argument);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        page.start();
        page.join();
        advance(0);
    }

    @Test
    public void thePageCanToastAndStartANewRun() throws Exception {
        WebViewActivity activity = open(PAGE);
        assertEquals(PAGE, shadowOf(webView(activity)).getLastLoadedUrl());

        callFromPage(activity, "toastMessage", String.class, "通过 12 项");
        assertEquals("通过 12 项", ShadowToast.getTextOfLatestToast());

        ConstantValue.ISTEST = true;
        callFromPage(activity, "sumToApp", int.class, 12);
        // Starting a new run clears the flag that was set just above, restarts PhoneTestActivity
        // and closes this page.
        assertFalse(ConstantValue.ISTEST);
        assertEquals(PhoneTestActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherSitesGetNoBridge() {
        // Only the evaluation address gets the control bridge, so this URL loads without one.
        assertNull(shadowOf(webView(open("http://other.example/page"))).getJavascriptInterface("control"));
    }

    @Test
    public void withoutNetworkTheErrorViewShows() {
        // The network is cleared before open because the check happens while the screen is set up,
        // and in that case no URL is ever loaded.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WebViewActivity activity = open(PAGE);
        advance(0);

        assertTrue(Phone.visible(activity.findViewById(R.id.networkErrorRl)));
        assertEquals(View.GONE, webView(activity).getVisibility());
        assertNull(shadowOf(webView(activity)).getLastLoadedUrl());
        assertEquals(app.getString(R.string.network_anomaly), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPageStillLoadingAfterFifteenSecondsShowsTheErrorView() {
        WebViewActivity slow = open(PAGE);
        WebViewActivity loaded = open(PAGE);
        // Reporting 60 % progress is enough to spare this page from the timeout, while the slow
        // page reports nothing.
        shadowOf(webView(loaded)).getWebChromeClient().onProgressChanged(webView(loaded), 60);
        // 16,000 ms is just past the fifteen-second limit, so only the page with no progress
        // switches to the error view.
        advance(16000);

        assertTrue(Phone.visible(slow.findViewById(R.id.networkErrorRl)));
        assertEquals(app.getString(R.string.network_anomaly), ShadowToast.getTextOfLatestToast());
        assertFalse(Phone.visible(loaded.findViewById(R.id.networkErrorRl)));
        assertTrue(Phone.visible(webView(loaded)));
    }

    @Test
    public void pullingDownReloadsOnlyWithNetwork() {
        WebViewActivity activity = open(PAGE);
        WebView webView = webView(activity);
        pullDown(activity.findViewById(R.id.swipe_container));
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pullDown(activity.findViewById(R.id.swipe_container));
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        assertEquals(app.getString(R.string.network_anomaly), ShadowToast.getTextOfLatestToast());
    }

    /** The end of a pull: Robolectric draws no frames, so the spinner's animation never ends by itself. */
    private static void pullDown(View swipe) {
        // mListener is SwipeRefreshLayout's private field that holds the listener the activity
        // registered, so it is read by name through reflection.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        advance(0);
    }
}
