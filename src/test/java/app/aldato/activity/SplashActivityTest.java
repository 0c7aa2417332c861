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
}
