/*
 * Downloads a url into a temporary file by splitting it into byte ranges fetched by parallel
 * worker threads, then renames the finished file to its final path. run checks the network and the
 * url, then download either resumes the ranges saved in download.db through Dao or calls prepare
 * to ask the size, reserve the file and save fresh ranges. Each worker runs fetch for one range,
 * adding to the shared done count through progress and stopping when paused or when any worker
 * records an error through fail. After all workers join, exactly one final message is sent, with
 * pause taking precedence over error.
 */
package com.huawei.boutique.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;

import com.huawei.android.launcher.LogHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads one url into its Filehelper path with a few ranged requests at once. The ranges and
 * their progress are kept in download.db through Dao, so a paused or broken download resumes
 * where it stopped. Reports to the handler: 32 progress (repeats), then one final code (48 done,
 * 64 paused, 1/2/16 network, 96 refused, 128 no space, 144 bad url, 160 storage).
 */
public class Downloader extends Thread {
    private static final String TAG = "<Downloader> ";
    /**
     * Number of ranges prepare cuts a new download into; resumed downloads use whatever ranges
     * were saved.
     */
    private static final int THREADS = 3;
    private static final int TIMEOUT = 20000;
    /** progress is saved to the database after this many new bytes of a range */
    private static final int SAVE_STEP = 64 * 1024;
    private final String url;
    private final String identifier;
    private final Context context;
    private final Handler handler;
    private final boolean enableProgress;
    /**
     * Volatile because workers poll these flags in their read loop while other threads set them.
     */
    private volatile boolean paused;
    /**
     * Holds the first failure code only; fail ignores later ones.
     */
    private volatile int error;
    private int done;
    private int total;
    private int lastPercent = -1;

    public Downloader(String url, String identifier, Context context, Handler handler, boolean enableProgress) {
        this.url = url;
        this.identifier = identifier;
        this.context = context;
        this.handler = handler;
        this.enableProgress = enableProgress;
    }

    public void pause() {
        this.paused = true;
    }

    private void send(int what, String path) {
        // arg1 carries bytes done and arg2 the total; the bundle carries identifier, url and a
        // path, which is set only on success.
        Message msg = this.handler.obtainMessage(what, this.done, this.total);
        Bundle data = new Bundle();
        data.putString("identifier", this.identifier);
        data.putString("url", this.url);
        data.putString("path", path);
        msg.setData(data);
        this.handler.sendMessage(msg);
    }

    private synchronized void progress(int n) {
        this.done += n;
        // Multiplies as a long so large files cannot overflow: at 50,000,000 bytes done, 100 *
        // done would exceed the int range; a zero total gives 0.
        int percent = this.total > 0 ? (int) (100L * this.done / this.total) : 0;
        // Sends only when the whole percent changes and the file is not complete, so a download
        // gives about 100 progress messages at most and the finished state is left to the final
        // message.
        if (this.enableProgress && percent != this.lastPercent && this.done < this.total) {
            this.lastPercent = percent;
            send(NetOperateState.NDDownloading, null);
        }
    }

    private synchronized void fail(int code) {
        if (this.error == 0) {
            this.error = code;
        }
    }

    private static int codeOf(IOException e, boolean connecting) {
        if (e instanceof MalformedURLException) {
            return NetOperateState.NDUrlError;
        }
        // Any failure before a response counts as a connect error, as do refused, unknown-host and
        // timeout errors; other I/O errors count as network errors.
        if (connecting || e instanceof ConnectException || e instanceof UnknownHostException
                || e instanceof SocketTimeoutException) {
            return NetOperateState.NDConnectError;
        }
        return NetOperateState.NDNetError;
    }

