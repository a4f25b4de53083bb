/*
 * Binder plumbing for a two-call interface. A service extends Stub and implements startChatting
 * and stopChatting, and a client turns the IBinder it receives into an IChatManager with
 * asInterface. In the same process this returns the Stub itself. Across processes it returns a
 * Proxy that sends each call as a transaction code with the descriptor token, which onTransact
 * checks before it dispatches.
 */
package com.fenlelin.android.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 聊天服务接口 (AIDL 形式): 开始 / 停止拉取消息
 */
public interface IChatManager extends IInterface {

	void startChatting() throws RemoteException;

	void stopChatting() throws RemoteException;

	abstract class Stub extends Binder implements IChatManager {
		private static final String DESCRIPTOR = "com.fenlelin.android.service.IChatManager";
		static final int TRANSACTION_startChatting = IBinder.FIRST_CALL_TRANSACTION;
		/**
		 * Both sides must use the same codes, and they start at FIRST_CALL_TRANSACTION to stay
		 * clear of the system's reserved transaction codes.
		 */
		static final int TRANSACTION_stopChatting = IBinder.FIRST_CALL_TRANSACTION + 1;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IChatManager asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IChatManager)
				return (IChatManager) local;
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code == TRANSACTION_startChatting || code == TRANSACTION_stopChatting) {
				// enforceInterface throws a SecurityException when the caller wrote a different
				// descriptor.
				data.enforceInterface(DESCRIPTOR);
				if (code == TRANSACTION_startChatting)
					startChatting();
				else
					stopChatting();
				reply.writeNoException();
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IChatManager {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			private void call(int code) throws RemoteException {
				Parcel data = Parcel.obtain(), reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(code, data, reply, 0);
					// readException rethrows, on the client side, an exception that the service
					// wrote into the reply.
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void startChatting() throws RemoteException {
				call(TRANSACTION_startChatting);
			}

			@Override
			public void stopChatting() throws RemoteException {
				call(TRANSACTION_stopChatting);
			}
		}
	}
}
