/*
 * Client-side front end that sends download, pause, resume, cancel, update, stop and lookup
 * requests to a bound download service over Binder. Each public request first records its action
 * code and file id in shared fields. If the service is bound, the call goes straight through.
 * Otherwise the service is started and bound, and the handler replays the recorded action once
 * onServiceConnected fires. Downloads requested before binding wait in a static queue and are
 * started in arrival order by flushPending, each passing the dispatcher's parameter check before
 * reaching the service. init must run first, since it sets the context, queue, dispatcher and
 * database helper that everything else reads.
 */
package com.jalmelio.downloader;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.jalmelio.downloader.control.DownloadDispatcher;
import com.jalmelio.downloader.db.FileEntityManager;
import com.jalmelio.downloader.entity.DownType;
import com.jalmelio.downloader.entity.DownloadHolder;
import com.jalmelio.downloader.entity.FileState;
import com.jalmelio.downloader.utils.DownloadBroadcaster;
import com.jalmelio.downloader.utils.Logger;
import com.jalmelio.downloader.utils.NetworkUtils;
import com.jalmelio.sdk.statistics.MxStatisticsAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载辅助类
 */
public class DownloadManager
{
	/**
	 * Binder interface to the download service. It is null until onServiceConnected and again
	 * after a disconnect, and each public method branches on it to either call directly or bind
	 * and defer.
	 */
	public static IService service;
	
	// Action replayed by the handler once the service has been bound
	private int currentAction = 1001;
	/**
	 * File id the deferred action applies to. This is a single slot, as is currentAction, so when
	 * several requests arrive before binding only the last is replayed: pause A then cancel B
	 * replays only cancel B.
	 */
	private String currentFileId;
	/**
	 * Callback replayed with a deferred resume or update; when it is null the handler falls back
	 * to the callback queued under the same file id.
	 */
	private DownloadCallback currentCallback;
	// Ids whose cancel is sent once the service has been bound
	private final ArrayList<String> pendingCancels = new ArrayList<String>();
	
	/**
	 * Application context captured by init; used to start and bind the service and to check the
	 * network.
	 */
	public static Context context;
	// Downloads requested before the service was connected
	private static ArrayList<DownloadHolder> pendingTasks;
	
	/**
	 * Parameter checker consulted by checkAndDownload before any download reaches the service;
	 * created once and kept across repeated init calls.
	 */
	private static DownloadDispatcher taskController;
	/**
	 * Database helper used by removeTasksByType to find and delete stored tasks by download type.
	 */
	private static FileEntityManager taskDatabase;
	private static DownloadManager instance;

	/**
	 * Must be called before any other method. Repeated calls keep the existing dispatcher and
	 * database helper but replace the pending queue with an empty list, so anything queued while
	 * the service was still binding is dropped. The test flag only switches logging.
	 */
	public static void init(Context context, boolean test)
	{
		DownloadManager.context = context;
		if (taskController == null)
		{
			taskController = new DownloadDispatcher();
		}
		if (taskDatabase == null)
		{
			taskDatabase = new FileEntityManager(context);
		}
		Logger.enabled = test;
		// The downloader reports its events through the statistics SDK, which needs the context too.
		MxStatisticsAgent.init(context);
		// Creating the singleton here means its handler and service connection exist before the
		// first request arrives.
		instance = DownloadManager.getInstance();
		pendingTasks = new ArrayList<DownloadHolder>();
	}
	
