/*
 * Runs a set of jobs, either on the calling thread or on a bounded set of threads, and returns a
 * text report of how long each job took. Each job may queue more jobs while it runs. A Worker
 * holds a concurrent queue of pending jobs and an array of thread slots, and each thread keeps
 * polling that queue until it is empty. Jobs record named trace points through a per-thread tracer
 * from getTracerForJob; the Worker resets that tracer before each job and turns it into a
 * JobStatistics record afterwards. executeJobs builds the report once waiting ends, sorted by job
 * start time.
 */
package com.sap.nw.lm.aci.engine.base.api.util;

import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Location;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Queue;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Multi-threading helper for executing jobs.
 */
public class MultiThreadHelper {
    /**
     * Shared by all workers. SimpleDateFormat keeps mutable state, so all report formatting
     * happens while Worker.printStatistics holds this object's lock.
     */
    final static DateFormat DATE_FORMATTER = new SimpleDateFormat("HH:mm:ss.SSS");     //$NON-NLS-1$
    final static IJ2eeLog J2EELOG = J2eeLogFactory.getInstance(IJ2eeLog.CATEGORY_DEFAULT, Location.getLocation(MultiThreadHelper.class));
    
    
    /**
     * Executes the jobs with {@code maxthreads} running concurrently.
     * <p>
     * To guarantee sequential execution pass {@code maxthreads &lt;= 1
     * }.
     * 
     * @param jobs
     *            job objects to be run
     * @param maxthreads
     *            maximum number of concurrent threads to use
     * @return the execution statistics
     */
    public static String executeJobs(Collection<? extends Job> jobs, int maxthreads) {
        // A timeout of -1 means no deadline, so a maxthreads of 1 or less takes the sequential
        // path.
        return executeJobs(jobs, maxthreads, -1);
    }
    
    public static String executeJobs(Collection<? extends Job> jobs, int maxthreads, long timeout) {
        Worker worker = new Worker(jobs, maxthreads);
        // The sequential path needs both conditions. For example, maxthreads 0 with timeout 5000
        // runs one thread, and the caller waits about 5000 ms at most.
        if (maxthreads <= 1 && timeout <= 0)
            worker.executeSequential();
        else
            worker.executeMultiThreaded(timeout);
        // If the deadline passed, threads may still be running and adding records, so the report
        // covers only the jobs recorded by now.
        return worker.printStatistics();
    }
    
    public static String executeJobs(Job[] jobs, int maxthreads) {
        // Worker copies the list view into its own queue, so later changes to the array do not
        // alter the pending jobs.
        return executeJobs(Arrays.asList(jobs), maxthreads);
    }
    
    /**
     * Interface representing a unit of work
     */
    public static interface Job {
        
        /**
         * Executes the job represented by this job object
         * 
         * @param workQueue
         *            the queue for dispatching additional jobs resulting from
         *            the job represented by this job object
         */
        void run(WorkQueue workQueue);
    }
    
    /**
     * Represents the queue of outstanding jobs
     */
    public static interface WorkQueue {
        
        /**
         * Adds a job to the queue.
         * 
         * @param job
         *            job object to be added to the queue for execution
         */
        void addJob(Job job);
    }
    
    /**
     * Interface for adding statistics trace points
     */
    public static interface JobTracer {
        
        /**
         * Add a statistics trace point.
         * 
         * @param tracePointName
         *            name of trace point
         */
        void addStatisticsTrace(String tracePointName);
    }
    
    
    /**
     * Each thread gets its own tracer, so jobs on different threads never mix trace points. The
     * same tracer is reused for every job run on that thread.
     */
    static final ThreadLocal<JobTracerImpl> jobTracer = new ThreadLocal<JobTracerImpl>() {
        
        @Override
        protected JobTracerImpl initialValue() {
            return new JobTracerImpl();
        }
        
    };
    
    /**
     * Meant to be called inside Job.run. Points added after a job ends, before the thread's next
     * job starts, still go into the finished job's vector.
     */
    public static JobTracer getTracerForJob() {
        return jobTracer.get();
    }
    
    private static class TracePoint {
        long time;
        String name;
        
        TracePoint(String name) {
            this.time = System.currentTimeMillis();
            this.name = name;
        }
    }
    
