/*
 * Same listing as HotFragment, but isNew answers true to switch it to newest-first order.
 */
package com.tv.galsalia.module.bao.ui.main;

/**
 * 分类下的最新报料：与 HotFragment 相同，按最新排列
 */
public class NewFragment extends HotFragment {

	@Override
	protected boolean isNew() {
		return true;
	}
}
