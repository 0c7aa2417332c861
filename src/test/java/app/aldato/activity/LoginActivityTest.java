/*
 * Tests the login screen against StandInServer, with Host launching the app before each test and
 * closing every activity after it. A successful login must store the account, pin, expiry and
 * config, then open the main screen. Failed logins must stay on the login screen and show a toast.
 * The error cases use pins the server rejects, or point the stored login or config URL at wrong
 * places; loginFails logs in and returns the toast.
 */
package app.aldato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.aldato.Host;
import app.aldato.vpn.R;
import app.utils.UserDefaults;

import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private Host host;
    private final UserDefaults defaults = new UserDefaults(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.launch();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void loginStoresTheAccountAndOpensTheMainScreen() throws Exception {
        // Login is reached after the splash, and its version label is checked there.
        assertEquals("Version: 1.11", Host.text(host.until(a -> a instanceof LoginActivity), R.id.tv_remaining_days));
        // Saved so the test can check that logging in leaves the default TLS factory and hostname
        // verifier unchanged.
        SSLSocketFactory sockets = HttpsURLConnection.getDefaultSSLSocketFactory();
        HostnameVerifier hosts = HttpsURLConnection.getDefaultHostnameVerifier();
        Activity main = host.logIn("1234");

        assertSame(sockets, HttpsURLConnection.getDefaultSSLSocketFactory());
        assertSame(hosts, HttpsURLConnection.getDefaultHostnameVerifier());

        assertTrue(main instanceof DemoActivity);
        assertEquals("alice", defaults.getUserName());
        assertEquals("alice-pass", defaults.getPassword());
        assertEquals("1234", defaults.getUserPin());
        // The stored expiry 2099-12-31 11:00:00 must appear on the main screen as Expire On
        // 31-Dec-2099.
        assertEquals("2099-12-31 11:00:00", defaults.getRemainingDays());
        assertTrue(defaults.getConfigFile().contains("remote vpn.aldato.test 1194"));
        assertEquals("Welcome, 1234", Host.text(main, R.id.id_user));
        assertEquals("Expire On 31-Dec-2099", Host.text(main, R.id.tv_remaining_days));
    }

    @Test
    public void accountErrorsShowTheirMessage() throws Exception {
        // Pressing Login with the pin field empty must not open any dialog.
        host.until(a -> a instanceof LoginActivity).findViewById(R.id.btn_login).performClick();
        assertNull(ShadowDialog.getLatestDialog());

        // Uses pin 4444 once from another device id, so the next login with it is answered as used
        // on another device.
        new URL("https://localhost/login?pin=4444&uuid=other-device").openStream().close();
        // Each pair holds a pin the server rejects and the toast that must follow.
        String[][] cases = {{"0000", "Invalid User"}, {"4444", "Pin already used in another Device."},
                {"2222", "Account is Expired."}, {"3333", "Blocked PIN."}};
        for (String[] pinAndMessage : cases) {
            assertTrue(host.logIn(pinAndMessage[0]) instanceof LoginActivity);
            assertEquals(pinAndMessage[1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void badAnswersShowTheirMessage() throws Exception {
        host.until(a -> a instanceof LoginActivity);
        String loginUrl = defaults.getLoginURL();
        // First the login URL answers with the settings document, then it cannot be reached, then
        // the config URL has x appended. Each case must keep the login screen and show its toast.
        defaults.setLoginURL("https://firestore.googleapis.com" + StandInServer.settings.getProperty("document"));
        defaults.save();
        assertEquals("Invalid Response from Server", loginFails("1234"));

        defaults.setLoginURL("https://localhost:1/login");
        defaults.save();
        assertEquals("Unknown error occurred", loginFails("1234"));

        // The login URL is put back, so only the bad config URL causes the last failure.
        defaults.setLoginURL(loginUrl);
        defaults.setConfigURL(defaults.getConfigURL() + "x");
        defaults.save();
        assertEquals("Authentication failed", loginFails("1234"));
    }

    private String loginFails(String pin) throws Exception {
        assertTrue(host.logIn(pin) instanceof LoginActivity);
        return ShadowToast.getTextOfLatestToast();
    }
}
