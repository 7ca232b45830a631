/*
 * Binder contract between client code and the download service, with the service side in Stub and
 * the client side in Proxy. A Proxy call writes the interface token and arguments into a Parcel,
 * sends it under a fixed transaction code and blocks for the reply. Stub.onTransact reads the same
 * fields in the same order, calls the implementation, and writes back a no-exception header
 * followed by any result. Entities travel as a 1/0 presence flag followed by their parcel data,
 * and callbacks travel as binders so the service can call into the client's process. asInterface
 * returns a direct reference for a local binder and a Proxy otherwise.
 */
package com.jalmelio.downloader;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IService extends IInterface 
{
	/**
	 * Local-side IPC implementation stub class.
	 */
	public static abstract class Stub extends Binder implements IService
	{
		/**
		 * Interface token: Proxy writes it first in every call, enforceInterface checks it on
		 * arrival, and asInterface looks up a local implementation under it, so both processes
		 * must use the same string.
		 */
		private static final String DESCRIPTOR = "com.jalmelio.downloader.IService";
		/** Construct the stub and attach it to the interface. */
		public Stub()
		{
			// Registering here lets queryLocalInterface find this object when the binder is used
			// within its own process.
			this.attachInterface(this, DESCRIPTOR);
		}
		
		/**
		 * Cast an IBinder object into an IService
		 * interface, generating a proxy if needed.
		 */
		public static IService asInterface(IBinder obj)
		{
			// A null binder yields null. A local IService is returned as is, so its calls run as
			// plain Java calls with no parceling. Anything else is wrapped in a Proxy.
			if ((obj == null))
			{
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IService)))
			{
				return ((IService) iin);
			}
			return new IService.Stub.Proxy(obj);
		}
		
		/**
		 * The stub is its own binder.
		 */
		public IBinder asBinder()
		{
			return this;
		}
		
		/**
		 * Dispatches an incoming transaction by code, reading arguments in exactly the order Proxy
		 * wrote them; codes not handled here go to Binder's own handling.
		 */
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			switch (code)
			{
			// Answers the framework's descriptor query.
			case INTERFACE_TRANSACTION:
			{
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_startDownload:
			{
				// enforceInterface rejects a parcel whose leading token is not DESCRIPTOR before
				// any argument is read.
				data.enforceInterface(DESCRIPTOR);
				FileEntity _arg0;
				// A leading 0 stands for a null entity; 1 means its fields follow.
				if ((0 != data.readInt()))
				{
					_arg0 = FileEntity.CREATOR.createFromParcel(data);
				}
				else
				{
					_arg0 = null;
				}
				DownloadCallback _arg1;
				// The callback arrives as a binder and is turned back into a DownloadCallback,
				// which is a proxy when the callback lives in another process.
				_arg1 = DownloadCallback.CallbackStub.asInterface(data.readStrongBinder());
				this.startDownload(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_pause:
			{
				data.enforceInterface(DESCRIPTOR);
				String _arg0;
				_arg0 = data.readString();
				String _result = this.pause(_arg0);
				// The no-exception header must precede the result, because Proxy calls
				// readException before readString.
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_resume:
			{
				data.enforceInterface(DESCRIPTOR);
				String _arg0;
				_arg0 = data.readString();
				DownloadCallback _arg1;
				_arg1 = DownloadCallback.CallbackStub.asInterface(data.readStrongBinder());
				String _result = this.resume(_arg0, _arg1);
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_cancel:
			{
				data.enforceInterface(DESCRIPTOR);
				String _arg0;
				_arg0 = data.readString();
				String _result = this.cancel(_arg0);
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_update:
			{
				data.enforceInterface(DESCRIPTOR);
				String _arg0;
				_arg0 = data.readString();
				DownloadCallback _arg1;
				_arg1 = DownloadCallback.CallbackStub.asInterface(data.readStrongBinder());
				String _result = this.update(_arg0, _arg1);
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_initService:
			{
				data.enforceInterface(DESCRIPTOR);
				this.initService();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_stopService:
			{
				data.enforceInterface(DESCRIPTOR);
				this.stopService();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getFileEntity:
			{
				data.enforceInterface(DESCRIPTOR);
				// The returned entity is written as flag 1 plus its data, or as flag 0 for null;
				// PARCELABLE_WRITE_RETURN_VALUE tells the entity it is being written as a return
				// value.
				FileEntity _result = this.getFileEntity(data.readString());
				reply.writeNoException();
				if ((_result != null))
				{
					reply.writeInt(1);
					_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				}
				else
				{
					reply.writeInt(0);
				}
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}
		
		/**
		 * Client-side implementation used for a binder in another process; each method turns one
		 * call into one synchronous transact on the remote binder.
		 */
		private static class Proxy implements IService
		{
			/**
			 * Binder of the remote service; asBinder also returns it.
			 */
			private IBinder remote;
			
			Proxy(IBinder remote)
			{
				this.remote = remote;
			}
			
			public IBinder asBinder()
			{
				return remote;
			}
			
			public void startDownload(FileEntity entity, DownloadCallback callback) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((entity != null))
					{
						_data.writeInt(1);
						entity.writeToParcel(_data, 0);
					}
					else
					{
						_data.writeInt(0);
					}
					// Passing the callback's binder lets the service call the client back in the
					// client's process; null is written when there is no callback.
					_data.writeStrongBinder((null != callback ? callback.asBinder() : null));
					// Flags of 0 make this a two-way call that blocks until the service replies.
					remote.transact(Stub.TRANSACTION_startDownload, _data, _reply, 0);
					// Rethrows on this side any exception the service side wrote into the reply.
					_reply.readException();
				}
				finally
				{
					// Both parcels return to the pool even when transact or readException throws.
					_reply.recycle();
					_data.recycle();
				}
			}
			
			public String pause(String fileId) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(fileId);
					remote.transact(Stub.TRANSACTION_pause, _data, _reply, 0);
					_reply.readException();
					// The result is read only after readException has consumed the reply header.
					_result = _reply.readString();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
			
			public String resume(String fileId, DownloadCallback callback) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(fileId);
					_data.writeStrongBinder((null != callback ? callback.asBinder() : null));
					remote.transact(Stub.TRANSACTION_resume, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
			
			public String cancel(String fileId) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(fileId);
					remote.transact(Stub.TRANSACTION_cancel, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
			
			public String update(String fileId, DownloadCallback callback) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(fileId);
					_data.writeStrongBinder((null != callback ? callback.asBinder() : null));
					remote.transact(Stub.TRANSACTION_update, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
			
			@Override
			public void initService() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(Stub.TRANSACTION_initService, _data, _reply, 0);
					_reply.readException();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}
			
			@Override
			public void stopService() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(Stub.TRANSACTION_stopService, _data, _reply, 0);
					_reply.readException();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}
			
			@Override
			public FileEntity getFileEntity(String fileId) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				FileEntity _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(fileId);
					remote.transact(Stub.TRANSACTION_getFileEntity, _data, _reply, 0);
					_reply.readException();
					// Mirrors the flag Stub writes: 0 means the service returned null.
					if ((0 != _reply.readInt()))
					{
						_result = FileEntity.CREATOR.createFromParcel(_reply);
					}
					else
					{
						_result = null;
					}
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}
		
		/**
		 * Transaction codes start at FIRST_CALL_TRANSACTION and are shared by Proxy and Stub. A
		 * client and a service using different numbering would run the wrong method, so the order
		 * must stay the same on both sides.
		 */
		static final int TRANSACTION_startDownload = (IBinder.FIRST_CALL_TRANSACTION + 0);
		
		static final int TRANSACTION_pause = (IBinder.FIRST_CALL_TRANSACTION + 1);
		
		static final int TRANSACTION_resume = (IBinder.FIRST_CALL_TRANSACTION + 2);
		
		static final int TRANSACTION_cancel = (IBinder.FIRST_CALL_TRANSACTION + 3);
		
		static final int TRANSACTION_update = (IBinder.FIRST_CALL_TRANSACTION + 4);
		
		static final int TRANSACTION_initService = (IBinder.FIRST_CALL_TRANSACTION + 5);
		
		static final int TRANSACTION_stopService = (IBinder.FIRST_CALL_TRANSACTION + 6);
		
		static final int TRANSACTION_getFileEntity = (IBinder.FIRST_CALL_TRANSACTION + 7);
	}
	
	/**
	 * Service operations. The string-returning ones hand back the implementation's status text,
	 * and each can throw RemoteException when the call crosses processes.
	 */
	public void startDownload(FileEntity entity, DownloadCallback callback) throws RemoteException;
	
	public String pause(String fileId) throws RemoteException;
	
	public String resume(String fileId, DownloadCallback callback) throws RemoteException;
	
	public String cancel(String fileId) throws RemoteException;
	
	public String update(String fileId, DownloadCallback callback) throws RemoteException;
	
	public void initService() throws RemoteException;
	
	public void stopService() throws RemoteException;
	
	public FileEntity getFileEntity(String fileId) throws RemoteException;
	
}
