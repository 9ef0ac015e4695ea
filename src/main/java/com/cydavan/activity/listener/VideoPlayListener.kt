package com.cydavan.activity.listener

import android.os.Handler

import com.cydavan.activity.data.bean.VideoListBean

/**
 * Implementations can use the given Handler to post work onto its Looper's thread after
 * preparation.
 */
interface VideoPlayListener {
    /** 播放监听接口
     * @param video    video
     * @param mHandler listener
     */
    fun onVideoPrepared(video: VideoListBean, mHandler: Handler)
}
