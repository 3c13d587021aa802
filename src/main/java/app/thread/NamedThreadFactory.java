package app.thread;

import androidx.annotation.NonNull;

import auth.account.internal.Preconditions;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Thread factory that gives every thread the same name and wraps each task in a PriorityRunnable.
 */
public class NamedThreadFactory implements ThreadFactory {
    private final String threadName;
    private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();

    /**
     * Constructs a new {@link NamedThreadFactory} that uses the given thread name when constructing
     * threads.
     *
     * @param name The name to use to construct threads.
     */
    public NamedThreadFactory(@NonNull String name) {
        Preconditions.checkNotNull(name, "Name must not be null");
        threadName = name;
    }

    @NonNull
    @Override
    public final Thread newThread(@NonNull Runnable runnable) {
        // Wrapping the task makes each thread reset its own priority when it starts running.
        Runnable wrapped = new PriorityRunnable(runnable, android.os.Process.THREAD_PRIORITY_DEFAULT);
        Thread result = defaultFactory.newThread(wrapped);
        // All threads from one factory share this name; no counter is appended.
        result.setName(threadName);
        return result;
    }
}
