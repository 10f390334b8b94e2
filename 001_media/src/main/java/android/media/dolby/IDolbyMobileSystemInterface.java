/*
 * Defines the calls a client makes on the bound audio-effect service and carries them across
 * Binder. A Proxy turns each call into a synchronous transaction: it writes the interface token
 * and any argument, waits for the reply, rethrows a service-side exception through readException,
 * then reads the result. On the service side, Stub.onTransact checks the token and decodes the
 * arguments in the same order. It then calls the implementation and writes a no-exception header
 * before any result. Booleans travel as the ints 1 and 0. Callbacks travel as binders, so the
 * service receives either the client's own callback object or a proxy to it.
 */
package android.media.dolby;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Interface of the bound audio-effect service, in the form aidl generates: the service implements
 * Stub, a client gets a Proxy from Stub.asInterface. Its descriptor is also the action the client
 * binds with.
 */
public interface IDolbyMobileSystemInterface extends IInterface {

    /**
     * Base class for the service's implementation. Its onTransact and the Proxy below must agree
     * on every transaction code and on the order of values in each parcel; otherwise a call
     * decodes the wrong fields.
     */
    public static abstract class Stub extends Binder implements IDolbyMobileSystemInterface {
        /**
         * Every Proxy call writes this string as the interface token, and every case in onTransact
         * checks it with enforceInterface. A peer that uses a different string has its calls
         * rejected.
         */
        private static final String DESCRIPTOR = "android.media.dolby.IDolbyMobileSystemInterface";
        /**
         * Each code is FIRST_CALL_TRANSACTION plus the method's position, from 0 to 22. Inserting
         * or reordering an entry shifts every later code and breaks compatibility with a peer
         * built on the old numbering.
         */
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getEffectOn = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_setEffectOn = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setEffectByPass = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getPresetCategory = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_setPresetCategory = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_currentPreset = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_selectPreset = IBinder.FIRST_CALL_TRANSACTION + 8;
        /**
         * From offset 9 on, each global setting takes two consecutive codes, getter first and then
         * setter. For example, getGlobalVideoPreset is offset 15 and setGlobalVideoPreset is 16.
         */
        static final int TRANSACTION_getGlobalEffectOn = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_setGlobalEffectOn = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getGlobalVideoSpeakerByPass = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_setGlobalVideoSpeakerByPass = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_getGlobalVideoHeadsetByPass = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_setGlobalVideoHeadsetByPass = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_getGlobalVideoPreset = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_setGlobalVideoPreset = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_getGlobalAudioSpeakerByPass = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_setGlobalAudioSpeakerByPass = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_getGlobalAudioHeadsetByPass = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_setGlobalAudioHeadsetByPass = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_getGlobalAudioPreset = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_setGlobalAudioPreset = IBinder.FIRST_CALL_TRANSACTION + 22;

