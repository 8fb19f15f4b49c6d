/*
 * For one trim, onStartTrim comes first and onFinishTrim follows only on success. onCancel comes
 * from the Cancel button alone.
 */
package com.galrarix.challenge.videotrimmer.interfaces;

/**
 * What VideoTrimmerView tells its screen: a trim started, finished (with the trimmed file's path),
 * or was cancelled.
 */
public interface VideoTrimListener {
    void onStartTrim();

    void onFinishTrim(String url);

    void onCancel();
}
