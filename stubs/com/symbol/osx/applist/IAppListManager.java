// Stand-in for the device's app list service interface: only the members the receiver calls.
package com.symbol.osx.applist;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAppListManager extends IInterface {
	void blockPackage(String packageName, boolean block) throws RemoteException;

	void setCurrentUser(String user) throws RemoteException;

	void addGroup(String group) throws RemoteException;

	void addApplicationToGroup(String group, String packageName) throws RemoteException;

	void deleteApplicationFromGroup(String group, String packageName) throws RemoteException;

	abstract class Stub extends Binder implements IAppListManager {
		private static final String DESCRIPTOR = "com.symbol.osx.applist.IAppListManager";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Gives null for a binder from another process, where an AIDL-generated Stub would wrap it
		 * in a proxy.
		 */
		public static IAppListManager asInterface(IBinder obj) {
			return obj == null ? null : (IAppListManager) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
