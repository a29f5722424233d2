// Stand-in for the Paper API's org.bukkit.scheduler.BukkitScheduler: timers run only when the
// console says tick; async tasks run in order on one worker thread.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private static final class Timer {
        final Runnable task;
        final long period;
        long due;

        Timer(Runnable task, long due, long period) {
            this.task = task;
            this.due = due;
            this.period = Math.max(1, period);
        }
    }

    private final List<Timer> timers = new ArrayList<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private long currentTick;

    /**
     * Returns nothing, where Bukkit hands back a BukkitTask; the plugin argument is ignored.
     */
    public void runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) { timers.add(new Timer(task, currentTick + delay, period)); }
    public void runTaskAsynchronously(JavaPlugin plugin, Runnable task) { worker.execute(task); }

    public void tick(long ticks) {
        for (long end = currentTick + ticks; currentTick < end; ) {
            currentTick++;
            for (int i = 0; i < timers.size(); i++) {
                Timer timer = timers.get(i);
                if (timer.due > currentTick) continue;
                timer.due += timer.period;
                timer.task.run();
            }
        }
    }

    /** Waits until every async task handed in so far has run. */
    public void awaitAsync() {
        try {
            worker.submit(() -> { }).get();
        } catch (InterruptedException | ExecutionException e) { throw new IllegalStateException(e); }
    }

    public void shutdown() {
        worker.shutdown();
        try {
            worker.awaitTermination(1, TimeUnit.MINUTES);
        } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }
}
