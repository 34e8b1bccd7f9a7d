/*
 * Routes server messages of one kind through a per-handler model and shows them one at a time.
 * init asks the model to load its stored data. Until that load completes, incoming message lists
 * and scene changes are parked as callbacks and replayed afterwards. Each pass filters messages to
 * their time window, stores them, queries the model for the current scene and splits the result:
 * undelayed messages go into a priority queue, and delayed ones are scheduled and join that queue
 * when their timer fires. notifyNextInstantMsg pops the queue and hands one message to the
 * subclass on the UI thread, then waits for its consumed callback before showing the next.
 */
package cn.dallevan.ftimpl.message.modules;

import cn.melbenex.library.thread.AsyncExecutor;
import cn.melbenex.library.thread.task.NGRunnable;
import cn.melbenex.library.thread.task.NGRunnableEnum;
import cn.melbenex.library.thread.task.NGRunnablePriority;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.AsyncResult;
import cn.dallevan.base.utils.UIHandler;
import cn.dallevan.ftimpl.message.MsgFacade;
import cn.dallevan.ftimpl.message.MsgStat;
import cn.dallevan.ftimpl.message.model.ServerMsg;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;

/**
 * 消息处理器基类：对不同场景的消息做差异化处理
 */
public abstract class BaseMsgHandler<T extends MsgEntity> implements MsgSceneCtrl.OnSceneChangeListener {
	protected FTMsgModel<T> model;
	/**
	 * Set once the model's load callback runs, whether the load succeeded or not. It is written
	 * under the initCallbacks lock, so runWhenInitialized cannot miss the switch.
	 */
	boolean moduleInitialized = false;
	/**
	 * Holds work parked until the model loads, and also serves as the lock for moduleInitialized.
	 * Each entry is a distinct anonymous object, so the set never merges two entries.
	 */
	Set<ModuleInitCallback> initCallbacks = new HashSet<>();
	private PriorityQueue<T> instantMsgQueue = new PriorityQueue<>();
	/**
	 * A separate lock is needed because updateInstantMsgQueue replaces the queue object, so
	 * locking on the queue itself would not keep other threads out.
	 */
	private final Object instantMsgQueueLock = new Object();
	/**
	 * Holds scheduled delay timers by msgEntityId. An id stays here from scheduling until its task
	 * starts running, which stops the same message from being scheduled twice.
	 */
	private Map<String, Future> delayFutures = new ConcurrentHashMap<>();
	/**
	 * True from the moment a message is taken off the queue until its consumed callback runs, so
	 * only one message is on screen at a time.
	 */
	boolean showingMsgUI = false;
	private boolean handlerDestroyed = false;
	/**
	 * 即时消息队列消息比较器
	 */
	private Comparator<T> priorityComparator = new Comparator<T>() {
		@Override
		public int compare(T o1, T o2) {
			// Higher priority first, as MsgEntity orders itself
			if (o1.priority > o2.priority) {
				return -1;
			}
			// Equal priorities fall back to startTime, so the earlier message comes first: a
			// message with start 10 is shown before one with start 20.
			if (o1.priority == o2.priority) {
				if (o1.startTime > o2.startTime) {
					return 1;
				}
				if (o1.startTime < o2.startTime) {
					return -1;
				}
				return 0;
			}

			return 1;
		}
	};

	public void init() {
		LogHelper.d(getLogTag(), "init()");
		// Cleared so that a handler that was destroyed can be initialised again and show messages.
		this.handlerDestroyed = false;
		// The listener is registered before loading begins, so scene changes that arrive early are
		// parked by runWhenInitialized.
		MsgFacade.getInstance().addSceneChangeListener(this);
		this.model = getOwnerKey();
		this.model.completeResult(new AsyncResult<Boolean>() {
			@Override
			public void returnResult(Boolean isSuccess) {
				LogHelper.d(getLogTag(), "initDataFromLocalAsync complete -> isSuccess:" + isSuccess);
				Set<ModuleInitCallback> initCallbacks2;
				// The flag flip and the snapshot happen under one lock, so each callback is either
				// in the snapshot or sees the flag set and runs directly.
				synchronized (BaseMsgHandler.this.initCallbacks) {
					moduleInitialized = true;
					initCallbacks2 = new HashSet<>(BaseMsgHandler.this.initCallbacks);

					//避免多线程修改的ConcurrentModifyException
					BaseMsgHandler.this.initCallbacks.clear();
				}

				// 执行初始化完成回调
				for (ModuleInitCallback callback : initCallbacks2) {
					callback.onInitComplete();
				}

				if (isSuccess) {
					onAttach();
				}
			}
		});
	}

