/*
 * Callbacks for network availability, a download speed text, one loaded app, a list of apps and a
 * list of kinds.
 */
package listener;

import com.alrevia.data.serapp.Kind;
import com.alrevia.data.serapp.SimpleApp;

import java.util.List;

/**
 * What AppScanManager reports to the main screen.
 */
public interface AppListener {
    void onNetworkChanged(boolean available);

    void onSpeedChanged(String speed);

    void onAppLoaded(SimpleApp app);

    void onAppsLoaded(List<SimpleApp> apps);

    void onKindsLoaded(List<Kind> kinds);
}
