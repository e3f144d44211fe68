package com.tv.galsalia.eventbus;

/**
 * 后退键事件
 */
public class OnBackPressedEvent {
}
