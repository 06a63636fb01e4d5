/*
 * Robolectric tests that pin down how AppLockMUListener reacts to multi-user broadcasts. Each test
 * sends intents through the application and then reads the in-memory AppListService, which is
 * registered as the "app_list" binder. device() swaps the "multiuser" and "mxaddonservice" system
 * services, so it must run before the broadcast it is meant to affect. send() drains the main
 * looper so the receiver has finished before any assertion; delayed work only runs under idleFor.
 */
package com.symbol.osx.applock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.*;
import android.os.Looper;

import com.symbol.osx.applist.AppListService;
import com.symbol.osx.applist.IAppListManager;
import com.symbol.osx.multiuser.MultiUserManager;
import com.symbol.osx.mxaddonservice.MxAddonServiceManager;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowServiceManager;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AppLockMUListenerTest {
	/**
	 * Prefix shared by the actions and by the USERNAME and STATUS extra keys.
	 */
	private static final String MU = "com.symbol.osx.MultiUserManagerService.";
	private static final String BROWSER = "com.android.browser";
	/**
	 * Both the stub's emergency list and the group's starting content, so an equality check alone
	 * shows whether the group was left alone or refilled.
	 */
	private static final Set<String> APPS = new HashSet<>(Arrays.asList("com.example.dialer", "com.example.torch"));

	private final Application app = RuntimeEnvironment.getApplication();
	private final AppListService service = new AppListService();

	@Before
	public void setUp() {
		// Registered before any broadcast so the listener reaches this very instance.
		ShadowServiceManager.addBinderService("app_list", IAppListManager.class, service);
		PackageInfo browser = new PackageInfo();
		browser.packageName = BROWSER;
		// The browser must be installed for setApplicationEnabledSetting to accept it later.
		shadowOf(app.getPackageManager()).installPackage(browser);
		device(false, false, true);
		service.groups.put("EMERGENCYAPPLIST", new HashSet<>(APPS));
	}

	private void device(boolean browserAppMode, boolean multiUser, boolean addressBar) {
		// "alice" is both the active user and the USERNAME extra that send(String, boolean) puts
		// on the intent.
		shadowOf(app).setSystemService("multiuser", new MultiUserManager(browserAppMode, "alice", multiUser, new ArrayList<>(APPS)));
		shadowOf(app).setSystemService("mxaddonservice", new MxAddonServiceManager(addressBar));
	}

	private void send(Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void send(String action, boolean status) {
		send(new Intent(MU + action).putExtra(MU + "USERNAME", "alice").putExtra(MU + "STATUS", status));
	}

	private Set<String> group() {
		return service.groups.get("EMERGENCYAPPLIST");
	}

	/**
	 * Bare intents with three different actions show that the browser rules ignore the action.
	 * With no browser-app mode and no address bar, only quickbrowser stays blocked. Browser-app
	 * mode unblocks both browsers. A disabled browser, in either disabled state, unblocks
	 * quickbrowser.
	 */
	@Test
	public void browserRulesOnEveryBroadcast() {
		device(false, false, false);
		service.blocked.add(BROWSER);
		send(new Intent(MU + "LOGIN"));
		assertEquals(Collections.singleton("com.symbol.osx.quickbrowser"), service.blocked);

		device(true, false, true);
		service.blocked.add(BROWSER);
		send(new Intent(MU + "LOGOUT"));
		assertTrue(service.blocked.isEmpty());

		device(false, false, true);
		for (int state : new int[] {PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER}) {
			app.getPackageManager().setApplicationEnabledSetting(BROWSER, state, 0);
			service.blocked.add("com.symbol.osx.quickbrowser");
			send(new Intent(MU + "MODE_CHANGE"));
			assertTrue(service.blocked.isEmpty());
		}
	}

	@Test
	public void loginSetsUserThenEmptiesGroupAfterOneSecond() {
		// A STATUS of false, or a missing USERNAME, sets no user and leaves the group alone, even
		// two seconds later.
		send("LOGIN", false);
		send(new Intent(MU + "LOGIN").putExtra(MU + "STATUS", true));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(service.currentUser);
		assertEquals(APPS, group());

		send("LOGIN", true);
		assertEquals("alice", service.currentUser);
		// Stopping at 999 ms, then 1 ms later, shows that the user is set at once but the group is
		// emptied exactly 1000 ms after the broadcast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		assertEquals(APPS, group());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertTrue(group().isEmpty());
	}

	@Test
	public void logoutFillsGroup() {
		// The group is cleared first, so its empty entry afterwards proves that a single-user
		// logout creates the group and names the default user.
		service.groups.clear();
		send("LOGOUT", true);
		assertTrue(group().isEmpty());
		assertEquals("__default__user__", service.currentUser);

		// With multi-user on, logout refills the group from getEmergencyApps and sets the user to
		// an empty string.
		device(false, true, true);
		send("LOGOUT", true);
		assertEquals(APPS, group());
		assertEquals("", service.currentUser);
	}

	@Test
	public void modeChangeEmptiesGroupAtOnce() {
		send("MODE_CHANGE", true);
		assertEquals("__default__user__", service.currentUser);
		assertEquals(APPS, group());

		// With multi-user on, the user comes from getActiveUser and the group empties without any
		// idleFor. With it off, the group is untouched.
		device(false, true, true);
		send("MODE_CHANGE", true);
		assertEquals("alice", service.currentUser);
		assertTrue(group().isEmpty());
	}

	@Test
	public void noActionOrNoExtrasAppliesOnlyBrowserRules() {
		// An intent with no action still applies the browser rules, which block the enabled
		// browser when the address bar is on. A LOGOUT without extras changes neither the user nor
		// the group.
		send(new Intent(app, AppLockMUListener.class).putExtra(MU + "STATUS", true));
		assertEquals(Collections.singleton(BROWSER), service.blocked);
		send(new Intent(MU + "LOGOUT"));
		assertNull(service.currentUser);
		assertEquals(APPS, group());
	}
}
