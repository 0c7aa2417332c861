// Stand-in for the VPN library's status hub: keeps the last state and reports each new one to
// every state listener.
package de.blinkt.openvpn.core;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStatus {
    public static ConnectionStatus mLastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;
    private static String mLastState = "NOPROCESS";
    private static String mLastMessage = "";
    private static int mLastResId;
    private static final List<StateListener> stateListeners = new CopyOnWriteArrayList<>();

    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level);

        void setConnectedVPN(String uuid);
    }

    /**
     * Nothing in this stub registers or notifies a ByteCountListener, unlike the library's
     * VpnStatus, which reports traffic counts to its byte-count listeners.
     */
    public interface ByteCountListener {
        void updateByteCount(long in, long out, long diffIn, long diffOut);
    }

    public static boolean isVPNActive() {
        return mLastLevel != ConnectionStatus.LEVEL_NOTCONNECTED
                && mLastLevel != ConnectionStatus.LEVEL_AUTH_FAILED;
    }

    public static void logException(Exception e) {
        // Writes the exception only to Android's log, while the library's VpnStatus adds it as an
        // item to its own log buffer, where the app's log listeners see it.
        Log.e("VpnStatus", e.toString(), e);
    }

    /** A new listener is told the last state at once. */
    public static synchronized void addStateListener(StateListener listener) {
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
            listener.updateState(mLastState, mLastMessage, mLastResId, mLastLevel);
        }
    }

    public static synchronized void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    /** How the service reports a new state. */
    public static synchronized void updateState(String state, String message, int resId,
                                                ConnectionStatus level) {
        mLastState = state;
        mLastMessage = message;
        mLastResId = resId;
        mLastLevel = level;
        for (StateListener listener : stateListeners) {
            listener.updateState(state, message, resId, level);
        }
    }
}