    private static class JobStatistics implements Comparable<JobStatistics> {
        private String job;
        private long startTime;
        private long endTime;
        private Vector<TracePoint> tracePoints;
        
        
        JobStatistics(String job, long startTime, long endTime, Vector<TracePoint> tracePoints) {
            this.job = job;
            this.startTime = startTime;
            this.endTime = endTime;
            this.tracePoints = tracePoints;
        }
        
        
        /**
         * Lists points in order, each with the gap from the previous one, then a completion entry,
         * then points recorded after endTime at a deeper indent. Example: start 1000, points at
         * 1010 and 1050, end 1060, a late point at 1070. This gives header 60 ms, points 10 ms and
         * 40 ms, then completion at the 1050 time with 10 ms, then the late point with 20 ms.
         */
        String printStatistics() {
            long ms = endTime - startTime;
            StringBuilder sb = new StringBuilder();
            sb.append("  + ").append(DATE_FORMATTER.format(new Date(startTime)) + " [" + ms + " ms]: " + job); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            if (tracePoints != null) {
                long t = startTime;
                int index;
                for (index = 0; index < tracePoints.size(); index++) {
                    TracePoint tp = tracePoints.get(index);
                    // Points are kept in recording order, so the first point later than endTime
                    // marks where the post-completion points begin.
                    if (tp.time > endTime)
                        break;
                    ms = tp.time - t;
                    sb.append("\n    - ").append(DATE_FORMATTER.format(new Date(tp.time)) + " [" + ms + " ms]: " + tp.name); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    t = tp.time;
                }
                // The completion entry shows the time of the last in-job point and the gap from it
                // to endTime. It is left out when no time is left to account for.
                if (t < endTime) {
                    ms = endTime - t;
                    sb.append("\n    - ").append(DATE_FORMATTER.format(new Date(t)) + " [" + ms + " ms]: job completion"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                }
                for (; index < tracePoints.size(); index++) {
                    TracePoint tp = tracePoints.get(index);
                    ms = tp.time - t;
                    sb.append("\n      - ").append(DATE_FORMATTER.format(new Date(tp.time)) + " [" + ms + " ms]: " + tp.name); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    t = tp.time;
                }
            }
            return sb.toString();
        }
        
        @Override
        public int compareTo(JobStatistics o) {
            // Sorts earliest start first, using the sign of the millisecond difference cast to
            // int.
            return (int) (startTime - o.startTime);
        }
        
    }
    
    private static class JobTracerImpl implements JobTracer {
        private long start;
        private long end;
        private Vector<TracePoint> tracePoints = new Vector<TracePoint>();
        
        
        JobTracerImpl() {}
        
        
        void startJobTrace() {
            // Each job gets a new vector because the previous one now belongs to the JobStatistics
            // returned by endJobTrace.
            tracePoints = new Vector<TracePoint>();
            start = System.currentTimeMillis();
        }
        
        JobStatistics endJobTrace(String jobName) {
            end = System.currentTimeMillis();
            return new JobStatistics(jobName, start, end, tracePoints);
        }
        
        @Override
        public void addStatisticsTrace(String tracePointName) {
            tracePoints.add(new TracePoint(tracePointName));
        }
    }
    
    
    
    /**
     * Every thread runs the same instance, so it is both the queue that jobs add to and the loop
     * that drains it.
     */
    private static class Worker implements WorkQueue, Runnable {
        
        
        private Thread threads[];
        private Queue<Job> jobQueue;
        private Vector<JobStatistics> jobStatistics;
        /**
         * Tells addJob whether a new job should also start a thread.
         */
        private boolean executingMultithreaded = false;
        private boolean executionStarted = false;
        private long workerStart;
        private long workerEnd;
        
        Worker(Collection<? extends Job> jobs, int maxthreads) {
            this.jobQueue = new ConcurrentLinkedQueue<Job>(jobs);
            this.jobStatistics = new Vector<JobStatistics>();
            // A maxthreads below 1 still gets one slot, so the threaded path can run jobs.
            this.threads = new Thread[Math.max(maxthreads, 1)];
        }
        
        /**
         * The check and the set happen under one lock, so a worker starts only once and a second
         * call throws.
         */
        private synchronized void setStateToStarted(boolean multithreaded) {
            if (executionStarted)
                throw new IllegalStateException("worker already started - a worker can only be started once!!"); //$NON-NLS-1$
            this.workerStart = System.currentTimeMillis();
            this.executionStarted = true;
            this.executingMultithreaded = multithreaded;
        }
        
