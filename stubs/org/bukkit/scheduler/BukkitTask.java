// Bukkit API stand-in.
package org.bukkit.scheduler;

public class BukkitTask {

    private final Runnable task;
    private final long period;
    private long next;
    private boolean cancelled;

    public BukkitTask(Runnable task, long next, long period) {
        this.task = task;
        this.next = next;
        this.period = period;
    }

    public void cancel() {
        cancelled = true;
    }

    /** Runs the task if due; false once it is done. */
    public boolean runIfDue(long tick) {
        if (!cancelled && tick == next) {
            task.run();
            next += period;
            cancelled |= period <= 0;
        }
        return !cancelled;
    }
}
