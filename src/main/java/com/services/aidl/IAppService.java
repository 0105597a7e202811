/*
 * Defines a Binder contract that lets one process ask a service to run tasks keyed by package
 * name: load with a URL, uninstall, cancel, pause, query status, list current tasks, run two
 * clearing calls, and register or unregister progress listeners. A caller turns a service IBinder
 * into an IAppService with Stub.asInterface, which returns a Proxy when the service lives in
 * another process. The Proxy writes each call's arguments into a Parcel after the interface token
 * and sends it under a numeric transaction code. The service subclasses Stub, whose onTransact
 * reads the arguments back in the same order and calls the matching method, so both sides must
 * agree on codes and argument order.
 */
package com.services.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IAppService extends IInterface {
    /**
     * Base class for the service side: a subclass supplies the ten methods and is returned from
     * the service's bind, and onTransact turns incoming Parcels into calls on it.
     */
    abstract class Stub extends Binder implements IAppService {
        /**
         * Transaction codes, one per method; the Proxy sends these and onTransact switches on
         * them, so a caller built against a different numbering would reach the wrong method.
         */
        static final int TRANSACTION_cancelTask = 6;
        static final int TRANSACTION_clearOldF = 10;
        static final int TRANSACTION_clearProcess = 3;
        static final int TRANSACTION_getCurTaskList = 8;
        static final int TRANSACTION_getTaskStatus = 9;
        static final int TRANSACTION_load = 1;
        static final int TRANSACTION_pauseTask = 7;
        static final int TRANSACTION_registerProgressListener = 4;
        static final int TRANSACTION_uninstall = 2;
        static final int TRANSACTION_unregisterProgressListener = 5;
        /**
         * Written first into every request and checked by enforceInterface on arrival; also the
         * reply to INTERFACE_TRANSACTION.
         */
        private static final String DESCRIPTOR = "com.services.aidl.IAppService";

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface return it, so a
            // caller in the same process gets the object itself and skips Parcel marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null; a binder whose local interface implements IAppService is returned as
         * is; any other binder is wrapped in a new Proxy on every call.
         */
        public static IAppService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof IAppService)) {
                return ((IAppService) iin);
            }
            return new IAppService.Stub.Proxy(obj);
        }

        /**
         * Sets the fallback once per process; a second call throws while one is set, even with the
         * same object, and null returns false and leaves it unset.
         */
        public static boolean setDefaultImpl(IAppService impl) {
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Every method case checks the interface token first, so a request written for another
         * descriptor throws SecurityException before any argument is read. writeNoException must
         * come before any result, because the Proxy calls readException before reading a value.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Descriptor query from the Binder framework; the caller sends no token here, so
                // none is checked.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_load: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.load(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_uninstall: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.uninstall(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_clearProcess: {
                    data.enforceInterface(DESCRIPTOR);
                    this.clearProcess();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerProgressListener: {
                    data.enforceInterface(DESCRIPTOR);
                    IProgressListener _arg0;
                    // A null binder gives a null listener. A listener from another process arrives
                    // as a fresh Proxy each time, so matching a register with a later unregister
                    // has to compare asBinder() rather than the listener objects.
                    _arg0 = IProgressListener.Stub.asInterface(data.readStrongBinder());
                    this.registerProgressListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterProgressListener: {
                    data.enforceInterface(DESCRIPTOR);
                    IProgressListener _arg0;
                    _arg0 = IProgressListener.Stub.asInterface(data.readStrongBinder());
                    this.unregisterProgressListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelTask: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.cancelTask(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pauseTask: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.pauseTask(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getCurTaskList: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null list is written as length -1, which the Proxy's createStringArrayList
                    // reads back as null.
                    List<String> _result = this.getCurTaskList();
                    reply.writeNoException();
                    reply.writeStringList(_result);
                    return true;
                }
                case TRANSACTION_getTaskStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // The method returns no value, so the reply holds only the no-exception
                    // header.
                    this.getTaskStatus(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_clearOldF: {
                    data.enforceInterface(DESCRIPTOR);
                    this.clearOldF();
                    reply.writeNoException();
                    return true;
                }
                // Codes not listed here go to Binder's own onTransact.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Null until setDefaultImpl succeeds.
         */
        public static IAppService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Client-side stub around the service's binder. Each method takes two pooled Parcels,
         * writes the token and arguments, and makes a blocking transact with flags 0. It then uses
         * the fallback if transact returned false and one is set, otherwise readException rethrows
         * what the service reported. Both Parcels are recycled in finally on every path.
         */
        private static class Proxy implements IAppService {
            /**
             * Static, so one fallback serves every Proxy in the process; it is only read when
             * transact returns false.
             */
            public static IAppService sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * packageName is written before url, matching the two readString calls in onTransact.
             */
            public void load(String packageName, String url) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(url);
                    boolean _status = this.mRemote.transact(TRANSACTION_load, _data, _reply, 0);
                    // With no fallback set, a false status still falls through to readException on
                    // the reply.
                    if ((!_status) && (getDefaultImpl() != null)) {
                        getDefaultImpl().load(packageName, url);
                        return;
                    }
                    // Rethrows an exception the service wrote into the reply; returns quietly
                    // after writeNoException.
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both Parcels to the pool even after a
                    // RemoteException or the early fallback return.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void uninstall(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    boolean _status = this.mRemote.transact(TRANSACTION_uninstall, _data, _reply, 0);
                    if ((!_status) && (getDefaultImpl() != null)) {
                        getDefaultImpl().uninstall(packageName);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void clearProcess() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_clearProcess, _data, _reply, 0);
                    if ((!_status) && (getDefaultImpl() != null)) {
                        getDefaultImpl().clearProcess();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void registerProgressListener(IProgressListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder, which the Stub turns back into a
                    // null listener.
                    _data.writeStrongBinder((listener != null ? listener.asBinder() : null));
                    boolean _status = this.mRemote.transact(TRANSACTION_registerProgressListener, _data, _reply, 0);
                    if ((!_status) && (getDefaultImpl() != null)) {
                        getDefaultImpl().registerProgressListener(listener);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void unregisterProgressListener(IProgressListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((listener != null ? listener.asBinder() : null));
                    boolean _status = this.mRemote.transact(TRANSACTION_unregisterProgressListener, _data, _reply, 0);
                    if ((!_status) && (getDefaultImpl() != null)) {
                        getDefaultImpl().unregisterProgressListener(listener);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void cancelTask(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    boolean _status = this.mRemote.transact(TRANSACTION_cancelTask, _data, _reply, 0);
                    if ((!_status) && (getDefaultImpl() != null)) {
                        getDefaultImpl().cancelTask(packageName);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void pauseTask(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    boolean _status = this.mRemote.transact(TRANSACTION_pauseTask, _data, _reply, 0);
                    if ((!_status) && (getDefaultImpl() != null)) {
                        getDefaultImpl().pauseTask(packageName);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public List<String> getCurTaskList() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(TRANSACTION_getCurTaskList, _data, _reply, 0);
                    if ((!_status) && (getDefaultImpl() != null)) {
                        return getDefaultImpl().getCurTaskList();
                    }
                    _reply.readException();
                    // Returns a new list, or null when the service returned null.
                    return _reply.createStringArrayList();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void getTaskStatus(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    boolean _status = this.mRemote.transact(TRANSACTION_getTaskStatus, _data, _reply, 0);
                    if ((!_status) && (getDefaultImpl() != null)) {
                        getDefaultImpl().getTaskStatus(packageName);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void clearOldF() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(TRANSACTION_clearOldF, _data, _reply, 0);
                    if ((!_status) && (getDefaultImpl() != null)) {
                        getDefaultImpl().clearOldF();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public IBinder asBinder() {
                // Returns the remote binder, so passing this proxy through another Binder call
                // sends the service's original binder and not a wrapper.
                return this.mRemote;
            }
        }
    }

    /**
     * No-op implementation, usable as the setDefaultImpl fallback; getCurTaskList returns null,
     * and asBinder returns null, so passing it across Binder sends a null binder.
     */
    class Default implements IAppService {
        public void load(String packageName, String url) throws RemoteException {
        }

        public void uninstall(String packageName) throws RemoteException {
        }

        public void clearProcess() throws RemoteException {
        }

        public void registerProgressListener(IProgressListener listener) throws RemoteException {
        }

        public void unregisterProgressListener(IProgressListener listener) throws RemoteException {
        }

        public void cancelTask(String packageName) throws RemoteException {
        }

        public void pauseTask(String packageName) throws RemoteException {
        }

        public List<String> getCurTaskList() throws RemoteException {
            return null;
        }

        public void getTaskStatus(String packageName) throws RemoteException {
        }

        public void clearOldF() throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }

    void load(String packageName, String url) throws RemoteException;

    void uninstall(String packageName) throws RemoteException;

    void clearProcess() throws RemoteException;

    void registerProgressListener(IProgressListener listener) throws RemoteException;

    void unregisterProgressListener(IProgressListener listener) throws RemoteException;

    void cancelTask(String packageName) throws RemoteException;

    void pauseTask(String packageName) throws RemoteException;

    /**
     * Over a Proxy this is a new list on every call, or null if the service returned null.
     */
    List<String> getCurTaskList() throws RemoteException;

    void getTaskStatus(String packageName) throws RemoteException;

    void clearOldF() throws RemoteException;
}
