package com.rendara.interfaces;

/**
 * Gets the receive rate as text ready to show, not as a number.
 */
public interface OnSpeedListener {
    /**
     * The receive rate, e.g. "512KB/S" or "1.5MB/S".
     */
    void onSpeed(String speed);
}