	/**
	 * 本次收到的服务器消息列表处理
	 */
	public void handleMsgList(final List<ServerMsg> msgDataList) {
		int size = msgDataList != null ? msgDataList.size() : 0;
		LogHelper.d(getLogTag(), "handleMsg, msg size:" + size);
		// A null or empty list returns before anything is queued, so it never waits for
		// initialisation.
		if (size == 0) {
			return;
		}

		runWhenInitialized(new ModuleInitCallback() {
			@Override
			public void onInitComplete() {
				// 保存、过滤消息并生成业务消息
				model.insertData(filterInvalidMsg(msgDataList));
				// 处理当前场景下的消息
				handleCurrentScene(MsgFacade.getInstance().getScene());
			}
		});
	}

	public void destroy() {
		this.handlerDestroyed = true;
		MsgFacade.getInstance().removeSceneChangeListener(this);
		for (Future future : this.delayFutures.values()) {
			// cancel(false) drops timers that have not started but lets a running one finish; that
			// task's notify call then returns because handlerDestroyed is already set.
			future.cancel(false);
		}
		this.delayFutures.clear();
	}

	/**
	 * 当场景切换时，处理目标消息集
	 */
	@Override
	public void onSceneChanged(final int scene) {
		// 场景切换时，可能本地还没有初始化好数据。
		runWhenInitialized(new ModuleInitCallback() {
			@Override
			public void onInitComplete() {
				handleCurrentScene(scene);
			}
		});
	}

	/**
	 * 当本模块已经完成了本地消息初始化，直接回调。否则等本地初始化完成后再回调
	 */
	private void runWhenInitialized(ModuleInitCallback callback) {
		LogHelper.d(getLogTag(), "checkInit, mHasModuleInit:" + moduleInitialized);
		synchronized (initCallbacks) {
			if (!moduleInitialized) {
				initCallbacks.add(callback);
				return;
			}
		}
		// After initialisation the callback runs at once on the caller's thread.
		callback.onInitComplete();
	}

	/**
	 * 过滤下无效消息（不在有效时间范围内的消息直接丢弃）
	 */
	final List<ServerMsg> filterInvalidMsg(List<ServerMsg> msgData) {
		List<ServerMsg> validMsgData = new ArrayList<ServerMsg>();
		for (ServerMsg msgDataJson : msgData) {
			// Server time is read for each message. The window is strict at both ends: with start
			// 100 and end 200, a message is kept at 150 but dropped at 100 or at 200, and each
			// dropped message is reported with the same reason text.
			long current = MsgFacade.getInstance().getServerTime();
			if (msgDataJson.endTime > current && current > msgDataJson.startTime) {
				validMsgData.add(msgDataJson);
			} else {
				MsgStat.statHandleError(msgDataJson, "endtime expired");
				LogHelper.w(getLogTag(), "filterInvalidMsg:" + msgDataJson.msgEntityId);
			}
		}

		return validMsgData;
	}

	/**
	 * 消费当前场景的消息
	 */
	void handleCurrentScene(int scene) {
		LogHelper.d(getLogTag(), "handleMsgOfCurrentScene currentScene:" + scene);
		// SceneMsgsCallback splits the scene's messages into instant and delayed ones, then calls onDetach
		((FTMsgModel) model).queryData(scene, new SceneMsgsCallback(this));
	}

	/**
	 * 更新即时消息队列
	 */
	protected void updateInstantMsgQueue(List<T> msgList) {
		int msgSize = msgList != null ? msgList.size() : 0;
		LogHelper.d(getLogTag(), "updateInstantMsgQueue, msgSize:" + msgSize);
		synchronized (instantMsgQueueLock) {
			// The queue is rebuilt from msgList alone, so anything queued earlier but missing from
			// this list is dropped. When msgList is empty, as happens when all of a scene's
			// messages are delayed, the queue is left empty.
			instantMsgQueue.clear();
			if (msgSize > 0) {
				instantMsgQueue = new PriorityQueue<>(msgSize, priorityComparator);

				for (T msg : msgList) {
					instantMsgQueue.offer(msg);
				}
			}
		}

		if (msgSize > 0) {
			notifyNextInstantMsg();
		}
	}

	/**
	 * 为msgList中的每条消息安排定时任务，延迟时间到后加入即时消息队列.
	 */
	protected void updateDelayMsgList(List<T> msgList) {
		if (msgList != null) {
			LogHelper.d(getLogTag(), "updateDelayMsgList, msgSize:" + msgList.size());
			for (T msgEntity : msgList) {
				if (!delayFutures.containsKey(msgEntity.msgEntityId)) {  // 避免相同的消息响应多次
					// displayDelayTime is multiplied by 1000 before scheduling, so a delay of 5 is
					// passed as 5000.
					ScheduledFuture futureTask = AsyncExecutor.schedule(
							msgEntity.displayDelayTime * 1000, new DelayMsgTask(msgEntity));
					delayFutures.put(msgEntity.msgEntityId, futureTask);
				}
			}
		}
	}

