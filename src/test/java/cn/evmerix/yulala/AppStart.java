/*
 * Starts TestServer, then asks the package manager for the app's launch intent and reads the
 * launcher activity's class from its component. That activity is built and set up with the launch
 * intent, its screen is saved, and a line is printed naming the application class, the activity
 * and the API base taken from the yulala.api.base system property.
 */
package cn.evmerix.yulala;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.evmerix.Screens;
import cn.evmerix.TestServer;

/**
 * The start command (README, "Start"): does the host's part and no more. Starts the stand-in
 * server and points the app at it; Robolectric creates MyApplication from the manifest; the
 * manifest's launcher activity is launched and its screen saved to target/screens/start.png.
 * Not a *Test class, so the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws ClassNotFoundException {
        TestServer.start();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class name comes from the launch intent's component, so whichever activity the
        // manifest marks as launcher is started without being named here.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Started " + app.getClass().getSimpleName() + " and " + launcher.getSimpleName()
                + " against " + System.getProperty("yulala.api.base") + "; screen: " + Screens.save(activity, "start"));
    }
}
