/*
 * Keeps one shared manager that fetches per-category app lists from the network, turns them into
 * CloudApplicationInfo lists and hands them to the handler registered for that category. It also
 * starts APK downloads and tracks each one by URL. It mirrors download progress into status-bar
 * notifications that have a cancel button, and saves the shown notification ids and deleted
 * package names in SharedPreferences. A caller registers a folder handler and queues a list
 * request through sendResponse, and the response arrives on mNetinterfaceHandler. The list is then
 * built on the cloudManager worker thread and posted back to that folder's handler. Download
 * callbacks from DownloadStart arrive on mDownloadHandler, are matched to a task by URL, and pass
 * through dealWithNotification into updateView.
 */
package com.huawei.boutique.desktop;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.huawei.android.launcher.Launcher;
import com.huawei.android.launcher.LauncherApplication;
import com.huawei.android.launcher.LogHelper;
import com.huawei.android.launcher.R;
import com.huawei.android.launcher.Settings;
import com.huawei.boutique.download.DBAdapter;
import com.huawei.boutique.download.DownloadStart;
import com.huawei.boutique.download.Filehelper;
import com.huawei.boutique.util.Statistics;
import com.huawei.netinteractive.DataApp;
import com.huawei.netinteractive.NetInteractiveMgr;
import com.huawei.netinteractive.NetInteractiveParam;
import com.huawei.netinteractive.RespDataAppList;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class CloudManager {
	private static final String TAG = "(CloudDataManager) ";
	public static final String CLOUD_FOLDER_VERSION = "1.5";

	/**
	 * for cloud application action state
	 */
	public static final int DELITE = 1;
	/**
	 * ADD and DELITE pick the operation in updateRecordAboutNotification. They share values with
	 * the APP_* codes, but the two sets are used in separate places.
	 */
	public static final int ADD = 0;
	/**
	 * These three codes are the values getAppStatus stores in info.action: installed, not
	 * installed, or installed with a lower versionCode than the list offers.
	 */
	public static final int APP_INSTALLED = 1;
	public static final int APP_UNINSTALLED = 2;
	public static final int APP_NEEDUPDATE = 3;

	/** for cloud application info */
	public static final String VERSION = "version";
	public static final String APP_ACTION = "action";
	public static final String ICONURL = "iconurl";
	public static final String DOWNLOADURL = "appdownloadurl";
	public static final String PACKAGENAME = "packagname";
	public static final String FOLDERID = "folderid";
	public static final String APP_ID = "appid";
	public static final String APP_PATH = "apppath";
	public static final String ITEM_ID = "itemid";
	public static final String CONTAINER = "container";
	public static final String APPENAME = "appname";
	public static final String DOWNLOAD_STATUS = "downloadstatus";
	public static final String APP_NEEDICON = "needicon";

	/**
	 * for notification id
	 */
	public static final String NAMEOfSPABOUTNOTIFICATION = "notification_id";

	/**
	 * for download progress
	 */
	public static final int NDPause = -4;
	/**
	 * updateView takes these sentinels in place of a percentage. All are negative except
	 * PROG_WAIT, so 0..100 can still mean percent, and PROG_WAIT shows as 0%.
	 */
	public static final int PROG_WAIT = 0;
	public static final int PROG_DOWN_FAILED = -1;
	public static final int PROG_STORE_FAILED = -2;
	public static final int PROG_START = -3;
	public static final int PROG_SUCCESS = -5;

	/**
	 * Serves both as the SharedPreferences file name and as the key of the single string that
	 * holds deleted package names.
	 */
	public static final String SHAREPRE_NAME = "cloudManagerSharePreference";
	
	public static final int ITEM_ACTION_ADD = 0x05;
	public static final int ITEM_ACTION_DELETE = 0x04;
	public static final int ITEM_ACTION_DOWNICON = 0x06;
	public static final int ITEM_ACTION_ADD_FULL = 0x11;

	/**
	 * These are the Message.what codes sent to folder handlers by the post* methods below.
	 */
	public static final int ITEM_DOWNLOAD_FINISHED = 7;
	public static final int ITEM_DOWNLOAD_START = 8;
	public static final int ITEM_DOWNLOAD_FAILED = 9;
	public static final int ITEM_DOWNLOADING = 10;
	public static final int ITEM_DOWNLOAD_PAUSED = 11;
	public static final int DOWNLOAD_ICON_SUCCESS = 13;
	public static final int DOWNLOAD_ICON_FAILED = 14;
	public static final int ITEM_LIST_READY = 12;
	public static final int GET_LIST_FAILED = 15;
	public static final int UPDATE_ITEM = 16;
	public static final int ITEM_DOWNLOAD_CANCEL = 18;
	/** internal HashMap for applist */
	private static final HashMap<String, ArrayList<CloudApplicationInfo>> mListMap;
	/**
	 * Only the initial capacity of mListMap; the map still grows past five categories.
	 */
	private static int MAX_APP_LIST_MAP_NUM = 5;

	static {
		// Maps a category to its list. The same ArrayList is cleared and refilled for each new
		// response and is also the object sent in CloudAppListEntry, so a receiver holding it sees
		// the next response's contents.
		mListMap = new HashMap<String, ArrayList<CloudApplicationInfo>>(
				MAX_APP_LIST_MAP_NUM);
	}
	/**
	 * for the notification count m
	 */
	static Map<String,Integer> appNotifiIDMap = new HashMap<String, Integer>() ;	
	/**
	 * appNotifiIDMap maps an appId to its notification id, and appNotifiMap maps that id to its
	 * Notification. dealWithNotification uses both to decide whether an app already has a
	 * notification.
	 */
	static Map<Integer, Notification> appNotifiMap = new HashMap<Integer, Notification>();
	/**
	 * Incremented before use, so the first id handed out is 1.
	 */
	static int notificationId = 0;
	/**
	 * updateView always edits this field, which holds the Notification that dealWithNotification
	 * created most recently.
	 */
	private static Notification mNotification;
	/** static Thread for mainWorkHandler */
	private static final HandlerThread sCloudWorkerThread;
	static {
		// Started once when the class loads, so sCloudWorker below has a looper to bind to.
		sCloudWorkerThread = new HandlerThread("cloudManager");
		sCloudWorkerThread.start();
	}
	/** mainWorkHandler for thread Scheduler */
	private static final Handler sCloudWorker;
	static {
		// Runs the list-building runnables from mNetinterfaceHandler off the thread that received
		// the response.
		sCloudWorker = new Handler(sCloudWorkerThread.getLooper());
	}
	/**
	 * One handler per category key. sendResponse keeps the first handler registered for a key and
	 * does not replace it.
	 */
	private HashMap<String, Handler> mFolderInfoHandlers = new HashMap<String, Handler>();
	/**
	 * Both handlers are made with new Handler(), so they bind to the looper of the thread that
	 * first calls getInstance; that thread must have a Looper, or construction throws.
	 */
	private Handler mNetinterfaceHandler;
	private Handler mDownloadHandler;
	private NotificationManager mNotificationManager;
	private NetInteractiveMgr netInteractiveMgr;
	private DownloadStart mDownloadManager;
	private Context mContext;
	/**
	 * The last task that mDownloadHandler looked up; getAppUrl reads it.
	 */
	private CloudApplicationInfo mInfo;
	private DBAdapter mDBAdapter;
	private PendingIntent installIntent = null;
	private static CloudManager mCloudManager = null;
	/**
	 * Keyed by appUrl. mDownloadHandler ignores callbacks for any URL that is not in this map.
	 */
	private final HashMap<String, CloudApplicationInfo> mDownloadTask = new HashMap<String, CloudApplicationInfo>();

	/**
	 * Pairs a built list with a context so both travel as the obj of an ITEM_LIST_READY message.
	 */
	public static class CloudAppListEntry {
		public CloudAppListEntry(ArrayList<CloudApplicationInfo> list,
				Context mContext) {
			this.list = list;
			this.context = mContext;
		}

		public ArrayList<CloudApplicationInfo> list;
		public Context context;
	}
	/** save cloud function delete pkg */
	private SharedPreferences mSettings = null;

	/**
	 * The handlers are created first because NetInteractiveMgr and DownloadStart take them as
	 * their callback targets. On a fresh instance every null check below passes.
	 */
	private CloudManager(Context context) {
		this.mContext = context;
		initNetinterfaceHandler();
		initDownloadHandler();
		if (netInteractiveMgr == null) {
			netInteractiveMgr = new NetInteractiveMgr(mContext,
					mNetinterfaceHandler);
		}

		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) mContext
					.getSystemService(mContext.NOTIFICATION_SERVICE);
		}
		if (mDBAdapter == null) {
			mDBAdapter = new DBAdapter(context);
		}
		if (mDownloadManager == null) {
			mDownloadManager = new DownloadStart(context, mDownloadHandler);
		}
		// Only registers when the cloud folder setting is enabled; see registerReceiverC.
		registerReceiverC();
	}

	/**
	 * The context argument is ignored and the application instance is used instead. The class lock
	 * ensures only one instance is built even when called from several threads.
	 */
	public static CloudManager getInstance(Context context) {
		synchronized (CloudManager.class) {
			if (mCloudManager == null) {
				mCloudManager = new CloudManager(LauncherApplication
						.getActiveInstance());
			}
			return mCloudManager;
		}
	}

	/**
	 * Broadcast Receiver for cancel download intent
	 */
	BroadcastReceiver mCancelDownloadBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The extras are the "info" and "notificationId" values that updateView put into the
			// cancel button's broadcast.
			Bundle bn = intent.getExtras();
			if (bn != null) {
				CloudApplicationInfo minfo = (CloudApplicationInfo) bn
						.getSerializable("info");
				Launcher.setIsDownloading(false);
				if (minfo != null) {
					// The order matters: the download is paused first, then dropped from
					// mDownloadTask so later callbacks for its URL are ignored by findInfoInTask,
					// and only then is the folder told it was cancelled.
					pauseDownloadTask(minfo);
					removeDownloadTask(minfo);
					postDownloadCancelMsg(minfo);
				}
				// getInt gives 0 when the key is absent, and 0 is never a handed-out id.
				Integer notifiID = Integer.valueOf(bn.getInt("notificationId"));
				mNotificationManager.cancel(notifiID);
				updateRecordAboutNotification(DELITE, notifiID);
			}
		}
	};
	/**
	 * dealWithNotification include about add notification dynamic,add
	 * notification at the first time,and before delete at the end
	 * 
	 * @param msg
	 * @param minfo
	 */
	private void dealWithNotification(Message msg, CloudApplicationInfo minfo) {
		// arg1 carries the bytes read and arg2 the total size, both reported by DownloadStart.
		int totalSize = msg.arg2;
		int readSize = msg.arg1;
		// msg.what carries the download status code reported by DownloadStart
		if (!appNotifiIDMap.containsKey(minfo.appId) && appNotifiIDMap.get(minfo.appId) == null && !appNotifiMap.containsKey(appNotifiIDMap.get(minfo.appId))) {
			// Each new app gets the next id, so ids are not reused within the process.
			notificationId++;
			appNotifiIDMap.put(minfo.appId, notificationId);
			if (LogHelper.HWDEBUG) {
				LogHelper.i(TAG + "notifiID = " + notificationId + ", id = " + minfo.appId + ", appName = " + minfo.appName);
			}
			mNotification = new Notification();
			// FLAG_NO_CLEAR keeps the user from swiping the notification away while the download
			// runs.
			mNotification.flags |= Notification.FLAG_NO_CLEAR;
			mNotification.icon = R.drawable.btq_dr_nitifi_downloading_anim;
			mNotification.tickerText = mContext.getResources().getString(R.string.downloadingforyou);
			mNotification.setLatestEventInfo(mContext, minfo.appName, null, null);
			appNotifiMap.put(notificationId, mNotification);
			
			// This test stands apart from the chain below. Code 80 therefore also reaches the
			// final else, and updateView runs twice: once for PROG_WAIT and once for the computed
			// percent.
			if (msg.what == 80) {
				updateView(PROG_WAIT, minfo, notificationId);
			}
			if (msg.what == 64) {
				updateView(NDPause, minfo, notificationId);
			} else if (msg.what == 96 || msg.what == 2
					|| msg.what == 16
					|| msg.what == 144
					|| msg.what == 112) {
				updateView(PROG_DOWN_FAILED, minfo, notificationId);
			} else if (msg.what == 160) {
				updateView(PROG_STORE_FAILED, minfo, notificationId);
			} else if (msg.what == -3) {
				updateView(PROG_START, minfo, notificationId);
			} else {
				// The percent uses integer math: 3000 read of 12000 gives 25. A zero or unknown
				// total shows 0%.
				if (totalSize > 0) {
					updateView((100 * readSize) / totalSize, minfo, notificationId); 
				} else {
					updateView(0, minfo, notificationId);
				}
			}
		} else {
			
			/*
			 * 已有该应用的messages时，更新icon状态 完成icon更新状态
			 */
			int notificationId = appNotifiIDMap.get(minfo.appId).intValue();
			Notification notif = appNotifiMap.get(notificationId);
			// If no Notification is stored for the id, the message changes nothing.
			if ( notif != null) {
			if (msg.what == 80) {
				
                // For code 80 the percent comes from the progress and max saved on the info, not
                // from arg1 and arg2: progress 40 of max 160 gives 25.
                if (minfo.max > 0) {
                    updateView((100 * minfo.progress) / minfo.max, minfo, notificationId); 
                } else {
                    updateView(0, minfo, notificationId);
                }
                if(LogHelper.HWDEBUG){
                    LogHelper.i(TAG + "in dealWithNotification NDWait, minfo.max="+minfo.max);
                }
            }
			if (msg.what == 64) {
				updateView(NDPause, minfo, notificationId);
			} else if (msg.what == 32) {
				updateView((100 * readSize) / totalSize, minfo, notificationId);
			} else if (msg.what == 48) {
				// PROG_SUCCESS makes updateView launch the installer and then remove the
				// notification.
				updateView(PROG_SUCCESS, minfo, notificationId);
			}  else if (msg.what == 96 || msg.what == 2
					|| msg.what == 16
					|| msg.what == 144
					|| msg.what == 112) {
				updateView(PROG_DOWN_FAILED, minfo, notificationId);
			} else if (msg.what == 160) {
				updateView(PROG_STORE_FAILED, minfo, notificationId);
			}
		}
		}
	}

	/**
	 * the handler for download manager to give download manger call back the
	 * progressBar will show download progress with intent
	 */
	private void initDownloadHandler() {
		// Each message's data Bundle carries "path" and "url". The URL selects the task, msg.what
		// decides which folder message and toast to send, and dealWithNotification then updates
		// the notification for any known URL.
		if (mDownloadHandler == null) {
			mDownloadHandler = new Handler() {
				public void handleMessage(Message msg) {
					try {
						Bundle bd = msg.getData();
						String apppath = bd.getString("path");
						String appUr = bd.getString("url");
						CloudApplicationInfo minfo = findInfoInTask(appUr);
						if (minfo == null) {
							return;
						}
						// Stored so that updateView can build the installer's file URI when the
						// download succeeds.
						minfo.apkPath = apppath;
						mInfo = minfo;
						// msg.what is the download status code reported by DownloadStart
						if (msg.what == 32) {
							;
						} else if (msg.what == 48) {
							Launcher.setIsDownloading(false);
							removeDownloadTask(minfo);
							postDownloadAppEnd(minfo, apppath, true);
						} else if (msg.what == 80) {
							;
						} else if (msg.what == 64) {
							;
						} else if (msg.what == 128) {
							Launcher.setIsDownloading(false);
							removeDownloadTask(minfo);
							postDownloadAppEnd(minfo, null, false);
							LauncherApplication.showToast(mContext
									.getString(R.string.noSDcardSpace), 0);
						} else if (msg.what == 96
								|| msg.what == 144) {
							Launcher.setIsDownloading(false);
							removeDownloadTask(minfo);
							postDownloadAppEnd(minfo, null, false);
							LauncherApplication.showToast(mContext
									.getString(R.string.donwloadFailed), 0);
						} else if (msg.what == 2
								|| msg.what == 16) {
							Launcher.setIsDownloading(false);
							removeDownloadTask(minfo);
							postDownloadAppEnd(minfo, null, false);
							LauncherApplication
									.showToast(
											mContext.getString(R.string.donwloadFailed_networkException),
											0);
						} else if (msg.what == 160) {
							removeDownloadTask(minfo);
							postDownloadAppEnd(minfo, null, false);
							LauncherApplication
									.showToast(
											mContext
													.getString(R.string.donwloadFailed_storageException),
											0);

						} else if (msg.what == 1) {
							Launcher.setIsDownloading(false);
							removeDownloadTask(minfo);
							postDownloadAppEnd(minfo, null, false);
							LauncherApplication
									.showToast(
											mContext.getString(R.string.donwloadFailed_networkException),
											0);
						}
						// This runs after removeDownloadTask, but minfo was already looked up, so
						// the notification is still updated for finished or failed tasks.
						dealWithNotification(msg, minfo);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			};
		}
	}

	private void initNetinterfaceHandler() {
		if (mNetinterfaceHandler == null) {
			mNetinterfaceHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					synchronized (this) {
						try {
							// Only what 256 carries a response. Any other value is treated as a
							// failed list fetch.
							if (msg.what == 256) {
								int res = msg.arg1;
								final NetInteractiveParam param = (NetInteractiveParam) msg.obj;
								switch (res) {
								// Type 2 matches setTypeOfParam(2) in sendResponse, so only list
								// responses are built into lists.
								case 2: // list request
									// Building runs on the worker thread, so package-manager
									// lookups for every entry stay off this handler's thread.
									final Runnable operation=new Runnable() {
										@Override
										public void run() {
											synchronized (this) {
												RespDataAppList mRespDataAppList = (RespDataAppList) param
														.getStore();
												String cat = param
														.getCat();
												ArrayList<CloudApplicationInfo> list;
												// The existing list for the category is reused and
												// emptied, so the previous entries are gone even if
												// the new response is empty.
												if (mListMap
														.containsKey(cat)) {
													list = mListMap
															.get(cat);
													list.clear();
												} else {
													list = new ArrayList<CloudApplicationInfo>();
													mListMap.put(cat, list);
												}
												int count = mRespDataAppList
														.getListLength();
												// With zero entries no ITEM_LIST_READY is posted,
												// and the folder keeps whatever it last received.
												if (count != 0) {
													for (int i = 0; i < count; i++) {
														DataApp dApp = mRespDataAppList
																.getAppData(i);
														// Entries with no data or an empty id are skipped.
														// screenX still uses the raw index, so skipping
														// entry 1 leaves the next entries at 0, 2, 3.
														if (dApp == null) {
															continue;
														}
														if (TextUtils
																.isEmpty(dApp
																		.getId())) {
															continue;
														}
														CloudApplicationInfo info = new CloudApplicationInfo();
														info.packageName = dApp
																.getPkg();
														info.appId = dApp
																.getId();
														info.appName = dApp
																.getName();
														
														info.iconUrl = dApp.getIcon();
														if(LogHelper.HWDEBUG){
																LogHelper.i(TAG +"iconUrl="+info.iconUrl);
															}
														info.appUrl = dApp
																.getDownurl();
														info.version = dApp
																.getVersionCode();
														info.screenX = i;
														info.appType = 0;
														info.customIcon = true;
														// The category becomes the containerId, which routes
														// later download messages for this app back to the
														// same folder handler.
														info.containerId = cat;
														info.action = getAppStatus(
																info.packageName,
																info.version);
														list.add(info);
														if(LogHelper.HWDEBUG){
																LogHelper.i(TAG +"aaaa list add"+info.appName);
															}
													}
													postListReadyMsg(
															cat,
															new CloudAppListEntry(
																	list,
																	mContext));
												}
											}

										}

										// When the package is absent the result is UNINSTALLED.
										// When it is present, a newer list version gives
										// NEEDUPDATE: installed 5 with list "7" does. A missing
										// version, or one that fails to parse (newVer -1), leaves
										// INSTALLED.
										private int getAppStatus(
												String packageName,
												String appVer) {
											int appStatus = APP_INSTALLED;
											boolean isInstalled = getInstalledApp(packageName);
											if (!isInstalled) {
												appStatus = APP_UNINSTALLED;
											} else if (appVer != null) {
												int newVer = -1;
												try {
													newVer = Integer.parseInt(appVer);
												} catch (Exception e) {
													LogHelper.e(TAG + "Integer parseInt failed : " + e);
												}
												int installedVer = getInstalledAppVer(packageName);
												if (installedVer < newVer) {
													appStatus = APP_NEEDUPDATE;
												}
											}
											return appStatus;
										}

									};
									// The runnable runs inline when the handler is already on the
									// worker thread; otherwise it is queued there. Either way,
									// list building happens one task at a time on that thread.
									if(sCloudWorkerThread.getThreadId() == android.os.Process.myTid()) {
										operation.run();
									} else {
										if(sCloudWorker != null) {
											sCloudWorker.post(operation);
										}
									}
								
									break;
								default:
									break;
								}
							} else {
								postListFailMsg();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			};
		}
	}

	/**
	 * getPackageInfo throws NameNotFoundException for an absent package, which is how absence is
	 * detected.
	 */
	public boolean getInstalledApp(String packageName) {
		PackageManager mPackageManager = mContext.getPackageManager();

		try {
			mPackageManager.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}
    
	/**
	 * Returns -1 when the package is not installed.
	 */
	public int getInstalledAppVer(String packageName) {
		int version = -1;
		PackageManager mPackageManager = mContext.getPackageManager();

		try {
			PackageInfo pi = mPackageManager.getPackageInfo(packageName, 0);
			version = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return version;
		}
		return version;
	}

	/**
	 * Every registered folder is told, because the code reads no category from a failed response.
	 */
	private void postListFailMsg() {
		if (mFolderInfoHandlers != null) {
			Set<Entry<String, Handler>> sets = mFolderInfoHandlers.entrySet();
			for (Entry<String, Handler> entry : sets) {
				Handler h = entry.getValue();
				if (h != null) {
					h.sendMessage(h.obtainMessage(GET_LIST_FAILED));
				}
			}
		}
	}

	/**
	 * If no handler is registered for the category, the list is dropped.
	 */
	private void postListReadyMsg(String cat, CloudAppListEntry entry) {
		if (mFolderInfoHandlers.containsKey(cat)) {
			Handler h = mFolderInfoHandlers.get(cat);
			h.sendMessage(h.obtainMessage(ITEM_LIST_READY, entry));
		}
	}

	/**
	 * The folder is chosen by containerId, and the message obj is the appId.
	 */
	private void postDownloadStartMsg(CloudApplicationInfo minfo) {
		String id = minfo.appId;
		if (mFolderInfoHandlers.containsKey(minfo.containerId)) {
			Handler h = mFolderInfoHandlers.get(minfo.containerId);
			h.sendMessage(h.obtainMessage(ITEM_DOWNLOAD_START, id));
		}
	}
	private void postDownloadCancelMsg(CloudApplicationInfo minfo) {
		String id = minfo.appId;
		if (mFolderInfoHandlers.containsKey(minfo.containerId)) {
			Handler h = mFolderInfoHandlers.get(minfo.containerId);
			h.sendMessage(h.obtainMessage(ITEM_DOWNLOAD_CANCEL, id));
		}
	}
	/**
	 * On failure only the appId is sent. On success the path also travels in the message's data
	 * Bundle under APP_PATH.
	 */
	private void postDownloadAppEnd(CloudApplicationInfo minfo, String path,
			boolean isSuccess) {
		String id = minfo.appId;
		if (mFolderInfoHandlers.containsKey(minfo.containerId)) {
			Handler h = mFolderInfoHandlers.get(minfo.containerId);
			if (!isSuccess) {
				h.sendMessage(h.obtainMessage(ITEM_DOWNLOAD_FAILED, id));
			} else {
				Message msg = h.obtainMessage(ITEM_DOWNLOAD_FINISHED, id);
				Bundle data = new Bundle();
				data.putString(APP_PATH, path);
				msg.setData(data);
				h.sendMessage(msg);
			}
		}
	}

	/**
	 * Ids are kept as one comma-separated string so clearNotification can cancel them later. With
	 * "1,3" stored: ADD 4 gives "1,3,4", ADD 3 returns without writing, and DELITE 3 gives "1".
	 * DELITE with nothing stored also returns without writing.
	 */
	public void updateRecordAboutNotification(int op, int nui) {
		String result = "";
		SharedPreferences sp = mContext.getSharedPreferences(
				NAMEOfSPABOUTNOTIFICATION, mContext.MODE_PRIVATE);
		String notificationStr = sp.getString(NAMEOfSPABOUTNOTIFICATION, "");
		boolean hasArr = false;
		String[] idArrya = null;
		if (!notificationStr.equals("")) {
			idArrya = notificationStr.split(",");
			hasArr = true;
		}

		// Boxed so the id can be compared as a string against the split entries.
		Integer addID = nui;

		if (op == ADD && !contain(idArrya, addID.toString())) {
			result += notificationStr;
			StringBuilder scb = new StringBuilder(result);
			if (hasArr) {
				scb.append(",");
			}
			scb.append(addID.toString());
			result = scb.toString();

		} else if (op == DELITE && (idArrya != null)) {
			StringBuilder scb = new StringBuilder(result);
			for (int i = 0; i < idArrya.length; i++) {
				if (!idArrya[i].equals(addID.toString())) {
					if (scb.length() > 0) {
						scb.append(",");
					}
					scb.append(idArrya[i]);
				}
			}
			result = scb.toString();
		} else {
			return;
		}

		SharedPreferences.Editor spEditor = sp.edit();
		spEditor.putString(NAMEOfSPABOUTNOTIFICATION, result);
		spEditor.commit();

	}

	/**
	 * A linear scan with exact string matching; a null array gives false.
	 */
	public boolean contain(String[] arry, String str) {
		boolean re = false;

		if (arry == null) {
			return re;
		}
		for (int i = 0; i < arry.length; i++) {
			if (arry[i].equals(str)) {
				re = true;
			}
		}
		return re;
	}

	/**
	 * Cancels every recorded id and then empties the record. An entry that is not a number is
	 * logged and skipped, so the loop carries on.
	 */
	public void clearNotification() {
		SharedPreferences sp = mContext.getSharedPreferences(
				NAMEOfSPABOUTNOTIFICATION, mContext.MODE_PRIVATE);
		String notificationStr = sp.getString(NAMEOfSPABOUTNOTIFICATION, "");
		String[] idArrya = null;
		if (!notificationStr.equals("")) {
			idArrya = notificationStr.split(",");
		}
		for (int i = 0; (idArrya != null) && (i < idArrya.length); i++) {
			try {
				mNotificationManager.cancel(Integer.valueOf(idArrya[i]));
			} catch (NumberFormatException e) {
                LogHelper.e(TAG + "clearNotification NumberFormatException: i=" + 
                            i + " idArrya[i]=" + idArrya[i] + " idArryaString=" + 
                            notificationStr);
			}
		}
		SharedPreferences.Editor spEditor = sp.edit();
		spEditor.putString(NAMEOfSPABOUTNOTIFICATION, "");
		spEditor.commit();
	}

	/**
	 * prog is either a 0..100 percent or one of the PROG_* or NDPause sentinels. The RemoteViews
	 * is rebuilt on each call and nothing happens when the cloud folder is disabled.
	 */
	private void updateView(int prog, CloudApplicationInfo minfo, int nui) {
		if (!Settings.isCloudFolderEnabled()) {
			return;
		}
		RemoteViews expandedView = new RemoteViews(mContext.getPackageName(),
				R.layout.notify_layout);
		expandedView.setImageViewResource(R.id.progressImg,
				R.drawable.ic_icon_down);
		expandedView.setTextViewText(R.id.nameTv, minfo.appName);
		// Only real percentages get text here; the sentinels are negative and fall outside the
		// range.
		if (prog >= 0 && prog <= 100) {
			expandedView.setTextViewText(R.id.progressTv, "" + prog + "%");
		}
		// The click intent is reset so that only the success path leaves one set.
		mNotification.contentIntent = null;

		// On success the installer is started right away, download statistics are recorded, and
		// the notification is removed both before and after the final notify.
		if (prog == PROG_SUCCESS) {
			Intent intentinstall = new Intent(Intent.ACTION_VIEW);
			intentinstall.setDataAndType(Uri.fromFile(new File(minfo.apkPath)),
					"application/vnd.android.package-archive");
			// This flag is needed because startActivity is called below from a non-activity
			// context.
			intentinstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			installIntent = PendingIntent
					.getActivity(mContext, 1, intentinstall, 0);
			mNotificationManager.cancel(nui);
			updateRecordAboutNotification(DELITE, nui);
			mNotification.contentIntent = installIntent;
			mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
			expandedView.setProgressBar(R.id.progressBar, 100, 100, false);
			expandedView.setTextViewText(R.id.nameTv, minfo.appName
					+ mContext.getResources().getString(R.string.donwloadSuccess));
			expandedView.setTextViewText(R.id.progressTv, "100%");
			mNotification.tickerText = mContext.getResources().getString(
					R.string.donwloadSuccess);
			this.mContext.startActivity(intentinstall);
			Statistics.getInstance(mContext).addDownAppTimes(minfo.appId);
			Statistics.getInstance(mContext).sendStatisticsMsg(true);
		} else {
			if (prog == PROG_DOWN_FAILED) {
				mNotification.tickerText = mContext.getResources().getString(
						R.string.donwloadFailed);
				expandedView.setTextViewText(R.id.nameTv, minfo.appName
						+ mContext.getResources().getString(
								R.string.donwloadFailed));
			} else if (prog == PROG_STORE_FAILED) {
				mNotification.tickerText = mContext.getResources().getString(
						R.string.donwloadFailed);
				expandedView
						.setTextViewText(
								R.id.nameTv,
								minfo.appName
										+ mContext
												.getResources()
												.getString(
														R.string.donwloadFailed_storageException));
			} else {
				// A pause cancels the notification and drops its record, but the notify further
				// down shows it again with the stop text and records it once more.
				if (prog == NDPause) {
					mNotificationManager.cancel(nui);
					updateRecordAboutNotification(DELITE, nui);
					expandedView.setTextViewText(R.id.progressTv,
							mContext.getResources().getString(R.string.downStop));
				} else {
					mNotification.tickerText = mContext.getResources()
							.getString(R.string.downloadingforyou);
					// PROG_WAIT arrives here as 0, so the bar shows empty.
					expandedView.setProgressBar(R.id.progressBar, 100, prog,
							false);
				}
			}
		}

		// if pressed this button,cancel the work about downloading
		Intent i = new Intent("com.huawei.android.launcher.download.cancel");
		Bundle bn = new Bundle();
		bn.putSerializable("info", minfo);
		bn.putInt("notificationId", nui);
		i.putExtras(bn);
		final PendingIntent getIntent = PendingIntent.getBroadcast(mContext,
				nui, i, PendingIntent.FLAG_CANCEL_CURRENT);
		expandedView.setOnClickPendingIntent(R.id.progressBtn, getIntent);
		registerReceiverC();
		mNotification.contentView = expandedView;
		// Reposting with the same id replaces the notification already shown.
		mNotificationManager.notify(nui, mNotification);
		// The id is recorded after every notify; ADD skips ids that are already stored.
		updateRecordAboutNotification(ADD, nui);
		if (prog == PROG_SUCCESS) {
			mNotificationManager.cancel(nui);
			updateRecordAboutNotification(DELITE, nui);
		}
	}


	/**
	 * add target folder handler to the Internal array
	 * 
	 * @param cat
	 * @param mHandler
	 */
	public void sendResponse(String cat, Handler mHandler) {
		// The first handler registered for a category is kept. A list request is queued every
		// time, and its result comes back through mNetinterfaceHandler.
		synchronized (this) {
			if (mFolderInfoHandlers == null) {
				mFolderInfoHandlers = new HashMap<String, Handler>();
			}
			if (!mFolderInfoHandlers.containsKey(cat)) {
				mFolderInfoHandlers.put(cat, mHandler);
			}

			NetInteractiveParam mNetInteractiveParam = new NetInteractiveParam();
			mNetInteractiveParam.setStore(new RespDataAppList());
			mNetInteractiveParam
					.setTypeOfParam(2); // list
			mNetInteractiveParam.setCat(cat);

			netInteractiveMgr.addTask(mNetInteractiveParam);
		}
	}

	/**
	 * Does nothing when the cloud folder is disabled, matching the same check in closeReceiver.
	 */
	public void registerReceiverC() {

		if (!Settings.isCloudFolderEnabled()) {
			return;
		}
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.huawei.android.launcher.download.cancel");
		mContext.registerReceiver(mCancelDownloadBroadcastReceiver, mIntentFilter);
	}

	/**
	 * Drops every folder handler, then detaches and destroys the network manager, and unregisters
	 * only when the feature is enabled. Any exception is caught, including the
	 * IllegalArgumentException Android throws when unregistering a receiver that is not
	 * registered.
	 */
	public void closeReceiver() {
		try {
			mFolderInfoHandlers.clear();
			this.netInteractiveMgr.removeContext();
			netInteractiveMgr.destroy();
			if (!Settings.isCloudFolderEnabled()) {
				return;
			}
			mContext.unregisterReceiver(mCancelDownloadBroadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the URL of the task most recently seen by mDownloadHandler, or null before any
	 * callback.
	 */
	public String getAppUrl() {
		if (mInfo != null) {
			return mInfo.appUrl;
		} else {
			return null;
		}
	}

	/**
	 * Cancels the notification and drops its record but leaves both maps as they are, so later
	 * progress for the same app reuses the same id.
	 */
	public boolean delNotifyByCloudinfoID(String infoID) {
		boolean re = false;
		Integer notificationId = appNotifiIDMap.get(infoID);
		if (notificationId != null && mNotificationManager != null) {
			mNotificationManager.cancel(notificationId);
			updateRecordAboutNotification(DELITE, notificationId);
			re = true;
		}

		return re;
	}

	@Override
	protected void finalize() throws Throwable {
		synchronized (this) {
			super.finalize();
			if (netInteractiveMgr != null) {
				netInteractiveMgr.destroy();
			}
			if (mListMap != null) {
				Set<Entry<String, ArrayList<CloudApplicationInfo>>> addEntrys = mListMap
						.entrySet();
				for (Entry<String, ArrayList<CloudApplicationInfo>> entry : addEntrys) {
					String key = entry.getKey();
					ArrayList<CloudApplicationInfo> temp = mListMap.get(key);
					temp.clear();
				}
				mListMap.clear();
			}
		}
	}

	/**
	 * The download is started first, then the URL is mapped to the info so callbacks can find it,
	 * and then the folder gets ITEM_DOWNLOAD_START. Adding the same URL again replaces the stored
	 * info.
	 */
	public void addDownloadTask(CloudApplicationInfo mInfo2) {
		mDownloadManager.addDownloadTask(mInfo2.appUrl, true);
		mDownloadTask.put(mInfo2.appUrl, mInfo2);
		postDownloadStartMsg(mInfo2);
	}

	/**
	 * Each removal also runs Filehelper.cleanTmpApk.
	 */
	public void removeDownloadTask(CloudApplicationInfo mInfo2) {
		mDownloadTask.remove(mInfo2.appUrl);
		Filehelper.cleanTmpApk(mContext);
	}

	/**
	 * Asks DownloadStart directly, passing a new empty Bundle.
	 */
	public boolean isAppInDownloadTask(String url) {
		return mDownloadManager.isUrlInDownloaders(url, new Bundle());
	}

	public void pauseDownloadTask(CloudApplicationInfo appInfo) {
		mDownloadManager.pauseDownloadTask(appInfo.appUrl);
	}

	public void pauseDownloadTask(String url) {
		mDownloadManager.pauseDownloadTask(url);
	}

	/**
	 * Returns null for a URL with no task, and mDownloadHandler then ignores the callback.
	 */
	public CloudApplicationInfo findInfoInTask(String url) {
		if (mDownloadTask.containsKey(url)) {
			return mDownloadTask.get(url);
		}
		return null;
	}

	public void removeDownloadTask(String url) {
		mDownloadTask.remove(url);
		Filehelper.cleanTmpApk(mContext);
	}

	/**
	 * Returns "" when nothing has been saved.
	 */
	public String getAllDeletePkg() {
		String deletePkg = null;
		mSettings = mContext.getSharedPreferences(SHAREPRE_NAME, 0);
		deletePkg = mSettings.getString(SHAREPRE_NAME, "");
		return deletePkg;
	}

	/**
	 * Each name is appended after a "|", so the first save of "com.a" stores "|com.a". The skip
	 * test is a substring match: with "|com.a.b" stored, saving "com.a" is skipped.
	 */
	public void saveDeletePkg(String pkg) {
		if (pkg == null || getAllDeletePkg() == null || getAllDeletePkg().contains(pkg)) {
			return;
		}
		String deletedPkg = getAllDeletePkg() + "|" + pkg;
		mSettings = mContext.getSharedPreferences(SHAREPRE_NAME, 0);
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putString(SHAREPRE_NAME, deletedPkg);
		editor.commit();
	}

	/**
	 * Also a substring test: with "|com.a.b" stored, "com.a" returns true.
	 */
	public Boolean isDeletePkg(String pkg) {
		if (pkg == null) {
			return false;
		}
		String deletedPkg = getAllDeletePkg();
		if (deletedPkg == null) {
			return false;
		}
		if (deletedPkg.contains(pkg)) {
			return true;
		}
		return false;
	}

	/**
	 * Once removed, list and download messages for that category are dropped until sendResponse
	 * registers a handler again.
	 */
	public void removeHandler(String id) {
		if (mFolderInfoHandlers.containsKey(id)) {
			mFolderInfoHandlers.remove(id);
		}
	}
}
