package app.analytics.service;

import java.util.concurrent.CompletableFuture;

/** Completes with a task's result or exception, for a caller to read. */
public final class TaskCompleter extends CompletableFuture<Object> {
    public void setResult(Object result) {
        complete(result);
    }

    public void setException(Exception exception) {
        completeExceptionally(exception);
    }
}
