package com.zensatix.orangeday.unit;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池创建的线程数量：
 * 1、int corePoolSize - 指定核心线程池的线程数量，当前线程池中的线程数量小于 corePoolSize 时，即使线程池中存在空闲线程，也会创建新的线程处理任务。
 * <p>
 * 2、int maximumPoolSize - 指定线程池中最大能够接受的线程数量。当线程池中的线程数量达到 corePoolSize 且阻塞队列已满时，线程池会创建新的工作线程来执行任务。
 * <p>
 * 3、BlockingQueue workQueue - 当没有空闲的核心线程时，新来任务会加入到此队列排队等待执行。
 * 注意：如果创建的是无界的任务队列（例如： LinkedBlockingqueue），maximumPoolSize 的值是没用的。
 * <p>
 * 4、long keepAliveTime - 当线程池中空闲线程数量超过 corePoolSize 时，多余的线程会在多长时间内被销毁。
 * <p>
 * 5、TimeUnit unit - keepAliveTime 的单位
 * <p>
 * 6、ThreadFactory threadFactory - 创建线程的工厂
 * <p>
 * 7、RejectedExecutionHandler handler - 指定当前线程池中没有空闲线程，任务队列中任务已经排满的情况下如何处理新来的任务
 */

public class HttpThreadPoolUtil {
    /**
     * Lazy singleton guarded by the synchronized getter.
     */
    private static HttpThreadPoolUtil util;
    ExecutorService pool;

    private HttpThreadPoolUtil() {
        // A fixed pool of 20 threads with an unbounded queue, so extra tasks wait rather than
        // being rejected.
        pool = Executors.newFixedThreadPool(20);//输入线程池大小
    }

    public synchronized static HttpThreadPoolUtil getInstands() {
        if (util == null) {
            util = new HttpThreadPoolUtil();
        }
        return util;
    }

    public ExecutorService getPool() {
        if (pool == null) {
            pool = Executors.newFixedThreadPool(20);
        }
        return pool;
    }

    /**
     * Each call builds a new unbounded pool: no core threads, a thread per task when none is idle,
     * idle threads end after 60 seconds; the caller must shut it down.
     */
    public ExecutorService newCachedThreadPool() {
        ExecutorService cachedThreadPool = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
        return cachedThreadPool;
    }

}
