/*
 * Picks the first screen and, when needed, fetches the two server URLs first. The fetch runs if
 * the app-updated flag is unset or either stored URL is empty. It reads the string values of "url"
 * and "loginurl" under "fields" from a Firestore document, stores them as the config and login
 * URLs, sets the flag, and opens LoginActivity. Otherwise the app opens LoginActivity when no
 * config file or user name is stored, and DemoActivity when both are present.
 */
package app.aldato.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.aldato.Application;
import app.aldato.vpn.R;
import app.utils.UserDefaults;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    /**
     * Each navigation method finishes the splash screen so that Back does not return to it.
     */
    void openDemoActivity() {
        Intent intent = new Intent(this, DemoActivity.class);
        startActivity(intent);
        finish();
    }
    void openLoginActivity(){
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        TextView versionText = findViewById(R.id.tv_version);

        // If the package lookup fails, only the stack trace is printed and the version text is
        // left unchanged.
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;

            versionText.setText("Version: " + version);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        UserDefaults defaults = new UserDefaults(getApplicationContext());

        // The fetch runs on the first launch and again whenever either URL is missing, so both
        // URLs must be non-empty to skip it.
        if (!defaults.isAppUpdated()) {
            new CallAPI("https://firestore.googleapis.com/v1/projects/YOUR_PROJECT_ID/databases/(default)/documents/rotusnewapi/YOUR_DOCUMENT_ID")
                    .execute();
        } else {

            if (defaults.getConfigURL().isEmpty() || defaults.getLoginURL().isEmpty()) {
                new CallAPI("https://firestore.googleapis.com/v1/projects/YOUR_PROJECT_ID/databases/(default)/documents/rotusnewapi/YOUR_DOCUMENT_ID")
                        .execute();
            } else {
                // Both a stored config file and a user name are needed to go straight to
                // DemoActivity.
                if (defaults.getConfigFile().isEmpty() || defaults.getUserName().isEmpty()) {
                    openLoginActivity();
                } else {
                    openDemoActivity();

                }

            }


        }


    }

    @Override
    protected void onPause() {
        super.onPause();

    }

         /**
          * Fetches the Firestore document and stores the two URLs; it shows no progress dialog.
          */
         class CallAPI extends AsyncTask<String, String, String> {
            String url;

            public CallAPI(String url) {
                this.url = url;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... param) {
                // Stays null for any status other than 200 or on an exception, which leads to the
                // unknown-error toast.
                String data = null;
                HttpURLConnection urlConnection = null;

                try {
                    URL url = new URL(this.url);

                    urlConnection = (HttpURLConnection) url.openConnection();
                    int responseCode = urlConnection.getResponseCode();

                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream in = urlConnection.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        int i;
                        while ((i = in.read()) != -1) {
                            out.write(i);
                        }
                        data = new String(out.toByteArray());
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
                if(response != null && !response.equalsIgnoreCase("")){
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // If "fields" or "url" is absent, nothing is saved and no screen is
                        // opened.
                        if(jsonObject.has("fields")){
                            JSONObject fields = jsonObject.getJSONObject("fields");
                            if(fields.has("url")){
                                String url = fields.getJSONObject("url").getString("stringValue");
                                // getJSONObject throws when "loginurl" is absent, and the catch
                                // then shows that exception's message.
                                String loginURL = fields.getJSONObject("loginurl").getString("stringValue");
                                UserDefaults defaults = new UserDefaults(getApplicationContext());
                                defaults.setConfigURL(url);
                                defaults.setLoginURL(loginURL);

                                // Setting this flag makes later launches skip the fetch as long as
                                // both URLs stay non-empty.
                                defaults.setIsAppUpdated(true);
                                defaults.save();
                                openLoginActivity();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The raw localized exception message is shown to the user.
                        Application.getInstance().showToast(SplashActivity.this, e.getLocalizedMessage());
                    }
                } else {
                    // Shown for an empty body as well as for a null result from a failed request.
                    Application.getInstance().showToast(SplashActivity.this, "Unknown error occurred");
                }
            }
        }

}