	/**
	 * Starts queued downloads plus the given one. With a non-empty queue, the new entity is
	 * appended unless one with the same id is already queued, and then the queue is drained from
	 * the head, keeping arrival order: queue [A] plus a call with B starts A, then B. With an
	 * empty queue the given entity is checked and started directly. Null info with an empty queue
	 * does nothing.
	 */
	private void flushPending(FileEntity info,DownloadCallback callback)
	{
		try
		{
			if (null != pendingTasks && pendingTasks.size() > 0)
			{
				if (info != null && !hasPending(info.id))
				{
					DownloadHolder data = new DownloadHolder();
					data.setTask(callback);
					data.setFileEntity(info);
					pendingTasks.add(data);
				}
				// Each head entry is removed only after its start returns, so a RemoteException
				// leaves it, and every entry behind it, queued for the next flush.
				while (pendingTasks.size() > 0)
				{
					checkAndDownload(pendingTasks.get(0).getFileEntity(), pendingTasks.get(0).getTask());
					pendingTasks.remove(0);
				}
			}else
			{
				if(info!=null)
				{
					checkAndDownload(info, callback);
				}
			}
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Lazily creates the shared instance with a double-checked lock on the class.
	 */
	public static DownloadManager getInstance()
	{
		if (null == instance)
		{
			synchronized (DownloadManager.class)
			{
				if (null == instance)
				{
					instance = new DownloadManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Replays the recorded action on the main thread. It does nothing while the service is
	 * unbound. Otherwise it first sends every cancel queued by removeTasksByType, then performs
	 * the single action in msg.what using currentFileId and currentCallback. Results returned by
	 * the service are discarded here, and any exception is only printed.
	 */
	private Handler handler = new Handler(Looper.getMainLooper())
	{
		
		@Override
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			if (null == service)
			{
				return;
			}
			try
			{
				DownloadCallback task = null;
				while (pendingCancels.size() > 0)
				{
					service.cancel(pendingCancels.remove(0));
				}
				switch (msg.what)
				{
				case 1001:
					// Passing nulls drains the queue without adding a new entry.
					flushPending(null,null);
					break;
				case 1002:
					service.pause(currentFileId);
					break;
				case 1003:
					service.cancel(currentFileId);
					break;
				case 1004:
					// Example: resumeDownload(id, null) before binding stores a null
					// currentCallback, so the callback queued with that id is used, or null if no
					// queued entry matches.
					task = currentCallback != null ? currentCallback : findCallback(currentFileId);
					service.resume(currentFileId,task);
					break;
				case 1005:
					task = currentCallback != null ? currentCallback : findCallback(currentFileId);
					service.update(currentFileId,task);
					break;
				case 1006:
					service.initService();
					break;
				case 1007:
					service.stopService();
					break;
				case 1009:
					service.getFileEntity(currentFileId);
					break;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Runs the dispatcher's check on the entity and acts on its result string. Success reports the
	 * entity through onFileInfo, then asks the service to start. The already-exists result does
	 * nothing. Any other result marks the entity failed and reports that string: by broadcast for
	 * AD_BROADCAST downloads, through onError otherwise.
	 */
	private void checkAndDownload(FileEntity info,DownloadCallback callback) throws RemoteException
	{
		Logger.error("checkAndDoDownload.callback->"+callback);
		String result = DownloadManager.taskController.startDownload(info,callback,context);
		Logger.error("参数检查结果："+result);
		
		switch (result)
		{
		case "success":
			Logger.error("参数检查结果mCallback："+callback);
			// With a null callback nothing is sent to the service.
			if (callback != null)
			{
				callback.onFileInfo(info);
				service.startDownload(info, callback);
			}
			break;
		case "文件已存在":
			break;
		default:
			info.state = FileState.STATE_FAIL;
			if(info.downType == DownType.AD_BROADCAST)
			{
				DownloadBroadcaster.sendStateBroadcast(context,result, info);
			}else
			{
				callback.onError(result);
			}
			break;
		}
		
	}
	/**
	 * Returns the callback of the first queued download whose entity id equals fileId, or null
	 * when none matches or the queue is empty.
	 */
	private DownloadCallback findCallback(String fileId)
	{
		DownloadCallback task = null;
		if (null != pendingTasks && pendingTasks.size() > 0)
		{
			for (int i = 0; i < pendingTasks.size(); i++)
			{
				if (pendingTasks.get(i) != null && pendingTasks.get(i).getFileEntity() != null)
				{
					if (fileId.equals(pendingTasks.get(i).getFileEntity().id))
					{
						return pendingTasks.get(i).getTask();
					}
				}

			}
		}
		return task;
	}
	/**
	 * Starting the service as well as binding it keeps it running independently of the binding;
	 * BIND_AUTO_CREATE creates it if needed, and the connection arrives later through
	 * serviceConnection.
	 */
	private void bindDownloadService()
	{
		Intent service = new Intent(context, DownloadService.class);
		context.startService(service);
		context.bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
	}
	/**
	 * Reports whether a download with this id is already queued; download and flushPending use it
	 * so an id is never queued twice, and the first callback queued for it wins.
	 */
	private boolean hasPending(String fileId)
	{
		try
		{
			if(pendingTasks != null && pendingTasks.size()>0)
			{
				for(int i = 0;i < pendingTasks.size();i++)
				{
					 DownloadHolder data = pendingTasks.get(i);
					 if(data!=null &&data.getFileEntity()!=null)
					 {
						 if(fileId.equals(data.getFileEntity().id))
						 {
							 return true;
						 }
					 }
				}
			}
		}
		 catch (Exception e)
		 {
			e.printStackTrace();
		 }
		return false;
	}
	/**
	 * Converts the received binder into an IService: a direct reference within the same process, a
	 * proxy otherwise.
	 */
	public ServiceConnection serviceConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder iBinder)
		{
			Logger.error("onServiceConnected");
			service = IService.Stub.asInterface(iBinder);
			if (service != null)
			{
				Logger.error("连上以后mService->"+service);
				// Queued downloads are started first.
				if (currentAction != 1001 && pendingTasks != null && pendingTasks.size() > 0)
				{
					// Messages on one looper run in the order sent, which puts the queue flush
					// ahead of a recorded pause or cancel; when the recorded action is 1001, the
					// next message already flushes, so no extra message is sent.
					handler.sendEmptyMessage(1001);
				}
				android.os.Message message = android.os.Message.obtain();
				message.what = currentAction;
				handler.sendMessage(message);
			}
		}
		
		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			Logger.error("onServiceDisconnected");
			// Clearing the reference makes the next request bind again rather than call a dead
			// binder.
			service = null;
		}
	};

	/**
	 * Cancels directly when bound and returns the service's result string. Without network nothing
	 * is recorded. Otherwise the action and id are recorded before the empty-id check, and when
	 * unbound the cancel is deferred and "success" is returned at once, as it also is after a
	 * RemoteException.
	 */
	public String cancelDownload(String fileId)
	{
		Logger.error("cancelDownload()");

		if(!NetworkUtils.isNetworkAvailable(context))
		{
			return "无网络";
		}
		currentAction = 1003;
		currentFileId = fileId;
		
		try
		{
			if(TextUtils.isEmpty(fileId))
			{
				return "文件ID为空";
			}
			if (service != null)
			{
				return service.cancel(fileId);
			} else
			{
				bindDownloadService();
			}
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		return "success";
	}
	/**
	 * 恢复暂停的的下载任务
	 * 
	 * 
	 * @param callback
	 */
	public String resumeDownload(String fileId,DownloadCallback callback)
	{
		// Same flow as cancelDownload, but the callback is recorded too, so a deferred resume
		// hands this callback to the service.
		if(!NetworkUtils.isNetworkAvailable(context))
		{
			return "无网络";
		}
		Logger.error("发起继续下载请求");
		currentAction = 1004;
		currentFileId = fileId;
		currentCallback = callback;

		try
		{
			if(TextUtils.isEmpty(fileId))
			{
				return "文件ID为空";
			}
			if (service != null)
			{
				return service.resume(fileId,callback);
			} else
			{
				bindDownloadService();
			}
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		return "success";
	}

	/**
	 * Asks the service to initialise, binding first if needed; unlike most other requests, it does
	 * not check the network.
	 */
	public void initService()
	{
		currentAction = 1006;
		try
		{

			if (service == null)
			{
				bindDownloadService();
			} else
			{
				service.initService();
			}
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * A null callback is replaced by a stub whose methods do nothing, so the check and the service
	 * always have a callback to report to.
	 */
	public void download(FileEntity info,DownloadCallback callback)
	{
		if(callback == null)
		{
			callback = new DownloadCallback.CallbackStub()
			{
				
				@Override
				public void onSuccess()
				{
					
					
				}
				
				@Override
				public void onStop()
				{
					
					
				}
				
				@Override
				public void onStart()
				{
					
					
				}
				
				@Override
				public void onProgress(long curSize, long totalSize)
				{
					
					
				}
				
				@Override
				public void onPause()
				{
					
					
				}
				
				@Override
				public void onFinish()
				{
					
					
				}
				
				@Override
				public void onFileInfo(FileEntity info)
				{
					
					
				}
				
				@Override
				public void onError(String error)
				{
					
					
				}
				
			};
		}
		// Recording 1001 makes the post-binding replay flush the queue.
		currentAction = 1001;
		Logger.error("mCallback->"+callback);
		Logger.error("包名->"+info.packageName);
		if (null == service)
		{
			Logger.error("client.mService==null,需要initService");
			DownloadHolder data = new DownloadHolder();
			data.setTask(callback);
			data.setFileEntity(info);
			// An id already queued keeps its first entry and callback; the bind is still
			// requested.
			if(!hasPending(info.id))
			{
				pendingTasks.add(data);
			}
			bindDownloadService();
		} else
		{
			// When bound, the entity joins any existing queue and everything is started in order.
			flushPending(info,callback);
		}

	}
	
	/**
	 * Cancels and deletes every stored task whose down_type column holds the enum's name. Each row
	 * is deleted unless its cancel was refused for lack of network. While unbound, cancelDownload
	 * can replay only the last id, so each id is also added to pendingCancels, which the handler
	 * sends before its recorded action.
	 */
	public void removeTasksByType(DownType type)
	{
		Logger.error("removeTaskByDownType()");
		List<FileEntity> tasks = taskDatabase.queryByField("down_type", type.name());
		if(tasks != null && tasks.size()>0)
		{
			for(int i=0;i<tasks.size();i++)
			{
				FileEntity task = tasks.get(i);
				if(task!=null&&!TextUtils.isEmpty(task.id))
				{
					boolean bound = service != null;
					if(!"无网络".equals(cancelDownload(task.id)))
					{
						if(!bound)
						{
							pendingCancels.add(task.id);
						}
						taskDatabase.deleteById(task.id);
					}
				}
			}
		}
	}

	/**
	 * Pauses directly when bound and returns the service's result. Otherwise it records a pause
	 * for this id, starts binding and returns "success" without waiting.
	 */
	public String pauseDownload(String fileId)
	{
		if(!NetworkUtils.isNetworkAvailable(context))
		{
			return "无网络";
		}
		Logger.error("发起暂停请求:"+fileId);
		currentAction = 1002;
		currentFileId = fileId;
		try
		{
			if(TextUtils.isEmpty(fileId))
			{
				return "文件ID为空";
			}
			if (service != null)
			{
				Logger.error("Service已连接");
				return service.pause(fileId);
			} else
			{
				Logger.error("Service未连接");
				bindDownloadService();
			}
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		return "success";
	}
	/**
	 * 更新下载参数
	 */
	public String updateDownload(String fileId,DownloadCallback callback)
	{
		// Here the id and callback are validated before they are recorded, so a rejected call
		// keeps the earlier id and callback.
		if(!NetworkUtils.isNetworkAvailable(context))
		{
			return "无网络";
		}
		currentAction = 1005;
		if(TextUtils.isEmpty(fileId))
		{
			return "文件ID为空";
		}
		if(callback == null)
		{
			return "要更新的Callback为空";
		}
		currentFileId = fileId;
		currentCallback = callback;
		try
		{
			if(service != null)
			{
				return service.update(fileId, callback);
			}else
			{
				bindDownloadService();
			}
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		return "success";
	}
	/**
	 * Stops the service when bound; otherwise it binds so the handler sends the stop once
	 * connected. Without network it returns without doing anything.
	 */
	public void stopService()
	{
		if(!NetworkUtils.isNetworkAvailable(context))
		{
			return;
		}
		currentAction = 1007;
		try
		{

			if (service == null)
			{
				bindDownloadService();
			} else
			{

				service.stopService();
			}
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}

	}
	/**
	 * Returns the service's entity only when already bound. When unbound it starts binding and
	 * returns null, and the result of the lookup replayed after binding is discarded.
	 */
	public FileEntity getFileEntity(String fileId)
	{
		currentFileId = fileId;
		currentAction = 1009;
		try
		{
			if(TextUtils.isEmpty(fileId))
			{
				return null;
			}
			if(service == null)
			{
				bindDownloadService();
			}else
			{
				return service.getFileEntity(fileId);
			}
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
}
