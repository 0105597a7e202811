/*
 * Defines the Binder callback interface that a service uses to report task events to a client: an
 * int progress per package, a success flag with a message per package, a type string, the current
 * task's package name and a task count. The client subclasses Stub and passes it to
 * IAppService.registerProgressListener. The service then receives a Proxy whose methods write the
 * arguments into a Parcel and call back into the client, where onTransact reads them in the same
 * order and dispatches. Every callback is a blocking transact, so the service thread waits until
 * the client's method returns.
 */
package com.services.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IProgressListener extends IInterface {
    /**
     * Base class for the client's listener; onTransact dispatches incoming callbacks to the
     * subclass's methods.
     */
    abstract class Stub extends Binder implements IProgressListener {
        /**
         * Codes shared by Proxy and onTransact; their numeric values, not their order in this
         * list, decide dispatch.
         */
        static final int TRANSACTION_onDataTypeChange = 3;
        static final int TRANSACTION_onProgress = 1;
        static final int TRANSACTION_onStatus = 2;
        static final int TRANSACTION_onUpdateCurTask = 4;
        static final int TRANSACTION_onUpdateTaskNum = 5;
        /**
         * Separate from IAppService's descriptor, so a listener binder fails enforceInterface on
         * IAppService requests and the reverse.
         */
        private static final String DESCRIPTOR = "com.services.aidl.IProgressListener";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null; a listener in the same process comes back as itself, any other binder
         * as a new Proxy.
         */
        public static IProgressListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof IProgressListener)) {
                return ((IProgressListener) iin);
            }
            return new IProgressListener.Stub.Proxy(obj);
        }

        /**
         * This fallback is independent of IAppService's; setting one does not set the other.
         */
        public static boolean setDefaultImpl(IProgressListener impl) {
            if (IProgressListener.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                IProgressListener.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Each case reads its arguments in the order the Proxy wrote them. The position of
         * INTERFACE_TRANSACTION among the cases has no effect, since the switch matches on value.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    this.onProgress(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // The flag travels as an int: the Proxy writes 1 or 0, and any nonzero value
                    // reads as true.
                    boolean _arg1 = (0 != data.readInt());
                    // msg is read after the flag, matching the Proxy's write order; reading it
                    // earlier would shift every field.
                    String _arg2 = data.readString();
                    this.onStatus(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDataTypeChange: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.onDataTypeChange(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onUpdateCurTask: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.onUpdateCurTask(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onUpdateTaskNum: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.onUpdateTaskNum(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Null until setDefaultImpl succeeds.
         */
        public static IProgressListener getDefaultImpl() {
            return IProgressListener.Stub.Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Proxy the service holds for a client listener. Every method waits for the client's reply
         * and rethrows any exception the client reported, so a slow or failing listener slows down
         * or interrupts the service code calling it.
         */
        private static class Proxy implements IProgressListener {
            /**
             * Static and shared by every listener Proxy in the process; only consulted when
             * transact returns false.
             */
            public static IProgressListener sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void onProgress(String packageName, int progress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(progress);
                    // Flags 0 makes this a two-way call: it returns only after the client's
                    // onProgress finishes.
                    boolean _status = this.mRemote.transact(TRANSACTION_onProgress, _data, _reply, 0);
                    // Only when transact returns false and a fallback is set is the fallback
                    // called and the reply left unread.
                    if ((!_status) && (getDefaultImpl() != null)) {
                        getDefaultImpl().onProgress(packageName, progress);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onStatus(String packageName, boolean success, String msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // Encodes the boolean as 1 or 0 for the Stub's nonzero test.
                    _data.writeInt((success ? 1 : 0));
                    _data.writeString(msg);
                    boolean _status = this.mRemote.transact(TRANSACTION_onStatus, _data, _reply, 0);
                    if ((!_status) && (getDefaultImpl() != null)) {
                        getDefaultImpl().onStatus(packageName, success, msg);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onDataTypeChange(String type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(type);
                    boolean _status = this.mRemote.transact(TRANSACTION_onDataTypeChange, _data, _reply, 0);
                    if ((!_status) && (getDefaultImpl() != null)) {
                        getDefaultImpl().onDataTypeChange(type);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onUpdateCurTask(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    boolean _status = this.mRemote.transact(TRANSACTION_onUpdateCurTask, _data, _reply, 0);
                    if ((!_status) && (getDefaultImpl() != null)) {
                        getDefaultImpl().onUpdateCurTask(packageName);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onUpdateTaskNum(int num) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(num);
                    boolean _status = this.mRemote.transact(TRANSACTION_onUpdateTaskNum, _data, _reply, 0);
                    if ((!_status) && (getDefaultImpl() != null)) {
                        getDefaultImpl().onUpdateTaskNum(num);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Returns the client's binder, so registering and unregistering the same listener send
             * the same binder.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }
        }
    }

    /**
     * No-op listener, usable as a fallback; asBinder returns null, so sending it through
     * registerProgressListener sends a null listener.
     */
    class Default implements IProgressListener {
        public void onProgress(String packageName, int progress) throws RemoteException {
        }

        public void onStatus(String packageName, boolean success, String msg) throws RemoteException {
        }

        public void onDataTypeChange(String type) throws RemoteException {
        }

        public void onUpdateCurTask(String packageName) throws RemoteException {
        }

        public void onUpdateTaskNum(int num) throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }

    void onProgress(String packageName, int progress) throws RemoteException;

    /**
     * success and msg describe the outcome for packageName; msg may be null, since writeString and
     * readString carry null through.
     */
    void onStatus(String packageName, boolean success, String msg) throws RemoteException;

    void onDataTypeChange(String type) throws RemoteException;

    void onUpdateCurTask(String packageName) throws RemoteException;

    /**
     * num is an int sent as is, with no range check on either side.
     */
    void onUpdateTaskNum(int num) throws RemoteException;
}
