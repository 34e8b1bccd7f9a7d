/*
 * Declares a Binder interface for reading power state and name lists and for setting power levels
 * and policies, together with the stub and proxy that carry its calls between processes. A service
 * extends PowerControllerStub and implements the six methods; onTransact unpacks each incoming
 * Parcel and calls the matching method. Clients call asInterface on an IBinder and get either the
 * local stub or a PowerControllerProxy, which writes the arguments, calls transact and reads back
 * the reply. Stub and proxy must agree on every transaction code and on the order in which values
 * are written and read.
 */
package com.teltator.controller.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public abstract interface IPowerController extends IInterface {

	public abstract int getPowerState(int milliAmps) throws RemoteException;

	public abstract List<String> getListForType(int type, boolean noSys)
			throws RemoteException;

	public abstract List<String> getListForName(String name, boolean noSys)
			throws RemoteException;

	public abstract void setPowerLevel(int level, int value)
			throws RemoteException;

	public abstract void setPolicy(String name, int policy, int level)
			throws RemoteException;

	public abstract String[] getNames() throws RemoteException;

	/* Local-side IPC implementation stub class. */

	public static abstract class PowerControllerStub extends Binder implements
			IPowerController {

		/**
		 * Every proxy call writes this token first, and every stub case checks it with
		 * enforceInterface, which throws when the tokens differ.
		 */
		private static final String DESCRIPTOR = "com.letv.leui.os.powercontroller.IPowerControllerInterface";
		/**
		 * These constants set the codes, not the order of the method declarations: getListForName
		 * is +1 and getListForType is +3. Any other implementation of this interface must use the
		 * same numbers.
		 */
		static final int TRANSACTION_getPowerState = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_getListForName = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_getNames = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_getListForType = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_setPowerLevel = (IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_setPolicy = (IBinder.FIRST_CALL_TRANSACTION + 5);

		/**
		 * Construct the stub and attach it to the interface.
		 */
		public PowerControllerStub() {
			// Registering the descriptor lets queryLocalInterface return this object to callers in
			// the same process.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IPowerController interface,
		 * generating a proxy if needed.
		 */
		public static IPowerController asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// In the service's own process this finds the stub itself, so calls skip parceling.
			// Across processes it returns null, and a proxy wraps the binder instead.
			IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IPowerController))) {
				return ((IPowerController) iin);
			}

			return new PowerControllerProxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				// Answers the framework's descriptor query without checking a token.
				reply.writeString(DESCRIPTOR);
				return (true);
			}

			case TRANSACTION_getPowerState: {
				data.enforceInterface(DESCRIPTOR);
				int milliAmps = data.readInt();
				int result = this.getPowerState(milliAmps);
				// writeNoException is written before any result so that the proxy's readException
				// reads the status first.
				reply.writeNoException();
				reply.writeInt(result);
				return (true);
			}

			case TRANSACTION_getListForName: {
				data.enforceInterface(DESCRIPTOR);
				String name = data.readString();
				boolean noSys;
				// Booleans travel as ints, and any nonzero value reads as true.
				noSys = (0 != data.readInt());
				List<String> resultList = this.getListForName(name, noSys);
				reply.writeNoException();
				reply.writeStringList(resultList);
				return (true);
			}
			case TRANSACTION_getNames: {
				data.enforceInterface(DESCRIPTOR);
				String[] result = this.getNames();
				reply.writeNoException();
				reply.writeStringArray(result);
				return (true);
			}

			case TRANSACTION_getListForType: {
				data.enforceInterface(DESCRIPTOR);
				// The arguments are read inline; Java evaluates them left to right, so type is
				// read before the flag, matching the proxy's write order.
				List<String> resultList1 =this.getListForType(data.readInt(),0!=data.readInt());
				reply.writeNoException();
				reply.writeStringList(resultList1);
				return (true);
			}

			case TRANSACTION_setPowerLevel: {
				data.enforceInterface(DESCRIPTOR);
				int level = data.readInt();
				int value = data.readInt();
				this.setPowerLevel(level, value);
				reply.writeNoException();
				return (true);
			}

			case TRANSACTION_setPolicy: {
				data.enforceInterface(DESCRIPTOR);
				String name = data.readString();
				int policy = data.readInt();
				int level = data.readInt();
				this.setPolicy(name, policy, level);
				reply.writeNoException();
				return (true);
			}

			}
			// Unknown codes fall through to Binder's own handling.
			return super.onTransact(code, data, reply, flags);
		}

		/* Proxy implementation class. */

		private static class PowerControllerProxy implements IPowerController {

			private IBinder remote;

			PowerControllerProxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			public String getDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public int getPowerState(int milliAmps) throws RemoteException {

				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(milliAmps);

					// Flags of 0 make this a two-way call that blocks until the service has
					// written the reply.
					remote.transact(TRANSACTION_getPowerState, data,
							reply, 0);
					// Rethrows any exception the service recorded in the reply, before any result
					// is read.
					reply.readException();
					return reply.readInt();
				} finally {
					// Both parcels go back to the pool in finally, even when transact or
					// readException throws.
					reply.recycle();
					data.recycle();

				}

			}

			@Override
			public List<String> getListForType(int type, boolean noSys)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(type);
					// true is sent as 1 and false as 0, matching the stub's nonzero test.
					data.writeInt(noSys ? 1 : 0);
					remote.transact(TRANSACTION_getListForType, data,
							reply, 0);
					reply.readException();
					// Reads the list written by writeStringList; a null list sent by the service
					// comes back as null.
					return reply.createStringArrayList();
				} finally {
					reply.recycle();
					data.recycle();

				}
			}

			@Override
			public List<String> getListForName(String name, boolean noSys)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(name);
					data.writeInt(noSys ? 1 : 0);
					remote.transact(TRANSACTION_getListForName, data,
							reply, 0);
					reply.readException();
					return reply.createStringArrayList();
				} finally {
					reply.recycle();
					data.recycle();

				}
			}

			@Override
			public String[] getNames() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_getNames, data,
							reply, 0);
					reply.readException();
					// Reads the array that the stub wrote with writeStringArray.
					return reply.createStringArray();
				} finally {
					reply.recycle();
					data.recycle();

				}
			}

			@Override
			public void setPowerLevel(int level, int value)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(level);
					data.writeInt(value);
					remote.transact(TRANSACTION_setPowerLevel, data,
							reply, 0);
					// No result is read here, but this call still surfaces exceptions thrown by
					// the service.
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();

				}

			}

			@Override
			public void setPolicy(String name, int policy, int level)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Arguments go in the order name, policy, level, matching the stub's reads.
					data.writeString(name);
					data.writeInt(policy);
					data.writeInt(level);
					remote.transact(TRANSACTION_setPolicy, data,
							reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();

				}

			}
		}
	}
}
