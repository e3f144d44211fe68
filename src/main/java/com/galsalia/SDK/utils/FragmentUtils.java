/*
 * Shows a fragment in a container in one transaction: reuse by tag or create it, optionally hide
 * another fragment, set animations and the back stack, then commit.
 */
package com.galsalia.SDK.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * 在容器中显示Fragment
 */
public class FragmentUtils {

	/**
	 * @param tag 为null时以类名为tag
	 * @param isAddToBackStack 是否加入返回栈
	 * @param args Fragment的参数
	 */
	public static void showFragment(FragmentActivity activity, FragmentManager fm, int containerId,
			Class<? extends Fragment> cls, String tag, boolean isAddToBackStack, Bundle args) {
		// Short form: no fragment to hide, no animations, and a normal commit.
		showFragment(activity, fm, containerId, null, cls, tag, null, null, isAddToBackStack, false, args);
	}

	/**
	 * 显示cls的Fragment：容器里已有同tag的则直接显示（如Activity重建后），否则新建并加入；
	 * 同时隐藏from。
	 * 
	 * @param from 要隐藏的Fragment，可为null
	 * @param tag 为null时以类名为tag
	 * @param enterAnim 进入动画，可为null
	 * @param exitAnim 退出动画，可为null
	 * @param isAddToBackStack 是否加入返回栈
	 * @param allowStateLoss 是否以commitAllowingStateLoss提交
	 * @param args 新建Fragment时的参数
	 */
	public static void showFragment(FragmentActivity activity, FragmentManager fm, int containerId,
			Fragment from, Class<? extends Fragment> cls, String tag, Integer enterAnim, Integer exitAnim,
			boolean isAddToBackStack, boolean allowStateLoss, Bundle args) {
		if (tag == null) {
			// The class-name default lets repeated calls for the same class find the existing
			// instance.
			tag = cls.getName();
		}
		FragmentTransaction ft = fm.beginTransaction();
		// Animations apply only when both are given.
		if (enterAnim != null && exitAnim != null) {
			ft.setCustomAnimations(enterAnim, exitAnim);
		}
		if (from != null) {
			ft.hide(from);
		}
		// An existing fragment with this tag is shown as it is, and args is then ignored.
		Fragment to = fm.findFragmentByTag(tag);
		if (to == null) {
			to = Fragment.instantiate(activity, cls.getName(), args);
			ft.add(containerId, to, tag);
		} else {
			ft.show(to);
		}
		if (isAddToBackStack) {
			// The back stack entry is named with the tag.
			ft.addToBackStack(tag);
		}
		if (allowStateLoss) {
			// commitAllowingStateLoss can run after the state is saved, but the change may then be
			// lost on restore.
			ft.commitAllowingStateLoss();
		} else {
			ft.commit();
		}
	}
}
