// Stand-in for the device's app list client: hands each call on to the "app_list" service.
package com.symbol.osx.applist;

import android.os.RemoteException;

public class AppListManager {
	private interface Call {
		void run() throws RemoteException;
	}

	private final IAppListManager mService;

	public AppListManager(IAppListManager service) {
		mService = service;
	}

	private static void call(Call call) {
		try {
			call.run();
		} catch (RemoteException e) {
			throw e.rethrowFromSystemServer();
		}
	}

	public void blockPackage(String packageName, boolean block) {
		call(() -> mService.blockPackage(packageName, block));
	}

	public void setCurrentUser(String user) {
		call(() -> mService.setCurrentUser(user));
	}

	public void addGroup(String group) {
		call(() -> mService.addGroup(group));
	}

	public void addApplicationToGroup(String group, String packageName) {
		call(() -> mService.addApplicationToGroup(group, packageName));
	}

	public void deleteApplicationFromGroup(String group, String packageName) {
		call(() -> mService.deleteApplicationFromGroup(group, packageName));
	}
}
