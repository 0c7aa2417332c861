/*
 * Tests the main screen after a login with pin 1234 against StandInServer, with Host running the
 * app and following its activity changes. setUp launches and logs in before each test, and
 * tearDown closes every activity. connect presses Connect and waits for the Connected label.
 * connectStops and connectFails first change a stored URL or the pin, then return the toast that
 * results. connectStops expects the app to stay on the main screen, and connectFails expects it to
 * go back to login.
 */
package app.aldato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.aldato.Host;
import app.aldato.vpn.R;
import app.utils.UserDefaults;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest {
    private Host host;
    private Activity demo;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.launch();
        demo = host.logIn("1234");
        // Every test starts from the main screen, so setUp fails here if login did not reach it.
        assertTrue(demo instanceof DemoActivity);
    }

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Gives the drawable resource id the state image was created from, so it can be compared with
     * R.drawable ids.
     */
    private int stateImage(Activity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.img_state)).getDrawable()).getCreatedFromResId();
    }

    private Activity connect() throws Exception {
        demo.findViewById(R.id.btn_connect).performClick();
        // The button text and image change during the click itself, before until has run the
        // looper or any background work.
        assertEquals("Connecting..", Host.text(demo, R.id.btn_connect));
        assertEquals(R.drawable.connecting, stateImage(demo));
        return host.until(a -> Host.text(a, R.id.tv_connect).equals("Connected"));
    }

    @Test
    public void connectStartsTheVpnWithTheAccountsProfile() throws Exception {
        assertEquals("Disconnected", Host.text(demo, R.id.tv_connect));
        assertEquals("Connect", Host.text(demo, R.id.btn_connect));
        assertEquals(R.drawable.disconnected, stateImage(demo));
        // Saved so the test can check that connecting leaves the default TLS socket factory and
        // hostname verifier as they were.
        SSLSocketFactory sockets = HttpsURLConnection.getDefaultSSLSocketFactory();
        HostnameVerifier hosts = HttpsURLConnection.getDefaultHostnameVerifier();

        Activity main = connect();
        assertSame(sockets, HttpsURLConnection.getDefaultSSLSocketFactory());
        assertSame(hosts, HttpsURLConnection.getDefaultHostnameVerifier());
        assertEquals("Connected", Host.text(main, R.id.tv_connect));
        assertEquals("Disconnect", Host.text(main, R.id.btn_connect));
        assertEquals(R.drawable.connected, stateImage(main));
        assertTrue(VpnStatus.isVPNActive());
        // The profile named aldato must carry the account and server from StandInServer's answer.
        VpnProfile profile = ProfileManager.getInstance(demo).getProfileByName("aldato");
        assertEquals("alice", profile.mUsername);
        assertEquals("alice-pass", profile.mPassword);
        assertEquals("vpn.aldato.test", profile.mServerName);
        String config = new UserDefaults(demo).getConfigFile();
        // The stored config must keep the ca block on lines of its own and hold no text ending in
        // pre>.
        assertTrue(config.contains("\n<ca>\n"));
        assertFalse(config.contains("pre>"));
    }

    @Test
    public void disconnectStopsTheVpn() throws Exception {
        Activity main = connect();
        main.findViewById(R.id.btn_connect).performClick();

        assertEquals("Disconnected", Host.text(main, R.id.tv_connect));
        assertEquals("Connect", Host.text(main, R.id.btn_connect));
        assertEquals(R.drawable.disconnected, stateImage(main));
        assertFalse(VpnStatus.isVPNActive());
    }

    @Test
    public void reportedStatesShowAndAuthFailureGoesToLogin() throws Exception {
        // Each pair holds a level fed to VpnStatus and the label it must show; the three starting
        // levels and a paused VPN all read Connecting.
        Object[][] cases = {{ConnectionStatus.LEVEL_START, "Connecting"},
                {ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET, "Connecting"},
                {ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED, "Connecting"},
                {ConnectionStatus.LEVEL_CONNECTED, "Connected"}, {ConnectionStatus.LEVEL_VPNPAUSED, "Connecting"},
                {ConnectionStatus.LEVEL_NONETWORK, "No internet"}, {ConnectionStatus.LEVEL_NOTCONNECTED, "Disconnected"}};
        for (Object[] levelAndText : cases) {
            // The label is read right after each update, without running the looper.
            VpnStatus.updateState("", "", 0, (ConnectionStatus) levelAndText[0]);
            assertEquals(levelAndText[1], Host.text(demo, R.id.tv_connect));
        }

        // An auth failure must send the app to login and clear the stored config and user name.
        VpnStatus.updateState("AUTH_FAILED", "", 0, ConnectionStatus.LEVEL_AUTH_FAILED);
        assertTrue(host.until(a -> a instanceof LoginActivity) instanceof LoginActivity);
        UserDefaults defaults = new UserDefaults(demo);
        assertEquals("", defaults.getConfigFile());
        assertEquals("", defaults.getUserName());
    }

    @Test
    public void logoutStopsTheVpnAndGoesToLoginWithThePinFilledIn() throws Exception {
        // Logout is pressed on the connected screen. Login must then show 1234 in the pin field,
        // while the stored user name is empty.
        connect().findViewById(R.id.tv_logout).performClick();

        Activity login = host.until(a -> a instanceof LoginActivity);
        assertTrue(login instanceof LoginActivity);
        assertFalse(VpnStatus.isVPNActive());
        assertEquals("", new UserDefaults(demo).getUserName());
        assertEquals("1234", Host.text(login, R.id.et_username));
    }

    @Test
    public void termsOfServiceOpenFromTheMainScreen() throws Exception {
        demo.findViewById(R.id.tos).performClick();

        Activity terms = host.until(a -> a instanceof TOSActivity);
        assertTrue(terms instanceof TOSActivity);
        // The terms text is expected as the first child of the window's content frame.
        ViewGroup content = terms.findViewById(android.R.id.content);
        assertEquals(terms.getString(R.string.tos), ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void connectErrorsGoBackToLogin() throws Exception {
        UserDefaults defaults = new UserDefaults(demo);
        // Kept so that a bad config URL can be made by appending x to the working one.
        String configUrl = defaults.getConfigURL();
        // Three failures are tried in turn: a wrong pin, a config URL with x appended, and a
        // localhost URL on port 1. Each must end at login with its own toast.
        defaults.setUserPin("0000");
        defaults.save();
        assertEquals("Invalid PIN", connectFails());

        defaults.setUserPin("1234");
        defaults.setConfigURL(configUrl + "x");
        defaults.save();
        assertEquals("Authentication failed", connectFails());

        defaults.setConfigURL("https://localhost:1/");
        defaults.save();
        assertEquals("Unknown error occurred", connectFails());
    }

    @Test
    public void failedAccountChecksShowTheirMessageAndResetTheButton() throws Exception {
        UserDefaults defaults = new UserDefaults(demo);
        // A login URL that cannot be reached, and then one that answers with the settings
        // document, must each give a toast while the main screen stays.
        defaults.setLoginURL("https://localhost:1/login");
        defaults.save();
        assertEquals("Unknown error occurred", connectStops());

        defaults.setLoginURL("https://firestore.googleapis.com" + StandInServer.settings.getProperty("document"));
        defaults.save();
        assertEquals("Invalid Response from Server", connectStops());
    }

    private String connectStops() throws Exception {
        ShadowToast.reset();
        demo.findViewById(R.id.btn_connect).performClick();
        host.until(a -> ShadowToast.getTextOfLatestToast() != null);
        // The main screen must stay on top, with the button and image back to their disconnected
        // look.
        assertSame(demo, host.top());
        assertEquals("Connect", Host.text(demo, R.id.btn_connect));
        assertEquals(R.drawable.disconnected, stateImage(demo));
        return ShadowToast.getTextOfLatestToast();
    }

    private String connectFails() throws Exception {
        // Launches again and takes the main screen it reaches, so demo refers to the new activity
        // before Connect is pressed.
        host.launch();
        demo = host.until(a -> a instanceof DemoActivity);
        ShadowToast.reset();
        demo.findViewById(R.id.btn_connect).performClick();
        // Each failure must end at login, after which the latest toast names the error.
        assertTrue(host.until(a -> a instanceof LoginActivity) instanceof LoginActivity);
        return ShadowToast.getTextOfLatestToast();
    }
}
