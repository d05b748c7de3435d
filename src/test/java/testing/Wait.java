/*
 * Polls Robolectric's paused main looper while real background threads run: each round idles the
 * looper, then sleeps 20 ms so other threads can work and post.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bigun.http.ThreadPoolManager;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** Runs the paused main looper of a Robolectric test until a condition holds (background work included). */
public final class Wait {
    private Wait() {
    }

    /** Idles the main looper and waits for background threads until cond is true; fails after ten seconds. */
    public static void until(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Runs what is due on the main looper now; work that other threads post while this
            // thread sleeps waits for the next round.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets background work and the main looper run for the given time. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // A do-while, so idle(0) still runs the looper once.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Waits until the SDK's pool threads have been quiet for a moment and the main looper has run what they
     * posted, so that requests an earlier test started do not answer into the next one.
     */
    public static void settle() {
        ThreadPoolExecutor pool;
        try {
            // The pool sits in a private field named executor, and the cast fails if it is not a
            // ThreadPoolExecutor.
            pool = (ThreadPoolExecutor) Fields.field(ThreadPoolManager.class, "executor").get(ThreadPoolManager.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        int[] quiet = {0};
        // Counts polls in a row with no active thread and an empty queue, and resets on any busy
        // poll. For example, quiet, quiet, busy, quiet, quiet, quiet gives 1, 2, 0, 1, 2, 3 and
        // returns.
        until(() -> (pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? ++quiet[0] : (quiet[0] = 0)) >= 3);
    }
}
