package com.jalmelio.downloader;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback through which DownloadService reports a download's progress to its client.
 * CallbackStub is the client's side; asInterface gives the stub itself in the same process and a
 * proxy in another one.
 */
public interface DownloadCallback extends IInterface {

    void onStart() throws RemoteException;

    void onPause() throws RemoteException;

    void onStop() throws RemoteException;

    void onProgress(long curSize, long totalSize) throws RemoteException;

    void onSuccess() throws RemoteException;

    void onFinish() throws RemoteException;

    void onError(String error) throws RemoteException;

    void onFileInfo(FileEntity info) throws RemoteException;

    abstract class CallbackStub extends Binder implements DownloadCallback {
        private static final String DESCRIPTOR = "com.jalmelio.downloader.DownloadCallback";
        static final int TRANSACTION_onStart = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onPause = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onStop = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onProgress = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onFinish = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onFileInfo = IBinder.FIRST_CALL_TRANSACTION + 7;

        public CallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static DownloadCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof DownloadCallback) {
                return (DownloadCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_onStart || code > TRANSACTION_onFileInfo) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onStart: onStart(); break;
                case TRANSACTION_onPause: onPause(); break;
                case TRANSACTION_onStop: onStop(); break;
                case TRANSACTION_onProgress: onProgress(data.readLong(), data.readLong()); break;
                case TRANSACTION_onSuccess: onSuccess(); break;
                case TRANSACTION_onFinish: onFinish(); break;
                case TRANSACTION_onError: onError(data.readString()); break;
                default: onFileInfo(data.readInt() != 0 ? FileEntity.CREATOR.createFromParcel(data) : null); break;
            }
            reply.writeNoException();
            return true;
        }

        /** Client side of a callback that lives in another process. */
        private static class Proxy implements DownloadCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** Sends one call with its arguments after the interface token. */
            private void call(int code, Object... args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (code == TRANSACTION_onFileInfo) {
                        // A leading 1 or 0 tells whether an entity follows.
                        data.writeInt(args[0] != null ? 1 : 0);
                        if (args[0] != null) {
                            ((FileEntity) args[0]).writeToParcel(data, 0);
                        }
                    } else {
                        for (Object arg : args) {
                            if (arg instanceof Long) {
                                data.writeLong((Long) arg);
                            } else {
                                data.writeString((String) arg);
                            }
                        }
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override public void onStart() throws RemoteException { call(TRANSACTION_onStart); }
            @Override public void onPause() throws RemoteException { call(TRANSACTION_onPause); }
            @Override public void onStop() throws RemoteException { call(TRANSACTION_onStop); }
            @Override public void onProgress(long curSize, long totalSize) throws RemoteException { call(TRANSACTION_onProgress, curSize, totalSize); }
            @Override public void onSuccess() throws RemoteException { call(TRANSACTION_onSuccess); }
            @Override public void onFinish() throws RemoteException { call(TRANSACTION_onFinish); }
            @Override public void onError(String error) throws RemoteException { call(TRANSACTION_onError, error); }
            @Override public void onFileInfo(FileEntity info) throws RemoteException { call(TRANSACTION_onFileInfo, info); }
        }
    }
}
