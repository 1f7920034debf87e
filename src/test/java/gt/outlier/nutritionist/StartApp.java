/*
 * Resolves the launcher from the package manager instead of naming an activity, builds it through
 * Robolectric, and waits until its action bar is visible. It then renders the window's decor view
 * into a bitmap and writes it to the build directory.
 */
package gt.outlier.nutritionist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (mvn test -Dtest=StartApp): launches the manifest's launcher as a user's tap
 * would, against the server stand-in, then prints what the screen holds and saves a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context app = AppRun.install();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launch intent's component, so the run follows whatever activity
        // the manifest marks as launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        View actions = screen.findViewById(R.id.action_bar);
        AppRun.idleUntil(() -> actions.getVisibility() == View.VISIBLE, 10000);
        // The condition never holds, so this only lets posted work and animations run out the
        // one-second limit before the screen is read.
        AppRun.idleUntil(() -> false, 1000);

        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println(AppRun.describe(screen));
        View root = screen.getWindow().getDecorView();
        // Native graphics mode lets draw() produce real pixels; the minimum of 1 keeps
        // createBitmap from rejecting a zero-sized view.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(AppRun.buildDir(), "start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }
}
