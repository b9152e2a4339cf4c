/*
 * Wraps a fixed-size executor whose worker threads are named and run as daemons.
 * batchExecute4Await submits a whole batch and waits for every task, which makes parallel work
 * look like one blocking call to the caller.
 */
package kd.epm.epbs.common.thread;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A named pool of worker threads.
 */
public class ThreadPoolService {

    private final ExecutorService executor;

    public ThreadPoolService(String name, int poolSize) {
        AtomicInteger index = new AtomicInteger();
        // Threads are named name-1, name-2 and so on, numbered as the factory creates them. As
        // daemons they do not keep the JVM running.
        this.executor = Executors.newFixedThreadPool(poolSize, r -> {
            Thread thread = new Thread(r, name + "-" + index.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
    }

    /**
     * Runs all the tasks on the pool and blocks until every one has finished. The first failure of
     * a task is thrown once all are done.
     */
    public void batchExecute4Await(List<? extends Runnable> tasks) {
        List<Future<?>> futures = new ArrayList<>(tasks.size());
        for (Runnable task : tasks) {
            // Every task is submitted before any wait starts, so the tasks run in parallel up to
            // poolSize.
            futures.add(executor.submit(task));
        }
        RuntimeException failure = null;
        for (Future<?> future : futures) {
            try {
                future.get();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // On interrupt the interrupt flag is set again and waiting stops, but tasks
                // already submitted keep running on the pool.
                throw new IllegalStateException(e);
            } catch (ExecutionException e) {
                if (failure == null) {
                    // The failure kept is the first in submission order, not the first in time. A
                    // cause that is not a RuntimeException, such as a checked exception or an
                    // Error, is wrapped in IllegalStateException.
                    failure = e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                            : new IllegalStateException(e.getCause());
                }
            }
        }
        if (failure != null) {
            throw failure;
        }
    }
}
