/*
 * Runs a Job and returns its result; annotated for worker threads, not the main thread.
 */
package app.task;

import androidx.annotation.WorkerThread;

@WorkerThread
public interface TaskRunner {

    <T> T run(Job<T> loadingJob);

    /**
     * 可执行的任务
     *
     * @param <T> 任务结果类型
     */
    interface Job<T> {

        T execute();
    }
}
