/*
 * Keeps the running application in a static field set in onCreate, so getInstance returns null
 * before then, and shows short toasts for an activity.
 */
package app.aldato;

import android.app.Activity;
import android.widget.Toast;

public class Application extends android.app.Application {

    private static Application instance;

    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void showToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
