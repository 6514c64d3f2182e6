/*
 * Test helpers that start activities under Robolectric, tap views and let the main looper run, and
 * read what a screen shows. text walks the view tree depth-first for a shown TextView whose text
 * matches exactly. rows reduces each laid-out RecyclerView child to its first shown, non-empty
 * text. shows polls that list of rows and, on timeout, falls back to a plain assertEquals so the
 * failure prints expected against actual rows.
 */
package cn.evmerix.yulala.ui.shopping;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: find a TextView by its text; let the main looper lay out. */
final class Views {

    /**
     * setClass points the intent at the given class within the Robolectric application, so callers
     * may pass a bare new Intent() carrying only extras; setup() takes the activity through
     * create, start, resume and visible.
     */
    static <T extends android.app.Activity> T start(Class<T> type, android.content.Intent intent) {
        return org.robolectric.Robolectric.buildActivity(type,
                intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** Started, then recreated as after a rotation. */
    static <T extends android.app.Activity> T recreated(Class<T> type, android.content.Intent intent) {
        // Like start, but recreate() destroys the activity and rebuilds it from its saved instance
        // state, and get() returns the rebuilt instance rather than the first.
        return org.robolectric.Robolectric.buildActivity(type,
                intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), type)).setup().recreate().get();
    }

    /** Taps the view, then runs the main looper on a while (a list rebinds on its next frame). */
    static void tap(View view) {
        view.performClick();
        // idleFor moves the paused main looper's clock on by 100 ms and runs what falls due,
        // including delayed posts; performClick alone leaves posted work queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The first shown TextView under root with exactly that text. */
    static TextView text(View root, String text) {
        // contentEquals compares by characters, so styled or spanned text still matches; isShown
        // also needs every ancestor visible and attached, so hidden copies of the same text are
        // skipped.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            // Children are searched depth-first in index order, so the first match wins; null
            // comes back when nothing matches and the caller must fail on it.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the list's laid-out rows are these (a new page may be on its way). */
    static void shows(RecyclerView list, String... rows) {
        try {
            // Each poll calls rows, which idles the looper itself, so a page still on its way can
            // bind between checks.
            cn.evmerix.TestServer.waitFor(() -> rows(list).equals(java.util.Arrays.asList(rows)));
        } catch (AssertionError timedOut) {
            // When the wait gives up with an AssertionError, the same comparison runs as
            // assertEquals so the message shows expected and actual rows instead of a bare
            // timeout.
            org.junit.Assert.assertEquals(java.util.Arrays.asList(rows), rows(list));
        }
    }

    /** Each laid-out row of the list, in order, by its first shown text. */
    static List<String> rows(RecyclerView list) {
        // Idling first lets a list that was just tapped rebind before its children are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> rows = new ArrayList<>();
        // getChildCount counts only the attached, laid-out child views, not the adapter's items,
        // so rows that were never laid out are absent.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(firstText(list.getChildAt(i)));
        }
        return rows;
    }

    private static String firstText(View view) {
        // Unlike text, empty TextViews are passed over so a row's blank labels don't hide its
        // first real text; a row with no shown text yields null in the list.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
