package com.huawei.netinteractive;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.android.launcher.LogHelper;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Collections;

/**
 * Runs store requests on a small pool of NetInteractiveStart threads. Each reply comes back on
 * an internal handler, goes on to the client handler unchanged, and frees its thread for the next
 * queued request (FIFO). Idle threads wait; destroy() lets them exit.
 */
public class NetInteractiveMgr {
    private static final String TAG = "<NetInteractiveMgr> ";
    private static final int MAX_THREADS = 3;
    private Context context;
    private Handler handler;
    private final List<NetInteractiveStart> idle = new ArrayList<NetInteractiveStart>();
    private final Map<NetInteractiveParam, NetInteractiveStart> busy = new IdentityHashMap<NetInteractiveParam, NetInteractiveStart>();
    private final LinkedList<NetInteractiveParam> waiting = new LinkedList<NetInteractiveParam>();
    /** requests whose replies are dropped: in flight at removeContext() */
    private final Set<NetInteractiveParam> dropped = Collections.newSetFromMap(new IdentityHashMap<NetInteractiveParam, Boolean>());
    /** threads to end once their reply is in: busy at destroy() */
    private final Set<NetInteractiveStart> ending = Collections.newSetFromMap(new IdentityHashMap<NetInteractiveStart, Boolean>());

    private final Handler relay = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            NetInteractiveParam param = (NetInteractiveParam) msg.obj;
            Handler client;
            synchronized (NetInteractiveMgr.this) {
                NetInteractiveStart t = busy.remove(param);
                client = dropped.remove(param) ? null : handler;
                if (t != null) {
                    if (ending.remove(t)) {
                        hand(t, exitParam());
                    } else if (!waiting.isEmpty()) {
                        NetInteractiveParam next = waiting.removeFirst();
                        busy.put(next, t);
                        hand(t, next);
                    } else {
                        idle.add(t);
                    }
                }
            }
            if (client != null) {
                Message out = Message.obtain();
                out.copyFrom(msg);
                client.sendMessage(out);
            }
        }
    };

    public NetInteractiveMgr(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    private static NetInteractiveParam exitParam() {
        NetInteractiveParam exit = new NetInteractiveParam();
        exit.setTypeOfParam(NetInteractiveParam.paramExitThread);
        return exit;
    }

    /** The thread holds its monitor until it waits, so the wake-up cannot be lost. */
    private void hand(NetInteractiveStart t, NetInteractiveParam param) {
        synchronized (t) {
            t.setParam(param, this.context, this.relay);
            t.notify();
        }
    }

    public synchronized void addTask(NetInteractiveParam param) {
        if (param == null) {
            return;
        }
        if (!idle.isEmpty()) {
            NetInteractiveStart t = idle.remove(idle.size() - 1);
            busy.put(param, t);
            hand(t, param);
        } else if (busy.size() - ending.size() < MAX_THREADS) {
            NetInteractiveStart t = new NetInteractiveStart(this.context, this.relay);
            t.setParam(param, this.context, this.relay);
            t.setDaemon(true);
            busy.put(param, t);
            t.start();
        } else {
            waiting.addLast(param);
        }
        if (LogHelper.HWDEBUG) {
            LogHelper.i(TAG + "addTask type=" + param.getTypeOfParam() + ", busy=" + busy.size() + ", waiting=" + waiting.size());
        }
    }

    public synchronized void setEnv(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /** The replies of requests now in flight are dropped; later requests answer as usual. */
    public synchronized void removeContext() {
        dropped.addAll(busy.keySet());
        waiting.clear();
    }

    /** Idle threads exit now, busy ones after their reply; a later addTask starts fresh threads. */
    public synchronized void destroy() {
        for (NetInteractiveStart t : idle) {
            hand(t, exitParam());
        }
        idle.clear();
        ending.addAll(busy.values());
        waiting.clear();
    }
}
