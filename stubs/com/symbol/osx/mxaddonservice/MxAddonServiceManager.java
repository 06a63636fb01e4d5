// Stand-in for the device's "mxaddonservice" system service: answers with the setting it is given.
package com.symbol.osx.mxaddonservice;

public class MxAddonServiceManager {
	private final boolean mBrowserAddressBarEnabled;

	public MxAddonServiceManager(boolean browserAddressBarEnabled) {
		mBrowserAddressBarEnabled = browserAddressBarEnabled;
	}

	public boolean isBrowserAddressBarEnabled() {
		return mBrowserAddressBarEnabled;
	}
}
