/*
 * Carries the service's notifications to a client over Binder as oneway transactions. The service
 * holds a Proxy and calls it. On the client side, Stub.onTransact decodes each parcel and calls
 * onEffectOnChanged or onPresetChanged. The sender does not wait, and it gets no reply or
 * exception back from the client's code.
 */
package android.media.dolby;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Callbacks from the audio-effect service, in the form aidl generates for a oneway interface. */
public interface IDolbyMobileServiceCallbacks extends IInterface {

    /**
     * Base class the client's listener extends. Its transaction codes and the order it reads
     * arguments in must match what Proxy writes.
     */
    public static abstract class Stub extends Binder implements IDolbyMobileServiceCallbacks {
        private static final String DESCRIPTOR = "android.media.dolby.IDolbyMobileServiceCallbacks";
        /**
         * The two codes are FIRST_CALL_TRANSACTION plus 0 and plus 1. Swapping or renumbering them
         * would route a peer's call to the other method.
         */
        static final int TRANSACTION_onEffectOnChanged = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onPresetChanged = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. If the binder lives in this process, it returns the
         * implementation itself, so a call runs directly on the caller's thread. Otherwise it
         * wraps the binder in a Proxy.
         */
        public static IDolbyMobileServiceCallbacks asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDolbyMobileServiceCallbacks) {
                return (IDolbyMobileServiceCallbacks) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            // The descriptor query is the only case that writes a reply. The oneway cases below
            // get nothing back to write to.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_onEffectOnChanged:
                data.enforceInterface(DESCRIPTOR);
                // Any nonzero int decodes as true, so only 0 means false.
                this.onEffectOnChanged(data.readInt() != 0);
                return true;
            case TRANSACTION_onPresetChanged:
                data.enforceInterface(DESCRIPTOR);
                // Reads category first and then preset, the same order Proxy writes them. Swapping
                // the reads would swap the two values.
                int category = data.readInt();
                this.onPresetChanged(category, data.readInt());
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IDolbyMobileServiceCallbacks {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onEffectOnChanged(boolean isOn) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(isOn ? 1 : 0);
                    // FLAG_ONEWAY with a null reply queues the call and returns without waiting
                    // for the client's onTransact. A slow listener therefore does not hold up the
                    // service.
                    mRemote.transact(TRANSACTION_onEffectOnChanged, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // The data parcel goes back to the pool in finally, even if transact throws.
                    // It must not be touched afterwards.
                    data.recycle();
                }
            }

            @Override
            public void onPresetChanged(int category, int preset) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(category);
                    data.writeInt(preset);
                    mRemote.transact(TRANSACTION_onPresetChanged, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    void onEffectOnChanged(boolean isOn) throws RemoteException;

    void onPresetChanged(int category, int preset) throws RemoteException;
}
