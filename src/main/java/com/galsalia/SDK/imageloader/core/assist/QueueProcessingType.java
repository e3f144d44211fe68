package com.galsalia.SDK.imageloader.core.assist;

/**
 * 加载任务的处理顺序
 */
public enum QueueProcessingType {
	/** 后请求的先加载 */
	LIFO
}
