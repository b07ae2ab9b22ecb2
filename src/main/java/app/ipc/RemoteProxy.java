/*
 * Client-side base for calling a remote Binder interface: a subclass takes a parcel from
 * obtainRequestParcel, already stamped with the interface descriptor, writes its arguments, then
 * sends it with transactAndRead for a call that waits for a reply or transactOneway for one that
 * does not. Both recycle the request parcel, so it must not be used after the call.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected final Parcel obtainRequestParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    protected final void transactAndRead(int code, Parcel request) throws RemoteException {
        Parcel response = Parcel.obtain();
        try {
            binder.transact(code, request, response, 0);
            // Rethrows an exception the remote side wrote into the reply, so service failures
            // surface to the caller here.
            response.readException();
        } finally {
            request.recycle();
            response.recycle();
        }
    }

    protected final void transactOneway(int code, Parcel request) {
        try {
            try {
                binder.transact(code, request, null, IBinder.FLAG_ONEWAY);
            } finally {
                request.recycle();
            }
        } catch (Throwable thrown) {
            // sneakyThrow lets a RemoteException leave this method without a throws clause or
            // wrapping.
            throw sneakyThrow(thrown);
        }
    }

    protected RemoteProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    // Rethrows any throwable, checked ones included, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
