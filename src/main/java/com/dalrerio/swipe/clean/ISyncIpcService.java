/*
 * Binder interface through which another process is asked to kill a package or to report memory
 * figures.
 */
package com.dalrerio.swipe.clean;

import android.os.IInterface;
import android.os.RemoteException;

public interface ISyncIpcService extends IInterface {
	public void pmw_tryKill(String sPackName, int nTryCount) throws RemoteException;
	
	public IPhoneMemoryInfo getProcMemoryInfo() throws RemoteException;
}
