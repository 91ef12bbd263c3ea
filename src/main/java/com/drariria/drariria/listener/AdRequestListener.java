package com.drariria.drariria.listener;

/**
 * 广告请求接口回调
 */
public interface AdRequestListener {

    /**
     * 网络请求成功
     */
    void onRequestSucceed();

    /**
     * 网络请求失败
     */
    void onRequestFail(int flag);
}
