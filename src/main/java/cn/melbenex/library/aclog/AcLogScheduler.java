/*
 * Runs periodic flush and send work for each registered AbstractStat on one Android Handler, using
 * either a Looper the caller supplies or a HandlerThread it starts itself. start or
 * startWithLooper must be called first, because the other static methods read the single instance.
 * register builds three ScheduledTask objects per stat, keeps them in tasks, and posts each one
 * after its interval. The tasks re-post themselves for as long as the stat stays in tasks.
 * schedule restarts a send timer, and stop tears the scheduler down.
 */
package cn.melbenex.library.aclog;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import cn.melbenex.library.log.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;

/**
 * 定时作业服务
 */
public class AcLogScheduler {	
    /**
     * Singleton created by startWithLooper and cleared by stop; the other static methods assume it
     * is set.
     */
    static AcLogScheduler instance;
    
    private static final Logger LOG = Logger.getLogger(AcLogScheduler.class.getName());
    
    /**
     * Set only when the scheduler created its own thread; stop uses it to choose between quitting
     * the thread and removing callbacks one by one.
     */
    private HandlerThread thread;
    protected Handler handler;
    
    /**
     * Maps each registered stat to its three tasks; the Hashtable is also read from the handler
     * thread through isRegistered.
     */
    final Map<AbstractStat, TaskSet> tasks = new Hashtable<AbstractStat, AcLogScheduler.TaskSet>(2);
    
    private AcLogScheduler(Context context, Looper looper) {
		// With no Looper given, a private HandlerThread is started and its Looper is used, so
		// tasks run off the caller's thread.
		if (looper == null) {
			thread = new HandlerThread(this.getClass().getName());
			thread.start();
			looper = thread.getLooper();
		}
		handler = new Handler(looper);
	}
    
    public static void start(Context context) {
        startWithLooper(context, null);
    }
    
    public synchronized static void startWithLooper(Context context, Looper looper) {
        // Later calls are ignored, so the Looper from the first call is kept.
        if (instance == null) instance = new AcLogScheduler(context, looper);
    }
    
    /**
     * 停止调度服务
     */
    public static synchronized void stop() {
        if (instance != null) {
        	// Quitting the scheduler's own Looper drops every pending message, so its callbacks
        	// need no separate removal.
        	if(instance.thread != null) {
        		instance.thread.quit();
        		instance.thread = null;
        		instance.handler = null;
        	}
        	else {
        		// On a shared Looper each callback must be removed one by one; the values are
        		// copied first because the map is cleared before the loop runs.
        		Collection<TaskSet> tasks = new ArrayList<TaskSet>(instance.tasks.values());
        		instance.tasks.clear();
        		for (TaskSet taskSet : tasks) {
        			instance.handler.removeCallbacks(taskSet.flushTask);
        			instance.handler.removeCallbacks(taskSet.highTask);
        			instance.handler.removeCallbacks(taskSet.lowTask);
				}
            	instance.handler = null;
        	}
            instance = null;
        }
    }
    
    static synchronized boolean isRegistered(AbstractStat stat) {
    	return instance.tasks.containsKey(stat);
    }
    
    static synchronized void postTask(Runnable task, long delayMillis) {
    	// Removing before posting keeps at most one pending copy of the task, so a second call
    	// restarts the delay instead of adding another run.
    	instance.handler.removeCallbacks(task);
    	instance.handler.postDelayed(task, delayMillis);
    }
    
    public static synchronized void register(AbstractStat stat) {
    	if(stat == null) {
    		LOG.warn("参数错误！");
    		return;
    	}
    	
    	// A stat that is already registered keeps its first task set and gets no second one.
    	if(instance.tasks.get(stat) != null) {
    		LOG.warn("重复注册相同对象！");
    		return;
    	}
    	
    	FlushTask flushTask = new FlushTask(stat);
    	HighPrioritySendTask highTask = new HighPrioritySendTask(stat);
    	LowPrioritySendTask lowTask = new LowPrioritySendTask(stat);
    	
    	TaskSet taskSet = new TaskSet(flushTask, highTask, lowTask);
    	instance.tasks.put(stat, taskSet);    	
    	
    	// The first run of each task comes one interval after registration, not immediately.
    	instance.handler.postDelayed(flushTask, flushIntervalMs(stat));
    	instance.handler.postDelayed(highTask, highPriorityIntervalMs(stat));
        instance.handler.postDelayed(lowTask, lowPriorityIntervalMs(stat));
    }
    
