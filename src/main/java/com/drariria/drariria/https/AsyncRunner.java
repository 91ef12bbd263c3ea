/*
 * Sends HTTP requests with xUtils HttpUtils and hands each result to one of three listener types,
 * for activities, fragments and fragment activities. The three methods share one shape: each
 * creates its own pool, submits a single task that calls send, and shuts the pool down. On success
 * the listener gets the caller's tag and the response body as a string. On failure it shows a
 * toast, closes the loading dialog and reports SERVER_ABNORMAL with the failure message instead,
 * so listeners must check for that tag before parsing.
 */
package com.drariria.drariria.https;

import com.drariria.drariria.R;
import com.drariria.drariria.commen.ConstantValue;
import com.drariria.drariria.listener.RequestFragmentActivityListener;
import com.drariria.drariria.listener.RequestFragmentListener;
import com.drariria.drariria.listener.RequestListener;
import com.drariria.drariria.popup.LoadingDialog;
import com.drariria.drariria.popup.MToast;
import com.example.mylogger.MLogger;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/***
 * 网络请求类
 **/
public class AsyncRunner {
	/***
	 * 在Activity中网络请求
	 *
	 * @param tag    请求标识
	 * @param url    请求地址
	 * @param params 请求参数
	 * @param method 请求方法
	 * @param listener   接口回调
	 ****/
	public static void request(final int tag, final String url, final RequestParams params, final HttpRequest.HttpMethod method, final RequestListener listener) {
		// A new pool per call runs just this one task. shutdown() below lets the task finish and
		// then lets the pool's threads end, without cancelling the request.
		ExecutorService es = Executors.newFixedThreadPool(10);
		es.submit(new Runnable() {

			@Override
			public void run() {
				HttpUtils http = new HttpUtils();
				http.send(method, url, params,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								// The body goes to the listener unparsed, together with the
								// caller's tag.
								String json = responseInfo.result.toString();
								listener.onComplete(tag, json);
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								MLogger.e("请求失败：" + tag + ":失败原因：" + msg);
                                // Closes any open loading dialog, then reports SERVER_ABNORMAL
                                // (-100000) as the tag and the failure message as the body, so the
                                // caller's tag is not passed on failure.
                                MToast.makeShortText(R.string.service_anomaly);
								LoadingDialog.closeProgressDialog();
                                listener.onComplete(ConstantValue.SERVER_ABNORMAL, msg);
							}
						});
			}
		});
		// Called right after submit: the queued task still runs, but the pool accepts no new work.
		es.shutdown();
	}
	/***
	 * 在Fragment中网络请求，
	 *
	 * @param tag      请求标识
	 * @param url      请求地址
	 * @param params   请求参数
	 * @param method   请求方法
	 * @param listener 接口回调
	 ****/
	public static void requestFragment(final int tag, final String url, final RequestParams params, final HttpRequest.HttpMethod method, final RequestFragmentListener listener) {
		// Same flow as request, but results go to onFragmentComplete.
		ExecutorService es = Executors.newFixedThreadPool(10);
		es.submit(new Runnable() {

			@Override
			public void run() {
				HttpUtils http = new HttpUtils();
				http.send(method, url, params,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String json = responseInfo.result.toString();
								listener.onFragmentComplete(tag, json);
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								MLogger.e("请求失败：" + tag + ":失败原因：" + msg);
								MToast.makeShortText(R.string.service_anomaly);
								LoadingDialog.closeProgressDialog();
								listener.onFragmentComplete(ConstantValue.SERVER_ABNORMAL, msg);
							}
						});
			}
		});
		es.shutdown();
	}

    /***
     * 在FragmentActivity中网络请求，
     *
     * @param tag      请求标识
     * @param url      请求地址
     * @param params   请求参数
     * @param method   请求方法
     * @param listener 接口回调
     ****/
    public static void requestFragmentActivity(final int tag, final String url, final RequestParams params, final HttpRequest.HttpMethod method, final RequestFragmentActivityListener listener) {
        // Same flow again, ending in onFragmentActivityComplete.
        ExecutorService es = Executors.newFixedThreadPool(10);
        es.submit(new Runnable() {

            @Override
            public void run() {
                HttpUtils http = new HttpUtils();
                http.send(method, url, params,
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                String json = responseInfo.result.toString();
                                listener.onFragmentActivityComplete(tag, json);
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                MLogger.e("请求失败：" + tag + "失败原因：" + msg);
                                MToast.makeShortText(R.string.service_anomaly);
                                LoadingDialog.closeProgressDialog();
                                // As in the other two methods, failure replaces the tag with
                                // SERVER_ABNORMAL, so one callback receives both outcomes.
                                listener.onFragmentActivityComplete(ConstantValue.SERVER_ABNORMAL, msg);
                            }
                        });
            }
        });
        es.shutdown();
    }

}
