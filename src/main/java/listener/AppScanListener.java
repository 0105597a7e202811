package listener;

import com.alrevia.data.serapp.SerApp;

/**
 * Receives the single server app AppScanManager.loadSerApp looked up.
 */
public interface AppScanListener {
    /**
     * Gets one SerApp per lookup, not a list.
     */
    void onSerAppLoaded(SerApp app);
}
