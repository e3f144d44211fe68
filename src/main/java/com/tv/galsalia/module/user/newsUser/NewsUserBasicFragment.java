package com.tv.galsalia.module.user.newsUser;

import com.galsalia.SDK.utils.EventBusUtils;
import com.tv.galsalia.framework.BasicFragment;

/**
 * newsUser 页面的基类：登录、注册、找回密码、完善资料等页面共用一条事件总线，
 * 流程中一个页面完成后用它通知其它页面（OnFragmentFinishEventBus）
 */
public abstract class NewsUserBasicFragment extends BasicFragment {

	/** 所有newsUser页面共用的总线 */
	protected static final EventBusUtils eventBusUtils = new EventBusUtils();
}
