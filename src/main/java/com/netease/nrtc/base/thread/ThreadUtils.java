package com.netease.nrtc.base.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 *  Android's Looper thread utility class
 */

public class ThreadUtils {

    private static Handler mainHandler;
    private static final Object lock = new Object();

    /**
     * Lazily creates one shared main-looper Handler; the lock keeps concurrent first callers from
     * creating two.
     */
    public static Handler getMainHandler() {
        synchronized (lock) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            return mainHandler;
        }
    }

    /**
     * Runs r synchronously when already on the main thread, otherwise queues it, so callers must
     * not assume it has run on return.
     */
    public static void runOnUiThread(Runnable r) {
        if (isOnUiThread()) {
            r.run();
        } else {
            getMainHandler().post(r);
        }
    }

    /**
     * Always posts, even from the main thread, so r never runs inside the caller.
     */
    public static void runOnUiThreadDelayed(Runnable r, long delayMillis) {
        getMainHandler().postDelayed(r, delayMillis);
    }

    private static boolean isOnUiThread() {
        return getMainHandler().getLooper() == Looper.myLooper();
    }

    public static String describeCurrentThread(){
        return "@[name=" + Thread.currentThread().getName() + ", id=" + Thread.currentThread().getId() + "]";
    }

    /**
     * Only logs an error; execution continues on the wrong thread.
     */
    public static void checkUiThread() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            Log.e("ThreadUtils", "Not on ui thread!");
        }
    }



    /**
     * Blocks uninterruptedly, suppressing possibly thrown InterruptedExeption until it succeeds.
     */
    private static void awaitUninterruptibly(final InterruptibleAction action) {
        // The interrupt is re-raised only after success; setting it inside the loop would make the
        // next wait throw at once and spin.
        boolean haveReceivedInterrupt = false;
        // keep trying until succeed
        while (true) {
            try {
                action.run();
                break;
            } catch (InterruptedException e) {
                // keep trying
                haveReceivedInterrupt = true;
            }
        }

        // Ensure the interrupt state is preserved.
        if (haveReceivedInterrupt) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Join a thread uninterruptedly during the specified time. Returns true if
     * the thread is no longer alive afterwards.
     */
    public static boolean joinThread(Thread t, long timeout) {
        // A timeout of 0 or less skips joining entirely, which matters because join(0) would wait
        // forever; the result is then just the current isAlive state.
        long count = timeout, startTime = SystemClock.elapsedRealtime();
        boolean haveReceivedInterrupt = false;

        while(count > 0) {
            try {
                t.join(count);
                break;
            } catch (InterruptedException e) {
                // keep trying with the remaining time
                haveReceivedInterrupt = true;
                // Remaining time is measured from the start, e.g. timeout 1000 interrupted at 300
                // ms retries join(700); if nothing remains the loop exits.
                count = timeout - (SystemClock.elapsedRealtime() - startTime);
            }
        }

        // Ensure the interrupt state is preserved.
        if (haveReceivedInterrupt) {
            Thread.currentThread().interrupt();
        }

        return !t.isAlive();
    }

    /**
     * Block uninterruptedly on a CountDownLatch.
     */
    public static void awaitLatch(final CountDownLatch latch) {
        awaitUninterruptibly(() -> { latch.await(); });
    }

    /**
     * Block uninterruptedly on a CountDownLatch within the timeout. Return true if the latch is set before the timeout.
     */
    public static boolean awaitLatchTimed(final CountDownLatch latch, long timeoutMS) {
        boolean ret = false;
        long startTime = SystemClock.elapsedRealtime(), timeout = timeoutMS;
        boolean haveReceivedInterrupt = false;

        while (true) {
            try {
                ret = latch.await(timeout, TimeUnit.MILLISECONDS);
                break;
            } catch (InterruptedException e) {
                // keep trying with the remaining time
                haveReceivedInterrupt = true;
                // Same remaining-time rule as joinThread; once it reaches zero, ret stays false
                // even if the latch opens later.
                timeout = timeoutMS - (SystemClock.elapsedRealtime() - startTime);
                if (timeout > 0L) {
                    continue;
                }
                break;
            }
        }
        
        // Ensure the interrupt state is preserved.
        if (haveReceivedInterrupt) {
            Thread.currentThread().interrupt();
        }

        return ret;
    }

    /**
     * Helper method for building a runtime exception with a concatenated stack
     * trace. This method simply makes the runtime exception expose the full error
     * stack when it is printed out.
     **/
    private static StackTraceElement[] concatStackTraces(StackTraceElement[] innerStackTrace,
                                                         StackTraceElement[] outerStackTrace) {
        // Inner frames come first, so the printed trace shows where the task failed before where
        // the caller waited.
        StackTraceElement[] combinedStackTrace = new StackTraceElement[innerStackTrace.length + outerStackTrace.length];

        System.arraycopy(innerStackTrace, 0, combinedStackTrace, 0, innerStackTrace.length);
        System.arraycopy(outerStackTrace, 0, combinedStackTrace, innerStackTrace.length, outerStackTrace.length);
        return combinedStackTrace;
    }

    /**
     * Post a task to an execution handler and wait for the result.
     */
    public static <V> V callAndWait(Handler handler, final Callable<V> callable) {
        // On the handler's own thread the callable runs inline; posting and then waiting there
        // would block the only thread able to run it.
        if (handler.getLooper().getThread() == Thread.currentThread()) {
            try {
                return callable.call();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
        class ResultHolder {
            public V value;
        }
        final ResultHolder resultHolder = new ResultHolder();
        class ErrorHolder {
            Exception error;
        }
        final ErrorHolder errorHolder = new ErrorHolder();

        final CountDownLatch latch = new CountDownLatch(1);
        handler.post(() -> {
            try {
                resultHolder.value = callable.call();
            } catch (Exception ex) {
                errorHolder.error = ex;
            }
            // Counted down after the try/catch so the waiter is released whether the callable
            // returned or threw an Exception.
            latch.countDown();
        });
        // The latch also makes the holder fields written on the handler thread visible here.
        awaitLatch(latch);
        if (errorHolder.error != null) {
            RuntimeException exception = new RuntimeException(errorHolder.error);
            StackTraceElement[] concatStackTraces = concatStackTraces(errorHolder.error.getStackTrace(),
                    exception.getStackTrace());
            exception.setStackTrace(concatStackTraces);
            throw exception;
        }
        return resultHolder.value;
    }

    public static void runAndWait(Handler handler, final Runnable runnable) {
        callAndWait(handler, new Callable<Void>() {
            @Override
            public Void call() {
                runnable.run();
                return null;
            }
        });
    }

    public static void runOnHandler(Handler handler, final Runnable runnable) {
        if (handler.getLooper().getThread() == Thread.currentThread()) {
            try {
                runnable.run();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        } else {
            handler.post(runnable);
        }
    }

    public static void runOnHandlerDelayed(Handler handler, final Runnable runnable, long delayMillis) {
        // A zero or negative delay may run the runnable inline when already on the handler thread.
        if (delayMillis <= 0L) {
            runOnHandler(handler, runnable);
        } else {
            handler.postDelayed(runnable, delayMillis);
        }
    }

    public static void removeHandlerCallbacks(Handler handler, final Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    /**
     * Interface for wrapping a block that waits on a condition.
     */
    interface InterruptibleAction {
        void run() throws InterruptedException;
    }
}
