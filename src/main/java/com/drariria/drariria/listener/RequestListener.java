package com.drariria.drariria.listener;

/**
 * 网络请求回调监听类
 */
public interface RequestListener {
    /**
     * 返回异常
     * @param msg
     */
    void onException(String msg);

    /**
     * 返回结果
     * @param taskID
     * @param msg
     */
    void onComplete(int taskID, String msg);
}
