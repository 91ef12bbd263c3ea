/*
 * Base for the app's screens. Each instance is registered with AppContext from onCreate until
 * onDestroy. Every request goes through AsyncRunner, and both listener callbacks end in sendMsg,
 * so a subclass learns about success and failure in one place, handleMsg. Subclasses supply
 * initView, initData, setListener and handleMsg.
 */
package com.drariria.drariria.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.drariria.drariria.commen.ConstantValue;
import com.drariria.drariria.https.AsyncRunner;
import com.drariria.drariria.listener.RequestListener;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 所有Activity的基类：网络请求的结果以Message交给handleMsg，what为请求标识，内容在"json"中
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	/**
	 * Created without a Looper, so it binds to the thread building the activity, the main thread,
	 * and handleMsg runs there whatever thread AsyncRunner calls back on.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handleMsg(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppContext.getInstance().removeActivity(this);
		super.onDestroy();
	}

	public abstract void initView();

	public abstract void initData();

	public abstract void setListener();

	public abstract void handleMsg(Message msg);

	/**
	 * 网络请求
	 *
	 * @param tag    请求标识
	 * @param url    请求地址
	 * @param params 请求参数
	 * @param method 请求方法
	 */
	public void getData(int tag, String url, RequestParams params, HttpRequest.HttpMethod method) {
		AsyncRunner.request(tag, url, params, method, new RequestListener() {
			@Override
			public void onException(String msg) {
				// An exception carries no task ID, so every failure arrives under the one
				// SERVER_ABNORMAL code and handleMsg cannot tell from what alone which request
				// failed.
				sendMsg(ConstantValue.SERVER_ABNORMAL, msg);
			}

			@Override
			public void onComplete(int taskID, String msg) {
				sendMsg(taskID, msg);
			}
		});
	}

	private void sendMsg(int what, String json) {
		// obtainMessage takes a pooled Message already targeted at mHandler; the text travels in a
		// Bundle rather than in obj.
		Message msg = mHandler.obtainMessage(what);
		Bundle data = new Bundle();
		data.putString("json", json);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}
}