    private HttpURLConnection open(String range) throws IOException {
        // Each call opens a new connection with 20-second connect and read timeouts.
        HttpURLConnection conn = (HttpURLConnection) new URL(this.url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        if (range != null) {
            conn.setRequestProperty("Range", range);
        }
        return conn;
    }

    @Override
    public void run() {
        if (!NetOperateState.isNetworkAvailable(this.context)) {
            send(NetOperateState.NNotAvailable, null);
            return;
        }
        Filehelper fh;
        try {
            // Builds a URL only to validate the string, so a bad url fails with NDUrlError before
            // any file work.
            new URL(this.url);
            fh = new Filehelper(this.url, this.context);
        } catch (MalformedURLException e) {
            send(NetOperateState.NDUrlError, null);
            return;
        }
        String tmpPath = fh.getTmpPath();
        // The in-use mark is cleared in finally, so it is released even if download throws.
        Filehelper.setInUse(tmpPath, true);
        try {
            download(fh, tmpPath);
        } finally {
            Filehelper.setInUse(tmpPath, false);
        }
    }

    private void download(Filehelper fh, String tmpPath) {
        Dao dao = new Dao(this.context);
        List<DownloadInfo> infos = null;
        if (dao.isHasInfors(this.url)) {
            String local = dao.getLocalfile(this.url);
            this.total = dao.getLocalfileSize(this.url);
            // Resumes only when the saved file is this temp path and its length equals the saved
            // total; for example a missing file has length 0, so its records are deleted and the
            // download starts over.
            if (local != null && local.equals(tmpPath) && this.total > 0 && new File(local).length() == this.total) {
                infos = dao.getInfos(this.url);
            } else {
                dao.delete(this.url);
            }
        }
        if (infos == null || infos.isEmpty()) {
            infos = prepare(dao, tmpPath);
            if (infos == null) {
                // prepare returns null only after fail, so error already holds a nonzero code
                // here.
                send(this.error, null);
                return;
            }
        }
        for (DownloadInfo info : infos) {
            // done starts from the bytes already saved, so progress continues where it stopped.
            this.done += info.getCompeleteSize();
        }
        if (this.enableProgress) {
            send(NetOperateState.NDDownloading, null);
        }
        List<Thread> workers = new ArrayList<Thread>();
        for (final DownloadInfo info : infos) {
            // Skips finished ranges: a range from 0 to 999 with 1000 bytes done gives 1000 > 999
            // and needs no worker.
            if (info.getStartPos() + info.getCompeleteSize() > info.getEndPos()) {
                continue;
            }
            final Dao workerDao = dao;
            final String file = tmpPath;
            Thread t = new Thread("download-" + info.getThreadId()) {
                @Override
                public void run() {
                    fetch(info, workerDao, file);
                }
            };
            workers.add(t);
            t.start();
        }
        for (Thread t : workers) {
            try {
                t.join();
            } catch (InterruptedException e) {
                pause();
            }
        }
        if (this.paused) {
            send(NetOperateState.NDPause, null);
        } else if (this.error != 0) {
            send(this.error, null);
        } else {
            // On success the range records are dropped before the rename, so a failed rename
            // cannot be resumed and needs a fresh download.
            dao.delete(this.url);
            dao.deleteLocalfile(this.url);
            File apk = new File(fh.getPath());
            // Any old file at the final path is deleted first so the rename can take its place.
            apk.delete();
            if (new File(tmpPath).renameTo(apk)) {
                send(NetOperateState.NDSuccess, apk.getPath());
            } else {
                send(NetOperateState.NDStoreFailed, null);
            }
        }
    }

    /** First run: asks the size, checks space, makes the file and saves the ranges. */
    private List<DownloadInfo> prepare(Dao dao, String tmpPath) {
        HttpURLConnection conn = null;
        try {
            conn = open(null);
            conn.setRequestMethod("HEAD");
            int code = conn.getResponseCode();
            this.total = conn.getContentLength();
            // A status other than 200 or an unknown length fails as NDFailed, since the ranges
            // need the exact size.
            if (code != HttpURLConnection.HTTP_OK || this.total <= 0) {
                fail(NetOperateState.NDFailed);
                return null;
            }
        } catch (IOException e) {
            fail(codeOf(e, true));
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        File file = new File(tmpPath);
        // Free space on the target directory must cover the whole file.
        if (new StatFs(file.getParent()).getAvailableBytes() < this.total) {
            fail(NetOperateState.NDNoSpace);
            return null;
        }
        try {
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            // The file is set to full length at once, so each worker can seek to its own range.
            raf.setLength(this.total);
            raf.close();
        } catch (IOException e) {
            fail(NetOperateState.NDStoreFailed);
            return null;
        }
        List<DownloadInfo> infos = new ArrayList<DownloadInfo>();
        // The last range takes the remainder: a total of 10 gives block 3 and ranges 0-2, 3-5,
        // 6-9; a total of 2 gives block 0, so the first two are empty and skipped and the last is
        // 0-1.
        int block = this.total / THREADS;
        for (int i = 0; i < THREADS; i++) {
            int start = i * block;
            int end = i == THREADS - 1 ? this.total - 1 : (i + 1) * block - 1;
            if (start <= end) {
                infos.add(new DownloadInfo(i, start, end, 0, this.url));
            }
        }
        dao.saveInfos(infos);
        dao.deleteLocalfile(this.url);
        // The old local-file record is deleted first, so one record per url remains.
        dao.saveLocalfile(this.url, tmpPath, this.total);
        return infos;
    }

    /** One range: continues from what is done, writes in place and saves progress as it goes. */
    private void fetch(DownloadInfo info, Dao dao, String tmpPath) {
        int doneHere = info.getCompeleteSize();
        // saved tracks the progress last written to the database; the gap to doneHere is what a
        // crash would lose.
        int saved = doneHere;
        HttpURLConnection conn = null;
        RandomAccessFile raf = null;
        boolean connected = false;
        try {
            int from = info.getStartPos() + doneHere;
            conn = open("bytes=" + from + "-" + info.getEndPos());
            int code = conn.getResponseCode();
            // Set only after a response arrives, so later I/O errors are not counted as connect
            // errors.
            connected = true;
            // The server must answer 206; a plain 200 would send the whole file from byte 0 into
            // this range, so it fails instead.
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                fail(NetOperateState.NDFailed);
                return;
            }
            InputStream in = conn.getInputStream();
            raf = new RandomAccessFile(tmpPath, "rw");
            raf.seek(from);
            byte[] buf = new byte[8192];
            // Ranges are inclusive: from 3 to end 5 leaves 3 bytes.
            int left = info.getEndPos() - from + 1;
            // Every worker stops when paused or as soon as any worker has recorded an error.
            while (left > 0 && !this.paused && this.error == 0) {
                // Reads are capped at the bytes left, so a worker never writes past its range end.
                int n = in.read(buf, 0, Math.min(buf.length, left));
                if (n < 0) {
                    // An early end of the body raises an I/O error, which counts as a network
                    // error because the connection was made.
                    throw new IOException("body ended early");
                }
                raf.write(buf, 0, n);
                doneHere += n;
                left -= n;
                progress(n);
                if (doneHere - saved >= SAVE_STEP) {
                    dao.updataInfos(info.getThreadId(), doneHere, this.url);
                    saved = doneHere;
                }
            }
        } catch (IOException e) {
            LogHelper.w(TAG + "range " + info.getThreadId() + " failed: " + e);
            fail(codeOf(e, !connected));
        } finally {
            // Unsaved progress is written on every exit path, including pause and error, so a
            // resume starts at the right byte.
            if (doneHere != saved) {
                dao.updataInfos(info.getThreadId(), doneHere, this.url);
            }
            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException e) {
                // A failed close of the file is reported as a storage failure.
                fail(NetOperateState.NDStoreFailed);
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