        /**
         * Sorts the shared vector in place. Locks are taken in the order formatter, then vector.
         */
        String printStatistics() {
            StringBuilder sb = new StringBuilder();
            long ms = workerEnd - workerStart;
            synchronized (DATE_FORMATTER) {
                synchronized (jobStatistics) {
                    Collections.sort(jobStatistics);
                    sb.append(DATE_FORMATTER.format(new Date(workerStart)) + " [" + ms + " ms]\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    for (JobStatistics js : jobStatistics) {
                        sb.append(js.printStatistics()).append("\n"); //$NON-NLS-1$
                    }
                }
            }
            return sb.toString();
        }
        
        void executeSequential() {
            setStateToStarted(false);
            // Runs on the caller's thread. Jobs added during a run go into the queue and are
            // picked up by this same loop, because no threads exist.
            run();
            workerEnd = System.currentTimeMillis();
        }
        
        void executeMultiThreaded(long timeout) {
            setStateToStarted(true);
            // Sampled before any thread starts, so at most this many slots get threads. Example: 3
            // jobs and 8 slots start threads 0 to 2 and leave 3 to 7 null for addJob. An empty
            // collection starts no threads, and the wait below ends at once.
            int jobCount = jobQueue.size();
            // 1) create threads
            synchronized (threads) {
                for (int i = 0; i < threads.length; i++) {
                    if (i < jobCount) {
                        threads[i] = new Thread(this, "VCMMultiThreadWorker-" + i); //$NON-NLS-1$
                        threads[i].start();
                    } else
                        threads[i] = null;
                }
                
            }
            
            long jobEnd;
            if (timeout > 0)
                jobEnd = System.currentTimeMillis() + timeout;
            else
                jobEnd = -1;
            // 2) wait until all are gone
            Thread activeThread;
            do {
                // Each round finds the first live thread and clears dead slots along the way. The
                // loop repeats because addJob may fill slots while the caller waits.
                activeThread = null;
                synchronized (threads) {
                    for (int i = 0; i < threads.length; i++) {
                        if (threads[i] != null)
                            if (threads[i].isAlive()) {
                                activeThread = threads[i];
                                break;
                            } else
                                threads[i] = null;
                    }
                }
                if (activeThread != null)
                    try {
                        if (timeout > 0) {
                            // Remaining time is measured against one fixed deadline, so the total
                            // wait stays within timeout however many threads are joined. Example:
                            // timeout 5000, first join returns after 3000, so the next join gets
                            // about 2000.
                            long millis = jobEnd - System.currentTimeMillis();
                            if (millis <= 0)
                                break;
                            activeThread.join(millis);
                        } else
                            activeThread.join();
                    } catch (Exception e) {
                        // An interrupted or failed join leads to a rescan of the slots rather than
                        // leaving the wait.
                        continue;
                    }
            } while (activeThread != null);
            workerEnd = System.currentTimeMillis();
        }
        
        /**
         * The thread ends as soon as poll finds the queue empty. A job added later starts a new
         * thread through addJob.
         */
        public void run() {
            Job job;
            do {
                // run job as long as there are any
                if ((job = getNextJob()) != null) {
                    // Resets this thread's trace points and start time before the job, so a job's
                    // record holds only its own points.
                    jobTracer.get().startJobTrace();
                    try {
                        job.run(this);
                    } catch (Exception e) {
                        J2EELOG.traceThrowable(IJ2eeLog.SEVERITY_ERROR,
                                "run()", "unexpected exception during job execution", //$NON-NLS-1$ //$NON-NLS-2$
                                null, e);
                    }
                    // The job's toString value becomes its name in the report.
                    jobStatistics.add(jobTracer.get().endJobTrace(job.toString()));
                }
            } while (job != null);
        }
        
        /**
         * Holds the Worker lock, the same one getNextJob uses, so adding and polling never
         * interleave.
         */
        public synchronized void addJob(Job job) {
            if (job != null) {
                jobQueue.add(job);
                if (executingMultithreaded) {
                    // start a worker thread in the first free slot
                    synchronized (threads) {
                        for (int i = 0; i < threads.length; i++) {
                            // Reuses the first empty or finished slot. If every slot is busy, no
                            // thread starts, and the job waits for a running thread's next poll.
                            if (threads[i] == null || !threads[i].isAlive()) {
                                threads[i] = new Thread(this, "VCMMultiThreadWorker-" + i); //$NON-NLS-1$
                                threads[i].start();
                                break;
                            }
                        }
                    }
                }
            }
        }
        
        /**
         * Returns null once the queue is empty, which ends the calling run loop.
         */
        private synchronized Job getNextJob() {
            return jobQueue.poll();
        }
    }
}
