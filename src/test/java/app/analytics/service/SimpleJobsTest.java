/*
 * These tests call AnalyticsTask.run directly on the test thread, with no started core or
 * lifecycle thread. They cover completing a TaskCompleter from a Callable, passing a message to a
 * stream listener, the billing-unavailable callback, and the timeout job. For each case, the test
 * checks both the returned result and the side effect, which can be a log line, a counter, or a
 * cancelled future.
 */
package app.analytics.service;

import static org.junit.Assert.*;

import com.android.billingclient.api.a_2;
import com.google.android.gms.internal.play_billing.n_2;
import com.google.protobuf.w_2;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 0, 1, 9 and the timeout branch. */
@RunWith(RobolectricTestRunner.class)
public class SimpleJobsTest {
    /**
     * Returns null when the completer holds a value; otherwise returns the cause of the exception
     * get throws, which is the failure the job stored.
     */
    private static Throwable failure(TaskCompleter completer) {
        try {
            completer.get();
            return null;
        } catch (Exception e) {
            return e.getCause();
        }
    }

    @Test
    public void callableCompletesTheCompleter() throws Exception {
        TaskCompleter done = new TaskCompleter();
        new AnalyticsTask(done, 0, (java.util.concurrent.Callable<Object>) () -> "r").run();
        assertEquals("r", done.get());
        IOException io = new IOException();
        TaskCompleter failed = new TaskCompleter();
        // A checked exception from the callable is stored as it is, so the same IOException comes
        // back as the cause.
        new AnalyticsTask(failed, 0, (java.util.concurrent.Callable<Object>) () -> { throw io; }).run();
        assertSame(io, failure(failed));
        AssertionError error = new AssertionError();
        TaskCompleter wrapped = new TaskCompleter();
        new AnalyticsTask(wrapped, 0, (java.util.concurrent.Callable<Object>) () -> { throw error; }).run();
        // An Error is not stored directly: it comes back wrapped in a plain RuntimeException whose
        // cause is the original error.
        assertSame(RuntimeException.class, failure(wrapped).getClass());
        assertSame(error, failure(wrapped).getCause());
    }

    @Test
    public void messageReachesTheStreamListener() {
        AtomicReference<w_2> got = new AtomicReference<>();
        w_2 message = new w_2();
        new AnalyticsTask(message, 1, new stream.StreamClient(got::set)).run();
        assertSame(message, got.get());
    }

    @Test
    public void purchaseCallbackGetsBillingUnavailable() {
        AtomicReference<a_2> result = new AtomicReference<>();
        AtomicReference<n_2> list = new AtomicReference<>();
        purchases.PurchaseCallback callback = (r, p) -> {
            result.set(r);
            list.set(p);
        };
        // Job 9 answers the callback with result code 3 and an empty purchase list, and logs the
        // reason, operation and result.
        new AnalyticsTask(new billing.BillingClientCore(new billing.BillingLogger()), 9, callback).run();
        assertEquals(3, result.get().code);
        assertTrue(list.get().isEmpty());
        assertTrue(Measurement.logged("reason 24, operation 9, result 3"));
    }

    @Test
    public void timeoutCancelsOnlyARunningFuture() {
        AtomicInteger fallbacks = new AtomicInteger();
        Future<Object> running = new CompletableFuture<>();
        // Job 10 takes a future and a fallback; this future never completes, so the job cancels
        // it, runs the fallback once and logs the timeout.
        new AnalyticsTask(running, 10, (Runnable) fallbacks::incrementAndGet).run();
        assertTrue(running.isCancelled());
        assertEquals(1, fallbacks.get());
        assertTrue(Measurement.logged("Async task is taking too long, cancel it!"));
        Future<Object> finished = CompletableFuture.completedFuture("x");
        new AnalyticsTask(finished, 10, (Runnable) fallbacks::incrementAndGet).run();
        assertFalse(finished.isCancelled());
        // A future that has already completed is left alone, and the fallback count stays at one.
        assertEquals(1, fallbacks.get());
    }
}
