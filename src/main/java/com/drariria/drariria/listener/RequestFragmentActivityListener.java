package com.drariria.drariria.listener;

/**
 * 网络请求回调监听类
 */
public interface RequestFragmentActivityListener {
    /**
     * 返回异常
     *
     * @param msg
     */
    void onFragmentActivityException(String msg);

    /**
     * 返回结果
     *
     * @param taskID
     * @param msg
     */
    void onFragmentActivityComplete(int taskID, String msg);
}
