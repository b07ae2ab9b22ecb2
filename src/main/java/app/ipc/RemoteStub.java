/*
 * Server-side Binder base that routes incoming calls to handleTransaction, which subclasses
 * override. User call codes up to LAST_CALL_TRANSACTION must carry a matching interface token, or
 * enforceInterface throws; higher system codes go to Binder first and reach handleTransaction only
 * if Binder declines them.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteStub extends Binder implements IInterface {
    protected RemoteStub(String descriptor) {
        // attachInterface lets queryLocalInterface return this object to in-process callers.
        attachInterface(this, descriptor);
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface(getInterfaceDescriptor());
        } else if (super.onTransact(code, data, reply, flags)) {
            return true;
        }
        return handleTransaction(code, data, reply, flags);
    }

    protected boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
        throw null; // Must be overridden
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }
}
