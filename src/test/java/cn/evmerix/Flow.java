/*
 * Runs activities in Robolectric the way the app moves between them. open builds an activity, sets
 * it up and records its controller. follow takes the intent the last screen started, checks its
 * class, tears down any finished screens and opens the next one. close destroys every screen still
 * open. pick, text and type are static helpers that answer a picker and read or write a TextView
 * by id.
 */
package cn.evmerix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: screens as the app joins them. open starts an activity, follow the one a screen
 * started last (finished screens are destroyed on the way, and close() destroys the rest at the end
 * of a test, so none stays subscribed on EventBus);
 * pick answers the platform's picker with a small image file.
 */
public final class Flow {
    /**
     * Controllers of the screens still alive, in the order they were opened. follow and close take
     * them through pause, stop and destroy.
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    public <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, post-create, resume and visible, so it
        // is ready to use on return.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Opens the activity the screen started last, which must be of that type. */
    public <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each started screen
        // can be followed only once. When no screen was started it returns null, and the next line
        // throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Iterates over a copy, so controllers can be removed inside the loop.
        for (ActivityController<? extends Activity> controller : new ArrayList<>(controllers)) {
            if (controller.get().isFinishing()) {
                // This includes from itself when it finished while starting the next screen.
                controller.pause().stop().destroy();
                controllers.remove(controller);
            }
        }
        return open(type, next);
    }

    public void close() {
        for (ActivityController<? extends Activity> controller : controllers) {
            controller.pause().stop().destroy();
        }
        controllers.clear();
    }

    /** Answers the picker the activity started last with a small PNG named name. */
    public static void pick(Activity activity, String name) {
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File file = new File(activity.getCacheDir(), name + ".png");
        // An 8 x 8 bitmap saved as PNG in the cache dir. The file is named after name, so two
        // picks with the same name overwrite one file.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF26A69A);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // The result carries the file's Uri as its data. receiveResult delivers it to the
        // activity's onActivityResult with the request code the picker was started with.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    public static String text(Activity activity, int id) {
        // The id must name a TextView; any other view throws ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
