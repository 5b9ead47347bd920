package com.dalsavik.mod.capture;

/**
 * The current state of the active recording session.
 */
public enum RecordingState {
    IDLE,
    STARTING,
    RECORDING,
    PAUSED,
    STOPPING;

    /**
     * STARTING and STOPPING count as inactive; only RECORDING and PAUSED return true.
     */
    public boolean isActive() {
        return this == RECORDING || this == PAUSED;
    }
}
