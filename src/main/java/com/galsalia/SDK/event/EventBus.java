package com.galsalia.SDK.event;

/**
 * 事件总线：订阅者以 onEvent* 方法接收事件（onEventMainThread 在主线程执行），
 * 工作交给 greenrobot EventBus 2.x
 */
public class EventBus extends de.greenrobot.event.EventBus {

	private static volatile EventBus defaultInstance;

	/**
	 * 全局默认的总线
	 */
	public static EventBus getDefault() {
		if (defaultInstance == null) {
			synchronized (EventBus.class) {
				if (defaultInstance == null) {
					defaultInstance = new EventBus();
				}
			}
		}
		return defaultInstance;
	}

	/**
	 * 新建一条独立的总线（与getDefault()互不相通）
	 */
	public EventBus() {
		super();
	}
}
