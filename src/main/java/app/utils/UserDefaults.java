/*
 * Wraps a private SharedPreferences file named "PREFS_PRIVATE" that holds login, config and status
 * strings plus two flags. Setters only stage values in one shared editor, and nothing reaches
 * storage until save() commits, so callers must call save() after a batch of sets. Each getter
 * reads the stored value and falls back to the last value it read (empty at first) when the key is
 * absent.
 */
package app.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UserDefaults {
    private SharedPreferences _prefs = null;
    /**
     * One editor is created up front and reused by every setter, so staged puts build up until the
     * next commit.
     */
    private SharedPreferences.Editor _editor = null;

    /**
     * These cache the last values read. They only serve as defaults for the next getString and do
     * not hold the stored data.
     */
    private String userName, userPin, password, configURL, configFile,
            loginURL, remainingDays;

    private Boolean isAppUpdated = false;
    public UserDefaults(Context ctx){
        _prefs = ctx.getSharedPreferences("PREFS_PRIVATE", Context.MODE_PRIVATE);
        _editor = _prefs.edit();
        userName = userPin = password = configURL = configFile = loginURL = remainingDays = "";
    }


    public String getUserName() {
        if (_prefs == null){ return ""; }
        // A set without save() is not seen here. For example, setUserName("a") followed by
        // getUserName() still returns the previously stored name, or "" if there is none.
        userName = _prefs.getString("userName", userName);
        return userName;
    }

    public void setUserName(String username) {
        if (_editor == null){ return; }
        _editor.putString("userName", username);
    }

    public String getUserPin() {
        if (_prefs == null){ return ""; }
        userPin = _prefs.getString("userPin", userPin);
        return userPin;
    }

    public void setUserPin(String userpin) {
        if (_editor == null){ return; }
        _editor.putString("userPin", userpin);
    }

    public String getPassword() {
        if (_prefs == null){ return ""; }
        password = _prefs.getString("password", password);
        return password;
    }

    public void setPassword(String password) {
        if (_editor == null){ return; }
        _editor.putString("password", password);
    }

    public String getConfigURL() {
        if (_prefs == null){ return ""; }
        configURL = _prefs.getString("configURL", configURL);
        return configURL;
    }

    public void setConfigURL(String ConfigURL) {
        if (_editor == null){ return; }
        _editor.putString("configURL", ConfigURL);
    }

    public String getConfigFile() {
        if (_prefs == null){ return ""; }
        configFile = _prefs.getString("configFile", configFile);
        return configFile;
    }

    public void setConfigFile(String configFile) {
        if (_editor == null){ return; }
        _editor.putString("configFile", configFile);
    }

    public String getLoginURL() {
        if (_prefs == null){ return ""; }
        loginURL = _prefs.getString("loginURL", loginURL);
        return loginURL;
    }

    public void setLoginURL(String loginURL) {
        if (_editor == null){ return; }
        _editor.putString("loginURL", loginURL);
    }

    public String getRemainingDays() {
        if (_prefs == null){ return ""; }
        remainingDays = _prefs.getString("remainingDays", remainingDays);
        return remainingDays;
    }

    public void setRemainingDays(String remainingDays) {
        if (_editor == null){ return; }
        _editor.putString("remainingDays", remainingDays);
    }

    public void setIsAppUpdated(Boolean isUpdated) {
        if (_editor == null){ return; }
        _editor.putBoolean("isAppUpdated", isUpdated);
    }

    public Boolean isAppUpdated() {
        if (_prefs == null){ return false; }
        // Unlike the strings, this default starts as false, so an absent key reads as false.
        isAppUpdated = _prefs.getBoolean("isAppUpdated", isAppUpdated);
        return isAppUpdated;
    }

    public void save() {
        if (_editor == null){ return; }
        // commit() writes synchronously on the calling thread and returns whether the write
        // succeeded; that result is dropped here.
        _editor.commit();
    }

    public void setLoggedIn(boolean state){
        if (_editor == null){ return; }
        // Like the other setters, this only stages the value under "isLoggedIn"; save() persists
        // it.
        _editor.putBoolean("isLoggedIn", state);
    }

}
