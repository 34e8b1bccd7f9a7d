package cn.brivovia.library.ipc;

/**
 * Binder interface that carries results of asynchronous IPC calls. Stub receives them, Proxy sends
 * them across processes.
 */
public interface IIPCCallback extends android.os.IInterface {
    /**
     * Local-side IBinder implementation for the callback interface
     */
    public static abstract class Stub extends android.os.Binder implements cn.brivovia.library.ipc.IIPCCallback {
        /**
         * Both sides must use the same token; enforceInterface rejects transactions that carry a
         * different one.
         */
        private static final java.lang.String DESCRIPTOR = "cn.brivovia.library.ipc.IIPCCallback";

        /**
         * Returns cn.brivovia.library.ipc.IIPCCallback interface of the input object; if the parameter input is null, null is returned; otherwise, the cn.brivovia.library.ipc.IIPCCallback interface of the parameter is returned;
         */
        public static cn.brivovia.library.ipc.IIPCCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A binder from the same process returns the local object directly, with no Parcel
            // round trip.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof cn.brivovia.library.ipc.IIPCCallback))) {
                return ((cn.brivovia.library.ipc.IIPCCallback) iin);
            }
            return new Proxy(obj);
        }

        /**
         * Returns the object this
         */
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * Transaction code for onCallback; both processes must agree on this numbering.
         */
        static final int TRANSACTION_onCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * If subclasses override interface methods, you can override the method to handle interface methods.
         * TRANSACTION_XXX identifies which method is called. The values of parameters data and reply are passed in data and passed out reply.
         */
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    android.os.Bundle _arg0;
                    // The leading int is a presence flag: 0 means a null Bundle, anything else
                    // means a Bundle follows.
                    if ((0 != data.readInt())) {
                        _arg0 = android.os.Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Proxy class on client side
         */
        private static class Proxy implements cn.brivovia.library.ipc.IIPCCallback {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Interface method. Implementation of the proxy
             */
            @Override
            public void onCallback(android.os.Bundle bundle) throws android.os.RemoteException {
                // Parcels come from a pool and are returned in finally, even if transact throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((bundle != null)) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 make this a blocking call that waits for the reply.
                    mRemote.transact(Stub.TRANSACTION_onCallback, _data, _reply, 0);
                    // Rethrows any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Callback with the result
     */
    public void onCallback(android.os.Bundle result) throws android.os.RemoteException;
}
