// Stand-in for the VPN library's launcher activity: starts the VPN service for the profile whose
// UUID it is given, then closes.
package de.blinkt.openvpn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import de.blinkt.openvpn.core.OpenVPNService;

public class LaunchVPN extends Activity {
    public static final String EXTRA_KEY = "de.blinkt.openvpn.shortcutProfileUUID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent start = new Intent(this, OpenVPNService.class);
        start.putExtra(EXTRA_KEY, getIntent().getStringExtra(EXTRA_KEY));
        // No VPN permission request, unlike the library.
        startService(start);
        finish();
    }
}
