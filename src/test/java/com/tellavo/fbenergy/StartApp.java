/*
 * Launches the app in Robolectric from the package manager's launch intent, building each activity
 * by reflection. When -Dlogin is set, start() fills the login form, clicks sign in and follows any
 * activity that started. It then prints visible texts through print() and draws the window into a
 * bitmap.
 */
package com.tellavo.fbenergy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command's launcher (not a test; surefire runs it only when asked by -Dtest=StartApp).
 * With the replacement server started by AppTestBase, it launches the app at the manifest's
 * launcher activity; given -Dlogin and -Dpassword it types them and taps sign in. It prints the
 * title and texts of the screen reached and saves a PNG of it (-Dpng, default target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Context context = App.getAppContext();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the named class is not an Activity; setup()
        // takes the activity through create, start and resume until it is visible.
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        String login = System.getProperty("login");
        if (login != null) {
            ((EditText) screen.findViewById(R.id.email)).setText(login);
            ((EditText) screen.findViewById(R.id.password)).setText(System.getProperty("password", ""));
            screen.findViewById(R.id.email_sign_in_button).performClick();
            // The lambda needs an effectively final variable, and screen is reassigned below.
            final Activity loginScreen = screen;
            // next stays null when sign-in started no activity; the login screen is then the one
            // reported.
            Intent next = waitFor(() -> shadowOf(loginScreen).getNextStartedActivity());
            if (next != null) {
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                // The condition is never true, so this call only lets time pass for as long as
                // waitFor allows, before the screen is read.
                waitFor(() -> false);
            }
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
        print(screen.getWindow().getDecorView());
        View root = screen.getWindow().getDecorView();
        // Fixed exact sizes give the view tree a layout before drawing, and the bitmap has the
        // same 480x800 size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("png", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png);
    }

    /**
     * Prints each visible TextView, EditText and Button included, and recurses into ViewGroups; a
     * view that is not VISIBLE hides its whole subtree. Empty text shows the hint in brackets, so
     * an empty field hinted Email prints "  EditText: [Email]", and a view with neither text nor
     * hint is skipped.
     */
    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            if (!shown.equals("[null]")) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
