/*
 * A Timer that, once started, waits delayMs and then marks itself done and passes target and extra
 * to DataManager.doReport on its own thread. TaskManager writes these objects to a file and calls
 * start on them again after reading them back.
 */
package cn.dm.android.timer;

import android.os.Looper;

import cn.dm.android.data.DataManager;

import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 延时计时，到时后标记完成并上报
 */
public final class RewardTimer extends Timer implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public final boolean isDone() {
		return done;
	}

	final class RewardTask extends TimerTask implements Serializable
	{
		private RewardTimer owner ;
		
		private RewardTask()
		{
			super();
			owner = RewardTimer.this;
		}
		
		@Override
		public final void run()
		{	
			// prepare installs a Looper on the timer thread so Android handlers reached from
			// doReport can run there; loop then processes that queue and does not return until the
			// looper quits.
			Looper.prepare();
		    // done is set before reporting, so isDone turns true even if doReport throws.
		    owner.done = true;
			DataManager.getInstance(null).doReport(owner.target, owner.extra);
			Looper.loop();
		}
	}
	
	private long delayMs;
	private String extra;
	private RewardTask task;
	private String mName;
	private String key;
	
	private boolean done = false;
	private String message;
	private String target;
	private boolean started = false;//是否开始计时
	
	public RewardTimer(String key, final String name, final String extra, final long delay, final String message, final String target)
	{
		this.delayMs = delay;
		this.extra = extra;
		this.mName = name;
		this.key = key;
		this.message = message;
		this.target = target;
	}
	
	public final String getName(){
		return mName;
	}
	
	private String getKey(){
		return key;
	}
	
	private String getExtra(){
		return extra;
	}
	
	public final String getMessage() {
		return message;
	}
	
	public final boolean isStarted() {
		return started;
	}
	
	public final void start()
	{
		started = true;
		task = new RewardTask();
		this.schedule(task, delayMs);
	}
	
    @Override
    public final void cancel()
    {
    	super.cancel();
    	task.cancel();
    	task = null;
    } 
}
