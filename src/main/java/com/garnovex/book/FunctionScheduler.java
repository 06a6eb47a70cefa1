package com.garnovex.book;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the service's AbstractTask jobs one at a time on its worker thread, the lowest level
 * first. Each job is queued under an id from the CallbackSource; a finished job delivers its
 * result through its TaskCallback to the callback registered for the caller.
 */
public final class FunctionScheduler implements Runnable {
    private static final Logger LOG = LoggerFactory.getLogger();

    private CallbackSource idSource;
    private PriorityMsgQueue queue = new PriorityMsgQueue();
    /**
     * Request id (Integer) to the task queued or running under it.
     */
    private Map tasks = new HashMap();
    private Thread worker;
    private volatile boolean stopped = false;

    public FunctionScheduler(CallbackSource idSource) {
        this.idSource = idSource;
        this.worker = new Thread(this, "FunctionScheduler");
        this.worker.start();
    }

    /**
     * Queues the task at the given level (0..5) and returns its id, or -1 after shutdown.
     */
    public final int submit(AbstractTask task, int level) {
        int id = idSource.nextId();
        return addChild(task, id, level) ? id : -1;
    }

    /**
     * Gives an id to an action that was handled at once, without a task.
     */
    public final int handled() {
        return idSource.nextId();
    }

    /**
     * Queues a task under an id already given out, as a chained task shares its parent's id.
     */
    public final synchronized boolean addChild(AbstractTask task, int id, int level) {
        if (stopped) {
            return false;
        }
        task.setResultCode(id);
        task.setListener(this);
        tasks.put(new Integer(id), task);
        return queue.offer(new PriorityMsg(level, id, task), level);
    }

    /**
     * Cancels the task with this id, queued or running.
     */
    public final synchronized void setState(int id) {
        AbstractTask task = (AbstractTask) tasks.remove(new Integer(id));
        if (task != null) {
            task.cancel();
        }
        queue.removeByPriority(id);
    }

    public final void shutdown() {
        stopped = true;
        queue.clear();
        worker.interrupt();
    }

    @Override
    public final void run() {
        while (!stopped) {
            PriorityMsg msg = (PriorityMsg) queue.take();
            if (msg == null) {
                continue;
            }
            AbstractTask task = (AbstractTask) msg.obj;
            if (!task.isCancelled()) {
                LOG.trace("run task " + msg.priority + ": " + task);
                task.execute();
                task.onFinished();
                task.finishChain();
            }
            synchronized (this) {
                if (tasks.get(new Integer(msg.priority)) == task) {
                    tasks.remove(new Integer(msg.priority));
                }
            }
        }
    }
}
