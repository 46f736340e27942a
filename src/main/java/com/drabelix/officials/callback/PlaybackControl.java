package com.drabelix.officials.callback;

/**
 * Playback controls; isPlaying reports the state, the others change it.
 */
public interface PlaybackControl {

    // 控制播放
    void start();

    // 控制暂停
    void pause();

    // 返回播放状态
    boolean isPlaying();

    // 控制停止
    void stop();

}
