/*
 * Keeps one shared registry of reward timers, moving each from a pending map to a finished map
 * when its task starts. addTask creates both maps. startTask shows the timer's message, starts it
 * and writes the finished map to the app-private file data.s. notifyCompleted shows one message
 * per started timer and empties the map. init or restore reads the file back and restarts each
 * timer.
 */
package cn.dm.android.timer;

import android.content.Context;

import cn.dm.android.data.db.PreferenceHelper;
import cn.dm.android.tools.Logger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

public class TaskManager
{
	private Logger mLogger = new Logger(TaskManager.class.getName());
	private Context mContext;
	private static TaskManager instance;
	private Map<String, RewardTimer> pending = null;
	private Map<String, RewardTimer> finished = null;
	
	
	private TaskManager(Context context){
		mContext = context;
	}
	
	/**
	 * Only the first call's context is stored; later calls return the same instance whatever
	 * context they pass.
	 */
	public static TaskManager getInstance(final Context context){
		if (instance == null) {
			instance = new TaskManager(context);
		}
		return instance;
	}
	
	/**
	 * 添加任务
	 */
	public final void addTask(final String key, final String name,final String extra, final long delay, final String message, final String target)
	{
		if (pending == null) {
			pending = new HashMap<String, RewardTimer>();
		}
		if (finished == null) {
			finished = new HashMap<String, RewardTimer>();
		}
		RewardTimer timer = new RewardTimer(key, name, extra, delay, message, target);
		// A repeated key replaces the earlier pending timer without starting it.
		pending.put(key, timer);
	}
	
	/**
	 * 开始任务计时
	 */
	public final void startTask(final String key)
	{
		// A non-null pending map means addTask has run, which also created finished, so the put
		// below has a map to write to.
		if (pending != null) {
			RewardTimer timer = pending.get(key);
			if (timer != null) {
				PreferenceHelper.showToast(mContext, timer.getMessage());
				pending.remove(key);
				finished.put(key, timer);
				timer.start();
				save();//将已经开始的计时保存到本地
			}
		}
	}
	
	/**
	 * 通知完成的任务，并清空这些任务
	 */
	public final boolean notifyCompleted()
	{
		boolean state = false;
		if (finished != null) {
			// state ends as the done flag of the last started timer visited; it stays false when
			// none were started or finished is null.
			for (Map.Entry<String, RewardTimer> entry : finished.entrySet()) {
				RewardTimer timer = entry.getValue();
				if (timer.isStarted()) {
					state = timer.isDone();
					StringBuilder sb = new StringBuilder();	
					if (!state) {
						sb.append(timer.getName());
						sb.append(" 还差一点点就能获得积分奖励哦，再回去使用吧");
					} else {
						sb.append("感谢使用 ");
						sb.append(timer.getName());
						sb.append(" ，您已经获得相应奖励");
					}
					PreferenceHelper.showToast(mContext, sb.toString());
				}
			}
			finished.clear();
			save();
		}
		return state;
	}
	
	/**
	 * 将已经开始的任务序列化到本地
	 */
	private void save(){
		try {
			FileOutputStream file = mContext.openFileOutput("data.s", Context.MODE_PRIVATE);
			ObjectOutputStream out = new ObjectOutputStream(file);
			mLogger.verbose("等待队列:" + (pending == null ? 0 : pending.size()) + " 保存的数量:" + finished.size());
			out.writeObject(finished);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 服务启动时恢复已开始的计时
	 */
	public final void init() {
		restore();
	}

	/**
	 * 从本地恢复已开始的任务并重新计时
	 */
	public final void restore(){
		try {
			// A missing file throws and is caught here, so finished keeps its current value.
			FileInputStream file = mContext.openFileInput("data.s");
			ObjectInputStream in = new ObjectInputStream(file);
			finished = (Map<String, RewardTimer>)in.readObject();
			mLogger.verbose("被回收的数量:" + finished.size());
			for (Map.Entry<String, RewardTimer> entry : finished.entrySet()) {
				RewardTimer task = entry.getValue();
				task.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
