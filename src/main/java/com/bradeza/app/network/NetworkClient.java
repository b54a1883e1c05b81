/*
 * Runs NetworkTasks on a pool of worker threads fed from one shared queue. enqueue appends a task
 * and wakes the waiting workers. Each worker loops, taking the pending task with the highest
 * priority and running it through run2. A worker that leaves its loop removes itself and, while
 * running is set, fills the pool back up to maxWorkers. The queue and the worker list are each
 * guarded by their own lock, and the constructor starts the pool at once.
 */
package com.bradeza.app.network;

import com.bradeza.app.CPApp;
import com.bradeza.app.ClientLogic;
import com.bradeza.app.Logging;

import java.util.ArrayList;
import java.util.List;

public class NetworkClient
{
    private static final String logTag = "iM.CP." + NetworkClient.class.getSimpleName();

    /**
     * Read when the worker list is created and on each spawn, so a change affects only later
     * spawns.
     */
    public static int maxWorkers = 10;

    /**
     * Only ever increases, under the workers lock, so every worker, replacements included, gets a
     * distinct number in its name.
     */
    private static int threadCounter = 0;

    protected final List<NetworkTask> taskQueue = new ArrayList<NetworkTask>();
    protected final List<Worker> workers = new ArrayList<Worker>(maxWorkers);
    protected boolean running = false;
    protected final CPApp app;

    public NetworkClient()
    {
        this.app = CPApp.getInstance();
        this.start();
    }

    private void spawnWorkers()
    {
        synchronized (workers)
        {
            if (running)
            {
                // Tops the pool up rather than adding a fixed count: with 9 of 10 workers left,
                // one thread is started, named with the next counter value.
                while (workers.size() < maxWorkers)
                {
                    Worker worker = new Worker(NetworkClient.class.getSimpleName() + "." + Worker.class.getSimpleName() + " #" + (++threadCounter));
                    workers.add(worker);
                    worker.start();
                }
            }
        }
        Logging.noOpStringPair(logTag, "worker count = " + workers.size());
    }

    public void start()
    {
        running = true;
        spawnWorkers();
    }

    /**
     * Add a new task to be processed. The task will be processed asynchronously
     * on a separate thread ASAP, with the exception of the client being stopped.
     */
    public boolean enqueue(NetworkTask task)
    {
        synchronized (taskQueue)
        {
            taskQueue.add(task);
            // Every waiting worker wakes; those that find the queue empty again go back to waiting
            // in popHighestPriorityTask.
            taskQueue.notifyAll();
        }
        return true;
    }


    protected class Worker extends Thread
    {

        public Worker(String name)
        {
            super(name);
        }

        @Override
        public void run()
        {
            try
            {
                while (running)
                {
                    NetworkTask task = popHighestPriorityTask();
                    if (task != null)
                    {
                        // A status other than SUCCESS is only logged; the task is not queued again
                        // here.
                        NetworkTask.Status stat = task.run2(ClientLogic.getClientState());
                        if(stat != NetworkTask.Status.SUCCESS)
                        {
                            Logging.logInfo("if ERROR, retry?");
                        }
                    }
                }
            }
            finally
            {
                // Whatever ends the loop, the thread leaves the list, and while the client runs a
                // replacement is spawned, so the pool keeps its size.
                synchronized (workers)
                {
                    workers.remove(this);
                }
                if (running)
                {
                    spawnWorkers();
                }
            }
        }
    }

    /**
     * Waits until a task is queued, then removes and returns the pending task with the highest priority.
     * Canceled tasks and tasks with an unexpected status are dropped from the queue.
     * 
     * @return task with the highest priority
     */
    protected NetworkTask popHighestPriorityTask()
    {
        NetworkTask task = null;

        synchronized (taskQueue)
        {
            while (running && taskQueue.isEmpty())
            {
                try
                {
                    // An interrupt is ignored and the wait resumes; the loop ends only when a task
                    // is queued or running is cleared.
                    taskQueue.wait();
                }
                catch (InterruptedException e)
                {
                }
            }
            if (running)
            {
                int popIndex = -1;
                int maxPriority = Integer.MIN_VALUE;
                NetworkTask.Status status;
                // i moves only past kept tasks, since a removal shifts the next task into slot i.
                // Removals before the chosen task happen before its index is recorded, and later
                // ones lie above it, so popIndex still points at it after the scan. If every task
                // is removed, null is returned and the worker asks again.
                for (int i = 0; i < taskQueue.size();)
                {
                    NetworkTask t = taskQueue.get(i);
                    status = t.getStatus();

                    boolean removeTask = false;

                    switch (status)
                    {
                        case PENDING:
                            int p = t.getPriority();
                            // The strict comparison keeps the earliest queued task among equal
                            // priorities; with priorities 0, 5, 5 the task at index 1 is taken.
                            if (maxPriority < p)
                            {
                                maxPriority = p;
                                task = t;
                                popIndex = i;
                            }
                            ++i;
                            break;
                        case CANCELED:
                            removeTask = true;
                            break;
                        default:
                            Logging.reportWarning("Unexpected task status in queue: " + status);
                            removeTask = true;
                    }

                    if (removeTask)
                    {
                        taskQueue.remove(i);
                    }
                }

                if (task != null)
                {
                    taskQueue.remove(popIndex);
                }
            }
        }
        if (task != null)
        {
            Logging.noOpDebugTagged(logTag, "popHighestPriorityTask() - Returning highest priority task ofType:%s withPriority:%s", task.getClass().getSimpleName(), String.valueOf(task.getPriority()));
        }
        else
        {
            Logging.noOpDebugTagged(logTag, "popHighestPriorityTask() - Returning NO highest priority task");
        }

        return task;
    }

}
