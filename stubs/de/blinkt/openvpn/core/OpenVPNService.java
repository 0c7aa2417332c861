// Stand-in for the VPN library's service. The tunnel is a device and is not built: for the
// profile it is started with, it reports starting, connecting and connected to the profile's
// server; stopVPN through its binder reports it disconnected.
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.VpnProfile;

public class OpenVPNService extends Service {
    public static final String START_SERVICE = "de.blinkt.openvpn.START_SERVICE";

    private final IBinder binder = new IOpenVPNServiceInternal.Stub() {
        @Override
        public boolean stopVPN(boolean replaceConnection) {
            VpnStatus.updateState("NOPROCESS", "Disconnected", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
            stopSelf();
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Other actions give null here, unlike the library's service, a VpnService, which passes
        // them to VpnService.onBind.
        return START_SERVICE.equals(intent.getAction()) ? binder : null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String uuid = intent.getStringExtra(LaunchVPN.EXTRA_KEY);
        VpnProfile profile = ProfileManager.get(this, uuid);
        if (profile == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        String server = profile.mServerName + ":" + profile.mServerPort;
        VpnStatus.updateState("VPN_GENERATE_CONFIG", "Starting " + profile.mName, 0, ConnectionStatus.LEVEL_START);
        VpnStatus.updateState("WAIT", "Connecting to " + server, 0,
                ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        ProfileManager.prefs(this).edit().putString(ProfileManager.LAST_CONNECTED, uuid).apply();
        VpnStatus.updateState("CONNECTED", "Connected to " + server, 0, ConnectionStatus.LEVEL_CONNECTED);
        return START_NOT_STICKY;
    }
}
