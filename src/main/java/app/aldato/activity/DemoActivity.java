/*
 * Runs a one-screen VPN client whose connect button either stops an active tunnel or starts a
 * two-step fetch. The first step is a PIN and device lookup: its JSON reply is saved, and its
 * expiry value becomes the remaining days. The second step is a Basic-authenticated download of an
 * OpenVPN config, which is parsed into a profile named "aldato" and launched through LaunchVPN.
 * UserDefaults is the state shared between steps: each step builds a fresh instance, reads what
 * earlier steps saved and calls save() before the next step reads it back. The service binder is
 * bound in onResume and released in onPause, and tunnel state arrives through updateState, which
 * redraws the button and image. Logout shows an interstitial ad when one has loaded, then clears
 * the stored user name.
 */
package app.aldato.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.aldato.Application;
import app.aldato.vpn.R;
import app.utils.UserDefaults;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONObject;

/**
 * Listens to VPN state only between onResume and onPause; the byte-count and connected-VPN
 * callbacks are accepted but do nothing.
 */
public class DemoActivity extends Activity
        implements View.OnClickListener, VpnStatus.ByteCountListener, VpnStatus.StateListener {

    /**
     * Filled by the load callback started in onCreate and set back to null when loading fails;
     * showInterstitial falls back to a plain logout while it is null.
     */
    public InterstitialAd mInterstitialAd;
    private TextView tvLogout, tvStatus, idUser, tvDate;
    private LinearLayout ll_ads;
    /**
     * Written by updateState as each state is drawn.
     */
    boolean isConnected;
    private Button btnConnect;
    private ImageView imgState;

    /**
     * Null until onServiceConnected runs and again after a disconnect, so stopVpn checks it before
     * any remote call.
     */
    private IOpenVPNServiceInternal mService;

    /**
     * asInterface wraps the raw binder so stopVPN can be called on it whether the service object
     * is local or a proxy.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = IOpenVPNServiceInternal.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

    };

    /**
     * Joins the credentials with a colon and Base64-encodes them; user "a" and password "b" give
     * "a:b", which encodes to "YTpi". getBytes() uses the platform default charset.
     */
    private String getBasicAuthenticationEncoding(String userName, String password) {
        String userPassword = userName + ":" + password;
        return new String(Base64.encodeBase64(userPassword.getBytes()));
    }

    /**
     * Only the user name is blanked before the login screen opens; the PIN, password and config
     * stay stored.
     */
    private void logoutUser() {
        UserDefaults userDefaults = new UserDefaults(getApplicationContext());
        userDefaults.setUserName("");
        userDefaults.save();
        goToLogin();
    }

    /**
     * When a tunnel is active the click only stops it; otherwise the stored login URL template is
     * filled and looked up. Each replace swaps every occurrence, so a template holding "##pin##"
     * and "##uuid##" gets the stored PIN and this device's ANDROID_ID.
     */
    private void onSwitchClicked() {

        if (VpnStatus.isVPNActive()) {
            stopVpn();
        } else {

            // The connecting look is shown at once because the lookup runs in the background and
            // its result comes later.
            setSwitchNeutral();

            UserDefaults userDefaults = new UserDefaults(getApplicationContext());
            String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            String apiString = userDefaults.getLoginURL();
            apiString = apiString.replace("##pin##", userDefaults.getUserPin());
            apiString = apiString.replace("##uuid##", deviceId);
            // execute() gets no arguments; the filled URL reaches the task through its
            // constructor.
            new callUserInfoApi(apiString, getApplicationContext()).execute();
        }

    }


    /**
     * First network step: a GET of the filled login URL. doInBackground returns the body on 200,
     * "401" on 401, and "" for any other status or any exception, so onPostExecute only has to
     * tell those three shapes apart.
     */
    class callUserInfoApi extends AsyncTask<String, String, String> {

        String url;

        public callUserInfoApi(String _url, Context context) {
            url = _url;
        }

        @Override
        protected String doInBackground(String... arg0) {
            URL obj;
            HttpURLConnection con = null;
            String result = "";
            int status;
            try {
                obj = new URL(url);
                con = (HttpURLConnection) obj.openConnection();
                try {
                    // getResponseCode sends the request and blocks until the status line arrives,
                    // which is why this runs off the main thread.
                    status = con.getResponseCode();

                    Log.e("response code--", "--" + status);

                    if (status == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = con.getInputStream();
                        ByteArrayOutputStream bo = new ByteArrayOutputStream();
                        // Copies the body one byte at a time until read returns -1; the bytes are
                        // decoded with the default charset.
                        int i = inputStream.read();
                        while (i != -1) {
                            bo.write(i);
                            i = inputStream.read();
                        }

                        result = new String(bo.toByteArray());
                    } else if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        result = "401";
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, including after a failed read, so the connection is always
                // released.
                if (con != null) {
                    con.disconnect();
                }
            }

            return result;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Log.e("result--", result);
            // An empty result and a 401 are handled the same way: the button is reset and a toast
            // shown, with no move to the login screen.
            if (result == null || result.equalsIgnoreCase("") || result.equalsIgnoreCase("401")) {
                setSwitchOff();
                Application.getInstance().showToast(DemoActivity.this, "Unknown error occurred");
            } else {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A reply holding "exptim" counts as success: the whole JSON is stored as the
                    // config file for now, and CallAPI overwrites it later. getString throws when
                    // "vu" is absent, which lands in the catch below as an invalid response.
                    if (jsonObject.has("exptim")) {
                        String remaining_days = jsonObject.getString("exptim");
                        String userName = jsonObject.getString("vu");
                        UserDefaults pref = new UserDefaults(getApplicationContext());
                        pref.setConfigFile(result);
                        pref.setRemainingDays(remaining_days);
                        pref.save();
                        // The stored base config URL gets the stored user name appended, so base B
                        // and user u1 give "Bu1".
                        String configURL = pref.getConfigURL() + pref.getUserName();
                        new CallAPI(configURL, pref.getUserName(), pref.getPassword(), getApplicationContext()).execute();


                    } else if (jsonObject.has("message")) {
                        // Each known error message maps to its own toast; after any message, known
                        // or not, the user is sent back to login.
                        String message = jsonObject.getString("message");
                        setSwitchOff();

                        if (message.equalsIgnoreCase("Error Code 1"))
                            Application.getInstance().showToast(DemoActivity.this, "Invalid PIN");
                        else if (message.equalsIgnoreCase("Error Code 2"))
                            Application.getInstance().showToast(DemoActivity.this, "Pin already used in another Device.");
                        else if (message.equalsIgnoreCase("Error Code 3"))
                            Application.getInstance().showToast(DemoActivity.this, "PIN Expired.");
                        else if (message.equalsIgnoreCase("Error Code 4"))
                            Application.getInstance().showToast(DemoActivity.this, "Blocked PIN.");
                        else
                            Application.getInstance().showToast(DemoActivity.this, "Invalid Response from Server");

                        goToLogin();
                    } else {
                        setSwitchOff();
                        Application.getInstance().showToast(DemoActivity.this, "Invalid Response from Server");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setSwitchOff();
                    Application.getInstance().showToast(DemoActivity.this, "Invalid Response from Server");
                }

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Second network step: an HTTPS GET with a Basic authorization header, with the same three
     * result shapes as the first step. An http URL fails the HttpsURLConnection cast, and the
     * outer catch turns that into "".
     */
    class CallAPI extends AsyncTask<String, String, String> {

        String userName;
        String password;
        String url;

        public CallAPI(String _url, String _userName, String _password, Context context) {
            userName = _userName;
            password = _password;
            url = _url;
        }

        @Override
        protected String doInBackground(String... arg0) {

            URL obj;
            HttpsURLConnection con = null;
            String result = "";
            int status;
            try {
                obj = new URL(url);

                con = (HttpsURLConnection) obj.openConnection();
                try {
                    // The header must be set before getResponseCode sends the request; HTTP treats
                    // header names without regard to case.
                    con.setRequestProperty("authorization", "basic " + getBasicAuthenticationEncoding(userName, password));

                    status = con.getResponseCode();

                    Log.e("response code--", "--" + status);

                    if (status == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = con.getInputStream();
                        ByteArrayOutputStream bo = new ByteArrayOutputStream();
                        int i = inputStream.read();
                        while (i != -1) {
                            bo.write(i);
                            i = inputStream.read();
                        }
                        result = new String(bo.toByteArray());
                    } else if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        result = "401";
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }
            return result;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result == null || result.equalsIgnoreCase("")) {
                Application.getInstance().showToast(DemoActivity.this, "Unknown error occurred");
                goToLogin();
            } else if (result.equalsIgnoreCase("401")) {
                Application.getInstance().showToast(DemoActivity.this, "Authentication failed");
                goToLogin();
            } else {
                UserDefaults userDefaults = new UserDefaults(getApplicationContext());
                try {

                    // Unwraps a config served inside an HTML pre block, so "<pre>&lt;ca&gt;"
                    // becomes "<ca>". replaceAll takes regex patterns, but none of these contain
                    // special characters.
                    result = result.replaceAll("<pre>", "").replaceAll("</pre>", "").replaceAll("&lt;", "<").replaceAll("&gt;", ">");

                } catch (Exception e) {
                    e.printStackTrace();
                }

                userDefaults.setConfigFile(result);
                userDefaults.save();

                // startVpn reads the config back from UserDefaults, so the save above has to come
                // first.
                startVpn();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * runOnUiThread runs the body at once on the main thread and posts it otherwise. All three
     * switch setters use the same grey for tvStatus and differ only in button text and image.
     */
    private void setSwitchNeutral() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                tvStatus.setTextColor(getResources().getColor(R.color.grey_400));
                btnConnect.setText("Connecting..");
                imgState.setImageDrawable(getResources().getDrawable(R.drawable.connecting));
            }
        });
    }

    private void setSwitchOff() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvStatus.setTextColor(getResources().getColor(R.color.grey_400));
                btnConnect.setText("Connect");
                imgState.setImageDrawable(getResources().getDrawable(R.drawable.disconnected));
            }
        });
    }

    private void setSwitchOn() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvStatus.setTextColor(getResources().getColor(R.color.grey_400));
                btnConnect.setText("Disconnect");
                imgState.setImageDrawable(getResources().getDrawable(R.drawable.connected));
            }
        });
    }

    private String readTextFile(InputStream configData) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte buf[] = new byte[512];
        int len;
        try {
            while ((len = configData.read(buf)) != -1) {
                byteArrayOutputStream.write(buf, 0, len);
            }
            byteArrayOutputStream.close();
            configData.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return byteArrayOutputStream.toString();

    }

    /**
     * Wrapping the base context lets ViewPump take part in view inflation for this activity.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * finish() removes this screen, so Back from the login screen does not return here.
     */
    void goToLogin() {
        Intent intent = new Intent(DemoActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Loading is asynchronous; mInterstitialAd is only set once the callback fires.
     */
    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(
                this,
                "YOUR_INTERSTITIAL_AD_UNIT_ID",
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        Log.e("Application", "Interstitial Ad was loaded");
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        Log.e("Application", adError.getMessage());
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * The banner is created in code and appended to ll_ads; onCreate calls this once, so each
     * instance of this screen gets one banner.
     */
    private void showBannerAds() {
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.LARGE_BANNER);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        ll_ads.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }


    /**
     * Every path ends in logoutUser: after the ad is dismissed, when it fails to show, or at once
     * when no ad is loaded, so the logout waits for the ad to close.
     */
    private void showInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.e("DemoActivity", "Interstitial Ad Closed");
                    // Detaches the callback once the ad has closed, so the ad object stops calling
                    // back into this activity.
                    mInterstitialAd.setFullScreenContentCallback(null);
                    logoutUser();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.e("DemoActivity", "Interstitial Ad Failed To Show");
                    logoutUser();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    Log.e("DemoActivity", "Interstitial Ad Displayed");
                }
            });
            mInterstitialAd.show(this);
        } else {
            logoutUser();
        }
    }

    /**
     * Builds a fresh profile from the stored config, user name and password, saves it with
     * ProfileManager, and starts it through LaunchVPN using its UUID.
     */
    void startVpn() {
        try {
            ProfileManager pm = ProfileManager.getInstance(this);
            VpnProfile vp = pm.getProfileByName("aldato");

            // Removing the old "aldato" profile first keeps a single profile under that name
            // across repeated connects.
            if (vp != null) {
                pm.removeProfile(this, vp);
            }

            UserDefaults userDefaults = new UserDefaults(getApplicationContext());
            StringReader sr = new StringReader(userDefaults.getConfigFile());
            BufferedReader br = new BufferedReader(sr);
            ConfigParser cp = new ConfigParser();


            // A parse or conversion failure is caught below, which resets the button and shows a
            // toast.
            cp.parseConfig(br);

            VpnProfile vpProfile = cp.convertProfile();
            // The fixed name is what the next call to startVpn looks up and removes.
            vpProfile.mName = "aldato";
            vpProfile.mUsername = userDefaults.getUserName();
            vpProfile.mPassword = userDefaults.getPassword();


            pm.addProfile(vpProfile);
            pm.saveProfile(this, vpProfile);
            // The profile list is saved along with the profile itself.
            pm.saveProfileList(this);
            // The UUID is the key LaunchVPN reads from the shortcut extra to pick the profile.
            String profileUUID = vpProfile.getUUID().toString();

            Intent shortcutIntent = new Intent(getApplicationContext(), LaunchVPN.class);
            shortcutIntent.putExtra("de.blinkt.openvpn.shortcutProfileUUID", profileUUID);
            shortcutIntent.setAction(Intent.ACTION_MAIN);
            startActivity(shortcutIntent);
        } catch (Exception e) {
            e.printStackTrace();
            setSwitchOff();
            Application.getInstance().showToast(this, "Unknown error occurred");
        }
    }


    private void trustEveryone() {
        try {
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new X509TrustManager[]{new X509TrustManager() {
                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }

                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }
            }}, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The connected profile is marked as disconnected first; the stop request is only sent when
     * the service is bound, so before onServiceConnected only the mark is made.
     */
    void stopVpn() {
        if (VpnStatus.isVPNActive()) {

            ProfileManager.setConntectedVpnProfileDisconnected(this);
            if (mService != null) {
                try {
                    mService.stopVPN(false);
                } catch (RemoteException e) {
                    VpnStatus.logException(e);
                }
            }

        }
    }


    /**
     * Only the connect button is registered with this listener; clicks from any other view id are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_connect)
            onSwitchClicked();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);

        tvLogout = findViewById(R.id.tv_logout);
        tvStatus = findViewById(R.id.tv_connect);
        btnConnect = findViewById(R.id.btn_connect);
        imgState = findViewById(R.id.img_state);
        tvDate = findViewById(R.id.tv_remaining_days);
        idUser = findViewById(R.id.id_user);
        ll_ads = findViewById(R.id.ll_ads);

        // Loading the ad starts here so it has time to arrive before the user logs out.
        loadInterstitialAd();

        btnConnect.setOnClickListener(this);
        tvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout stops a running tunnel before the ad or the login screen appears.
                if (VpnStatus.isVPNActive()) {
                    stopVpn();
                }
                showInterstitial();
            }
        });

        UserDefaults userDefaults = new UserDefaults(getApplicationContext());
        idUser.setText("Welcome, " + userDefaults.getUserPin());
        // Holds the "exptim" text saved by the first lookup.
        String exp_date = userDefaults.getRemainingDays();

        try {
            // A missing value, or one not in this pattern, throws and is swallowed, leaving tvDate
            // as laid out.
            SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            Date date = parser.parse(exp_date);
            SimpleDateFormat out = new SimpleDateFormat("dd-MMM-yyyy");
            String op = out.format(date);
            System.out.println(op);
            tvDate.setText("Expire On " + op);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Opens the terms screen on top without finishing this one.
        findViewById(R.id.tos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DemoActivity.this, TOSActivity.class);
                startActivity(intent);
            }
        });

        showBannerAds();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matches onResume: the listener and binding added there are removed here, so each resume
        // and pause pair stays balanced.
        VpnStatus.removeStateListener(this);
        unbindService(mConnection);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = new Intent(this, OpenVPNService.class);
        intent.setAction("de.blinkt.openvpn.START_SERVICE");
        // BIND_AUTO_CREATE creates the service if it is not running; mService stays null until the
        // connection callback fires.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        VpnStatus.addStateListener(this);
    }


    /**
     * Traffic counts are not shown on this screen.
     */
    @Override
    public void updateByteCount(long in, long out, long diffIn, long diffOut) {

    }

    @Override
    public void updateState(String state, String logmessage, int localizedResId, final ConnectionStatus level) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On failed authentication the stored config and user name are cleared before the
                // move to login, so the next start needs a fresh login.
                if (VpnStatus.mLastLevel == ConnectionStatus.LEVEL_AUTH_FAILED) {
                    tvStatus.setText(R.string.state_auth_failed);
                    setSwitchNeutral();
                    isConnected = false;
                    stopVpn();
                    UserDefaults pref = new UserDefaults(getApplicationContext());
                    pref.setConfigFile("");
                    pref.setUserName("");
                    pref.save();
                    goToLogin();


                } else if (VpnStatus.mLastLevel == ConnectionStatus.LEVEL_CONNECTED) {
                    tvStatus.setText(R.string.connected);
                    setSwitchOn();
                    isConnected = true;
                }

                if (VpnStatus.mLastLevel == ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET) {
                    tvStatus.setText(R.string.connecting);
                    setSwitchNeutral();
                    isConnected = false;
                }


                if (VpnStatus.mLastLevel == ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED) {
                    tvStatus.setText(R.string.connecting);
                    setSwitchNeutral();
                    isConnected = false;
                }

                if (VpnStatus.mLastLevel == ConnectionStatus.LEVEL_NONETWORK) {
                    tvStatus.setText("No internet");
                    setSwitchOff();
                    isConnected = false;
                }


                if (VpnStatus.mLastLevel == ConnectionStatus.LEVEL_NOTCONNECTED) {
                    tvStatus.setText(R.string.disconnected);
                    setSwitchOff();
                    isConnected = false;
                }

                if (VpnStatus.mLastLevel == ConnectionStatus.LEVEL_VPNPAUSED) {
                    tvStatus.setText(R.string.connecting);
                    setSwitchNeutral();
                    isConnected = false;
                }

                if (VpnStatus.mLastLevel == ConnectionStatus.LEVEL_START) {
                    tvStatus.setText(R.string.connecting);
                    setSwitchNeutral();
                    isConnected = false;
                }

            }
        });


    }

    /**
     * The connected profile is not tracked here.
     */
    @Override
    public void setConnectedVPN(String uuid) {

    }
}
