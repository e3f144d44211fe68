/*
 * Callbacks for the stages of a change; all take optional string arguments except onChangeFinish.
 */
package com.galsalia.SDK.widget.callback;

/**
 * 修改过程回调：开始、成功、结束、提示
 */
public interface OnChangeListener {
	void onChangeStart(String... strings);

	void onChangeSuccess(String... strings);

	void onChangeFinish();

	/** 最后的提示（成功或失败的文字） */
	void onChangeFinal(String... strings);
}
