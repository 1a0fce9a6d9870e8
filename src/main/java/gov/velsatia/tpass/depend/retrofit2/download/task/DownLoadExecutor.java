/*
 * A ThreadPoolExecutor subclass with no behaviour of its own: each of its four constructors passes
 * its arguments unchanged to the matching superclass constructor, so pool sizing, queueing and
 * rejection follow ThreadPoolExecutor's rules.
 */
package gov.velsatia.tpass.depend.retrofit2.download.task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownLoadExecutor extends ThreadPoolExecutor {

    /**
     * Uses the default thread factory and the default AbortPolicy, so a task refused when the
     * queue is full and maximumPoolSize threads are busy throws RejectedExecutionException.
     */
    public DownLoadExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    public DownLoadExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    public DownLoadExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
    }

    /**
     * The fullest form, letting the caller choose both how threads are made and what happens to
     * refused tasks.
     */
    public DownLoadExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }
}
