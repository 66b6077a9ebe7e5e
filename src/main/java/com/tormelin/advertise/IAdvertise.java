/*
 * Binder interface for reading and setting an ad's unit id, type, status and flag across
 * processes, following the usual Android Stub/Proxy pattern. Stub decodes incoming transactions by
 * code on the serving side, and Proxy2 encodes calls on the client side. asInterface returns the
 * local object directly when it lives in the same process and otherwise wraps the remote binder. A
 * process-wide default implementation can be set once; the proxy falls back to it when a
 * transaction is not handled. NoOpAdvertise ignores setters and returns null or zero.
 */
package com.tormelin.advertise;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAdvertise extends IInterface{
    public abstract static class Stub extends Binder implements com.tormelin.advertise.IAdvertise {

        /**
         * Interface token that every proxy call writes and every stub case checks with
         * enforceInterface; both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.tormelin.advertise.IAdvertise";

        /**
         * Transaction codes; the proxy and onTransact must agree on each number, for example 5 for
         * getAdType on both sides.
         */
        static final int TRANSACTION_getAdUnitId = 1;
        static final int TRANSACTION_setAdUnitId = 2;
        static final int TRANSACTION_getAdStatus = 3;

        static final int TRANSACTION_setAdType = 4;

        static final int TRANSACTION_getAdType = 5;

        static final int TRANSACTION_setAdFlag = 6;

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface in the same
            // process returns it.
            this.attachInterface(this, "com.tormelin.advertise.IAdvertise");
        }

        /**
         * A null binder gives null; a same-process stub is returned with no marshalling, and any
         * other binder is wrapped in Proxy2.
         */
        public static com.tormelin.advertise.IAdvertise asInterface(IBinder binder) {

            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface("com.tormelin.advertise.IAdvertise");
            if (iInterface != null && iInterface instanceof com.tormelin.advertise.IAdvertise) {
                return (com.tormelin.advertise.IAdvertise)iInterface;
            }
            return new Proxy2(binder);

        }

        public static IAdvertise getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }

        /**
         * Once a non-null default is set, any further call throws, even with null. Passing null
         * first returns false and leaves the slot unset, so a later non-null call still succeeds.
         */
        public static boolean setDefaultImpl2(IAdvertise iInterface) {
            if (Proxy2.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (iInterface != null) {
                Proxy2.sDefaultImpl = iInterface;
                return true;
            }

            return false;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case checks the token, calls the local method, writes the no-exception header and
         * then any result; the order of writes must match the proxy's reads.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException {
            switch (code) {

                case 2: {
                    data.enforceInterface(DESCRIPTOR);
                    this.setAdUnitId(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    data.enforceInterface(DESCRIPTOR);
                    int status = this.getAdStatus();
                    reply.writeNoException();
                    reply.writeInt(status);
                    return true;
                }
                case 4: {
                    data.enforceInterface(DESCRIPTOR);
                    this.setAdType(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 5: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = this.getAdType();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 6: {
                    data.enforceInterface(DESCRIPTOR);
                    this.setAdFlag(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                // The value of IBinder.INTERFACE_TRANSACTION; it replies with the descriptor
                // without checking a token.
                case 1598968902: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case 1: {
                    data.enforceInterface(DESCRIPTOR);
                    String adUnitId = this.getAdUnitId();
                    reply.writeNoException();
                    reply.writeString(adUnitId);
                    return true;
                }
            }
            // Unknown codes are passed to Binder.onTransact.
            return super.onTransact(code, data, reply, flag);
        }

        /**
         * Client-side proxy; each call obtains two parcels and recycles them in finally, so they
         * are released on every path, including exceptions.
         */
        private static class Proxy2 implements IAdvertise {

            /**
             * Shared fallback, consulted only when transact returns false.
             */
            public static IAdvertise sDefaultImpl;
            private IBinder remote;

            Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public int getAdType() throws RemoteException {

                int result = 0;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.tormelin.advertise.IAdvertise");
                    // transact returning false means the remote did not handle the code; the
                    // default implementation answers if present, otherwise the reply is read
                    // anyway. readException rethrows an exception raised on the remote side.
                    if(this.remote.transact(5, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        result = reply.readInt();
                        return result;
                    }
                    result = Stub.getDefaultImpl().getAdType();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public String getAdUnitId() throws RemoteException {
                String result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.tormelin.advertise.IAdvertise");
                    // Same fallback rule as getAdType, written with the condition inverted.
                    if(!this.remote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().getAdUnitId();
                        return result;
                    }
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int getAdStatus() throws RemoteException {
                int result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.tormelin.advertise.IAdvertise");
                    if(this.remote.transact(3, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        result = reply.readInt();
                        return result;
                    }
                    result = Stub.getDefaultImpl().getAdStatus();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void setAdUnitId(String adUnitId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.tormelin.advertise.IAdvertise");
                    data.writeString(adUnitId);
                    // Setters read nothing back except the exception header.
                    if(this.remote.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;

                    }
                    Stub.getDefaultImpl().setAdUnitId(adUnitId);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void setAdType(int adType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.tormelin.advertise.IAdvertise");
                    data.writeInt(adType);
                    if(this.remote.transact(4, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().setAdType(adType);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void setAdFlag(int flag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.tormelin.advertise.IAdvertise");
                    data.writeInt(flag);
                    if(this.remote.transact(6, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().setAdFlag(flag);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Not part of IAdvertise; returns the same descriptor string.
             */
            public String getInterfaceDescriptor() {
                return "com.tormelin.advertise.IAdvertise";
            }
        }
    }

    public int getAdType() throws RemoteException;

    public String getAdUnitId() throws RemoteException;
    public int getAdStatus() throws RemoteException;

    public void setAdUnitId(String unitId) throws RemoteException;
    public void setAdType(int type) throws RemoteException;

    public void setAdFlag(int flag) throws RemoteException;

    /**
     * Returns null from asBinder and getAdUnitId and 0 from both int getters; setters do nothing.
     */
    class NoOpAdvertise implements IAdvertise {

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public String getAdUnitId() throws RemoteException {
            return null;
        }

        @Override
        public void setAdUnitId(String unitId) throws RemoteException {

        }

        @Override
        public int getAdStatus() throws RemoteException {
            return 0;
        }

        @Override
        public void setAdType(int type) throws RemoteException {

        }

        @Override
        public int getAdType() throws RemoteException {
            return 0;
        }

        @Override
        public void setAdFlag(int flag) throws RemoteException {

        }
    }
}
