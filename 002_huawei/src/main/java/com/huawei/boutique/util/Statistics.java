/*
 * Counts events per id in three categories (downloads, folder scans, app scans), reports them
 * through NetInteractiveMgr tasks, and keeps unreported counts in SharedPreferences. The first
 * getInstance call with a non-null context creates the singleton and starts a background thread
 * that loads saved counts, registers if needed and sends them. Each send moves the pending list
 * into a "sending" snapshot and raises waitRespNum. The static handler, on a successful response,
 * drops that snapshot and sends anything counted meanwhile. Once no response is outstanding and
 * the save flag is set, it writes every list, merged with any unacknowledged snapshot, back to
 * preferences; _listLock guards the lists and the counter.
 */
package com.huawei.boutique.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.huawei.android.launcher.LogHelper;
import com.huawei.netinteractive.NetInteractiveMgr;
import com.huawei.netinteractive.NetInteractiveParam;
import com.huawei.netinteractive.RespDataState;

import java.util.ArrayList;
import java.util.List;

 public final class Statistics {
     private static final String TAG = "<Statistics> ";
     /**
      * Created in the static block and passed to NetInteractiveMgr, so responses to the tasks
      * queued here arrive at its handleMessage.
      */
     private static Handler mStatisticsHandler;
     /**
      * Set by every getInstance call with a non-null context; while it is null, the preference
      * read and save methods do nothing.
      */
     private static Context mContext;
     private final static String prefNameScanFolder = "statistics_scanFolder";
     private final static String prefNameScanApp = "statistics_scanApp";
     private final static String prefNameDownApp = "statistics_downApp";
     private final static String prefNameRegister = "statistics_register";
     /**
      * Key written into each of the three list preference files next to the entries; a missing key
      * reads as -1, meaning nothing was saved.
      */
     private final static String listSizeInPref = "statistics_list_size";
     /**
      * Counts gathered since the last send; each send merges the matching sending snapshot back
      * in, then empties this list.
      */
     private static List<IdCount> downAppList = new ArrayList<IdCount>();
     /**
      * Copy of the counts last sent, kept until the handler sees result 0 and sets it to null;
      * while it is kept, the next send or save merges it back, so a failed send loses nothing.
      */
     private static List<IdCount> sendingDownAppList;
     private static List<IdCount> scanFolderList = new ArrayList<IdCount>();
     private static List<IdCount> sendingScanFolderList;
     private static List<IdCount> scanAppList = new ArrayList<IdCount>();
     private static List<IdCount> sendingScanAppList;
     /**
      * Ids reported one at a time as type 9 tasks; the handler removes an id only after a result
      * of 0 for it.
      */
     private static List<String> downAppSuccessList = new ArrayList<String>();
     private static Statistics statisticsInstance;
     /**
      * While set, sendStatisticsMsg does not send again; once no responses are awaited the lists are saved to
      * preferences and the flag is reset.
      */
     private static boolean sEnableSavePref = false;

     /**
      * Tasks queued and not yet answered; each addTask here adds one, each handled message with a
      * param removes one, and it is never taken below zero.
      */
     private static int waitRespNum = 0;
     /**
      * Zero-length array used only as a monitor for the lists, the snapshots and waitRespNum.
      */
     private static final byte[] _listLock = new byte[0];
     private static NetInteractiveMgr interactiveMgr;
     /**
      * Drops the context; a later getInstance call with a non-null context sets it again.
      */
     public static void closeReceiver() {
         mContext = null;
     }
     public static boolean isEnableSavePref() {
         return sEnableSavePref;
     }
     public static void setEnableSavePref(boolean savePref) {
         sEnableSavePref = savePref;
     }

     /**
      * Sends only the head of the list; the handler removes that id on success and calls this
      * again, so the list drains one id per successful response. A throw is logged and nothing is
      * counted as awaited.
      */
     private static void sendDownAppSuccessTimes() {
         try {
             if (downAppSuccessList.size() > 0) {
                 NetInteractiveParam specparam = new NetInteractiveParam();
                 specparam.setTypeOfParam(9);
                 specparam.setId(downAppSuccessList.get(0));
                 RespDataState respSpec = new RespDataState();
                 specparam.setStore(respSpec);
                 interactiveMgr.addTask(specparam);
                 waitRespNum++;

                 if (LogHelper.HWDEBUG) {
                     LogHelper.i(TAG + "sendDownAppSuccessTimes appId=" + specparam.getId());
                 }
             }
         } catch (Exception e) {
             LogHelper.e(TAG + "sendDownAppSuccessTimes failed");
             e.printStackTrace();
         }
     }
     /**
      * Builds a string like "{ size=2, a:3, b:1, }" and logs it under the debug flag; null or
      * empty lists are skipped.
      */
     private static void logList(List<IdCount> list, String callerName) {
         if (null == list || list.size() == 0)
             return;

         int size = list.size();
         StringBuffer sb = new StringBuffer("{ " + "size=" + size + ", ");
         for (int i = 0; i < size; i++) {
             IdCount rec = list.get(i);
             sb.append(rec.id + ":" + rec.times + ", ");
         }
         sb.append("}");

         if (LogHelper.HWDEBUG) {
             LogHelper.i("<Statistics> " + callerName + " list=" + sb.toString());
         }
     }

     /**
      * Merges the unacknowledged snapshot back first, so counts from a failed send go out again
      * with the new ones. With snapshot [a:2] and pending [a:1, b:1], one task reports a:3, b:1.
      * Returns true only when a task was queued; callers hold _listLock.
      */
     private static boolean sendDownAppTimes() {
         boolean statisticsFlag = false;
         try {
             mergeList(downAppList, sendingDownAppList);
             if (downAppList.size() > 0) {
                 NetInteractiveParam specparam = new NetInteractiveParam();
                 specparam.setTypeOfParam(10);
                 specparam.putDownAppList(downAppList);
                 RespDataState respSpec = new RespDataState();
                 specparam.setStore(respSpec);
                 interactiveMgr.addTask(specparam);
                 waitRespNum++;
                 statisticsFlag = true;

                 logList(downAppList, "sendDownAppTimes");
                 // The snapshot keeps these counts until success is confirmed; clearing the
                 // pending list afterwards lets new events start counting from zero.
                 sendingDownAppList = new ArrayList<IdCount>(downAppList);
                 downAppList.clear();
             }
         } catch (Exception e) {
             LogHelper.e(TAG + "sendDownAppTimes failed");
             e.printStackTrace();
         }
         return statisticsFlag;
     }

     /**
      * Same merge, send, snapshot and clear steps as sendDownAppTimes, using type 11 and the
      * folder lists.
      */
     private static boolean sendScanFolderTimes() {
         boolean statisticsFlag = false;
         try {
             mergeList(scanFolderList, sendingScanFolderList);
             if (scanFolderList.size() > 0) {
                 NetInteractiveParam specparam = new NetInteractiveParam();
                 specparam.setTypeOfParam(11);
                 specparam.putScanFolderList(scanFolderList);

                 RespDataState respSpec = new RespDataState();
                 specparam.setStore(respSpec);
                 interactiveMgr.addTask(specparam);
                 waitRespNum++;
                 statisticsFlag = true;

                 logList(scanFolderList, "sendScanFolderTimes");
                 sendingScanFolderList = new ArrayList<IdCount>(scanFolderList);
                 scanFolderList.clear();
             }
         } catch (Exception e) {
             LogHelper.e(TAG + "sendScanFolderTimes failed");
             e.printStackTrace();
         }
         return statisticsFlag;
     }

     /**
      * Same merge, send, snapshot and clear steps as sendDownAppTimes, using type 12 and the
      * app-scan lists.
      */
     private static boolean sendScanAppTimes() {
         boolean statisticsFlag = false;
         try {
             mergeList(scanAppList, sendingScanAppList);
             if (scanAppList.size() > 0) {
                 NetInteractiveParam specparam = new NetInteractiveParam();
                 specparam.setTypeOfParam(12);
                 specparam.putScanAppList(scanAppList);
                 RespDataState respSpec = new RespDataState();
                 specparam.setStore(respSpec);
                 interactiveMgr.addTask(specparam);
                 waitRespNum++;
                 statisticsFlag = true;
                 logList(scanAppList, "sendScanAppTimes");
                 sendingScanAppList = new ArrayList<IdCount>(scanAppList);
                 scanAppList.clear();
             }
         } catch (Exception e) {
             LogHelper.e(TAG + "sendScanAppTimes failed");
             e.printStackTrace();
         }
         return statisticsFlag;
     }

     /**
      * With a null context it returns the current instance, which is null before the first
      * non-null call. Each non-null call rebinds the manager to the new context and the shared
      * handler, and only the first one creates the instance and starts loading preferences.
      */
     public static Statistics getInstance(Context context) {
         synchronized (Statistics.class) {
             try {
                 if (null != context) {
                     mContext = context;
                     if (null == interactiveMgr) {
                         interactiveMgr = new NetInteractiveMgr(mContext, mStatisticsHandler);
                     } else {
                         interactiveMgr.setEnv(mContext, mStatisticsHandler);
                     }
                     if (null == statisticsInstance) {
                         statisticsInstance = new Statistics();
                         statisticsInstance.getFromPref();
                     }
                 }
             } catch (Exception e) {
                 LogHelper.e(TAG + "getInstance failed");
                 e.printStackTrace();
             }
             return statisticsInstance;
         }
     }

     /**
      * Queues a type 4 task counted in waitRespNum; the handler stores the registered flag when
      * the result is 0 or 3.
      */
     private void register() {
         try {
             NetInteractiveParam specparam = new NetInteractiveParam();
             RespDataState respSpec = new RespDataState();
             specparam.setTypeOfParam(4);
             specparam.setStore(respSpec);
             interactiveMgr.addTask(specparam);
             waitRespNum++;
         } catch (Exception e) {
             LogHelper.e(TAG + "register error");
             e.printStackTrace();
         }
     }

     /**
      * Ignores null or empty ids; locks because sends and the handler read and clear the same
      * list.
      */
     public void addDownAppTimes(String downAppId) {
         if (downAppId != null && downAppId.length() != 0) {
             synchronized (_listLock) {
                 incTimes(downAppList, downAppId, "addDownAppTimes");
             }
         }
     }

     public void addScanFolderTimes(String scanFolderId) {
         if (scanFolderId != null && scanFolderId.length() != 0) {
             synchronized (_listLock) {
                 incTimes(scanFolderList, scanFolderId, "addScanFolderTimes");
             }
         }
     }

     public void addScanAppTimes(String scanAppId) {
         if (scanAppId != null && scanAppId.length() != 0) {
             synchronized (_listLock) {
                 incTimes(scanAppList, scanAppId, "addScanAppTimes");
             }
         }
     }

     /**
      * Searches linearly by id. A match is incremented and true is returned; otherwise a new entry
      * with times 1 is appended and false is returned. Starting from [a:2], "a" gives [a:3] and
      * true, while "b" gives [a:2, b:1] and false, so an id appears at most once per list.
      */
     private boolean incTimes(List<IdCount> list, String id, String info) {
         boolean incFlag = false;
         try {
             if (list == null || id == null)
                 return incFlag;
             int size = list.size();
             int i;
             for (i = 0; i < size; i++) {
                 IdCount elem = list.get(i);
                 if (elem.id.equals(id)) {
                     elem.times++;
                     incFlag = true;
                     break;
                 }
             }

             // The loop reached the end without a break, so no entry has this id.
             if (i >= size) {
                 IdCount elem = new IdCount();
                 elem.id = id;
                 elem.times++;
                 list.add(elem);
             }
         } catch (Exception e) {
             LogHelper.e(TAG + info + " failed");
             e.printStackTrace();
         }
         return incFlag;
     }

     /**
      * Adds the counts of ids already in list and appends entries that are not there (the same
      * IdCount objects), then empties fromList. With list [a:1] and fromList [a:2, c:4], the
      * result is [a:3, c:4] and an empty fromList. If either list is null, nothing changes.
      */
     private static void mergeList(List<IdCount> list, List<IdCount> fromList) {
         try {
             if (list == null || fromList == null || fromList.size() < 0)
                 return;

             int fromSize = fromList.size();
             for (int i = 0; i < fromSize; i++) {
                 IdCount idCount = fromList.get(i);
                 int size = list.size();
                 int j;
                 for (j = 0; j < size; j++) {
                     IdCount elem = list.get(j);
                     if (elem.id.equals(idCount.id)) {
                         elem.times += idCount.times;
                         break;
                     }
                 }
                 if (j >= size) {
                     list.add(idCount);
                 }
             }
             // Emptied so the same snapshot counts cannot be merged a second time.
             fromList.clear();
         } catch (Exception e) {
             LogHelper.e(TAG + "mergeList failed");
             e.printStackTrace();
         }
     }

     /**
      * Returns false when there is no context or reading throws, which makes getFromPref queue
      * register again.
      */
     private boolean readRegisterStateFromPref() {
         boolean state = false;
         try {
             if (null != mContext) {
                 SharedPreferences settings = mContext.getSharedPreferences(prefNameRegister, android.content.Context.MODE_PRIVATE);
                 state = settings.getBoolean("state", false);
                 if (LogHelper.HWDEBUG) {
                     LogHelper.i(TAG + "in readRegisterStateFromPref, state=" + state);
                 }
             }
         } catch (Exception ex) {
             LogHelper.e(TAG + "readRegisterStateFromPref failed");
             ex.printStackTrace();
         }
         return state;
     }
     /**
      * Only ever stores true; nothing in the class writes the flag back to false.
      */
     private void saveRegisterStateToPref() {
         try {
             if (null != mContext) {
                 SharedPreferences settings = mContext.getSharedPreferences(prefNameRegister, android.content.Context.MODE_PRIVATE);
                 SharedPreferences.Editor editor = settings.edit();
                 editor.putBoolean("state", true);
                 editor.commit();

                 if (LogHelper.HWDEBUG) {
                     LogHelper.i(TAG + "saveRegisterStateToPref state=" + true);
                 }
             }
         } catch (Exception ex) {
             LogHelper.e(TAG + "saveRegisterStateToPref failed");
             ex.printStackTrace();
         }
     }

     /**
      * Appends the saved entries to the pending list under the lock, so they are added on top of
      * counts made since startup.
      */
     private boolean readDownAppFromPref() {
         synchronized (_listLock) {
             return readListFromPrefExt(downAppList, prefNameDownApp, "readDownAppFromPref");
         }
     }

     /**
      * Merges the in-flight snapshot first so counts still awaiting a response are saved too; the
      * snapshot is left empty.
      */
     private void saveDownAppToPref() {
         synchronized (_listLock) {
             mergeList(downAppList, sendingDownAppList);
             saveListToPrefExt(downAppList, prefNameDownApp, "saveDownAppToPref");
         }
     }

     private boolean readScanFolderFromPref() {
         synchronized (_listLock) {
             return readListFromPrefExt(scanFolderList, prefNameScanFolder, "readScanFolderFromPref");
         }
     }

     private void saveScanFolderToPref() {
         synchronized (_listLock) {
             mergeList(scanFolderList, sendingScanFolderList);
             saveListToPrefExt(scanFolderList, prefNameScanFolder, "saveScanFolderToPref");
         }
     }

     private boolean readScanAppFromPref() {
         synchronized (_listLock) {
             return readListFromPrefExt(scanAppList, prefNameScanApp, "readScanAppFromPref");
         }
     }

     private void saveScanAppToPref() {
         synchronized (_listLock) {
             mergeList(scanAppList, sendingScanAppList);
             saveListToPrefExt(scanAppList, prefNameScanApp, "saveScanAppToPref");
         }
     }

     /**
      * Reads the file format written by saveListToPrefExt: the size key, then key prefName+i
      * giving an id, then the id itself as the key of its count. Entries with a null id or a count
      * of 0 or less are skipped. Returns true whenever the list is non-empty afterwards, counting
      * entries that were there before the call.
      */
     private boolean readListFromPrefExt(List<IdCount> list, String prefName, String info) {
         boolean generateFlag = false;
         try {
             if (null != mContext && list != null && prefName != null && prefName.length() > 0) {
                 SharedPreferences settings = mContext.getSharedPreferences(prefName, android.content.Context.MODE_PRIVATE);
                 SharedPreferences.Editor editor = settings.edit();

                 int size = settings.getInt(listSizeInPref, -1);
                 if (size != -1) {
                     for (int i = 0; i < size; i++) {
                         IdCount idCount = new IdCount();
                         idCount.id = settings.getString(prefName + i, null);
                         idCount.times = settings.getInt(idCount.id, 0);
                         if (idCount.id != null && idCount.times > 0) {
                             list.add(idCount);
                         }
                     }
                 } // END of if(size != -1)
                 // Clears the file whether or not a size was found, so loaded counts exist only in
                 // memory until the next save and are not loaded twice.
                 editor.clear();
                 editor.commit();

                 if (list.size() > 0) {
                     generateFlag = true;
                 }

                 if (LogHelper.HWDEBUG) {
                     LogHelper.i(TAG + "readListFromPrefExt from " + info + ", size=" + list.size());
                 }
             }
         } catch (Exception ex) {
             LogHelper.e(TAG + "from " + info + ", readListFromPrefExt failed");
             ex.printStackTrace();
         }
         return generateFlag;
     }

     /**
      * Rewrites the file from scratch; [a:3, b:1] under statistics_downApp becomes
      * statistics_downApp0=a, a=3, statistics_downApp1=b, b=1, statistics_list_size=2. An empty
      * list stores size 0.
      */
     private void saveListToPrefExt(List<IdCount> list, String prefName, String info) {
         try {
             if (null != mContext && list != null && prefName != null && prefName.length() > 0) {
                 SharedPreferences userSettings = mContext.getSharedPreferences(prefName, android.content.Context.MODE_PRIVATE);
                 SharedPreferences.Editor editor = userSettings.edit();

                 editor.clear();
                 int size = list.size();
                 for (int i = 0; i < size; i++) {
                     IdCount idCount = list.get(i);
                     editor.putString(prefName + i, idCount.id);
                     editor.putInt(idCount.id, idCount.times);
                 }
                 editor.putInt(listSizeInPref, size);
                 editor.commit();

                 if (LogHelper.HWDEBUG) {
                     LogHelper.i(TAG + "saveListToPrefExt from " + info + ", size=" + size);
                 }
             }
         } catch (Exception ex) {
             LogHelper.e(TAG + "from " + info + ", saveListToPrefExt failed");
             ex.printStackTrace();
         }
     }

     /**
      * One id with its count; a new entry starts at 0 and incTimes raises it to 1.
      */
     public static final class IdCount {
         public String id;
         public int times = 0;
     }

     private Statistics() {
     }

     /**
      * Runs on a new thread so preference I/O stays off the caller. It registers when no
      * registered flag is stored, loads all three lists, and sends with savePref false only if any
      * list ended up non-empty.
      */
     private void getFromPref() {
         try {
             new Thread(new Runnable() {
                 public void run() {
                     boolean registerFlag = false;
                     boolean appFlag = false;
                     boolean scanFlag = false;

                     registerFlag = readRegisterStateFromPref();
                     if (registerFlag == false)
                         register();

                     appFlag = readDownAppFromPref();
                     scanFlag = readScanFolderFromPref();
                     appFlag = scanFlag | appFlag;

                     scanFlag = readScanAppFromPref();
                     appFlag = scanFlag | appFlag;

                     if (appFlag) {
                         sendStatisticsMsg(false);
                     }
                 }
             }).start();

             if (LogHelper.HWDEBUG) {
                 LogHelper.i(TAG + "getFromPref");
             }
         } catch (Exception e) {
             e.printStackTrace();
         }
     }

     /**
      * Saves all three lists on a new thread, then clears the save flag so sendStatisticsMsg may
      * send again. Without a context nothing runs and the flag stays set.
      */
     private void saveToPref() {
         if (null != mContext) {
             try {
                 new Thread(new Runnable() {
                     public void run() {
                         saveDownAppToPref();
                         saveScanFolderToPref();
                         saveScanAppToPref();
                         setEnableSavePref(false);//reset
                     }
                 }).start();

                 if (LogHelper.HWDEBUG) {
                     LogHelper.i(TAG + "saveToPref");
                 }
             } catch (Exception ex) {
                 ex.printStackTrace();
             }
         }
     }

     /**
      * Discards pending counts only; a snapshot still in flight is kept and merged on the next
      * send or save.
      */
     public void clearDownAppTimes() {
         if (downAppList != null)
             downAppList.clear();
     }
     public void clearScanFolderTimes() {
         if (scanFolderList != null)
             scanFolderList.clear();
     }

     public void clearScanAppTimes() {
         if (scanAppList != null)
             scanAppList.clear();
     }

     /**
      * If a save is already scheduled, or responses are outstanding and the caller asks to save,
      * it only sets the flag and returns; the handler then saves once waitRespNum reaches 0. With
      * waitRespNum 2 and savePref true, the flag is set and the save runs after the second
      * response. Otherwise all three lists are sent, even with savePref false while responses are
      * outstanding.
      */
     public void sendStatisticsMsg(boolean savePref) {
         try {
             synchronized (_listLock) {
                 if (isEnableSavePref() || (waitRespNum > 0 && savePref)) {
                     setEnableSavePref(true);
                     if (LogHelper.HWDEBUG) {
                         LogHelper.i(TAG + "in sendStatisticsMsg, return");
                     }
                     return;
                 }
                 boolean statisticsFlag = false;
                 statisticsFlag = sendDownAppTimes();
                 statisticsFlag = sendScanAppTimes() | statisticsFlag;
                 statisticsFlag = sendScanFolderTimes() | statisticsFlag;

                 // Reaching this point means the flag was false. If no task was queued it stays
                 // false, so a savePref request with nothing to send saves nothing.
                 if (statisticsFlag) {
                     setEnableSavePref(savePref);
                     if (LogHelper.HWDEBUG) {
                         LogHelper.i(TAG + "in sendStatisticsMsg, enableSavePref=" + isEnableSavePref());
                     }
                 }
             }
         } catch (Exception ex) {
             LogHelper.e(TAG + "sendDownAppMsg failed");
             ex.printStackTrace();
         }
     }

     static {
         // The no-argument Handler binds to the Looper of the thread running this static
         // initializer.
         mStatisticsHandler = new Handler() {
             public void handleMessage(Message msg) {
                 // Returns before the counter update below, so such a message does not lower
                 // waitRespNum.
                 if (msg.obj == null) {
                     LogHelper.i(TAG + "mStatisticsHandler, msg.obj = null");

                     return;
                 }
                 NetInteractiveParam specParam = (NetInteractiveParam) msg.obj;
                 RespDataState resp = (RespDataState) specParam.getStore();
                 // A missing or non-numeric result code becomes 100, which matches neither 0 nor
                 // 3, so every case treats it as a failure.
                 int resultCode = 100;
                 try {
                     resultCode = Integer.valueOf(resp.getResultCode());
                 } catch (Exception e) {
                     resultCode = 100;
                 }

                 int type = msg.arg1;
                 // Only what 256 is dispatched by type; messages with any other what still reach
                 // the counter update below.
                 if (msg.what == 256) {
                     switch (type) {
                         case 4:
                             // Register accepts result 0 or 3; every other case below accepts only
                             // 0.
                             if (resultCode == 0 || resultCode == 3) {
                                 statisticsInstance.saveRegisterStateToPref();

                                 if (LogHelper.HWDEBUG) {
                                     LogHelper.i(TAG + "in mStatisticsHandler type=paramRegister (success)");
                                 }
                             } else {
                                 LogHelper.e(TAG + "in mStatisticsHandler type=paramRegister (failed)");
                             }
                             break;
                         case 9:
                             if (resultCode == 0) {
                                 synchronized (_listLock) {
                                     downAppSuccessList.remove(specParam.getId());
                                     sendDownAppSuccessTimes();
                                     if (LogHelper.HWDEBUG) {
                                         LogHelper.i(TAG + "in mStatisticsHandler type=paramDownAppSuccess appId=" + specParam.getId());
                                     }
                                 }
                             } else {
                                 LogHelper.i(TAG + "in mStatisticsHandler type=paramDownAppSuccess (failed)");
                             }
                             break;
                         case 10:
                             if (resultCode == 0) {
                                 synchronized (_listLock) {
                                     // Success drops the snapshot so those counts are not sent
                                     // again, then sends anything counted meanwhile; that may
                                     // queue a new task and keep waitRespNum above zero. On
                                     // failure the snapshot stays for the next merge.
                                     sendingDownAppList = null;
                                     sendDownAppTimes();
                                 }

                                 if (LogHelper.HWDEBUG) {
                                     LogHelper.i(TAG + "in mStatisticsHandler type=paramDownApp (success)");
                                 }
                             } else {
                                 LogHelper.e(TAG + "in mStatisticsHandler type=paramDownApp (failed)");
                             }
                             break;

                         case 11:
                             if (resultCode == 0) {
                                 synchronized (_listLock) {
                                     // Same success handling as type 10, applied to the folder
                                     // snapshot and list.
                                     sendingScanFolderList = null;
                                     sendScanFolderTimes();
                                 }
                                 if (LogHelper.HWDEBUG) {
                                     LogHelper.i(TAG + "in mStatisticsHandler type=paramScanFolder (success)");
                                 }
                             } else {
                                 LogHelper.e(TAG + "in mStatisticsHandler type=paramScanFolder (failed)");
                             }
                             break;
                         case 12:
                             if (resultCode == 0) {
                                 synchronized (_listLock) {
                                     // Same success handling as type 10, applied to the app-scan
                                     // snapshot and list.
                                     sendingScanAppList = null;
                                     sendScanAppTimes();
                                 }
                                 if (LogHelper.HWDEBUG) {
                                     LogHelper.i(TAG + "in mStatisticsHandler type=paramScanApp (success)");
                                 }
                             } else {
                                 LogHelper.e(TAG + "in mStatisticsHandler type=paramScanApp (failed)");
                             }
                             break;

                         default:
                             break;
                     }
                 }
                 synchronized (_listLock) {
                     if (LogHelper.HWDEBUG) {
                         LogHelper.i(TAG + "(1)waitRespNum=" + waitRespNum);
                     }
                     if (waitRespNum > 0)
                         waitRespNum--;
                     // Saving waits until no task is outstanding, so snapshots are merged into the
                     // lists only after every response has come in.
                     if (statisticsInstance != null && isEnableSavePref() && waitRespNum == 0) {
                         statisticsInstance.saveToPref();
                     }
                     if (LogHelper.HWDEBUG) {
                         LogHelper.i(TAG + "(2)waitRespNum=" + waitRespNum);
                     }
                 }
             }
         };
     }
 }
