/*
 * Robolectric tests of posting a finished run's results, using the server that
 * Phone.evaluationServer starts. finishedRun answers the display check so that the test screen
 * shows its completion text. Tapping next should post the results, open the page the server built
 * and finish the test screen. With no network it only toasts. If the connection fails it toasts a
 * service error and stays open.
 */
package com.drariria.drariria;

import static com.drariria.drariria.Phone.tap;
import static com.drariria.drariria.Phone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.webkit.WebView;

import com.drariria.drariria.activity.PhoneTestActivity;
import com.drariria.drariria.activity.ScreenLCDTestActivity;
import com.drariria.drariria.activity.WebViewActivity;
import com.drariria.drariria.commen.ConstantValue;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // ConstantValue.ISTEST is static and WebViewActivityTest also sets it, so it is reset
        // before and after each test so that no test inherits another's value.
        ConstantValue.ISTEST = false;
        server = Phone.evaluationServer();
    }

    @After
    public void stopServer() {
        server.stop(0);
        ConstantValue.ISTEST = false;
    }

    /** The end of a run: the display check answered with the given choice brings the test screen back. */
    private PhoneTestActivity finishedRun(int choice) {
        ScreenLCDTestActivity lcd = Robolectric.buildActivity(ScreenLCDTestActivity.class).setup().get();
        for (int i = 0; i < 4; i++) {
            tap(lcd, R.id.lcdLayout);
        }
        Phone.tapInPopup(choice);
        PhoneTestActivity test = Phone.open(lcd, PhoneTestActivity.class).get();
        Phone.advance(0);
        assertEquals("检测完成", text(test, R.id.testingTxt));
        return test;
    }

    @Test
    public void nextPostsTheResultsAndOpensTheirEvaluationPage() throws Exception {
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "MI 8");
        final PhoneTestActivity test = finishedRun(R.id.UnormalColorTxt);
        assertEquals("不正常", text(test, R.id.displayTxt));

        tap(test, R.id.nextBtn);
        // A dialog covers the screen while the request is in flight, and it must be gone once the
        // page opens.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The upload runs on a thread of its own and reports back through the main looper, so the
        // next activity appears only after a wait.
        Phone.waitFor(() -> shadowOf(test).peekNextStartedActivity() != null);
        Intent web = shadowOf(test).getNextStartedActivity();
        String url = web.getStringExtra("URL");
        // The server's token is appended to GO_TO_H5_TEST, and fetching this URL below proves that
        // the token maps to the posted results.
        assertTrue(url, url.startsWith(ConstantValue.GO_TO_H5_TEST + "?cToken="));
        assertTrue(test.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        String page = Phone.get(url);
        assertTrue(page, page.startsWith("200 "));
        // The abnormal answer chosen in finishedRun is posted as displayResult 2, and the model
        // faked above reaches the server unchanged.
        assertTrue(page, page.contains("<td>displayResult</td><td>2</td>"));
        assertTrue(page, page.contains("<td>phoneModel</td><td>MI 8</td>"));
        assertTrue(page, page.contains("<td>shakeResult</td><td>false</td>"));

        WebViewActivity evaluation = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        ShadowWebView webView = shadowOf((WebView) evaluation.findViewById(R.id.webview));
        assertEquals(url, webView.getLastLoadedUrl());
        assertNotNull(webView.getJavascriptInterface("control"));
    }

    @Test
    public void withoutNetworkNextOnlySaysSo() {
        PhoneTestActivity test = finishedRun(R.id.normalTxt);
        // With no active network, tapping next shows a toast, and no dialog stays up and no
        // activity is started.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        tap(test, R.id.nextBtn);
        assertEquals(app.getString(R.string.network_anomaly), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(test).getNextStartedActivity());
    }

    @Test
    public void aFailedUploadSaysSoAndClosesTheDialog() throws Exception {
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so an upload through that proxy port fails to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        PhoneTestActivity test = finishedRun(R.id.normalTxt);

        tap(test, R.id.nextBtn);
        // The failure comes back through the main looper after the request thread gives up, so the
        // toast needs a wait.
        Phone.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(app.getString(R.string.service_anomaly), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Unlike a successful upload, the test screen stays open and nothing is started.
        assertFalse(test.isFinishing());
        assertNull(shadowOf(test).getNextStartedActivity());
    }
}
