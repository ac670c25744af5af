/*
 * Defines a binder interface through which a caller asks for an IBinder by service name. The
 * nested Stub reads transaction 1 as an interface token followed by a string, passes the string to
 * GetBinder, and replies with an empty exception header and the returned binder. Subclasses supply
 * GetBinder.
 */
package com.dalrerio.swipe.light;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface BinderObtainer extends IInterface {

    IBinder GetBinder(String serviceName) throws RemoteException;

    abstract class Stub extends Binder implements BinderObtainer {

        public Stub() {
            // Registering the descriptor lets queryLocalInterface hand back this object directly
            // to callers in the same process.
            this.attachInterface(this, "com.alterel.sync.binder.BinderObtainer");
        }

        @Override
        public boolean onTransact(int code, Parcel in, Parcel out, int flags) throws RemoteException {
            switch (code) {
                case 1: {
                    // Rejects the call unless the caller first wrote this same descriptor token.
                    in.enforceInterface("com.alterel.sync.binder.BinderObtainer");
                    String serviceName = in.readString();
                    IBinder result = this.GetBinder(serviceName);
                    // The exception header has to come before the binder so the reading side can
                    // parse the reply in order.
                    out.writeNoException();
                    out.writeStrongBinder(result);
                    return true;
                }
                // INTERFACE_TRANSACTION
                case 1598968902: {
                    // Answers with the same descriptor string that the token check enforces.
                    out.writeString("com.alterel.sync.binder.BinderObtainer");
                    return true;
                }
                default: {
                    return super.onTransact(code, in, out, flags);
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
