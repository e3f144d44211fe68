/*
 * Base for the module's fragments that adds one shared event bus helper.
 */
package com.tv.galsalia.module.bao.ui;

import com.galsalia.SDK.utils.EventBusUtils;
import com.tv.galsalia.framework.BasicFragment;

/**
 * 报料各页面的基类：eventBusUtils 为报料页面之间共用的事件总线
 * （分类、城市、搜索栏的切换在 BFragment 与各子页面之间传递）
 */
public abstract class BaoBaseFragment extends BasicFragment {

	/**
	 * Static, so every fragment of this module uses the same instance.
	 */
	protected static final EventBusUtils eventBusUtils = new EventBusUtils();

}
