package com.ixvovo.application.encoder;

/**
 * Settings of one recording. The record path has no extension: the recorder appends ".avi".
 */
public class RecordParams {
    private String recordPath;
    private long recordDuration;
    private boolean voiceClose;

    public String getRecordPath() {
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public void setRecordDuration(long recordDuration) {
        this.recordDuration = recordDuration;
    }

    public void setVoiceClose(boolean voiceClose) {
        this.voiceClose = voiceClose;
    }
}
