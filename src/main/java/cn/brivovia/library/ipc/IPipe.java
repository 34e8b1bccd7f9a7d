/*
 * Defines a binder interface with three calls: asynchronous send with a callback, synchronous
 * sendSync returning a Bundle, and setRemoteStub to exchange pipes between processes. Stub decodes
 * incoming parcels in onTransact and dispatches them to the implementing subclass, such as
 * ProcessPipe. Proxy encodes arguments and transacts them to a remote binder. The transaction
 * codes, the descriptor and the order of parcel fields must match exactly on both sides, or calls
 * fail or read garbage.
 */
package cn.brivovia.library.ipc;

public interface IPipe extends android.os.IInterface {
    /**
     * Remote implementation of Local-side IBinder
     */
    public static abstract class Stub extends android.os.Binder implements cn.brivovia.library.ipc.IPipe {
        /**
         * Written first by every Proxy call and checked by enforceInterface in onTransact; it is
         * also the key under which the Stub constructor attaches itself.
         */
        private static final java.lang.String DESCRIPTOR = "cn.brivovia.library.ipc.IPipe";

        /**
         * Returns the arbitrary interface of cn.brivovia.library.ipc.IPipe; if the input parameter is null, the return param is null.
         * Otherwise, the interface of the parameter to cn.brivovia.library.ipc.IPipe will be returned,
         * or Proxy interface. Remote will be returned implementation of the server-side
         */
        public static cn.brivovia.library.ipc.IPipe asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Finds an object in this process that attached this descriptor, so in-process callers
            // invoke it directly without parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof cn.brivovia.library.ipc.IPipe))) {
                return ((cn.brivovia.library.ipc.IPipe) iin);
            }
            // Any other binder is treated as living in another process and wrapped so that calls
            // become transactions.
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
         * Codes are offsets from FIRST_CALL_TRANSACTION, here +0 send, +1 sendSync, +2
         * setRemoteStub; Proxy and onTransact must use the same code for each method.
         */
        static final int TRANSACTION_send = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_sendSync = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_setRemoteStub = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * When subclass overrides interface method, this method can also be overridden to handle
         * interface method. Constants TRANSACTION_XXX identify which method is called.
         * The values of parameters data and reply are passed in data and passed out reply.
         */
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_send: {
                    // Rejects a parcel whose leading token is not this descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    // Fields are read in the order Proxy.send writes them: string, presence flag,
                    // bundle when the flag is nonzero, then binder.
                    _arg0 = data.readString();
                    android.os.Bundle _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = android.os.Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    cn.brivovia.library.ipc.IIPCCallback _arg2;
                    // A null binder yields a null callback, matching a null callback passed to
                    // Proxy.send.
                    _arg2 = cn.brivovia.library.ipc.IIPCCallback.Stub.asInterface(data.readStrongBinder());
                    this.send(_arg0, _arg1, _arg2);
                    // Marks the reply as exception-free so the caller's readException returns
                    // normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendSync: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    android.os.Bundle _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = android.os.Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    android.os.Bundle _result = this.sendSync(_arg0, _arg1);
                    reply.writeNoException();
                    // The flag before the result lets Proxy.sendSync tell a null result from an
                    // empty Bundle.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_setRemoteStub: {
                    data.enforceInterface(DESCRIPTOR);
                    cn.brivovia.library.ipc.IPipe _arg0;
                    // Across processes this yields a Proxy that transacts back to the other side's
                    // pipe.
                    _arg0 = cn.brivovia.library.ipc.IPipe.Stub.asInterface(data.readStrongBinder());
                    this.setRemoteStub(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Other codes go to Binder.onTransact, which handles system transactions and reports
            // unknown codes as unhandled.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements cn.brivovia.library.ipc.IPipe {
            /**
             * Binder of the other process that every transaction is sent to.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returning the remote binder lets writeStrongBinder pass the same remote object
                // on to a third party.
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void send(java.lang.String businessClass, android.os.Bundle bundle, cn.brivovia.library.ipc.IIPCCallback callback) throws android.os.RemoteException {
                // Parcels come from a pool; the finally block recycles both even when transact or
                // readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(businessClass);
                    if ((bundle != null)) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // A null callback is sent as a null binder rather than being rejected.
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    // Flags 0 makes the call blocking: the caller waits until the remote
                    // onTransact returns, even though ProcessPipe.send only queues the work.
                    mRemote.transact(Stub.TRANSACTION_send, _data, _reply, 0);
                    // Rethrows on this side any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public android.os.Bundle sendSync(java.lang.String businessClass, android.os.Bundle bundle) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                android.os.Bundle _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(businessClass);
                    if ((bundle != null)) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_sendSync, _data, _reply, 0);
                    _reply.readException();
                    // Mirrors the presence flag written by onTransact; 0 gives a null result.
                    if ((0 != _reply.readInt())) {
                        _result = android.os.Bundle.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setRemoteStub(cn.brivovia.library.ipc.IPipe remote) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the binder crosses the process boundary; the receiver rebuilds an IPipe
                    // from it with asInterface.
                    _data.writeStrongBinder((((remote != null)) ? (remote.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_setRemoteStub, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * @param businessClass The class name of businessClass
     * @param bundle        Parameter bundles
     * @param callback      The callback interface of server
     */
    public void send(java.lang.String businessClass, android.os.Bundle bundle, cn.brivovia.library.ipc.IIPCCallback callback) throws android.os.RemoteException;

    /**
     * @param businessClass The class name of businessClass
     * @param bundle        Parameter bundles
     * @return Returns the parameter bundle
     */
    public android.os.Bundle sendSync(java.lang.String businessClass, android.os.Bundle bundle) throws android.os.RemoteException;

    /**
     * @param remote Pipe implementation of the other process
     */
    public void setRemoteStub(cn.brivovia.library.ipc.IPipe remote) throws android.os.RemoteException;
}
