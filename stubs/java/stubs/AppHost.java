/*
 * Stand-in for the TV's Android system, the app's host: runs the app under Robolectric as the
 * manifest declares it. It starts the stand-in market server (MarketServer), hands H3Service's
 * binder to bindService (Robolectric leaves that empty), reports external storage mounted, launches the launcher activity,
 * waits out the disclaimer's countdown, presses OK and prints what the main screen shows.
 * Start: mvn -B test -Dtest=stubs.AppHost  (data folder: -Dmarket.root=DIR, default the
 * test catalog in src/test/resources/market).
 */
package stubs;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrevia.DisclaimerActivity;
import com.alrevia.MainActivity;
import com.alrevia.services.H3Service;
import com.market20282.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        MarketServer server = MarketServer.start(new File(System.getProperty("market.root", "src/test/resources/market")));
        try {
            Application app = RuntimeEnvironment.getApplication();
            ShadowEnvironment.setExternalStorageState(app.getExternalFilesDir(""), Environment.MEDIA_MOUNTED);
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, H3Service.class),
                    Robolectric.setupService(H3Service.class).onBind(null));

            DisclaimerActivity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class).setup().get();
            TextView button = disclaimer.findViewById(R.id.dis_bt);
            // Unlike a real device, time passes only when the test idles the main looper, so the
            // countdown ends without real waiting; four rounds print each button text, with idle()
            // running any due work first.
            for (int i = 0; i < 4; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("[disclaimer] button: " + button.getText());
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            }
            button.performClick();
            Intent next = shadowOf(disclaimer).getNextStartedActivity();
            System.out.println("[host] started " + next.getComponent().getClassName());

            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            RecyclerView apps = main.findViewById(R.id.app_recycler);
            for (int i = 0; i < 300 && (apps.getAdapter() == null || apps.getAdapter().getItemCount() == 0); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            System.out.println("[main screen]");
            print(main.getWindow().getDecorView(), "  ");
        } finally {
            server.stop();
        }
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            String sub = v instanceof RecyclerView ? indent + "  " : indent;
            if (v instanceof RecyclerView) {
                System.out.println(indent + (v.getId() == R.id.kind_recycler ? "kinds:" : "apps:"));
            }
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), sub);
            }
        }
    }
}
