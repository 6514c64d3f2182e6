/*
 * Holds an upper bound on video quality level, starting at 11, and clamps requested levels to it
 * under the object's lock.
 */
package com.netease.nrtc.engine.session;

import com.netease.nrtc.video.quality.VideoQualityUtils;

public class QualityLimiter {

    private int qualityLevel = 11;

    public synchronized void setQualityLevel(int level) {
        this.qualityLevel = VideoQualityUtils.adjustQualityLevel(level, this.qualityLevel);
    }

    public synchronized int clampQualityLevel(int quality) {
        return Math.min(quality, this.qualityLevel);
    }

}
