package cn.evmerix.libOss.glide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.io.File;

/**
 * Static entry points that forward to com.bumptech.glide.Glide. The private constructor keeps this
 * class from being instantiated.
 */
public final class GlideManager {

    private GlideManager() {

    }

    /**
     * Returns the directory used by Glide to store its cache, or null.
     *
     * @param context A Context.
     * @see #getPhotoCacheDirByName(Context context, String cacheName)
     */
    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context) {
        // The result may be null, so callers must check it before using the directory.
        return com.bumptech.glide.Glide.getPhotoCacheDir(context);
    }

    /**
     * Returns the cache directory with the given name, or null.
     *
     * @param context   A Context.
     * @param cacheName The directory name of this cache.
     * @see #getPhotoCacheDir(Context context)
     */
    @Nullable
    public static File getPhotoCacheDirByName(@NonNull Context context, @NonNull String cacheName) {
        // Null is possible here as well. cacheName is used as the directory name.
        return com.bumptech.glide.Glide.getPhotoCacheDir(context, cacheName);
    }

    /**
     * Returns the Glide instance for the given context.
     *
     * @param context Any context.
     */
    @NonNull
    public static com.bumptech.glide.Glide withContext(@NonNull Context context) {
        return com.bumptech.glide.Glide.get(context);
    }

    /**
     * Initializes Glide with the given instance.
     *
     * @param glide A Glide instance.
     */
    @Deprecated
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void init(com.bumptech.glide.Glide glide) {
        com.bumptech.glide.Glide.init(glide);
    }

    /**
     * Initializes Glide with the given builder.
     *
     * @param context A Context.
     * @param builder The builder to use.
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void initWithOptions(@NonNull Context context, @NonNull com.bumptech.glide.GlideBuilder builder) {
        // Test hook only, as its annotations mark it. Pair it with tearDown so shared state does
        // not carry over between tests.
        com.bumptech.glide.Glide.init(context, builder);
    }

    /**
     * Clears any state to allow for tests.
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void tearDown() {
        com.bumptech.glide.Glide.tearDown();
    }

    /**
     * Begin a load with Glide for the given context.
     *
     * @param context Any context.
     * @return An AppGlideRequests to be used to load resources.
     */
    @NonNull
    public static AppGlideRequests withAppContext(@NonNull Context context) {
        // Every with* method casts the object returned by Glide to AppGlideRequests. If that object
        // is of another type, the cast throws ClassCastException at the call site.
        return (AppGlideRequests) com.bumptech.glide.Glide.with(context);
    }

    /**
     * Begin a load with Glide for the given {@link Activity}.
     *
     * @param activity The activity to use.
     * @return An AppGlideRequests to be used to load resources.
     * @see #withFragmentActivity(FragmentActivity FragmentActivity)
     */
    @NonNull
    public static AppGlideRequests withActivity(@NonNull Activity activity) {
        // Same cast as withAppContext, taking an Activity instead of a Context.
        return (AppGlideRequests) com.bumptech.glide.Glide.with(activity);
    }

    /**
     * Begin a load with Glide for the given {@link android.support.v4.app.FragmentActivity}.
     *
     * @param activity The activity to use.
     * @return An AppGlideRequests to be used to load resources.
     * @see #withActivity(Activity activity)
     */
    @NonNull
    public static AppGlideRequests withFragmentActivity(@NonNull FragmentActivity activity) {
        // FragmentActivity is also an Activity, so which overload runs depends on the declared
        // type at the call site.
        return (AppGlideRequests) com.bumptech.glide.Glide.with(activity);
    }

    /**
     * Begin a load with Glide for the given
     * {@link android.support.v4.app.Fragment}.
     *
     * @param fragment The fragment to use.
     * @return An AppGlideRequests to be used to load resources.
     */
    @NonNull
    public static AppGlideRequests withFragment(@NonNull Fragment fragment) {
        return (AppGlideRequests) com.bumptech.glide.Glide.with(fragment);
    }

    /**
     * Begin a load with Glide for the given
     * {@link android.app.Fragment}.
     *
     * @param fragment The fragment to use.
     * @return An AppGlideRequests to be used to load resources.
     */
    @Deprecated
    @NonNull
    public static AppGlideRequests withFragment(@NonNull android.app.Fragment fragment) {
        // Overload for the platform Fragment type. The support Fragment overload above is the one
        // not marked deprecated.
        return (AppGlideRequests) com.bumptech.glide.Glide.with(fragment);
    }

    /**
     * Begin a load with Glide for the given View.
     *
     * @param view The view to use.
     * @return An AppGlideRequests to be used to load resources.
     */
    @NonNull
    public static AppGlideRequests withView(@NonNull View view) {
        // Same cast as the other with* methods.
        return (AppGlideRequests) com.bumptech.glide.Glide.with(view);
    }
}