    static int flushIntervalMs(AbstractStat stat) {
    	// Each interval is clamped to a floor: a stat returning 5000 here still waits 10000 ms,
    	// and a null stat gets the floor itself.
    	return stat != null ? Math.max(stat.logFlushInterval(), 10 * 1000) : 10 * 1000;
    }
    
    static int highPriorityIntervalMs(AbstractStat stat) {
    	// Same clamping with a 30 s floor for high priority sends.
    	return stat != null ? Math.max(stat.highPrioritySendInterval(), 30 * 1000) : 30 * 1000;
    }
    
    static int lowPriorityIntervalMs(AbstractStat stat) {
    	// Same clamping with a 2 minute floor for low priority sends.
    	return stat != null ? Math.max(stat.lowPrioritySendInterval(), 2 * 60 * 1000) : 2 * 60 * 1000;
    }
    
    /**
     * Turns a null or unknown stat into an IllegalArgumentException, whose message the public
     * callers log.
     */
    private static TaskSet findTaskSet(AbstractStat stat) throws IllegalArgumentException {
    	if(stat == null) throw new IllegalArgumentException("参数错误！");
    	TaskSet taskSet = instance.tasks.get(stat);
    	if(taskSet == null) throw new IllegalArgumentException("找不到注册对象！");
    	return taskSet;
    }
    
    /**
     * Cancels the pending runs but leaves the stat in tasks, so isRegistered still returns true
     * and schedule can post its tasks again.
     */
    public static synchronized void unregister(AbstractStat stat) {
    	try {
			TaskSet taskSet = findTaskSet(stat);
			instance.handler.removeCallbacks(taskSet.flushTask);
			instance.handler.removeCallbacks(taskSet.highTask);
			instance.handler.removeCallbacks(taskSet.lowTask);			
		} catch (IllegalArgumentException e) {
			LOG.warn(e.getMessage());
		}
    }
    
    /**
     * True only while that task's run is executing; any priority other than HIGH or LOW gives
     * false.
     */
    public static synchronized boolean isRunning(int priority, AbstractStat stat) {
    	boolean ret = false;    	
    	try {
    		TaskSet taskSet = findTaskSet(stat);
    		if(priority == Priorities.PRIORITY_HIGH) 
    			ret = taskSet.highTask.running;
    		else if(priority == Priorities.PRIORITY_LOW) 
    			ret = taskSet.lowTask.running;
		} catch (IllegalArgumentException e) {
			LOG.warn(e.getMessage());
		}
		
        return ret;
    }
    
    /**
     * Restarts the chosen send timer, so the next send comes one full interval from now; a send
     * that is already executing is left alone.
     */
    public static synchronized void schedule(int priority, AbstractStat stat) {
    	if(isRunning(priority, stat)) {
    		LOG.warn("正在执行！");
    		return;
    	}
    	
    	try {
    		TaskSet taskSet = findTaskSet(stat);
    		if(priority == Priorities.PRIORITY_HIGH) 
    			postTask(taskSet.highTask, highPriorityIntervalMs(stat));
    		else if(priority == Priorities.PRIORITY_LOW) 
    			postTask(taskSet.lowTask, lowPriorityIntervalMs(stat));
		} catch (IllegalArgumentException e) {
			LOG.warn(e.getMessage());
		}
    }
    
    /**
	 * 调度任务封装
	 */
    static abstract class ScheduledTask implements Runnable {
		/**
		 * Volatile because isRunning reads it from other threads while run sets it on the handler
		 * thread.
		 */
		volatile boolean running = false;

		@Override
		public void run() {
			running = true;
			// Exceptions from doWork are logged and swallowed so they don't escape the Handler's
			// dispatch; finally resets the flag in every case.
			try {
				doWork();
			} catch (Exception e) {
				LOG.logException(e);
			} finally {
				running = false;
			}
		}
		
		protected abstract void doWork();
	}
    
    /**
	 * 调度任务集封装
	 */
    static class TaskSet {
        /**
         * These are the Runnables that were posted, kept so that stop and unregister can remove
         * exactly them.
         */
        ScheduledTask flushTask;
        ScheduledTask highTask;
        ScheduledTask lowTask;
        
        public TaskSet(ScheduledTask flushTask, ScheduledTask highTask, ScheduledTask lowTask) {
			this.flushTask = flushTask;
			this.highTask = highTask;
			this.lowTask = lowTask;
		}
	}
}
