/*
 * Renders and reads screens in Robolectric tests. Both methods first run pending main-looper work,
 * so posted updates have landed, and then make sure the window has a size. save draws the window
 * into a PNG file. text lays the window out and walks one view's tree for its visible text.
 */
package cn.evmerix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Test helper: draws an activity's window into target/screens/NAME.png. The test class needs
 * {@code @GraphicsMode(GraphicsMode.Mode.NATIVE)} (and e.g. {@code @Config(qualifiers = "w360dp-h640dp-xhdpi")}).
 */
public final class Screens {

    public static File save(Activity activity, String name) {
        ShadowLooper.idleMainLooper();
        View decor = activity.getWindow().getDecorView();
        // A window that was never laid out has a size of 0. It is then measured and laid out at
        // 720 x 1280 px, because a bitmap with a size of 0 cannot be created.
        int w = decor.getWidth(), h = decor.getHeight();
        if (w == 0 || h == 0) {
            w = 720;
            h = 1280;
            decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory of the test run. mkdirs creates
        // target/screens when it is missing, and a file with the same name is overwritten.
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return out;
    }

    /**
     * The text the view shows: its visible TextViews' texts, depth first, joined by "|", after a
     * layout of its window (720 x 1280 px when not yet laid out), so a list has made its rows.
     */
    public static String text(View view) {
        ShadowLooper.idleMainLooper();
        View root = view.getRootView();
        // Unlike save, this always measures and lays out again, at the current size or at 720 x
        // 1280 when that is 0.
        int w = root.getWidth() == 0 ? 720 : root.getWidth(), h = root.getHeight() == 0 ? 1280 : root.getHeight();
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // A view that is invisible or gone skips its whole subtree. The visibility of views above
        // view is not checked.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView ends the descent; a Button or EditText counts as one because they are
        // subclasses. Each text is followed by |, so "A" and "B" give A|B|, and an empty text
        // still adds |.
        if (view instanceof android.widget.TextView) {
            text.append(((android.widget.TextView) view).getText()).append('|');
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
