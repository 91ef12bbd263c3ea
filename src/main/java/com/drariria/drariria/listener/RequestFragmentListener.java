package com.drariria.drariria.listener;

/**
 * 网络请求回调监听类
 */
public interface RequestFragmentListener {
    /**
     * 返回异常
     *
     * @param msg
     */
    void onFragmentException(String msg);

    /**
     * 返回结果
     *
     * @param taskID
     * @param msg
     */
    void onFragmentComplete(int taskID, String msg);
}
