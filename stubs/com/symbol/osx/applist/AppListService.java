// Stand-in for the device's "app_list" service: keeps the blocked packages, the groups and the
// current user in memory.
package com.symbol.osx.applist;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AppListService extends IAppListManager.Stub {
	public final Set<String> blocked = new HashSet<>();
	public final Map<String, Set<String>> groups = new HashMap<>();
	public String currentUser;

	@Override
	public void blockPackage(String packageName, boolean block) {
		if (block) {
			blocked.add(packageName);
		} else {
			blocked.remove(packageName);
		}
	}

	@Override
	public void setCurrentUser(String user) {
		currentUser = user;
	}

	@Override
	public void addGroup(String group) {
		groups.putIfAbsent(group, new HashSet<String>());
	}

	@Override
	public void addApplicationToGroup(String group, String packageName) {
		groups.computeIfAbsent(group, g -> new HashSet<>()).add(packageName);
	}

	@Override
	public void deleteApplicationFromGroup(String group, String packageName) {
		groups.getOrDefault(group, new HashSet<String>()).remove(packageName);
	}
}
