// Stand-in for the device's "multiuser" system service: answers with the device state it is given.
package com.symbol.osx.multiuser;

import java.util.List;

public class MultiUserManager {
	private final boolean mBrowserAppMode;
	private final String mActiveUser;
	private final boolean mMultiUserEnabled;
	private final List<String> mEmergencyApps;

	public MultiUserManager(boolean browserAppMode, String activeUser, boolean multiUserEnabled,
			List<String> emergencyApps) {
		mBrowserAppMode = browserAppMode;
		mActiveUser = activeUser;
		mMultiUserEnabled = multiUserEnabled;
		mEmergencyApps = emergencyApps;
	}

	public boolean getBrowserAppMode() {
		return mBrowserAppMode;
	}

	public String getActiveUser() {
		return mActiveUser;
	}

	public boolean isMultiUserEnabled() {
		return mMultiUserEnabled;
	}

	public List<String> getEmergencyApps() {
		return mEmergencyApps;
	}
}
