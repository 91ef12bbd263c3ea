package com.drariria.drariria.listener;

import android.content.Context;

/**
 * 视频广告回调接口
 */
public interface VideoAdListener {

    /**
     * 视频播放完毕
     */
    void onVideoPlayComplete(Context context);

    /**
     * 当前视频播放进度
     */
    void onVideoBufferingUpdate(int percentage);

    /**
     * 视频播放失败
     */
    void onVideoPlayFail();

    /**
     * 关闭视频播放
     */
    void onCloseVideoPlay(Context context);

    /**
     * 物理按键回退键
     */
    void onBackKeycode(Context context);

}
