/*
 * Lets the Robolectric tests act as the phone and its user. Time only passes on the main looper
 * when a helper moves its clock. Actions that can post work end with advance(0), so that work has
 * run before the caller asserts. HTTP from the app is routed to a local server.
 */
package com.drariria.drariria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import evaluationserver.EvaluationServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** The phone's side of a run under Robolectric: time passing, the screens the system shows. */
final class Phone {
    private Phone() {
    }

    static void advance(long millis) {
        // Runs every main-looper task due within the given time, moving the clock forward;
        // advance(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for work of other threads that reaches the main thread, up to five seconds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 10 ms make the five-second limit; on timeout it returns quietly, so
        // callers assert the outcome themselves.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Idling each round runs messages that background threads posted to the main looper,
            // which is how their results become visible.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static PopupWindow popup() {
        // The latest popup shown in the application, which need not still be showing.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void tapInPopup(int id) {
        popup().getContentView().findViewById(id).performClick();
        advance(0);
    }

    /** The back key while a popup has the focus. */
    static void backInPopup() {
        advance(0); // the popup is drawn before a user can answer it
        // Keys go to the popup window's root view so the popup's own key handling sees them, not
        // the activity's.
        View window = popup().getContentView().getRootView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        advance(0);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        advance(0);
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Starts the screen that the activity asked for, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) { // the dialer, the settings: not ours
            intent = shadowOf(from).getNextStartedActivity();
        }
        // Also fails when nothing explicit was started, reporting null.
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        // setup creates, starts and resumes the screen with the intent it was started with, so it
        // sees the same extras.
        return Robolectric.buildActivity(expected, intent).setup();
    }

    static boolean visible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /** The evaluation server stand-in on a free port, reached as the app reaches it: by proxy. */
    static HttpServer evaluationServer() throws IOException {
        // Port 0 lets the system pick a free port, read back from the server's address.
        HttpServer server = EvaluationServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Codes of 400 and above have no input stream, so the error stream is read instead.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            // The start-of-input delimiter makes the whole body one token; an empty body makes
            // next throw NoSuchElementException.
            return connection.getResponseCode() + " " + new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
