/*
 * Loads the page named by the intent's URL extra into a WebView inside a pull-to-refresh layout,
 * with a spinner and a 15-second timeout. initData checks the network, starts the spinner and
 * calls loadContent, which arms the countDown ticker before loadUrl. The WebChromeClient stops the
 * spinner and the ticker once progress reaches 60. If the ticker reaches zero first,
 * mTimeoutHandler swaps the page for the network error view. Pages on the same scheme, host and
 * port as SERVER_IP also get a JavaScript object named control, whose sumToApp clears ISTEST and
 * moves on to PhoneTestActivity.
 */
package com.drariria.drariria.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.drariria.drariria.R;
import com.drariria.drariria.commen.ConstantValue;
import com.drariria.drariria.popup.MToast;
import com.drariria.drariria.utils.NetworkUtil;
import com.example.mylogger.MLogger;

public class WebViewActivity extends BaseActivity {

    private Context mContext;
    private SwipeRefreshLayout swipeLayout;
    private WebView contentWebView;

    private RelativeLayout networkErrorRl;
    private String nid;
    private String URL;
    private Runnable mRunnable;
    private Handler mHandler;

    /**
     * Built on the thread that creates the activity, so timeout messages from the ticker are
     * handled there; only what == 1 is acted on, hiding the WebView behind the error layout.
     */
    private final Handler mTimeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                MLogger.e("------网络超时-------");
                swipeLayout.setRefreshing(false);
                networkErrorRl.setVisibility(View.VISIBLE);
                contentWebView.setVisibility(View.GONE);
                MToast.makeShortText(R.string.network_anomaly);
            }
        }
    };

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Replaces this thread's StrictMode policy with one that permits everything, so no
        // thread-policy violations are flagged on it.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        initView();
        initData();
        setListener();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void initView() {
        mContext = this;
        setContentView(R.layout.activity_webview);
        contentWebView = (WebView) findViewById(R.id.webview);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        networkErrorRl = (RelativeLayout) findViewById(R.id.networkErrorRl);
        networkErrorRl.setVisibility(View.GONE);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads only when NetworkUtil reports a connection; otherwise
                // the spinner is stopped right away and a toast is shown.
                if (NetworkUtil.isNetwork(mContext)) {
                    contentWebView.reload();
                } else {
                    swipeLayout.setRefreshing(false);
                    MToast.makeShortText(R.string.network_anomaly);
                }
            }
        });

        swipeLayout.setColorSchemeResources(R.color.logo_green, R.color.logo_red, R.color.logo_blue, R.color.logo_yellow);

        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.getSettings().setDomStorageEnabled(true);
        contentWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        contentWebView.requestFocus();
        contentWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                MLogger.e("--progress--" + progress);

                // 60 percent counts as loaded: the spinner stops and the countDown ticker is
                // cancelled, so no timeout fires. Below 60 the spinner is forced on, which also
                // covers a reload started by pull-to-refresh. mHandler is set by countDown, which
                // loadContent runs before loadUrl, so it exists by the first progress callback.
                if (progress >= 60) {
                    MLogger.e("--隐藏进度条--" + progress);
                    swipeLayout.setRefreshing(false);
                    swipeLayout.removeCallbacks(mRunnable);
                    mHandler.removeCallbacks(mRunnable);
                } else {
                    if (!swipeLayout.isRefreshing()) {
                        swipeLayout.setRefreshing(true);
                    }
                }
            }
        });
    }

    @Override
    public void initData() {

        URL = getIntent().getStringExtra("URL");
        MLogger.e("---URL---:" + URL);

        // The JavaScript bridge is added only for pages whose scheme, host and port match
        // SERVER_IP, so other pages get no control object.
        if (isServerUrl(URL)) {
            contentWebView.addJavascriptInterface(new JsInteration(), "control");
        }

        if (NetworkUtil.isNetwork(mContext)) {
            // Posted rather than called directly, so the spinner is switched on through the
            // layout's message queue. This value of mRunnable is replaced by the ticker once
            // loadContent calls countDown.
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!swipeLayout.isRefreshing()) {
                        swipeLayout.setRefreshing(true);
                    }
                }
            };
            swipeLayout.post(mRunnable);
            loadContent();
        } else {
            swipeLayout.setRefreshing(false);
            networkErrorRl.setVisibility(View.VISIBLE);
            contentWebView.setVisibility(View.GONE);
            MToast.makeShortText(R.string.network_anomaly);
        }

    }

    @Override
    public void setListener() {

    }

    @Override
    public void handleMsg(Message msg) {

    }

    private boolean isServerUrl(String url) {
        // A null URL never gets the bridge.
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        Uri server = Uri.parse(ConstantValue.SERVER_IP);
        return server.getScheme() != null && server.getScheme().equalsIgnoreCase(uri.getScheme())
                && server.getHost() != null && server.getHost().equalsIgnoreCase(uri.getHost())
                && server.getPort() == uri.getPort();
    }

    /**
     * Seconds left before the load counts as timed out; reset to 15 by each loadContent.
     */
    private int mTime;

    private void loadContent() {
        mTime = 15;
        // The ticker is armed before loadUrl, so mHandler exists before any progress callback uses
        // it.
        countDown();
        contentWebView.loadUrl(URL);
    }

    // Ticks once per second; after mTime seconds without enough progress, reports a timeout
    private void countDown() {

        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Re-posts itself before checking, so ticks go on every second until
                // removeCallbacks. Starting from 15, the check first sees 0 on the fifteenth tick,
                // about 15 s after loading starts.
                mHandler.postDelayed(mRunnable, 1000);
                mTime--;
                if (mTime == 0 && contentWebView.getProgress() < 60) {
                    Message msg = new Message();
                    msg.what = 1;
                    mTimeoutHandler.sendMessage(msg);
                    // Cancels the tick that was just re-posted above, so the ticker ends after
                    // reporting the timeout.
                    mHandler.removeCallbacks(mRunnable);
                }
            }
        };
        mHandler.postDelayed(mRunnable, 1000);
    }

    public class JsInteration {
        @JavascriptInterface
        public void toastMessage(String message) {
            MToast.makeLongText(message);
        }

        @JavascriptInterface
        public void sumToApp(int result) {
            MLogger.e("onSumResult result=" + result);
            // Clears the shared ISTEST flag, then replaces this screen with PhoneTestActivity; the
            // result value is only logged.
            ConstantValue.ISTEST = false;
            Intent mInten = new Intent(mContext, PhoneTestActivity.class);
            startActivity(mInten);
            finish();
        }
    }

}
