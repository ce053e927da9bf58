/*
 * Thread pool with a bounded queue of 100 tasks in which every task start passes through a shared
 * lock. Its static initializer separately works out threadCount from the CPU entries in the Linux
 * sysfs cpu directory, which it finds with PatternFileFilter. If that gives nothing, it falls back
 * to the runtime's processor count.
 */
package app.concurrent;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

/**
 * cpu线程池实现类
 */
public final class CpuThreadPoolExecutor extends ThreadPoolExecutor
{
    /**
     * Twice the CPU count plus one, so 4 CPUs give 9; it is 1 when no count above zero is found.
     */
    public static final int threadCount;

    static
    {
        // 检测cpu数量，线程数是它的2倍+1
        int cpuCount = 0;
        // 新的正则表达式模式
        final Pattern pattern = Pattern.compile("cpu[0-9]+");

        try
        {
            final File directory = new File("/sys/devices/system/cpu/");
            // Only names that fully match cpu followed by digits are counted, so cpu0 to cpu3 give
            // 4 and entries such as cpufreq are skipped. listFiles returns null if the path is not
            // a readable directory.
            final File[] files = directory.listFiles(new PatternFileFilter(pattern));
            if (files != null)
                cpuCount = files.length;
        }
        catch (SecurityException e) {
        }

        // Zero here covers a missing directory, no matching entries or a SecurityException, and in
        // each case the JVM's processor count is used instead.
        if (cpuCount <= 0)
            cpuCount = Runtime.getRuntime().availableProcessors();

        if (cpuCount > 0) threadCount = cpuCount * 2 + 1;
        else threadCount = 1;
    }

    public final ReentrantLock lock = new ReentrantLock();

    public CpuThreadPoolExecutor(int corePoolSize, int maximumPoolSize) {
        // Keep-alive 0 ends threads above the core size as soon as they are idle. Once 100 tasks
        // are queued and the pool is at its maximum, further submissions go to the rejection
        // handler.
        super(corePoolSize, maximumPoolSize,
                0L, TimeUnit.MILLISECONDS,
                new ArrayBlockingQueue<Runnable>(100));
        lock.newCondition();
    }

    @Override
    public final void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        // Locking and then unlocking at once makes the worker wait here, before its task runs, for
        // as long as another thread holds lock.
        final ReentrantLock lock = this.lock;
        lock.lock();
        lock.unlock();
    }
}