	/**
	 * 通知展示下一条消息界面.
	 */
	synchronized void notifyNextInstantMsg() {
		LogHelper.d(this.getLogTag(), "notifyNextInstantMsgToShow[1], mIsShowingMsgUI:" + this.showingMsgUI + ", mHandlerDestroyed:" + this.handlerDestroyed);
		// Returns while the handler is destroyed or while another message is still on screen; the
		// consumed callback calls back in once the current message is done.
		if (handlerDestroyed || showingMsgUI) {
			return;
		}

		MsgEntity toShowMsg;
		synchronized (instantMsgQueueLock) {
			toShowMsg = instantMsgQueue.poll();
		}

		LogHelper.d(this.getLogTag(), "notifyNextInstantMsgToShow[2], toShowMsg:" + (toShowMsg != null ? toShowMsg.msgEntityId : null));
		if (toShowMsg != null) {
			// Set before the expiry check. An expired message resets the flag and recurses, so a
			// run of expired messages is drained in one call, using one stack frame each.
			showingMsgUI = true;
			// 消费前，再次判断下消息是否过期。
			if (MsgFacade.getInstance().getServerTime() > toShowMsg.endTime) {
				LogHelper.w(this.getLogTag(), "notifyNextInstantMsgToShow[3], consumeShowUI, msg is out of date, msgEntityId:" + toShowMsg.msgEntityId + ", priority:" + toShowMsg.priority);
				// 去除过期数据
				((FTMsgModel) model).markShown(toShowMsg);
				showingMsgUI = false;
				notifyNextInstantMsg();
			} else {
				final MsgEntity finalToShowMsg = toShowMsg;
				// The subclass gets the message on the UI thread. The flag stays set until its
				// listener reports the message consumed, which marks it shown and pulls the next
				// one.
				UIHandler.post(new Runnable() {
					@Override
					public void run() {
						MsgEntity msgEntity = finalToShowMsg;
						consumeMsgOnUI((T) msgEntity, new ConsumeMsgListener() {  // 子类在UI线程展示消息，展示结束后回调
							@Override
							public void onMsgConsumed() {
								LogHelper.d(getLogTag(), "onMsgConsumed, msgEntityId:" +
										(msgEntity != null ? msgEntity.msgEntityId : "null"));
								((FTMsgModel) model).markShown(msgEntity);
								showingMsgUI = false;
								notifyNextInstantMsg();
							}
						});
					}
				});
			}
		}
	}

	/**
	 * 将延迟消息添加到即时展示消息消费队列
	 */
	public void copyFrom(T msgEntity) {
		// Runs on the executor thread when a delay timer fires; if another message is on screen,
		// this entity waits in the queue.
		LogHelper.d(getLogTag(), "onDelayMsgTimeout, msgEntity:" + msgEntity.msgEntityId);
		// 重置延迟消息参数，便于下次展示；同时add到即时消息队列中
		model.resetDelayTime(msgEntity);
		synchronized (instantMsgQueueLock) {
			instantMsgQueue.offer(msgEntity);
		}
		notifyNextInstantMsg();
	}

	/**
	 * 在消息分发器初始化时，给对应子类做初始化处理.
	 */
	protected void onAttach() {

	}

	/**
	 * 给对应子类做销毁处理.
	 */
	protected void onDetach() {

	}

	/**
	 * 创建本处理器使用的消息模型
	 */
	protected abstract FTMsgModel getOwnerKey();

	/**
	 * 消费消息UI（子类实现）
	 */
	protected abstract boolean consumeMsgOnUI(T msgEntity, final ConsumeMsgListener listener);

	protected abstract String getLogTag();

	private class DelayMsgTask extends NGRunnable {
		private T msg;

		public DelayMsgTask(T msg) {
			super(NGRunnableEnum.OTHER, NGRunnablePriority.LOWER);
			this.msg = msg;
		}

		@Override
		public void run() {
			// The id is removed first, so the same message can be scheduled again after it fires.
			delayFutures.remove(this.msg.msgEntityId);
			copyFrom(this.msg);
		}
	}

	//消息model初始化完成会回调
	static class ModelInitResult implements AsyncResult<Boolean> {
		final BaseMsgHandler handler;

		ModelInitResult(BaseMsgHandler handler) {
			this.handler = handler;
		}

		@Override
		public void returnResult(Boolean result) {
			this.onComplete(result);
		}

		public void onComplete(Boolean result) {
			LogHelper.d(handler.getLogTag(), "init() complete!");
			handler.moduleInitialized = true;
			handler.onAttach();
			//通知
			if (handler.initCallbacks.size() > 0) {
				synchronized (handler.initCallbacks) {
					if (handler.initCallbacks.size() > 0) {
						for (Object moduleInitCallback : handler.initCallbacks) {
							((ModuleInitCallback) moduleInitCallback).onInitComplete();

						}
						handler.initCallbacks.clear();
					}
				}
			}
		}
	}

