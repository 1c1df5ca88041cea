/*
 * Runs the app under Robolectric. BackendStub is started and a user is signed in before any screen
 * exists. Then the activity named by the package's launch intent is built through its full
 * start-up, the main looper is drained, and the decor view is drawn into a PNG at
 * target/start-screen.png.
 */
package com.norridex.yhglpt;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.norridex.yhglpt.stub.BackendStub;
import com.norridex.yhglpt.stub.SignInStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): Robolectric is the app's host here. It starts the back-end stand-in, signs
 * in through the sign-in stand-in, launches the app's launcher activity from its launch intent,
 * and saves a picture of the screen as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendStub.start();
        Application app = RuntimeEnvironment.getApplication();
        SignInStub.signIn(app, "u001", "张三");
        // Taking the launcher from the launch intent ties this run to whichever activity the
        // manifest marks as the entry, rather than to a fixed class; asSubclass throws if that
        // class is not an Activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs the work the activity posted to the main looper during start-up, so the drawn
        // screen includes it.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes its size from the laid-out decor view; a width or height of zero makes
        // createBitmap throw. The target directory must already exist for the FileOutputStream
        // below to open.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launcher.getName() + "; screen saved to " + file);
    }
}
