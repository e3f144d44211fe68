// Stand-in for the Baidu location SDK (com.baidu.location), which can't be had here: a located place,
// as the stand-in LocationClient answers it.
package com.baidu.location;

public class BDLocation {

	private final String addrStr;

	BDLocation(String addrStr) {
		this.addrStr = addrStr;
	}

	/** the street address; null when the client was not asked for one */
	public String getAddrStr() {
		return addrStr;
	}
}