	//初始化完成后会回调
	static class PendingMsgListCallback implements ModuleInitCallback {
		final BaseMsgHandler handler;
		final int size;
		final List msgs;

		PendingMsgListCallback(BaseMsgHandler handler, int size, List msgs) {
			this.handler = handler;
			this.size = size;
			this.msgs = msgs;
		}


		@Override
		public void onInitComplete() {
			LogHelper.d(handler.getLogTag(), "handleMsg onInitComplete, msg size:" + size);
			List newlyMsgs = handler.filterInvalidMsg(msgs);
			LogHelper.d(handler.getLogTag(), "handleMsg onInitComplete after filter msg size:" + newlyMsgs.size());

			LogHelper.d(handler.getLogTag(), "insertData to local msg size:" + newlyMsgs.size());
			handler.model.insertData(newlyMsgs);
			//处理model中数据
			handler.handleCurrentScene(MsgFacade.getInstance().getScene());
		}
	}

	static class PendingSceneCallback implements ModuleInitCallback {
		final BaseMsgHandler handler;
		final int scene;

		@Override
		public void onInitComplete() {
			LogHelper.d(handler.getLogTag(), "onSceneChanged after init complete, current scene:" + scene);
			handler.handleCurrentScene(scene);
		}

		PendingSceneCallback(BaseMsgHandler handler, int scene) {
			this.handler = handler;
			this.scene = scene;
		}
	}

	static class SceneMsgsCallback implements FTMsgModel.GetDataCallback<List<MsgEntity>> {

		final BaseMsgHandler handler;

		SceneMsgsCallback(BaseMsgHandler handler) {
			this.handler = handler;
		}

		@Override
		public void onGetDataComplete(List<MsgEntity> currentScene) {
			this.handleSceneMsgs(currentScene);
		}

		public void handleSceneMsgs(List<MsgEntity> currentScene) {
			int newlySize = currentScene != null ? currentScene.size() : 0;
			LogHelper.d(handler.getLogTag(), "handleMsgOfCurrentScene" + "queryValidData size:" + newlySize);
			// A null or empty result returns before onDetach is called and leaves the instant
			// queue as it was.
			if (newlySize == 0) {
				return;
			}
			List<MsgEntity> instantMsgs = new ArrayList<>();
			List<MsgEntity> delayMsgs = new ArrayList<>();
			for (MsgEntity msg : currentScene) {
				// Any positive displayDelayTime makes a message delayed; zero or a negative value
				// shows it at once.
				if (msg.displayDelayTime > 0) {
					delayMsgs.add(msg);
				} else {
					//立即显示的消息
					instantMsgs.add(msg);
				}
			}
			handler.updateInstantMsgQueue(instantMsgs);

			handler.updateDelayMsgList(delayMsgs);

			handler.onDetach();
		}
	}

	//MsgHandler接管了跑马灯显示的策略
	static class ShowMsgRunnable implements Runnable {
		final BaseMsgHandler handler;
		final MsgEntity msg;

		ShowMsgRunnable(BaseMsgHandler handler, MsgEntity msg) {
			this.handler = handler;
			this.msg = msg;
		}


		@Override
		public void run() {
			boolean consumeShowUI = handler.consumeMsgOnUI(msg, new MsgConsumedListener(this));
			LogHelper.d(handler.getLogTag(), "notifyNextInstantMsgToShow[3], consumeShowUI:" + consumeShowUI + ", msgEntityId:" + msg.msgEntityId + ", priority:" + msg.priority);
			if (consumeShowUI) {
				handler.model.markShown(msg);
			}
		}
	}

	static class MsgConsumedListener implements ConsumeMsgListener {
		final ShowMsgRunnable runnable;

		MsgConsumedListener(ShowMsgRunnable runnable) {
			this.runnable = runnable;
		}

		@Override
		public void onMsgConsumed() {
			LogHelper.d(runnable.handler.getLogTag(), "notifyNextInstantMsgToShow[4], onMsgConsumed");
			runnable.handler.showingMsgUI = false;
			runnable.handler.notifyNextInstantMsg();
		}
	}

	static class PriorityDescComparator implements Comparator<MsgEntity> {
		final BaseMsgHandler handler;

		PriorityDescComparator(BaseMsgHandler handler) {
			this.handler = handler;
		}

		@Override
		public int compare(MsgEntity o1, MsgEntity o2) {
			return compareByPriority(o1, o2);
		}

		//优先级高的放前面
		public int compareByPriority(MsgEntity o1, MsgEntity o2) {
			if (o2.priority > o1.priority) {
				return 1;
			}
			return o2.priority < o1.priority ? -1 : 0;
		}

	}
}
