package com.galsalia.SDK.viewpagerindicator;

/**
 * 由 ViewPager 的 adapter 实现：TabPageIndicator 在“热门”的标签上画一个红点
 */
public interface HotPagerAdapter {
	/**
	 * index is the page position, as passed to getPageTitle.
	 */
	boolean isHot(int index);
}
