/*
 * Shows a PIN login screen with the app version and a banner ad, and runs a two-step network login
 * on AsyncTasks. A click sends the trimmed PIN and the device's ANDROID_ID to the login URL
 * template held in UserDefaults. A reply containing "exptim" stores the returned user name and
 * password, then starts a second request, sent with basic auth, to the config URL plus that user
 * name. A usable body from the second request is saved as the config file and opens DemoActivity.
 * Both requests share one lazily created progress dialog, which stays up from the first request
 * until the chain ends.
 */
package app.aldato.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import app.aldato.Application;
import app.aldato.vpn.R;
import app.utils.UserDefaults;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    /**
     * Filled in onCreate with the last saved PIN, and read again when the first response arrives.
     */
    AppCompatEditText pinInput;
    Button loginButton;
    TextView versionText;
    /**
     * Created once by Progressdialog and reused by both tasks, so the second request shows the
     * same instance the first one opened.
     */
    private ProgressDialog pDialog;
    /**
     * Container for the banner built in showBannerAds; it must be looked up before that method
     * runs.
     */
    private LinearLayout ll_ads;

    /**
     * Builds the banner in code and adds it to ll_ads before loading, so the ad fills a view
     * already in the layout.
     */
    private void showBannerAds() {
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        ll_ads.addView(mAdView);
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Joins the two values with a colon and Base64-encodes the bytes in the platform default
     * charset. For example, "u" and "p" give "u:p", which encodes to "dTpw". CallAPI puts the
     * result after "basic " in its header.
     */
    private String getBasicAuthenticationEncoding(String username, String password) {

        String userPassword = username + ":" + password;
        return new String(Base64.encodeBase64(userPassword.getBytes()));

    }

    // Disables certificate and host name checks for all HTTPS connections.
    private void trustEveryone() {
        try {
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new X509TrustManager[]{new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain,
                                               String authType) {
                }

                public void checkServerTrusted(X509Certificate[] chain,
                                               String authType) {
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }}, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(
                    context.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the dialog only on the first call, so the message and flags set here apply for the
     * activity's whole life. Because it is cancelable, the user can dismiss it while a request
     * keeps running.
     */
    public void Progressdialog() {
        if (pDialog == null) {
            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Trying to register...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
        }
    }

    /**
     * Does nothing if no dialog was ever created.
     */
    public void hideProgressBar() {
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    /**
     * Wraps the base context so ViewPump's interceptors apply to every view this activity
     * inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The views must be looked up after setContentView, because findViewById returns null
        // before the layout is set.
        pinInput = findViewById(R.id.et_username);
        loginButton = findViewById(R.id.btn_login);
        versionText = findViewById(R.id.tv_remaining_days);
        ll_ads = findViewById(R.id.ll_ads);


        // Nothing waits for initialization to complete; the banner request at the end of onCreate
        // is made regardless.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Registers the listed device for test ads; this is set before the banner request so that
        // request uses it.
        List<String> testDeviceIds = Arrays.asList("1EE9FED2E13342D6220C0EC26FFC449E");
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);

        try {
            // If the package lookup fails, the exception is only logged and the version text keeps
            // its layout value.
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            versionText.setText("Version: " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        UserDefaults defaults = new UserDefaults(getApplicationContext());
        pinInput.setText(defaults.getUserPin());

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or whitespace-only PIN is ignored with no message and no request.
                String pin = pinInput.getText().toString().trim();
                if (pin.isEmpty()) {
                    return;
                }
                fetchUserInfo(pin);
            }
        });
        showBannerAds();
    }

    void fetchUserInfo(String pin) {
        UserDefaults defaults = new UserDefaults(getApplicationContext());
        // ANDROID_ID fills the "##uuid##" placeholder in the login URL.
        String UDID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // Every occurrence of each placeholder is replaced, and the PIN is inserted as typed
        // without URL encoding. For example, a template "...?p=##pin##&d=##uuid##" with PIN 1234
        // becomes "...?p=1234&d=" followed by the device id.
        String url = defaults.getLoginURL().replace("##pin##", pin).replace("##uuid##", UDID);
        new callUserInfoApi(url, getApplicationContext()).execute();
    }

    /**
     * Finishing here removes this screen from the back stack.
     */
    void openDemoActivity() {
        Intent intent = new Intent(this, DemoActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * vu and vp are used only as credentials. The URL uses the user name already saved in
     * UserDefaults, so that value must be stored first, as callUserInfoApi does just before
     * calling this.
     */
    void fetchConfigFile(String vu, String vp) {
        UserDefaults defaults = new UserDefaults(getApplicationContext());
        String url = defaults.getConfigURL() + defaults.getUserName();
        new CallAPI(url, vu, vp, getApplicationContext()).execute();
    }

    /**
     * Second login step: downloads the config file with basic auth and stores it.
     */
    class CallAPI extends AsyncTask<String, String, String> {
        String url, userName, password;

        public CallAPI(String url, String userName, String password, Context context) {
            this.userName = userName;
            this.password = password;
            this.url = url;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is normally already showing from the first step, so this re-shows the
            // same instance.
            showProgressBar();
        }
        @Override
        protected String doInBackground(String... param) {
            // Starts as "", so a failure other than a 401, or any exception, returns "" and ends
            // in the unknown-error branch.
            String data = "";
            HttpsURLConnection urlConnection = null;
            try {
                URL url = new URL(this.url);
                // The cast needs an https URL; any other scheme throws here, and the catch below
                // returns "".
                urlConnection = (HttpsURLConnection) url.openConnection();
                String header = "basic " + getBasicAuthenticationEncoding(userName, password);
                urlConnection.setRequestProperty("authorization", header);
                // Reading the response code sends the request and waits for the status.
                int responseCode = urlConnection.getResponseCode();
                Log.e("response code--", "--" + responseCode);
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream in = urlConnection.getInputStream();

                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    int i;
                    // Copies the body one byte at a time, then decodes it in the default charset.
                    while ((i = in.read()) != -1) {
                        out.write(i);
                    }
                    data = new String(out.toByteArray());
                } else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    // Stands in for the status so that onPostExecute can show the authentication
                    // message.
                    data = "401";
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return data;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            hideProgressBar();
            // Only a body that is neither empty nor the "401" marker counts as success. The body
            // is never null here, because doInBackground starts from "".
            if (response != null && !response.equalsIgnoreCase("")
                    && !response.equalsIgnoreCase("401")) {
                UserDefaults defaults = new UserDefaults(getApplicationContext());
                // The config file is stored and saved before DemoActivity opens.
                defaults.setConfigFile(response);
                defaults.save();
                openDemoActivity();
            } else {
                if (response.equalsIgnoreCase("401")) {
                    Application.getInstance().showToast(LoginActivity.this, "Authentication failed");
                } else {
                    Application.getInstance().showToast(LoginActivity.this, "Unknown error occurred");
                }
            }
        }
    }

    /**
     * Progressdialog must run first so that pDialog is not null when show is called.
     */
    public void showProgressBar() {
        Progressdialog();
        pDialog.show();

    }

    /**
     * First login step: sends the PIN request and routes the JSON reply to storage, an error
     * toast, or the config request.
     */
    class callUserInfoApi extends AsyncTask<String, String, String> {
        String url;

        public callUserInfoApi(String url, Context context) {
            this.url = url;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBar();
        }
        @Override
        protected String doInBackground(String... param) {
            String data = "";
            // Uses a plain HttpURLConnection, so either http or https login URLs work.
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(this.url);
                urlConnection = (HttpURLConnection) url.openConnection();
                int responseCode = urlConnection.getResponseCode();
                Log.e("response code--", "--" + responseCode);
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream in = urlConnection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    int i;
                    while ((i = in.read()) != -1) {
                        out.write(i);
                    }
                    data = new String(out.toByteArray());
                } else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    // Marker value that onPostExecute treats the same as an empty reply.
                    data = "401";
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return data;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // An empty reply, a "401" or a failed request all fall through to the final else.
            if (response != null && !response.equalsIgnoreCase("")
                    && !response.equalsIgnoreCase("401") ) {
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // The presence of "exptim" alone selects success. optString yields "" for a
                    // missing "vu" or "vp".
                    if (jsonObject.has("exptim")) {
                        String exp_date = jsonObject.optString("exptim");
                        String userName = jsonObject.optString("vu");
                        String password = jsonObject.optString("vp");
                        UserDefaults defaults = new UserDefaults(getApplicationContext());

                        // The whole login reply is stored as the config file for now; CallAPI
                        // overwrites it if the config request succeeds.
                        defaults.setConfigFile(response);
                        defaults.setUserName(userName);
                        defaults.setRemainingDays(exp_date);
                        // The PIN is read again from the input field at this point rather than
                        // taken from the request.
                        defaults.setUserPin(pinInput.getText().toString().trim());
                        defaults.setPassword(password);
                        defaults.save();
                        // The dialog is left showing here because CallAPI shows it again and
                        // dismisses it when it finishes.
                        fetchConfigFile(userName, password);
                    } else if (jsonObject.has("message")) {
                        hideProgressBar();
                        String msg = jsonObject.getString("message");
                        if (msg.equalsIgnoreCase("Error Code 1")) {
                            Application.getInstance().showToast(LoginActivity.this, "Invalid User");

                        } else if (msg.equalsIgnoreCase("Error Code 2")) {
                            Application.getInstance().showToast(LoginActivity.this, "Pin already used in another Device.");

                        }else if (msg.equalsIgnoreCase("Error Code 3")) {
                            Application.getInstance().showToast(LoginActivity.this, "Account is Expired.");

                        }else if (msg.equalsIgnoreCase("Error Code 4")) {
                            Application.getInstance().showToast(LoginActivity.this, "Blocked PIN.");

                        } else {
                            Application.getInstance().showToast(LoginActivity.this, "Invalid Response from Server");
                        }
                    } else {
                        hideProgressBar();

                        Application.getInstance().showToast(LoginActivity.this, "Invalid Response from Server");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    hideProgressBar();
                    Application.getInstance().showToast(LoginActivity.this, "Invalid Response from Server");
                }
            } else {
                hideProgressBar();
                Application.getInstance().showToast(LoginActivity.this, "Unknown error occurred");
            }
        }
    }
}
