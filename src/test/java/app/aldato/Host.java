package app.aldato;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import app.aldato.activity.DemoActivity;
import app.aldato.activity.LoginActivity;
import app.aldato.vpn.R;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The host's part, which Robolectric leaves out: starts the stand-in server, gives the device an
 * ANDROID_ID, starts each activity and service that the app starts, binds the VPN service, and
 * runs the main looper while background tasks finish.
 */
public class Host {
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    private final ServiceController<OpenVPNService> vpnService;
    private int startId;

    public Host() throws Exception {
        StandInServer.start();
        // VpnStatus is static across runs, so each run starts from not connected.
        VpnStatus.updateState("NOPROCESS", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
        // Fixed device id; LoginActivityTest claims pin 4444 for a different one.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        Intent bind = new Intent(app, OpenVPNService.class).setAction(OpenVPNService.START_SERVICE);
        vpnService = Robolectric.buildService(OpenVPNService.class, bind).create();
        // bindService gets this service's binder, so binding and started intents reach one
        // instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, OpenVPNService.class), vpnService.get().onBind(bind));
    }

    /** Starts the manifest's MAIN/LAUNCHER activity and returns it. */
    public Activity launch() throws Exception {
        // Fails if the manifest names no launcher activity, as that intent is then null.
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return top();
    }

    /** On the login screen, types pin and presses Login; returns the main screen or the screen showing a toast. */
    public Activity logIn(String pin) throws Exception {
        Activity login = until(a -> a instanceof LoginActivity);
        ((TextView) login.findViewById(R.id.et_username)).setText(pin);
        // Clears an older toast, which would otherwise end the wait at once.
        ShadowToast.reset();
        login.findViewById(R.id.btn_login).performClick();
        return until(a -> a instanceof DemoActivity || ShadowToast.getTextOfLatestToast() != null);
    }

    public Activity top() {
        // Needs at least one started activity; an empty stack throws here.
        return activities.peek().get();
    }

    /** Runs the app until done holds for the activity on top, or ten seconds have passed. */
    public Activity until(Predicate<Activity> done) throws Exception {
        // After the deadline the top activity is returned anyway, so callers check its type.
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            // Every started service intent goes to the one VPN service, with start ids 1, 2, 3 and
            // so on.
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                vpnService.withIntent(intent).startCommand(0, ++startId);
            }
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                start(intent);
            }
            closeFinished();
            if (done.test(top()) || System.currentTimeMillis() > deadline) {
                return top();
            }
            Thread.sleep(20);
        }
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Ends every activity, so none of them hears the VPN state of a later run. */
    public void close() {
        // Only the top activity is resumed; those below were already stopped.
        activities.peek().pause().stop();
        while (!activities.isEmpty()) {
            activities.pop().destroy();
        }
    }

    private void start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> below = activities.peek();
        // Pause below, create the new one, then stop below, as Android orders it.
        if (below != null) {
            below.pause();
        }
        activities.push(Robolectric.buildActivity(type, intent).setup());
        if (below != null) {
            below.stop();
        }
    }

    private void closeFinished() {
        Iterator<ActivityController<? extends Activity>> it = activities.iterator();
        while (it.hasNext()) {
            ActivityController<? extends Activity> activity = it.next();
            // The last activity stays even when finishing, so top() always has one.
            if (activity.get().isFinishing() && activities.size() > 1) {
                boolean onTop = activity == activities.peek();
                if (onTop) {
                    activity.pause().stop();
                }
                activity.destroy();
                it.remove();
                if (onTop) {
                    // The one now on top was stopped, so it restarts before resuming.
                    activities.peek().restart().resume();
                }
            }
        }
    }
}
