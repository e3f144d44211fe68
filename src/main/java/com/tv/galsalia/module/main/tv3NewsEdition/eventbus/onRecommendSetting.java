package com.tv.galsalia.module.main.tv3NewsEdition.eventbus;

/**
 * 推荐快捷菜单设置变更事件
 */
public class onRecommendSetting {

}
