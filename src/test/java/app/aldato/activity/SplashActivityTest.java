/*
 * Tests the splash screen, which the launcher opens, with a new Host per test. setUp does not
 * launch, so a test can store values before the first launch. A first run must read the settings
 * document from StandInServer, store its URLs and mark the app updated before opening login. Later
 * runs choose login or the main screen from the stored values. A document that cannot be read
 * keeps the splash on top with an error toast.
 */
package app.aldato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.aldato.Host;
import app.aldato.vpn.R;
import app.utils.UserDefaults;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void firstRunShowsVersionReadsTheDocumentAndOpensLogin() throws Exception {
        Activity splash = host.launch();
        assertTrue(splash instanceof SplashActivity);
        assertEquals("Version: 1.11", Host.text(splash, R.id.tv_version));

        assertTrue(host.until(a -> a instanceof LoginActivity) instanceof LoginActivity);
        UserDefaults defaults = new UserDefaults(splash);
        assertEquals(StandInServer.settings.getProperty("url"), defaults.getConfigURL());
        assertEquals(StandInServer.settings.getProperty("loginurl"), defaults.getLoginURL());
        assertTrue(defaults.isAppUpdated());
    }

    @Test
    public void laterRunsGoWhereTheStoredValuesSay() throws Exception {
        UserDefaults defaults = new UserDefaults(RuntimeEnvironment.getApplication());
        // With the updated flag already set, launch still reaches login and the login URL matches
        // the document's.
        defaults.setIsAppUpdated(true);
        defaults.save();
        host.launch();
        assertTrue(host.until(a -> a instanceof LoginActivity) instanceof LoginActivity);
        assertEquals(StandInServer.settings.getProperty("loginurl"), defaults.getLoginURL());

        // With no account stored, an unreachable login URL still leads to login.
        defaults.setLoginURL("https://localhost:1/login");
        defaults.save();
        host.launch();
        assertTrue(host.until(a -> !(a instanceof SplashActivity)) instanceof LoginActivity);

        // Once a config and a user name are stored, launch goes past login to the main screen.
        defaults.setConfigFile("remote vpn.aldato.test");
        defaults.setUserName("alice");
        defaults.save();
        host.launch();
        assertTrue(host.until(a -> !(a instanceof SplashActivity)) instanceof DemoActivity);
    }

    @Test
    public void unreadableDocumentShowsTheError() throws Exception {
        // StandInServer.settings is reached statically and shared by all tests, so each change is
        // undone in finally.
        String loginUrl = (String) StandInServer.settings.remove("loginurl");
        try {
            host.launch();
            host.until(a -> ShadowToast.getTextOfLatestToast() != null);
            // A document without loginurl shows the missing key's message as the toast and leaves
            // the splash on top.
            assertEquals("No value for loginurl", ShadowToast.getTextOfLatestToast());
            assertTrue(host.top() instanceof SplashActivity);
        } finally {
            StandInServer.settings.setProperty("loginurl", loginUrl);
        }

        // Pointing the document at another path must give the generic unknown-error toast.
        String document = (String) StandInServer.settings.setProperty("document", "/moved");
        try {
            ShadowToast.reset();
            host.launch();
            host.until(a -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Unknown error occurred", ShadowToast.getTextOfLatestToast());
        } finally {
            StandInServer.settings.setProperty("document", document);
        }
    }
}
