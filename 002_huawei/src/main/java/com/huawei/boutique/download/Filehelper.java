package com.huawei.boutique.download;

import android.content.Context;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Names the local file of a download url inside the app's download directory. Data is written to
 * "<path>.tmp" and renamed to the final path only when complete, so an existing final path is
 * always a whole file.
 */
public class Filehelper {
    private static final String TMP = ".tmp";
    /** temp files a running Downloader writes; cleanTmpApk leaves them */
    private static final Set<String> sInUse = Collections.synchronizedSet(new HashSet<String>());
    private final String path;

    public Filehelper(String url, Context context) {
        String name = url;
        int q = name.indexOf('?');
        if (q >= 0) {
            name = name.substring(0, q);
        }
        name = name.substring(name.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        // the hash keeps two urls ending in the same name apart
        this.path = new File(getDir(context), Integer.toHexString(url.hashCode()) + "_" + name).getPath();
    }

    static File getDir(Context context) {
        File dir = context.getExternalFilesDir("download");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        dir.mkdirs();
        return dir;
    }

    public String getPath() {
        return this.path;
    }

    public String getTmpPath() {
        return this.path + TMP;
    }

    static void setInUse(String tmpPath, boolean inUse) {
        if (inUse) {
            sInUse.add(tmpPath);
        } else {
            sInUse.remove(tmpPath);
        }
    }

    /** Removes unfinished downloads' temp files; finished APKs stay. */
    public static void cleanTmpApk(Context context) {
        File[] files = getDir(context).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.getName().endsWith(TMP) && !sInUse.contains(f.getPath())) {
                f.delete();
            }
        }
    }

    /** Empties the download directory. */
    public static void cleanDir(Context context) {
        File[] files = getDir(context).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            f.delete();
        }
    }
}
