// Stand-in for the Baidu location SDK (com.baidu.location), which can't be had here: what a
// LocationClient is asked for.
package com.baidu.location;

public class LocationClientOption {

	boolean isNeedAddress;

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
