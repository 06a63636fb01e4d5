/*
 * Reapplies browser blocking through an app-list service on every broadcast, then updates the
 * app-list's current user in response to multi-user login, logout and mode-change broadcasts. Each
 * onReceive builds a new app-list client and looks up the multi-user and add-on managers, so the
 * fields hold whatever the latest broadcast set. The browser rules run before the action is
 * checked, so they also run for intents that have no action or no extras. On logout with
 * multi-user enabled, emergency apps are added to a shared group. After a successful login, or a
 * mode change to multi-user, they are removed again once the user is set.
 */
package com.symbol.osx.applock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.ServiceManager;
import android.util.Log;
import android.util.Slog;

import com.symbol.osx.applist.AppListManager;
import com.symbol.osx.applist.IAppListManager;
import com.symbol.osx.multiuser.MultiUserManager;
import com.symbol.osx.mxaddonservice.MxAddonServiceManager;

import java.util.List;

public class AppLockMUListener extends BroadcastReceiver {
	private static String TAG = "AppLockMUListener";
	/**
	 * Static, and replaced on every onReceive, so the delayed removal posted on login uses
	 * whichever client the latest broadcast stored.
	 */
	private static AppListManager al = null;
	MultiUserManager mMultiUserManager = null;
	private static MxAddonServiceManager sMxAddonServiceManager = null;
	private List<String> currentEmergencyList;

	@Override
	public void onReceive(Context context, Intent intent) {
		Slog.e(TAG, "processing intent" + intent);
		PackageManager pkgMgr = context.getPackageManager();
		IBinder b = ServiceManager.getService("app_list");
		IAppListManager service = IAppListManager.Stub.asInterface(b);
		al = new AppListManager(service);
		mMultiUserManager = (MultiUserManager) context.getSystemService("multiuser");
		// In browser app mode the stock browser is unblocked. Otherwise it is blocked only if it
		// is not already disabled by the user or the system, so an already disabled browser is
		// left alone.
		if (mMultiUserManager.getBrowserAppMode()) {
			al.blockPackage("com.android.browser", false);
		} else if (pkgMgr.getApplicationEnabledSetting("com.android.browser") != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
				&& pkgMgr.getApplicationEnabledSetting("com.android.browser") != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
			al.blockPackage("com.android.browser", true);
		}

		sMxAddonServiceManager = (MxAddonServiceManager) context
				.getSystemService("mxaddonservice");

		// With the address bar enabled, quickbrowser is unblocked and the stock-browser rule is
		// repeated. With it disabled, quickbrowser is blocked and the stock browser is unblocked
		// whatever the browser app mode, overriding the earlier step.
		if (sMxAddonServiceManager.isBrowserAddressBarEnabled()){
			al.blockPackage("com.symbol.osx.quickbrowser", false);
			if (mMultiUserManager.getBrowserAppMode()) {
				al.blockPackage("com.android.browser", false);
			} else if (pkgMgr.getApplicationEnabledSetting("com.android.browser") != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
					&& pkgMgr.getApplicationEnabledSetting("com.android.browser") != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
				al.blockPackage("com.android.browser", true);
			}
		}else {
			al.blockPackage("com.symbol.osx.quickbrowser", true);
			al.blockPackage("com.android.browser", false);
		}

		Bundle bundle = intent.getExtras();
		String action = intent.getAction();
		// A missing action or missing extras only skips the user handling below; the browser
		// blocking has already run.
		if (action == null) {
			Slog.e(TAG, "Null MultiUser Action");
		} else if (bundle == null) {
			Slog.e(TAG, "No MultiUser Extras");
		} else if ("com.symbol.osx.MultiUserManagerService.LOGIN".equals(action)) {
			String username = bundle.getString("com.symbol.osx.MultiUserManagerService.USERNAME");
			if (username == null) {
				Slog.e(TAG, "Multi User LOGIN - Null User Name");
				return;
			}
			boolean success = bundle.getBoolean("com.symbol.osx.MultiUserManagerService.STATUS");
			/** If the login was not successful, do nothing **/
			if (success) {
				String activeUser = mMultiUserManager.getActiveUser();
				// The user set here is the manager's active user, not the name in the broadcast; a
				// mismatch is only logged below.
				al.setCurrentUser(activeUser);

				// Handler() binds to the looper of the thread running onReceive, so the removal
				// runs about one second later, after this method has returned.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						removeApplicationsFromEmergencyAppList();
					}
				}, 1000);

				if (!username.equals(mMultiUserManager.getActiveUser())) {
					Slog.w(TAG, "Reported Login User=[" + username
							+ "] Active User = [" + activeUser + "]");
				}

			}
		} else if ("com.symbol.osx.MultiUserManagerService.LOGOUT".equals(action)) {
			if (al != null) {
				// The group is added on every logout, even when multi-user is off and no apps are
				// added to it.
				al.addGroup("EMERGENCYAPPLIST");
			}
			/** If Multi-User is enabled **/
			boolean mode = mMultiUserManager.isMultiUserEnabled();
			if (mode) {
				addApplicationsToEmergencyAppList();
				// With multi-user enabled, logout leaves an empty current user; with it disabled,
				// the fixed default user is used.
				al.setCurrentUser("");
			} else
				al.setCurrentUser("__default__user__");
		} else if ("com.symbol.osx.MultiUserManagerService.MODE_CHANGE".equals(action)) {
			/** If Multi-User is enabled **/
			boolean mode = mMultiUserManager.isMultiUserEnabled();
			if (mode) {
				al.setCurrentUser(mMultiUserManager.getActiveUser());
				removeApplicationsFromEmergencyAppList();
			} else {
				al.setCurrentUser("__default__user__");
			}
		}
	}
	
	// Removing Applications from Emergency app list
	private void removeApplicationsFromEmergencyAppList() {
		// Overwrites the shared list field on each call. The loop walks indices from last to
		// first, for example size 3 deletes indices 2, 1 and 0. An empty list deletes nothing.
		currentEmergencyList = mMultiUserManager.getEmergencyApps();
		int numEmergencyApp = currentEmergencyList.size();
		Log.d("EMERGENCYAPP", "emergency apps are Delete :" + numEmergencyApp);
		for (; numEmergencyApp > 0; numEmergencyApp--) {
			Log.d("EMERGENCYAPP", "emergency apps are Delete InSide :" + numEmergencyApp);
			al.deleteApplicationFromGroup("EMERGENCYAPPLIST", currentEmergencyList.get(numEmergencyApp - 1));
		}
	}
	
	// Adding Application to Emergency app list
	private void addApplicationsToEmergencyAppList() {
		// Mirrors the removal: with size 2 it adds the apps at indices 1 then 0 to the emergency
		// group.
		currentEmergencyList = mMultiUserManager.getEmergencyApps();
		int numEmergencyApp = currentEmergencyList.size();
		Log.d("EMERGENCYAPP", "emergency apps are Add :" + numEmergencyApp);
		for (; numEmergencyApp > 0; numEmergencyApp--) {
			Log.d("EMERGENCYAPP", "emergency apps are Add Inside :" + numEmergencyApp);
			al.addApplicationToGroup("EMERGENCYAPPLIST", currentEmergencyList.get(numEmergencyApp - 1));
		}
	}
}
