/*
 * Wraps a private EventBus instance, so registration and posting here stay separate from the
 * default bus.
 */
package com.galsalia.SDK.utils;

import com.galsalia.SDK.event.EventBus;

/**
 * 一条独立的事件总线（不是EventBus.getDefault()），同一对象可同时注册在默认总线上
 */
public class EventBusUtils {

	private final EventBus eventBus = new EventBus();

	public void registerMyEventBus(Object subscriber) {
		eventBus.register(subscriber);
	}

	public void unRegisterMyEventBus(Object subscriber) {
		eventBus.unregister(subscriber);
	}

	/**
	 * @return true 有订阅者接收该事件
	 */
	public boolean post(Object event) {
		// Checked before posting, so the result reflects the subscribers present at post time.
		boolean hasSubscriber = eventBus.hasSubscriberForEvent(event.getClass());
		eventBus.post(event);
		return hasSubscriber;
	}
}