        /**
         * Registers this object as the local implementation for the descriptor. That is what lets
         * queryLocalInterface in asInterface find it when caller and service share a process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the implementation itself when the binder is local.
         * In the local case calls skip parceling entirely and run on the caller's thread. Any
         * other binder is wrapped in a new Proxy.
         */
        public static IDolbyMobileSystemInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDolbyMobileSystemInterface) {
                return (IDolbyMobileSystemInterface) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches an incoming transaction to the matching method by its code. Each case returns
         * true once its reply is written. Codes not listed fall through to Binder after the
         * switch.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            // Answers the standard descriptor query by writing the descriptor. This case reads no
            // token and calls no method.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_registerCallback: {
                // enforceInterface throws if the parcel's token is not this descriptor, before the
                // implementation is called.
                data.enforceInterface(DESCRIPTOR);
                // The strong binder is turned back into a callback interface. A null binder gives
                // the implementation a null callback. A binder from this same process gives back
                // the client's own object.
                this.registerCallback(IDolbyMobileServiceCallbacks.Stub.asInterface(data.readStrongBinder()));
                // The no-exception header must come before any result, because the Proxy reads it
                // with readException before it reads a value.
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_unregisterCallback: {
                data.enforceInterface(DESCRIPTOR);
                this.unregisterCallback(IDolbyMobileServiceCallbacks.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            // Boolean getters write the header and then 1 or 0.
            case TRANSACTION_getEffectOn: {
                data.enforceInterface(DESCRIPTOR);
                boolean result = this.getEffectOn();
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_setEffectOn: {
                data.enforceInterface(DESCRIPTOR);
                // Boolean setters treat any nonzero int as true, so only 0 means false.
                this.setEffectOn(data.readInt() != 0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setEffectByPass: {
                data.enforceInterface(DESCRIPTOR);
                this.setEffectByPass(data.readInt() != 0);
                reply.writeNoException();
                return true;
            }
            // Int getters and setters pass the value through unchanged. Neither this side nor
            // Proxy checks its range.
            case TRANSACTION_getPresetCategory: {
                data.enforceInterface(DESCRIPTOR);
                int result = this.getPresetCategory();
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_setPresetCategory: {
                data.enforceInterface(DESCRIPTOR);
                this.setPresetCategory(data.readInt());
                reply.writeNoException();
                return true;
            }
            // currentPreset and selectPreset carry only an int, so what the number means is left
            // entirely to the implementation.
            case TRANSACTION_currentPreset: {
                data.enforceInterface(DESCRIPTOR);
                int result = this.currentPreset();
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_selectPreset: {
                data.enforceInterface(DESCRIPTOR);
                this.selectPreset(data.readInt());
                reply.writeNoException();
                return true;
            }
            // The global calls follow the same two shapes. Boolean getters write 1 or 0 after the
            // header, and setters read one int and reply with the header alone.
            case TRANSACTION_getGlobalEffectOn: {
                data.enforceInterface(DESCRIPTOR);
                boolean result = this.getGlobalEffectOn();
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_setGlobalEffectOn: {
                data.enforceInterface(DESCRIPTOR);
                this.setGlobalEffectOn(data.readInt() != 0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getGlobalVideoSpeakerByPass: {
                data.enforceInterface(DESCRIPTOR);
                boolean result = this.getGlobalVideoSpeakerByPass();
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_setGlobalVideoSpeakerByPass: {
                data.enforceInterface(DESCRIPTOR);
                this.setGlobalVideoSpeakerByPass(data.readInt() != 0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getGlobalVideoHeadsetByPass: {
                data.enforceInterface(DESCRIPTOR);
                boolean result = this.getGlobalVideoHeadsetByPass();
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_setGlobalVideoHeadsetByPass: {
                data.enforceInterface(DESCRIPTOR);
                this.setGlobalVideoHeadsetByPass(data.readInt() != 0);
                reply.writeNoException();
                return true;
            }
            // Global preset values are plain ints, handled like getPresetCategory and
            // setPresetCategory above.
            case TRANSACTION_getGlobalVideoPreset: {
                data.enforceInterface(DESCRIPTOR);
                int result = this.getGlobalVideoPreset();
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_setGlobalVideoPreset: {
                data.enforceInterface(DESCRIPTOR);
                this.setGlobalVideoPreset(data.readInt());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getGlobalAudioSpeakerByPass: {
                data.enforceInterface(DESCRIPTOR);
                boolean result = this.getGlobalAudioSpeakerByPass();
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_setGlobalAudioSpeakerByPass: {
                data.enforceInterface(DESCRIPTOR);
                this.setGlobalAudioSpeakerByPass(data.readInt() != 0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getGlobalAudioHeadsetByPass: {
                data.enforceInterface(DESCRIPTOR);
                boolean result = this.getGlobalAudioHeadsetByPass();
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_setGlobalAudioHeadsetByPass: {
                data.enforceInterface(DESCRIPTOR);
                this.setGlobalAudioHeadsetByPass(data.readInt() != 0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getGlobalAudioPreset: {
                data.enforceInterface(DESCRIPTOR);
                int result = this.getGlobalAudioPreset();
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            // setGlobalAudioPreset has the last defined code, offset 22. Any higher code reaches
            // the default path below.
            case TRANSACTION_setGlobalAudioPreset: {
                data.enforceInterface(DESCRIPTOR);
                this.setGlobalAudioPreset(data.readInt());
                reply.writeNoException();
                return true;
            }
            }
            // Unknown codes go to Binder's own onTransact, which handles the framework's reserved
            // codes and returns false for anything else.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IDolbyMobileSystemInterface {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            /**
             * Returns the remote binder, so writing this proxy into a parcel sends the service's
             * own binder rather than a new one.
             */
            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Sends the callback's binder so the service can call back into this process. The
             * service sees only that binder, so unregistering needs the same callback object that
             * was registered.
             */
            @Override
            public void registerCallback(IDolbyMobileServiceCallbacks cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is written as a null binder instead of failing on the client
                    // side.
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    // Flag 0 makes the call synchronous: the thread blocks until the service's
                    // onTransact returns. This differs from the oneway callbacks sent in the other
                    // direction.
                    mRemote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    // Rethrows any exception the service side wrote to the reply. When the header
                    // reports no exception, this just consumes it and returns.
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool in finally, even when transact or
                    // readException throws. Neither may be used after this point.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterCallback(IDolbyMobileServiceCallbacks cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    mRemote.transact(TRANSACTION_unregisterCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Getter shape: nothing follows the token, and the reply holds the header and then one
             * int, where any nonzero value means true.
             */
            @Override
            public boolean getEffectOn() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getEffectOn, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                // result is assigned only after readException succeeds. A service-side exception
                // therefore leaves the method by throwing, and no value is returned.
                return result;
            }

            /**
             * Setter shape: one int argument, 1 for true and 0 for false. The reply holds only the
             * header, but the caller still waits for the service to finish.
             */
            @Override
            public void setEffectOn(boolean value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(value ? 1 : 0);
                    mRemote.transact(TRANSACTION_setEffectOn, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * setEffectByPass has the same shape as setEffectOn and differs only in its code,
             * offset 4.
             */
            @Override
            public void setEffectByPass(boolean value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(value ? 1 : 0);
                    mRemote.transact(TRANSACTION_setEffectByPass, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Int getter: the reply's int is returned as received.
             */
            @Override
            public int getPresetCategory() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getPresetCategory, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Int setter: the value is written as given, and the Stub passes it on without any
             * check.
             */
            @Override
            public void setPresetCategory(int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(value);
                    mRemote.transact(TRANSACTION_setPresetCategory, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Returns the service's current preset as a bare int, read after the header.
             */
            @Override
            public int currentPreset() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_currentPreset, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Sends the preset number to select. Invalid numbers are not rejected on this side.
             */
            @Override
            public void selectPreset(int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(value);
                    mRemote.transact(TRANSACTION_selectPreset, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The global getters and setters below repeat the same two shapes. On the wire only
             * the code passed to transact tells them apart, so copying a method means changing its
             * code too.
             */
            @Override
            public boolean getGlobalEffectOn() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getGlobalEffectOn, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void setGlobalEffectOn(boolean value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(value ? 1 : 0);
                    mRemote.transact(TRANSACTION_setGlobalEffectOn, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * getGlobalVideoSpeakerByPass uses code offset 11, read as a boolean.
             */
            @Override
            public boolean getGlobalVideoSpeakerByPass() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getGlobalVideoSpeakerByPass, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void setGlobalVideoSpeakerByPass(boolean value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(value ? 1 : 0);
                    mRemote.transact(TRANSACTION_setGlobalVideoSpeakerByPass, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * getGlobalVideoHeadsetByPass uses code offset 13.
             */
            @Override
            public boolean getGlobalVideoHeadsetByPass() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getGlobalVideoHeadsetByPass, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void setGlobalVideoHeadsetByPass(boolean value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(value ? 1 : 0);
                    mRemote.transact(TRANSACTION_setGlobalVideoHeadsetByPass, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * getGlobalVideoPreset uses code offset 15 and returns the int as received.
             */
            @Override
            public int getGlobalVideoPreset() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getGlobalVideoPreset, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void setGlobalVideoPreset(int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(value);
                    mRemote.transact(TRANSACTION_setGlobalVideoPreset, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * getGlobalAudioSpeakerByPass uses code offset 17.
             */
            @Override
            public boolean getGlobalAudioSpeakerByPass() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getGlobalAudioSpeakerByPass, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void setGlobalAudioSpeakerByPass(boolean value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(value ? 1 : 0);
                    mRemote.transact(TRANSACTION_setGlobalAudioSpeakerByPass, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * getGlobalAudioHeadsetByPass uses code offset 19.
             */
            @Override
            public boolean getGlobalAudioHeadsetByPass() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getGlobalAudioHeadsetByPass, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void setGlobalAudioHeadsetByPass(boolean value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(value ? 1 : 0);
                    mRemote.transact(TRANSACTION_setGlobalAudioHeadsetByPass, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * getGlobalAudioPreset uses code offset 21.
             */
            @Override
            public int getGlobalAudioPreset() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getGlobalAudioPreset, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Last setter, offset 22. Like every Proxy method, it blocks until the service
             * replies.
             */
            @Override
            public void setGlobalAudioPreset(int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(value);
                    mRemote.transact(TRANSACTION_setGlobalAudioPreset, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Every method can throw RemoteException when the service cannot be reached. Through a Proxy,
     * an exception raised by the service's implementation also reaches the caller via
     * readException.
     */
    void registerCallback(IDolbyMobileServiceCallbacks cb) throws RemoteException;

    /**
     * Expects the same callback object that was passed to registerCallback.
     */
    void unregisterCallback(IDolbyMobileServiceCallbacks cb) throws RemoteException;

    /**
     * Effect state that applies to the caller's session, as opposed to the global calls below.
     */
    boolean getEffectOn() throws RemoteException;

    void setEffectOn(boolean value) throws RemoteException;

    /**
     * Takes only a flag; the service implementation decides what bypass changes.
     */
    void setEffectByPass(boolean value) throws RemoteException;

    int getPresetCategory() throws RemoteException;

    void setPresetCategory(int value) throws RemoteException;

    /**
     * Returns an int preset number that selectPreset accepts.
     */
    int currentPreset() throws RemoteException;

    void selectPreset(int value) throws RemoteException;

    /**
     * The global calls come in get/set pairs of the same type: boolean flags for the effect and
     * the bypass switches, and ints for the presets.
     */
    boolean getGlobalEffectOn() throws RemoteException;

    void setGlobalEffectOn(boolean value) throws RemoteException;

    boolean getGlobalVideoSpeakerByPass() throws RemoteException;

    void setGlobalVideoSpeakerByPass(boolean value) throws RemoteException;

    boolean getGlobalVideoHeadsetByPass() throws RemoteException;

    void setGlobalVideoHeadsetByPass(boolean value) throws RemoteException;

    /**
     * Global video preset, an int passed through without checks.
     */
    int getGlobalVideoPreset() throws RemoteException;

    void setGlobalVideoPreset(int value) throws RemoteException;

    boolean getGlobalAudioSpeakerByPass() throws RemoteException;

    void setGlobalAudioSpeakerByPass(boolean value) throws RemoteException;

    boolean getGlobalAudioHeadsetByPass() throws RemoteException;

    void setGlobalAudioHeadsetByPass(boolean value) throws RemoteException;

    /**
     * Global audio preset, an int passed through without checks.
     */
    int getGlobalAudioPreset() throws RemoteException;

    void setGlobalAudioPreset(int value) throws RemoteException;
}
