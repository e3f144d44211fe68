// Stand-in for the Baidu location SDK (com.baidu.location), which can't be had here: the listener a
// LocationClient answers a location to, on the main thread.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
