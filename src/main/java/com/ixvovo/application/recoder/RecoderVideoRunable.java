package com.ixvovo.application.recoder;

/**
 * Holds the delegate the homepage implements to hear that a recording's frames are written.
 */
public class RecoderVideoRunable {

    public interface RecoderDelegate {
        void onRecoderAddFrameFinish(boolean recoderIsSuccess);
    }
}
