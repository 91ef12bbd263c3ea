/*
 * Runs AsyncRunner's three request entry points under Robolectric against a local HTTP server,
 * started fresh before each test and stopped after, which the requests reach through the proxy
 * properties Phone.evaluationServer sets. Every completion is noted as "tag body" in answers.
 * Results come back through other threads to the main looper, so each test polls with
 * Phone.waitFor before asserting.
 */
package com.drariria.drariria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.drariria.drariria.commen.ConstantValue;
import com.drariria.drariria.https.AsyncRunner;
import com.drariria.drariria.listener.RequestFragmentActivityListener;
import com.drariria.drariria.listener.RequestFragmentListener;
import com.drariria.drariria.listener.RequestListener;
import com.drariria.drariria.popup.LoadingDialog;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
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

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AsyncRunnerTest {
    /**
     * Filled only by completions; exception callbacks throw instead of adding.
     */
    private final List<String> answers = new ArrayList<>();
    private HttpServer server;

    /** Hears every kind of request listener and notes what it was handed. */
    private class Listener implements RequestListener, RequestFragmentListener, RequestFragmentActivityListener {
        public void onComplete(int taskID, String msg) {
            answers.add(taskID + " " + msg);
        }

        public void onFragmentComplete(int taskID, String msg) {
            onComplete(taskID, msg);
        }

        public void onFragmentActivityComplete(int taskID, String msg) {
            onComplete(taskID, msg);
        }

        public void onException(String msg) {
            // Throwing makes any onException report an error, so the refused request in the second
            // test is expected through onComplete, tagged SERVER_ABNORMAL.
            throw new AssertionError(msg);
        }

        public void onFragmentException(String msg) {
            onException(msg);
        }

        public void onFragmentActivityException(String msg) {
            onException(msg);
        }
    }

    @Before
    public void startServer() throws Exception {
        server = Phone.evaluationServer();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static RequestParams params(String name, String value) {
        RequestParams params = new RequestParams();
        params.addBodyParameter(name, value);
        return params;
    }

    @Test
    public void everyRequestKindHandsTheBodyOnWithItsTag() throws Exception {
        Listener listener = new Listener();
        AsyncRunner.request(1, ConstantValue.UPLOADDATA, params("data", "{\"a\":1}"), HttpRequest.HttpMethod.POST, listener);
        AsyncRunner.requestFragment(2, ConstantValue.UPLOADDATA, params("data", "{\"a\":2}"), HttpRequest.HttpMethod.POST, listener);
        AsyncRunner.requestFragmentActivity(3, ConstantValue.UPLOADDATA, params("data", "{\"a\":3}"), HttpRequest.HttpMethod.POST, listener);
        // The three requests run concurrently and may answer in any order, so the loop below
        // searches all answers for each tag rather than going by position.
        Phone.waitFor(() -> answers.size() == 3);

        assertEquals(3, answers.size());
        for (int tag = 1; tag <= 3; tag++) {
            boolean found = false;
            for (String answer : answers) {
                // The answer for tag 2, for example, must read 2 followed by a cToken object whose
                // token is word characters.
                found |= answer.matches(tag + " \\{\"cToken\":\"\\w+\"\\}");
            }
            assertTrue(answers.toString(), found);
        }
    }

    @Test
    public void aRefusedRequestIsLoggedToastedAndHandedOnAsServerAbnormal() throws Exception {
        // A real activity context is needed for the loading dialog that the failure path is
        // expected to close.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog.showProgressDialog(activity, "");
        // No data field, so the test expects the server to refuse the request with status 400.
        AsyncRunner.request(1, ConstantValue.UPLOADDATA, params("other", "x"), HttpRequest.HttpMethod.POST, new Listener());
        Phone.waitFor(() -> !answers.isEmpty());

        assertEquals(1, answers.size());
        assertTrue(answers.get(0), answers.get(0).startsWith(ConstantValue.SERVER_ABNORMAL + " 400"));
        // Runs the toast MToast posted to the main looper before it is read.
        Phone.advance(0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.service_anomaly), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
