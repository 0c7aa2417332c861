/*
 * Walks the app from launch through splash, login and connect under Robolectric with native
 * graphics, printing each screen's visible text and any toast and saving a PNG of each screen. run
 * builds a Host, launches, and waits for the splash to give way or a toast to appear. It logs in
 * and presses Connect only when the pin system property is set. Every screen reached passes
 * through show, whose counter keeps the file names in the order the screens were seen.
 */
package app.aldato;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.aldato.activity.DemoActivity;
import app.aldato.activity.LoginActivity;
import app.aldato.activity.SplashActivity;
import app.aldato.vpn.R;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app from its launcher activity under Robolectric, prints each screen's visible text
 * and saves it as target/screen-N-Name.png. Given -Dpin=PIN, it logs in with it and presses Connect.
 * Left out of the test run: mvn -q test -Dtest=Start [-Dpin=1234]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Screens saved so far; show increments it before naming the file, so the first file is
     * screen-1.
     */
    private int screens;

    @Test
    public void run() throws Exception {
        Host host = new Host();
        show(host.launch());
        // Stops on any screen after the splash, or on a toast while the splash is still on top,
        // such as an error reading the settings.
        Activity activity = show(host.until(a -> !(a instanceof SplashActivity) || ShadowToast.getTextOfLatestToast() != null));
        // Empty by default, which skips both login and connect.
        String pin = System.getProperty("pin", "");
        if (activity instanceof LoginActivity && !pin.isEmpty()) {
            activity = show(host.logIn(pin));
        }
        if (activity instanceof DemoActivity && !pin.isEmpty()) {
            activity.findViewById(R.id.btn_connect).performClick();
            // Ends on Connected, on an error toast, or when the app leaves the main screen, for
            // example by going back to login.
            show(host.until(a -> !(a instanceof DemoActivity) || ShadowToast.getTextOfLatestToast() != null
                    || Host.text(a, R.id.tv_connect).equals(a.getString(R.string.connected))));
        }
    }

    private Activity show(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name);
        View root = activity.getWindow().getDecorView();
        print(root);
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Measures and lays out the decor view at exactly the display size so it fills the bitmap
        // of the same size before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen-" + ++screens + "-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return activity;
    }

    private static void print(View view) {
        // A hidden or gone view is skipped with all its children, so only text that would show is
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
