/*
 * Queues download requests and runs at most maxDownloader Downloaders at a time, reporting to an
 * optional caller Handler. addDownloadTask gives each url a numeric string identifier, appends it
 * to waitUrl and calls extNext. extNext moves a waiting entry into the downloaders map, keyed by
 * identifier, and starts its Downloader, which reports back through downloaderHandler. That
 * handler forwards a copy of each message for a registered identifier to the caller; on any what
 * other than 32 it unregisters the task and calls extNext to start the next one. pauseDownloadTask
 * pauses a running task or drops a waiting one, then also calls extNext.
 */
package com.huawei.boutique.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.android.launcher.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadStart {
    private static final String TAG = "<DownloadStart> ";
    /**
     * extNext returns as soon as downloaders holds this many entries, so with 1 the downloads run
     * one after another.
     */
    private static final int maxDownloader = 1;
    /**
     * Static, so identifiers are unique across all DownloadStart instances until the counter
     * wraps.
     */
    private static int uniqueIdentifier = 0;
    /**
     * After 1048576 the counter resets to uniqueIdentifierMin, giving 1..1048576, then 0, 1, and
     * so on.
     */
    private static final int uniqueIdentifierMax = 1048576;
    private static int uniqueIdentifierMin = 0;
    private final byte[] downloadersLock = new byte[0];
    private Context context;
    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs this object, and handleMessage runs there.
     */
    private Handler downloaderHandler = new Handler(){

        public void handleMessage(Message msg) {
            // Messages for identifiers no longer in downloaders, for example after a pause removed
            // them, are ignored and not forwarded.
            String identifier = msg.getData().getString("identifier");
            MapUrlDownloader mud = (MapUrlDownloader) DownloadStart.this.downloaders.get(identifier);
            if (!(mud == null || mud.downloader == null)) {
                if (DownloadStart.this.handler != null) {
                    // A copy is sent because the incoming message is still being dispatched and
                    // cannot be queued again.
                    Message tmp = Message.obtain(msg);
                    DownloadStart.this.handler.sendMessage(tmp);
                }
                // Messages with what 32 leave the task registered; any other code ends it, frees
                // the slot and starts the next waiting entry.
                if (msg.what != 32) {
                    synchronized (DownloadStart.this.downloadersLock) {
                        DownloadStart.this.downloaders.remove(identifier);
                        DownloadStart.this.extNext();
                    }
                    if (msg.what == 48) {
                        DownloadStart.this.tmpDownloadResponseCnt = DownloadStart.this.tmpDownloadResponseCnt + 1;
                        if (LogHelper.HWDEBUG) {
                            LogHelper.i("<DownloadStart> Response Count: " + DownloadStart.this.tmpDownloadResponseCnt);
                        }
                    }
                }
            }
        }
    };
    private Handler handler;
    /**
     * Both counters are used only for debug logging.
     */
    private int tmpDownloadRequestCnt = 0;
    private int tmpDownloadResponseCnt = 0;
    /**
     * Running tasks keyed by identifier; isDownloading searches its values by url.
     */
    private Map<String, MapUrlDownloader> downloaders = new HashMap();
    /**
     * Waiting entries kept in insertion order; extNext scans it from the front.
     */
    private List<MapIdentifierUrl> waitUrl = new ArrayList();

    static class MapUrlDownloader {
        Downloader downloader;
        String url;

        MapUrlDownloader() {
        }
    }

    static class MapIdentifierUrl {
        String identifier;
        boolean enableProgress;
        String url;

        MapIdentifierUrl() {

        }
    }

    public DownloadStart(Context context, Handler handler) {
        this.handler = handler;
        this.context = context;
    }

    private void addWaitUrl(String url, String identifier, boolean enableProgress) {
        MapIdentifierUrl miu = new MapIdentifierUrl();
        miu.identifier = identifier;
        miu.url = url;
        miu.enableProgress = enableProgress;
        this.waitUrl.add(miu);
    }

    /**
     * Picks the first waiting entry whose url is not already running. Because of the size guard,
     * with a limit of one it only gets past the guard when downloaders is empty, so the first
     * waiting entry is taken.
     */
    private void extNext() {
        synchronized (this) {
            if (this.waitUrl.size() == 0 || this.downloaders.size() >= maxDownloader) {
                return;
            }
            int size = this.waitUrl.size();
            MapIdentifierUrl mu = null;
            int index = 0;
            while (index < size) {
                mu = (MapIdentifierUrl) this.waitUrl.get(index);
                if (!isDownloading(mu.url, null)) {
                    break;
                }
                index++;
            }
            if (LogHelper.HWDEBUG) {
                LogHelper.i("<DownloadStart> waitUrl size = " + size);
            }
            // When every waiting url is already running, index equals size, nothing starts and the
            // entries stay queued.
            if (index < size && mu != null) {
                String url = mu.url;
                String identifier = mu.identifier;
                boolean enableProgress = mu.enableProgress;
                // The entry is removed before the null check, so an entry with a null url or
                // identifier is dropped without starting.
                this.waitUrl.remove(index);
                if (!(url == null || identifier == null)) {
                    Downloader downloader = new Downloader(url, identifier, this.context, this.downloaderHandler, enableProgress);
                    MapUrlDownloader mud = new MapUrlDownloader();
                    mud.downloader = downloader;
                    mud.url = url;
                    this.downloaders.put(identifier, mud);
                    if (LogHelper.HWDEBUG) {
                        LogHelper.i("<DownloadStart> start (url = " + url);
                    }
                    downloader.start();
                }
            }
        }
    }

    /**
     * Locks on the class because the counter is static and shared by instances.
     */
    private static String getUniqueIdentifier() {
        String valueOf;
        synchronized (DownloadStart.class) {
            uniqueIdentifier++;
            if (uniqueIdentifier > uniqueIdentifierMax) {
                uniqueIdentifier = uniqueIdentifierMin;
            }
            valueOf = String.valueOf(uniqueIdentifier);
        }
        return valueOf;
    }

    /**
     * Compares urls ignoring case and, on a match, stores the downloaders key under "identifier"
     * in outValue; it iterates over a snapshot of the keys.
     */
    private boolean isDownloading(String url, Bundle outValue) {
        if (url != null) {
            Object[] keys = this.downloaders.keySet().toArray();
            int size = keys.length;
            for (int i = 0; i < size; i++) {
                MapUrlDownloader mud = (MapUrlDownloader) this.downloaders.get(keys[i].toString());
                if (mud != null && mud.url.equalsIgnoreCase(url)) {
                    if (outValue != null) {
                        outValue.putString("identifier", keys[i].toString());
                    }
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isIdentifierInDownloaders(String identifier) {
        return this.downloaders.containsKey(identifier);
    }

    /**
     * Matches the argument against each entry's identifier or url, case-sensitively; unlike
     * isDownloading, it stores the list index as a string under "identifier".
     */
    private boolean isIdentifierOrUrlInWaitUrl(String identifier, Bundle outValue) {
        if (TextUtils.isEmpty(identifier)) {
            return false;
        }
        int size = this.waitUrl.size();
        for (int i = 0; i < size; i++) {
            MapIdentifierUrl miu = (MapIdentifierUrl) this.waitUrl.get(i);
            if (identifier.equals(miu.identifier) || identifier.equals(miu.url)) {
                if (outValue != null) {
                    outValue.putString("identifier", String.valueOf(i));
                }
                return true;
            }
        }
        return false;
    }

    /**
     * The url travels both in msg.obj and in the Bundle, along with the identifier.
     */
    private void sendMsg(int what, String url, String identifier) {
        if (this.handler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = url;
            Bundle data = new Bundle();
            data.putString("url", url);
            data.putString("identifier", identifier);
            msg.setData(data);
            this.handler.sendMessage(msg);
        }
    }

    /**
     * Returns the new identifier, or null for a null url, in which case only message 144 is sent
     * and nothing is queued.
     */
    public String addDownloadTask(String url, boolean enableProgress) {
        String identifier;
        synchronized (this.downloadersLock) {
            this.tmpDownloadRequestCnt++;
            if (LogHelper.HWDEBUG) {
                LogHelper.i("<DownloadStart> Request Count: " + this.tmpDownloadRequestCnt);
                LogHelper.i("<DownloadStart> addDownloadTask (url = " + url);
            }
            if (url != null) {
                identifier = getUniqueIdentifier();
                addWaitUrl(url, identifier, enableProgress);
                // Sends 80 when a handler exists, the slot is full and this url is not running.
                // For example, with A running, adding B sends 80 for B, while adding A again sends
                // nothing; both are still queued.
                if (!(this.handler == null || this.downloaders.size() < maxDownloader || isUrlInDownloaders(url, null))) {
                    sendMsg(80, url, identifier);
                }
                // Starts the new entry at once if a slot is free; otherwise it waits for a
                // finishing message or a pause.
                extNext();
            } else {
                sendMsg(144, null, null);
                identifier = null;
            }
        }
        return identifier;
    }

    public boolean isUrlInDownloaders(String url, Bundle identifier) {
        return isDownloading(url, identifier);
    }

    /**
     * Tries in turn: the argument as a running identifier, as a running url, then as a waiting
     * identifier or url. A paused running task is removed from downloaders, so its later messages
     * are ignored.
     */
    public void pauseDownloadTask(String identifierOrUrl) {
        synchronized (this.downloadersLock) {
            Bundle identifier = new Bundle();
            if (isIdentifierInDownloaders(identifierOrUrl)) {
                MapUrlDownloader mud = (MapUrlDownloader) this.downloaders.get(identifierOrUrl);
                mud.downloader.pause();
                this.downloaders.remove(identifierOrUrl);
            } else if (isUrlInDownloaders(identifierOrUrl, identifier) && identifier.containsKey("identifier")) {
                MapUrlDownloader mud = (MapUrlDownloader) this.downloaders.get(identifier.get("identifier"));
                mud.downloader.pause();
                this.downloaders.remove(identifier.get("identifier"));
            } else if (isIdentifierOrUrlInWaitUrl(identifierOrUrl, identifier) && identifier.containsKey("identifier")) {
                // The index string is parsed to an int so List.remove(int) removes by position
                // rather than by object.
                this.waitUrl.remove(Integer.valueOf(identifier.getString("identifier")).intValue());
            }
            extNext();
        }
    }
}
