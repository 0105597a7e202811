/*
 * Runs a client activation session against a remote API and passes its results to registered
 * listeners. init copies app and device settings into the Dev singleton and registers
 * activity-lifecycle callbacks. When an activity starts with none in the foreground, a
 * connectivity receiver is registered, and each usable network change refreshes public-IP data and
 * starts InitTask, which logs in, caches responses and repeats heartbeats. Payment, log upload,
 * update downloads, ping probes and speed sampling run on two fixed thread pools and share
 * usrInfo, hostUtil, dev, the login flags and the listener lists through their hostCls reference.
 * init must run before startInitTask, and release shuts both pools down.
 */
package com.rendara.cls;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Bundle;
import android.text.TextUtils;

import okhttp3.ResponseBody;

import app.image.AppUtils;

import com.garnonix.db.utils.TransUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rendara.R;
import com.rendara.data.Dev;
import com.rendara.data.HttpResult;
import com.rendara.data.Params;
import com.rendara.data.PingHelper;
import com.rendara.data.REGCls;
import com.rendara.data.RelativeAppHelper;
import com.rendara.data.UpdateApp;
import com.rendara.data.UsrInfo;
import com.rendara.handler.LoginParser;
import com.rendara.handler.PayParser;
import com.rendara.interfaces.OnActListener;
import com.rendara.interfaces.OnSpeedListener;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.CYUtil;
import com.rendara.utils.FileLog;
import com.rendara.utils.HostUtil;
import com.rendara.utils.MLog;
import com.rendara.utils.OKHttpUtils;
import com.rendara.utils.Utils;

import androidx.collection.ArrayMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPReply;

@SuppressWarnings("ALL")
public class ActCls {
    private static final String TAG = ActCls.class.getSimpleName();

    /**
     * Futures of update downloads, keyed by package name. downloadUpdate keeps this map and
     * updateTaskObjMap in step, holding at most one entry per package in each.
     */
    private ArrayMap<String, Future<DownloadUpdateTask>> updateTaskMap = new ArrayMap<>();
    /**
     * The task objects behind the futures above, so the caller can ask isDownloading() and
     * release() them, which a Future cannot do.
     */
    private ArrayMap<String, DownloadUpdateTask> updateTaskObjMap = new ArrayMap<>();
    /**
     * Shared singletons also read by every inner task through hostCls. release() calls release on
     * usrInfo and hostUtil, then nulls all three fields.
     */
    private UsrInfo usrInfo = UsrInfo.Ins();
    private HostUtil hostUtil = HostUtil.Ins();
    private Dev dev = Dev.Ins();
    /**
     * Pool threads iterate these lists by index up to actListenerNum and speedListenerNum rather
     * than by size(), so the add and del methods must keep each counter equal to its list's size.
     */
    private List<OnActListener> actListeners = new ArrayList<>();
    private List<OnSpeedListener> speedListeners = new ArrayList<>();


    /**
     * At most one live future per kind of job: each start method cancels the stored future before
     * it stores a new one, and each stop method cancels it and nulls the field.
     */
    private Future<?> initTask, payTask, feedBackLogTask, handlePubIPTask, updateSpeedTask;

    /**
     * General pool for init, pay, feedback, public-IP, ping and speed jobs; submitTask also hands
     * work here. Ten threads let the init loop, its two pings and the other jobs run at the same
     * time.
     */
    private ExecutorService taskPool = Executors.newFixedThreadPool(10);
    /**
     * Separate pool for APK downloads, so long transfers cannot use up the threads the init loop
     * needs.
     */
    private ExecutorService downloadPool = Executors.newFixedThreadPool(20);
    /**
     * Set once by init. It makes repeated init calls no-ops, and startInitTask throws while it is
     * false.
     */
    private boolean inited;
    /**
     * Listener counts kept in step with the lists by the add and del methods; the tasks use them
     * as loop bounds.
     */
    private int actListenerNum, speedListenerNum;
    private PayTask payTaskObj;

    /**
     * A single receiver instance, registered and unregistered by the lifecycle listener as the app
     * enters and leaves the foreground.
     */
    private MReceiver mReceiver = new MReceiver(this);
    private MActivityLifeCycleListener mActivityLifeCycleListener = new MActivityLifeCycleListener(this);
    private AppAdapter appAdapter = AppAdapter.getInstance();
    /**
     * release() nulls these flags, which is why every accessor treats a null flag as false and
     * every setter skips it.
     */
    private AtomicBoolean loginOK = new AtomicBoolean(false), loginSerErr = new AtomicBoolean(false), manually = new AtomicBoolean(false);
    /**
     * Kept next to feedBackLogTask so that stopFeedBack can release the task object as well as
     * cancel its future.
     */
    private FeedBackLogTask feedBackLogTaskObj;

    /**
     * Protected, so only subclasses or classes in this package can create an instance.
     */
    protected ActCls() {

    }

    /**
     * Starts a download for updateApp unless one for the same package is still marked downloading.
     * In that case the call does nothing, so a second request for a package while its APK is
     * queued or in transfer is dropped.
     */
    public void downloadUpdate(Context mCtx, UpdateApp updateApp) {
        String packageName = updateApp.getPackageName();
        DownloadUpdateTask oldDownloadUpdateTaskObj = null;
        try {
            oldDownloadUpdateTaskObj = updateTaskObjMap.get(packageName);
        } catch (Exception e) {
        }
        // downloading is true from the task's constructor until release() runs in its finally
        // block, so it covers both the queued and the running state.
        boolean downloading = oldDownloadUpdateTaskObj != null && oldDownloadUpdateTaskObj.isDownloading();
        if (!downloading) {
            // A finished or released task is dropped first, so the maps never hold two entries for
            // one package.
            if (oldDownloadUpdateTaskObj != null) {
                oldDownloadUpdateTaskObj.release();
                updateTaskObjMap.remove(packageName);
            }
            Future<DownloadUpdateTask> oldTask = updateTaskMap.get(packageName);
            if (oldTask != null) {
                oldTask.cancel(true);
                updateTaskMap.remove(packageName);
            }
            // The new task object and its future are stored under the same package key so later
            // calls can test and cancel them together.
            DownloadUpdateTask downloadUpdateTask = new DownloadUpdateTask(updateApp, mCtx, this);
            Future future = downloadPool.submit(downloadUpdateTask);
            updateTaskObjMap.put(packageName, downloadUpdateTask);
            updateTaskMap.put(packageName, future);
        }
    }

    private String genJsonStr(String method, REGCls regCls) {
        int devType = Dev.Ins().getDevType();
        Gson gson;
        boolean usrIDIsOK = false;
        boolean usrPSIsOK = false;
        // These two device types use version 2 whatever the method is. Every other type picks its
        // version from the method string below.
        if (devType == 17177172 || devType == 17177173) {
            double version = 2;
            gson = new GsonBuilder().setVersion(version).create();
        }
        else {
            // For example, "1-1-2" with both a stored user ID and password gives 1.2, and with
            // either one empty gives 1.1. "1-1-13" and "1-1-30" give 1.5, and any method not
            // listed gives 1.3.
            switch (method) {
                case "1-1-2":
                    usrIDIsOK = !TextUtils.isEmpty(usrInfo.getUsrID());
                    usrPSIsOK = !TextUtils.isEmpty(usrInfo.getUsrPS());
                    if (usrIDIsOK && usrPSIsOK) {
                        double version = 1.2;
                        gson = new GsonBuilder().setVersion(version).create();
                    }
                    else {
                        double version = 1.1;
                        gson = new GsonBuilder().setVersion(version).create();
                    }
                    break;
                case "1-1-6":
                    gson = new GsonBuilder().setVersion(1.4).create();
                    break;
                case "1-1-13":
                case "1-1-30":
                    gson = new GsonBuilder().setVersion(1.5).create();
                    break;
                case "1-1-31":
                    gson = new GsonBuilder().setVersion(1.6).create();
                    break;
                default:
                    gson = new GsonBuilder().setVersion(1.3).create();
                    break;
            }
        }
        return gson.toJson(regCls);
    }

    /**
     * Listens only for connectivity changes. The lifecycle listener calls this when the first
     * activity comes to the foreground.
     */
    private void regReceiver(Context context) {
        if (context != null && mReceiver != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(mReceiver, intentFilter);
        }
    }

    /**
     * Synchronized, with a null check, because release() nulls the flag while pool threads may
     * still call this.
     */
    private synchronized void setLoginOK(boolean b) {
        if (null != this.loginOK) {
            this.loginOK.set(b);
        }
    }

    private synchronized void setLoginSerErr(boolean b) {
        if (null != this.loginSerErr) {
            this.loginSerErr.set(b);
        }
    }

    /**
     * Cancels any earlier public-IP lookup so that only the newest result is written to usrInfo.
     */
    private void startHandlePubIPTask(Context mCtx) {
        stopHandlePubIPTask();
        HandlePubIPTask pubIPTask = new HandlePubIPTask(this, mCtx);
        handlePubIPTask = submitTask(pubIPTask);
    }

    /**
     * Returns null for an empty host, so callers must handle a null helper. The helper is marked
     * running before submission, and PingHostTask clears the mark in its finally block, so readers
     * see it running for the whole probe.
     */
    @SuppressWarnings("ConstantConditions")
    private PingHelper startPingHostTask(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        PingHelper pingHelper = new PingHelper();
        pingHelper.setRunning(true);
        pingHelper.setHost(host);
        PingHostTask pingHostTask = new PingHostTask(this, pingHelper);
        pingHelper.setTask(submitTask(pingHostTask));
        return pingHelper;
    }

    /**
     * Interrupts every download future but leaves both maps as they are. A later downloadUpdate
     * for the same package replaces the entries only once the old task reports that it is not
     * downloading.
     */
    private void stopDownloadUpdate() {
        if (updateTaskMap != null && !updateTaskMap.isEmpty()) {
            Set<String> keySet = updateTaskMap.keySet();
            Future<DownloadUpdateTask> future;
            for (String s : keySet) {
                future = updateTaskMap.get(s);
                if (future != null) {
                    future.cancel(true);
                }
            }
        }
    }

    /**
     * Nulls the field after cancelling so that a second stop is a no-op.
     */
    private void stopHandlePubIPTask() {
        if (handlePubIPTask != null) {
            handlePubIPTask.cancel(true);
            handlePubIPTask = null;
        }
    }

    /**
     * Android's unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered, so the exception is swallowed. That lets the lifecycle listener and release()
     * both call this safely.
     */
    private void unRegReceiver(Context context) {
        MLog.d(TAG, "unRegReceiver");
        if (context == null) {
            return;
        }
        try {
            context.unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }
    }

    private boolean isLoginSerErr() {
        return null != loginSerErr && loginSerErr.get();
    }

    private void stopPingHostTask(Future<?> task) {
        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * Uploads the local log file over FTP and returns true only when storeFile reports success. A
     * null context, a negative reply, a failed login, a missing log file or any exception all give
     * false. Logout and disconnect are tried in the finally block whatever the outcome.
     */
    public static boolean uploadLog(Context mCtx) {
        if (mCtx == null) {
            return false;
        }
        FTPClient ftpClient = new FTPClient();
        FTPClientConfig ftpConfig = new FTPClientConfig();
        ftpConfig.setLenientFutureDates(false);
        ftpClient.configure(ftpConfig);
        try {
            ftpClient.connect("ftp.logs.example");
            // connect() returning does not mean the server accepted the session, so the reply code
            // must be a positive completion (2xx) before logging in.
            if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
                return false;
            }
            if (!ftpClient.login("upload", "YOUR_FTP_PASSWORD"))
                return false;
            // Binary mode keeps the bytes of the text file unchanged, and passive mode makes the
            // client open the data connection, which works from behind NAT.
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            ftpClient.enterLocalPassiveMode();
            File logFile = new File(TransUtils.getRootPath(mCtx), "dream_log.txt");
            // A missing log file throws FileNotFoundException here, which the outer catch turns
            // into false.
            FileInputStream fi = new FileInputStream(logFile);
            try {
                Dev dev = Dev.Ins();
                UsrInfo usrInfo = UsrInfo.Ins();
                // The remote name joins app ID, user ID, MAC, formatted time and local file name
                // with dashes, for example "A1-U1-M1-<time>-dream_log.txt", so uploads from
                // different users do not overwrite each other.
                String payLoadFileName = String.format("%s-%s-%s-%s-%s", dev.getAppID(), usrInfo.getUsrID(), usrInfo.getUsrMAC(), Utils.genGMT8_FullTime(), logFile.getName());
                return ftpClient.storeFile(payLoadFileName, fi);
            } finally {
                try {
                    fi.close();
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each cleanup step has its own try, so a failed logout still lets disconnect run.
            try {
                ftpClient.logout();
            } catch (Exception e) {
            }
            try {
                ftpClient.disconnect();
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Appends one request and response record to the local log file that uploadLog sends. Failures
     * are logged and swallowed, so callers never see an exception.
     */
    public static void wNetLog(Context mCtx, String method, String host, String jsonStr, String valStr) {
        if (mCtx == null) {
            return;
        }
        File logFile = new File(TransUtils.getRootPath(mCtx), "dream_log.txt");
        long length = logFile.length();
        // Size cap of 2,000,000 bytes. The check runs before the append, so the file can pass the
        // cap by one record before it is emptied on the next call. For example, a length of
        // 2,000,001 starts a fresh file, while exactly 2,000,000 is kept.
        if (length > 2 * 1000000) {
            logFile.delete();
            try {
                logFile.createNewFile();
            } catch (Exception e) {
            }
        }
        FileOutputStream fileOutputStream = null;
        StringBuilder sb = new StringBuilder();
        try {
            String packageName = mCtx.getPackageName();
            sb.append("\n")
                    .append("\ntime: ").append(Utils.genGMT8_FullTime())
                    .append("\napp: ").append(packageName)
                    .append("\nversion: ").append(Utils.getVerCode(mCtx, packageName))
                    .append("\nfunction: ").append(method)
                    .append("\nhost: ").append(host)
                    .append("\nrequest: ").append(jsonStr)
                    .append("\nresponse: ").append(valStr);
            // Opened in append mode, so records build up until the size cap clears the file.
            fileOutputStream = new FileOutputStream(logFile, true);
            fileOutputStream.write(sb.toString().getBytes());
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            MLog.e(TAG, "wLog error");
        } finally {
            try {
                // fileOutputStream is still null if building the record threw, and the resulting
                // NullPointerException is caught here.
                fileOutputStream.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same file, size cap and append steps as wNetLog, but the record holds a single free-text log
     * line instead of the request fields.
     */
    public static void wLog(Context mCtx, String valStr) {
        if (mCtx == null) {
            return;
        }
        File logFile = new File(TransUtils.getRootPath(mCtx), "dream_log.txt");
        long length = logFile.length();
        if (length > 2 * 1000000) {
            logFile.delete();
            try {
                logFile.createNewFile();
            } catch (Exception e) {
            }
        }
        FileOutputStream fileOutputStream = null;
        StringBuilder sb = new StringBuilder();
        try {
            String packageName = mCtx.getPackageName();
            sb.append("\n")
                    .append("\ntime: ").append(Utils.genGMT8_FullTime())
                    .append("\napp: ").append(packageName)
                    .append("\nversion: ").append(Utils.getVerCode(mCtx, packageName))
                    .append("\nlog: ").append(valStr);
            fileOutputStream = new FileOutputStream(logFile, true);
            fileOutputStream.write(sb.toString().getBytes());
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            MLog.e(TAG, "wLog error");
        } finally {
            try {
                fileOutputStream.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 循环添加，只添加没有的
     */
    public void addActListener(OnActListener onActListener) {
        // contains() uses equals(), so an equal listener counts as a duplicate. The counter grows
        // only when an entry is really added, which keeps it equal to the list size.
        if (onActListener != null && actListeners != null) {
            if (actListeners.contains(onActListener)) {
                return;
            }
            actListeners.add(onActListener);
            actListenerNum++;
        }
    }

    /**
     * Same duplicate and null rules as addActListener; UpdateSpeedTask reads speedListenerNum as
     * its loop bound.
     */
    public void addSpeedListener(OnSpeedListener onSpeedListener) {
        if (onSpeedListener != null && speedListeners != null) {
            if (speedListeners.contains(onSpeedListener)) {
                return;
            }
            speedListeners.add(onSpeedListener);
            speedListenerNum++;
        }
    }

    /**
     * 监听器不用的时候记得移除
     */
    public void delActListener(OnActListener onActListener) {
        // The counter drops only when the listener was found, so removing one that is absent or
        // null leaves the count right.
        if (onActListener != null && actListeners != null) {
            if (actListeners.contains(onActListener)) {
                actListeners.remove(onActListener);
                actListenerNum--;
            }
        }
    }

    /**
     * Mirror of delActListener for speed listeners.
     */
    public void delSpeedListener(OnSpeedListener onSpeedListener) {
        if (onSpeedListener != null && speedListeners != null) {
            if (speedListeners.contains(onSpeedListener)) {
                speedListeners.remove(onSpeedListener);
                speedListenerNum--;
            }
        }
    }

    /**
     * Any earlier upload is stopped first. The application context is stored so the task does not
     * hold a reference to an activity that may be destroyed while it runs.
     */
    public void feedBackLog(Context context) {
        stopFeedBack();
        feedBackLogTaskObj = new FeedBackLogTask(this, context.getApplicationContext());
        feedBackLogTask = taskPool.submit(feedBackLogTaskObj);
    }

    /**
     * 生成通用的regCls数据
     */
    public REGCls genCommonREGClsForMethod(String method) {
        // Builds a signed request from the stored user data, or returns null if any of ID,
        // password, SN, token or MAC is empty. A fresh nonce and signature are made on every call.
        REGCls regCls = new REGCls();
        String usrID = usrInfo.getUsrID();
        String usrPS = usrInfo.getUsrPS();
        String usrSN = usrInfo.getUsrSN();
        String usrTOKEN = usrInfo.getUsrTOKEN();
        String usrMAC = usrInfo.getUsrMAC();
        // All five fields are required because each is copied into Params below; one empty field
        // is enough to return null.
        boolean s = TextUtils.isEmpty(usrID) || TextUtils.isEmpty(usrPS) || TextUtils.isEmpty(usrSN) || TextUtils.isEmpty(usrTOKEN) || TextUtils.isEmpty(usrMAC);
        if (s) {
            return null;
        }
        Params params = new Params();
        params.setClient_id(usrID);
        params.setPassword(usrPS);
        params.setSn(usrSN);
        params.setToken(usrTOKEN);
        params.setHardware(dev.getHardware());
        params.setVersion(dev.getVerCode());
        params.setDevice_id(usrMAC);
        // Only method "1-1-31" carries an app_id in its params.
        if (method.equals("1-1-31")) {
            params.setApp_id("104");
        }
        com.rendara.data.System system = new com.rendara.data.System();
        system.setFrom(dev.getAppID());
        system.setVersion("V1");
        system.setNonce(Utils.genNonceStr());

        regCls.setMethod(method);
        regCls.setSystem(system);
        regCls.setParams(params);

        // genS returns the signature at index 0 and the time at index 1, which is why the indexes
        // look reversed against the setter order.
        String[] ss = CYUtil.genS(method);
        regCls.getSystem().setTime(ss[1]);
        regCls.getSystem().setSign(ss[0]);
        return regCls;
    }

    /**
     * 返回头，如果要再次startInitTask接着调
     */
    public void onStop(Context context) {
        // Stops each background job but leaves listeners, the receiver and cached data in place,
        // so a later startInitTask can resume. The lifecycle listener calls this when the
        // foreground activity count drops to zero.
        stopFeedBack();
        stopInitTask(true);
        stopPay();
        stopUpdateSpeed();
        stopDownloadUpdate();
    }

    /**
     * Any earlier payment task is stopped and released before the new card values are submitted.
     */
    public synchronized void pay(Context mCtx, String cardSeri, String cardPwd) {
        stopPay();
        payTaskObj = new PayTask(this, mCtx, cardSeri, cardPwd);
        payTask = taskPool.submit(payTaskObj);
    }

    /**
     * 完全销毁
     */
    public void release(Context mCtx) {
        // The lifecycle callbacks are removed first, so no later activity start can register the
        // receiver again during teardown.
        if (mActivityLifeCycleListener != null) {
            mActivityLifeCycleListener.release();
            if (mCtx != null) {
                ((Application) mCtx.getApplicationContext()).unregisterActivityLifecycleCallbacks(mActivityLifeCycleListener);
            }
            mActivityLifeCycleListener = null;
        }
        // The receiver is unregistered from the application context because regReceiver registered
        // it there.
        unRegReceiver(mCtx == null ? null : mCtx.getApplicationContext());
        if (speedListeners != null) {
            speedListeners.clear();
            speedListeners = null;
        }
        // Futures are interrupted before the task objects are released, so each running download
        // gets both the interrupt and the release of its fields.
        if (updateTaskMap != null) {
            Set<String> keys = updateTaskMap.keySet();
            Future<DownloadUpdateTask> future;
            for (String key : keys) {
                future = updateTaskMap.get(key);
                if (future != null) {
                    future.cancel(true);
                }
            }
            updateTaskMap.clear();
            updateTaskMap = null;
        }
        // release() on each task clears its context and its reference back to this instance.
        if (updateTaskObjMap != null) {
            Set<String> keys = updateTaskObjMap.keySet();
            DownloadUpdateTask downloadUpdateTask;
            for (String key : keys) {
                downloadUpdateTask = updateTaskObjMap.get(key);
                if (downloadUpdateTask != null) {
                    downloadUpdateTask.release();
                }
            }
            updateTaskObjMap.clear();
            updateTaskObjMap = null;
        }
        if (speedListeners != null) {
            speedListeners.clear();
            speedListeners = null;
        }
        // shutdownNow interrupts running tasks and drops queued ones. After this no job can be
        // submitted, because both pool fields are null.
        if (taskPool != null) {
            taskPool.shutdownNow();
            taskPool = null;
        }
        if (downloadPool != null) {
            downloadPool.shutdownNow();
            downloadPool = null;
        }
        stopInitTask(true);
        stopUpdateSpeed();
        if (usrInfo != null) {
            usrInfo.release();
            usrInfo = null;
        }
        if (hostUtil != null) {
            hostUtil.release();
            hostUtil = null;
        }
        // With these flags null, isLoginOK, getManually and isLoginSerErr all return false from
        // now on.
        loginSerErr = null;
        loginOK = null;
        manually = null;
        dev = null;
        if (actListeners != null) {
            actListeners.clear();
            actListeners = null;
        }
        if (appAdapter != null) {
            appAdapter.release();
            appAdapter = null;
        }
        // The HTTP helper and RelativeAppHelper are process-wide singletons, so releasing them
        // affects every other user of them as well.
        OKHttpUtils.getIns().release();
        RelativeAppHelper.Ins().release();
    }

    /**
     * @param innerHost 一般是纯正版接口域名: http://api.example:10086
     * @param appId     官方分配
     * @param appKey    官方分配
     * @param confName  用户本地文件夹名
     */
    public synchronized void init(final Context context, String innerHost, String appId, String appKey, String confName, String provider, String contentTag, boolean showNotice, int devType) {
        // Runs only once. A second call, even with different values, is ignored, so settings
        // cannot be changed by calling init again.
        if (inited) {
            return;
        }
        // The context must be non-null, because its application object takes the lifecycle
        // callbacks that drive the receiver and onStop.
        Application application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(mActivityLifeCycleListener);
        OKHttpUtils.getIns().initNetTools(application);
        appAdapter.init(application);
        dev.setInnerHost(innerHost);
        dev.setDevType(devType);
        dev.setAppID(appId);
        dev.setAppKey(appKey);
        dev.setProvider(provider);
        dev.setContentTag(contentTag);
        dev.setShowTips(showNotice);
        usrInfo.setConfName(confName);
        MLog.init(application);
        inited = true;
    }

    /**
     * Sends a signed request for method with the stored user data to the current API host and
     * returns the raw response text. It returns "" without any request when the user data is
     * incomplete.
     */
    public String getOthMethodVal(String method) {
        REGCls regCls = genCommonREGClsForMethod(method);
        if (regCls == null) {
            String str = String.format("method=%s usrInfo data member null -> %s", method, usrInfo);
            MLog.d(TAG, str);
            return "";
        }
        String regJson = genJsonStr(method, regCls);
        String str = String.format("method=%s regJson -> %s", method, regJson);
        MLog.d(TAG, str);
        String curApiHost = HostUtil.Ins().getCurApiHost();
        String valStr = OKHttpUtils.getIns().getJsonUrlStr(curApiHost, regJson);
        str = String.format("method=%s valStr -> %s", method, valStr);
        MLog.d(TAG, str);
        return valStr;
    }

    /**
     * Uses the caller's regCls as it is. method only picks the Gson version and the log text; the
     * method field of regCls is not set here.
     */
    public String getOthMethodVal(String method, REGCls regCls) {
        if (regCls == null) {
            MLog.d(TAG, "getOthMethodVal regCls null");
            return "";
        }
        String regJson = genJsonStr(method, regCls);
        String str = String.format("method=%s regJson -> %s", method, regJson);
        MLog.d(TAG, str);
        String curApiHost = HostUtil.Ins().getCurApiHost();
        String valStr = OKHttpUtils.getIns().getJsonUrlStr(curApiHost, regJson);
        str = String.format("method=%s valStr -> %s", method, valStr);
        MLog.d(TAG, str);
        return valStr;
    }

    /**
     * Returns the user ID, token and, when regFreshToken is set, a freshly generated key as
     * headers named by string resources. It returns null if usrInfo was released, if the token
     * expired while regFreshToken is false, or if no header was added. For example, with ID "u1",
     * an empty token and regFreshToken false, the map holds only the user-ID header.
     */
    public Map<String, String> reqInnerHeaders(Context context, boolean regFreshToken) {
        boolean addUsrIDCond, addUsrTokenCond, addXakCond;
        String usrID, usrTOKEN;
        addUsrIDCond = addUsrTokenCond = addXakCond = false;
        if (usrInfo == null) {
            return null;
        }
        // With regFreshToken set the expiry check is skipped, because a new key is generated
        // below.
        if (!regFreshToken) {
            boolean tokenExpired = usrInfo.tokenExpired();
            if (tokenExpired) {
                MLog.e(TAG, "reqInnerHeaders tokenExpired");
                return null;
            }
        }
        Map<String, String> retMap = new ArrayMap<>();
        try {
            usrID = usrInfo.getUsrID();
            usrTOKEN = usrInfo.getUsrTOKEN();
            if (!TextUtils.isEmpty(usrID)) {
                retMap.put(context.getString(R.string.http_headers_userid), usrInfo.getUsrID());
                addUsrIDCond = true;
            }
            if (!TextUtils.isEmpty(usrTOKEN)) {
                retMap.put(context.getString(R.string.http_headers_usertoken), usrInfo.getUsrTOKEN());
                addUsrTokenCond = true;
            }
            // genXak writes the new key into usrInfo, so getXak must be called after it.
            if (regFreshToken) {
                CYUtil.genXak(usrInfo);
                retMap.put(context.getString(R.string.http_headers_xapikey), usrInfo.getXak());
                addXakCond = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            MLog.e(TAG, "reqInnerHeaders err: " + e.getMessage());
        }
        MLog.d(TAG, "reqInnerHeaders over");
        // If an exception came partway through, any headers already added are still returned.
        return addUsrIDCond || addUsrTokenCond || addXakCond ? retMap : null;
    }

    /**
     * While this is true, startInitTask cancels any running init and starts no new one.
     */
    public synchronized void setManually(boolean b) {
        if (null != manually) {
            manually.set(b);
        }
    }

    /**
     * Calls the full version with resetLoginFlag false, so a running init task is left alone and
     * true is returned.
     */
    public synchronized boolean startInitTask(Context mCtx) {
        MLog.d(TAG, "startInitTask");
        return startInitTask(mCtx, false);
    }

    /**
     * Replaces any running sampler; speed texts go only to listeners registered at the time each
     * sample is taken.
     */
    public void startUpdateSpeed() {
        stopUpdateSpeed();
        updateSpeedTask = taskPool.submit(new UpdateSpeedTask(this));
    }

    /**
     * Releases the task object before interrupting its future. Both fields are nulled, so calling
     * this twice is harmless.
     */
    public void stopFeedBack() {
        if (feedBackLogTaskObj != null) {
            feedBackLogTaskObj.release();
            feedBackLogTaskObj = null;
        }
        if (feedBackLogTask != null) {
            feedBackLogTask.cancel(true);
            feedBackLogTask = null;
        }
    }

    /**
     * resetLoginFlag为true时同时重置登录状态
     */
    public synchronized void stopInitTask(boolean resetLoginFlag) {
        // Passing false keeps loginOK as it is while clearing the future. InitTask uses this form
        // after the path where the package name fills the user data, so the login stays marked
        // successful.
        if (resetLoginFlag) {
            setLoginOK(false);
        }
        if (initTask != null) {
            initTask.cancel(true);
            initTask = null;
        }
    }

    /**
     * Cancels the future first, then releases the task object, which clears the stored card
     * values.
     */
    public void stopPay() {
        if (payTask != null) {
            payTask.cancel(true);
            payTask = null;
        }
        if (payTaskObj != null) {
            payTaskObj.release();
            payTaskObj = null;
        }
    }

    public void stopUpdateSpeed() {
        if (updateSpeedTask != null) {
            updateSpeedTask.cancel(true);
            updateSpeedTask = null;
        }
    }

    /**
     * Delegates with empty credentials, so InitTask uses the values stored in usrInfo.
     */
    public synchronized boolean startInitTask(Context mCtx, boolean resetLoginFlag) {
        MLog.d(TAG, "startInitTask forceStop=" + resetLoginFlag);
        return startInitTask(mCtx, "", "", resetLoginFlag);
    }

    /**
     * Returns true only when an init task already exists and resetLoginFlag is false. Otherwise it
     * cancels any task, clears loginOK and returns false, whether or not a new task was started.
     */
    public synchronized boolean startInitTask(Context mCtx, String newUsrID, String newUsrPS, boolean resetLoginFlag) {
        MLog.d(TAG, "startInitTask " + this.initTask + " " + resetLoginFlag);
        if (!inited) {
            throw new IllegalArgumentException("must first call init method");
        }
        // For example, a first call finds initTask null and submits a task (result false). A
        // second call without reset returns true and leaves that task running.
        if (initTask != null && !resetLoginFlag) {
            return true;
        }
        // Clears loginOK even when resetLoginFlag is false, because this point is reached only
        // when no task exists or a reset was asked for.
        stopInitTask(true);
        // Manual mode stops here, after the old task was cancelled, so nothing restarts it until
        // setManually(false).
        if (getManually()) {
            return false;
        }
        InitTask initTaskObj = new InitTask(this, mCtx, newUsrID, newUsrPS);
        initTask = taskPool.submit(initTaskObj);
        return false;
    }

    public int getActListenerNum() {
        return actListenerNum;
    }

    /**
     * Returns the live list itself, so any change a caller makes also changes what every task
     * iterates.
     */
    public List<OnActListener> getActListeners() {
        return actListeners;
    }

    /**
     * False both when the flag is cleared and after release() has nulled it.
     */
    public boolean getManually() {
        return null != manually && manually.get();
    }

    public boolean isLoginOK() {
        return null != loginOK && loginOK.get();
    }

    /**
     * Returns null for a null runnable instead of submitting it; otherwise runs the job on
     * taskPool.
     */
    public Future<?> submitTask(Runnable runnable) {
        if (runnable == null) {
            return null;
        }
        return taskPool.submit(runnable);
    }

    /**
     * Downloads one update APK to the app root folder and notifies listeners once a copy on disk
     * has a version code at least as high as the one required.
     */
    private static class DownloadUpdateTask implements Runnable {
        private UpdateApp updateApp;
        private Context mCtx;
        private ActCls hostCls;

        /**
         * Read by downloadUpdate from another thread to decide whether to start a new attempt for
         * the same package.
         */
        private boolean downloading;

        public DownloadUpdateTask(UpdateApp updateApp, Context mCtx, ActCls hostCls) {
            this.updateApp = updateApp;
            this.mCtx = mCtx;
            this.hostCls = hostCls;
            downloading = true;
        }

        /**
         * Called in run's finally block and by the owner. After it, isDownloading() is false and
         * the fields run() needs are null.
         */
        public void release() {
            mCtx = null;
            downloading = false;
            updateApp = null;
            hostCls = null;
        }

        @Override
        public void run() {
            try {
                // An empty URL ends the task at once, and the finally block still releases it.
                String url = updateApp.getUrl();
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // A relative URL is put under the current data host. Both "apk/a.apk" and
                // "/apk/a.apk" become "<dataHost>/apk/a.apk", because the separator is added only
                // when missing.
                if (!url.startsWith("http")) {
                    if (url.startsWith("/")) {
                        url = String.format("%s%s", HostUtil.Ins().getCurDataHost(), url);
                    }
                    else {
                        url = String.format("%s/%s", HostUtil.Ins().getCurDataHost(), url);
                    }
                }
                // substring keeps the leading "/", and all whitespace is removed, so ".../My
                // App.apk" gives "/MyApp.apk". The doubled separator in filePath is then folded by
                // java.io.File.
                String fileName = url.substring(url.lastIndexOf("/")).replaceAll("\\s", "");
                String filePath = TransUtils.getRootPath(mCtx) + File.separator + fileName;
                File destFile = new File(filePath);
                // each pass verifies the file on disk first, so a finished download is reported on the next pass
                for (int i = 0; ; ) {
                    ResponseBody response = null;
                    InputStream is = null;
                    FileOutputStream fileOutputStream = null;
                    try {
                        if (destFile.exists()) {
                            // A file that cannot be read as a package, such as a partial download,
                            // gets version 0 and is deleted and fetched again.
                            PackageInfo packageInfo = Utils.getDiskApkPackageInfo(mCtx, filePath);
                            int diskVersion = packageInfo == null ? 0 : packageInfo.versionCode;
                            if (packageInfo != null && diskVersion >= updateApp.getVersion()) {
                                // Listeners are walked by index up to the owner's counter.
                                for (int idx = 0; idx < hostCls.actListenerNum; idx++) {
                                    OnActListener onActListener = hostCls.actListeners.get(idx);
                                    if (null != onActListener)
                                        onActListener.onUpdate(destFile, updateApp.getTips());
                                }
                                return;
                            }
                            else {
                                destFile.delete();
                            }
                        }
                        // 500 KB copy buffer, allocated again on each pass.
                        byte[] buffer = new byte[500 * 1024];
                        int len;
                        // Up to four tries for a body. Each null body adds to i, which is the same
                        // counter that limits the passes below, so body retries use up passes.
                        do {
                            response = OKHttpUtils.getIns().getUrlResponse(url).body();
                        } while (null == response && i++ < 3);
                        is = response.byteStream();
                        fileOutputStream = new FileOutputStream(destFile);
                        // read returns -1 at the end of the stream, which ends the copy.
                        while ((len = is.read(buffer)) > 0) {
                            fileOutputStream.write(buffer, 0, len);
                        }
                        fileOutputStream.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Streams are closed one by one, each in its own try, so a null stream
                        // from an early failure does not stop the others from closing.
                        try {
                            fileOutputStream.close();
                        } catch (Exception e) {
                        }
                        try {
                            is.close();
                        } catch (Exception e) {
                        }
                        try {
                            response.close();
                        } catch (Exception e) {
                        }
                    }
                    // Ends after the fourth pass at most. For example, with no body retries,
                    // passes run at i = 0, 1, 2 and 3, and the check on i = 3 breaks.
                    if (i++ >= 3) {
                        Thread.sleep(1);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Always clears the downloading flag, so a later downloadUpdate for this package
                // will start a new task.
                release();
            }
        }

        /**
         * True from construction until release().
         */
        public boolean isDownloading() {
            return downloading;
        }
    }


    /**
     * Looks up the public IP and its location, saves the ones usrInfo accepts as preferences, and
     * tells listeners that the lookup is over.
     */
    private static class HandlePubIPTask implements Runnable {
        private ActCls hostCls;
        private Context context;

        public HandlePubIPTask(ActCls hostCls, Context context) {
            this.hostCls = hostCls;
            this.context = context;
        }

        public void release() {
            hostCls = null;
            context = null;
        }

        @Override
        public void run() {
            try {
                // Index 1 holds the IP and index 0 the location text, matching the setters below.
                String[] pubIPInfo = Utils.getPubIPInfo();
                UsrInfo usrInfo = UsrInfo.Ins();
                usrInfo.setIpStr(pubIPInfo[1]);
                usrInfo.setAddStr(pubIPInfo[0]);
                AppAdapter appAdapter = AppAdapter.getInstance();
                // Each value is saved only when usrInfo accepts it, so a failed lookup does not
                // overwrite a value saved earlier.
                if (usrInfo.ipIsOK()) {
                    appAdapter.saveStr(context.getString(R.string.uip), usrInfo.getIpStr());
                }
                if (usrInfo.addrIsOK()) {
                    appAdapter.saveStr(context.getString(R.string.uaddr), usrInfo.getAddStr());
                }
                // Listeners are called even when neither value was accepted, so onPubIpAddOver
                // means finished, not succeeded.
                for (int idx = 0; idx < hostCls.actListenerNum; idx++) {
                    hostCls.actListeners.get(idx).onPubIpAddOver();
                }
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * Uploads the local log file over FTP, with retries, and sends a success or failure text to
     * every listener.
     */
    private static class FeedBackLogTask implements Runnable {
        private ActCls hostCls;
        private Context context;

        public FeedBackLogTask(ActCls hostCls, Context context) {
            this.hostCls = hostCls;
            this.context = context;
        }

        public void release() {
            context = null;
            hostCls = null;
        }

        @Override
        public void run() {
            try {
                int retryNum = 3;
                boolean uploadOK = false;
                while (!(uploadOK = ActCls.uploadLog(context)) && (retryNum--) > 0) ;
                // The result text ends with four newlines and picks the ok or bad string resource
                // from the final attempt.
                String resultStr = String.format("%s %s\n\n\n\n", context.getString(R.string.feedback), context.getString(uploadOK ? R.string.feedback_ok : R.string.feedback_bad));
                OnActListener onActListener;
                for (int idx = 0; idx < hostCls.actListenerNum; idx++) {
                    onActListener = hostCls.actListeners.get(idx);
                    if (onActListener != null)
                        onActListener.onFeedBackLogNotify(resultStr);
                }
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * Runs the login and heartbeat loop. It logs in, switches API hosts on empty or error replies,
     * caches good replies, repeats heartbeats at the delay the server gives, and reports each step
     * to listeners until login fails or the task is stopped.
     */
    private static class InitTask implements Runnable {

        private ActCls hostCls;
        private Context mCtx;
        private boolean isRunning;
        private String newUsrID, newUsrPS;

        /**
         * Ping probes of the current API host and of a fixed or configured address, run beside
         * each request and read only when a reply fails.
         */
        private PingHelper pingTask, ping8888Task;

        public InitTask(ActCls hostCls, Context mCtx, String newUsrID, String newUsrPS) {
            this.hostCls = hostCls;
            isRunning = true;
            this.newUsrID = newUsrID;
            this.newUsrPS = newUsrPS;
            this.mCtx = mCtx;
        }

        /**
         * Writes the collected output of both pings to the log file. A null helper, left by an
         * empty host, is caught and skipped.
         */
        private void handlePing() {
            try {
                String tmpPingTaskStr = pingTask.getQueue();
                if (!TextUtils.isEmpty(tmpPingTaskStr))
                    MLog.dWithLog(TAG, String.format("%s", tmpPingTaskStr));
            } catch (Exception e) {
            }
            try {
                String tmpPingTaskStr = ping8888Task.getQueue();
                if (!TextUtils.isEmpty(tmpPingTaskStr))
                    MLog.dWithLog(TAG, String.format("%s", tmpPingTaskStr));
            } catch (Exception e) {
            }
        }

        /**
         * Each release has its own try, so a null helper does not stop the other from being
         * released.
         */
        private void releasePing() {
            try {
                pingTask.release();
            } catch (Exception e) {
            }
            try {
                ping8888Task.release();
            } catch (Exception e) {
            }
            ping8888Task = pingTask = null;
        }

        /**
         * Clearing isRunning ends the do-while at its next check; the fields are nulled so the
         * task keeps nothing after it ends.
         */
        public void release() {
            isRunning = false;
            releasePing();
            mCtx = null;
            hostCls = null;
        }

        @Override
        public void run() {
            try {
                // Cleared at the start of each run so the connectivity receiver may start init
                // again until a new server error is reported.
                hostCls.setLoginSerErr(false);
                hostCls.dev.checkHardware(mCtx);
                // Host setup and a fresh read of the stored user data must come before any
                // request, because every field of the request below comes from them.
                hostCls.hostUtil.init(mCtx, hostCls.dev.getInnerHost());
                hostCls.usrInfo.reset();
                hostCls.usrInfo.readUserInfo(mCtx);
                if (!TextUtils.isEmpty(newUsrID)) {
                    newUsrID = hostCls.usrInfo.getUsrID();
                }
                if (!TextUtils.isEmpty(newUsrPS)) {
                    newUsrPS = hostCls.usrInfo.getUsrPS();
                }
                // Params, System and REGCls are built once and reused. Each loop pass updates only
                // the credential, token, time, sign, nonce and method fields.
                Params params = new Params();
                params.setDevice_id(hostCls.usrInfo.getUsrMAC());
                params.setSn(hostCls.usrInfo.getUsrSN());
                params.setVersion(hostCls.dev.getVerCode());
                params.setHardware(hostCls.dev.getHardware());
                com.rendara.data.System system = new com.rendara.data.System();
                system.setFrom(hostCls.dev.getAppID());
                system.setVersion("V1");
                REGCls regCls = new REGCls();
                regCls.setSystem(system);
                regCls.setParams(params);
                int devType = hostCls.dev.getDevType();
                if (devType == 17177171) {
                    // this device type needs no server login, the package name stands in for the user data
                    String packageName = mCtx.getPackageName();
                    hostCls.setLoginOK(true);
                    hostCls.usrInfo.setUsrSN(packageName);
                    hostCls.usrInfo.setUsrTOKEN(packageName);
                    hostCls.usrInfo.setUsrPS(packageName);
                    hostCls.usrInfo.setUsrID(packageName);
                    // stopInitTask(false) clears this task's future but keeps loginOK true, so
                    // later startInitTask calls start a new task instead of returning true.
                    for (int k = 0; k < hostCls.actListenerNum; k++) {
                        OnActListener onActListener = hostCls.actListeners.get(k);
                        if (null != onActListener) {
                            onActListener.onAct(hostCls.isLoginOK(), null);
                        }
                    }
                    hostCls.stopInitTask(false);
                    return;
                }
                // Device type 17177173 starts with method "1-1-9"; all others start with "1-1-2".
                String firstMethod = devType == 17177173 ? "1-1-9" : "1-1-2";
                // Budget of host switches for empty or error replies; it is reset after every
                // usable reply.
                int apiHostNum = hostCls.hostUtil.getApiHostNum();
                // Credentials given to startInitTask win when non-empty; otherwise the stored ones
                // are used.
                LoginParser loginParser = new LoginParser(mCtx, TextUtils.isEmpty(newUsrID) ? hostCls.usrInfo.getUsrID() : newUsrID, TextUtils.isEmpty(newUsrPS) ? hostCls.usrInfo.getUsrPS() : newUsrPS);
                String cacheLoginPath = hostCls.usrInfo.getCacheLoginPath(mCtx);
                String cacheHeartPath = hostCls.usrInfo.getCacheHeartPath(mCtx);
                String oldSerReqLoginData = TransUtils.getFileContentForPath(cacheLoginPath);
                String oldSerReqHeartData = TransUtils.getFileContentForPath(cacheHeartPath);
                // Cached replies are tried only when both the login and the heartbeat reply exist.
                // They are parsed here to restore state, then the parser is reset before the loop.
                boolean tryOldSerReqData = !TextUtils.isEmpty(oldSerReqLoginData) && !TextUtils.isEmpty(oldSerReqHeartData);
                if (tryOldSerReqData) {
                    loginParser.parse(oldSerReqLoginData, "1-1-2");
                    loginParser.parse(oldSerReqHeartData, "1-1-3");
                    loginParser.reset();
                }
                // The lifecycle listener removes this key at the first activity start in a
                // process, so the first init after that clears the saved notice and image entries
                // and sets the key again.
                String appInited = mCtx.getString(R.string.app_inited);
                if (!hostCls.appAdapter.getB(appInited)) {
                    hostCls.appAdapter.remove(mCtx.getString(R.string.notice_text));
                    hostCls.appAdapter.remove(mCtx.getString(R.string.notice_duration));
                    hostCls.appAdapter.remove(mCtx.getString(R.string.cache_img_urls));
                    hostCls.appAdapter.saveB(appInited, true);
                }
                // When the hosts have no data API and no API host has been saved yet, the cache is
                // not used and a live login runs.
                if (hostCls.hostUtil.getApiHostsNoDataApi() && TextUtils.isEmpty(hostCls.appAdapter.getStr(mCtx.getString(R.string.cache_spec_api_hosts)))) {
                    tryOldSerReqData = false;
                }
                if (tryOldSerReqData)
                    MLog.d(TAG, "have oldSerReqLoginData and oldSerReqHeartData, parse it");
                // method is the state of the loop: the login method, then "1-1-3" for heartbeats,
                // and back to the login method on failure.
                String method = firstMethod;
                int idx = 0;
                // continue BREAK jumps to the while (isRunning) check, so a stopped task ends
                // instead of starting another pass.
                BREAK:
                do {
                    //token过期，而且是新的循环，才重置重要标志
                    boolean curTokenExpired = hostCls.usrInfo.tokenExpired();
                    // Both cache files are deleted as well, so the next login cannot fall back to
                    // an expired cached reply.
                    if (curTokenExpired && idx == 0) {
                        hostCls.setLoginOK(false);
                        Utils.deleteFilePath(cacheLoginPath);
                        Utils.deleteFilePath(cacheHeartPath);
                        method = firstMethod;
                        tryOldSerReqData = false;
                    }
                    // A new signature, time and nonce are made for every pass, including retries
                    // after a host switch.
                    String[] ss = CYUtil.genS(method);
                    params.setClient_id(hostCls.usrInfo.getUsrID());
                    params.setPassword(loginParser.getUsrPS());
                    system.setTime(ss[1]);
                    system.setSign(ss[0]);
                    system.setNonce(Utils.genNonceStr());
                    params.setToken(hostCls.usrInfo.getUsrTOKEN());
                    regCls.setMethod(method);
                    String jsonStr = hostCls.genJsonStr(method, regCls);
                    // Earlier probes are released before new ones start, so each pass holds at
                    // most two.
                    releasePing();
                    String apiHost = hostCls.hostUtil.getCurApiHost();
                    MLog.d(TAG, "apiHost = " + apiHost);
                    pingTask = hostCls.startPingHostTask(apiHost);
                    String pingHost = hostCls.appAdapter.getStr(mCtx.getString(R.string.ping_host));
                    // An empty ping_host preference falls back to a fixed address.
                    this.ping8888Task = hostCls.startPingHostTask(TextUtils.isEmpty(pingHost) ? "8.8.8.8" : pingHost);
                    HttpResult httpResult;
                    String valStr;
                    // Up to four tries, stopping at the first non-empty result. Cached data covers
                    // only "1-1-2" and "1-1-3"; for other methods the cached result stays unset.
                    for (int i = 0; ; ) {
                        if (tryOldSerReqData) {
                            httpResult = new HttpResult();
                            // Integer.MAX_VALUE marks a cached reply; being above 602, it never
                            // causes a host switch below.
                            httpResult.setCode(Integer.MAX_VALUE);
                            switch (method) {
                                case "1-1-2":
                                    httpResult.setResult(oldSerReqLoginData);
                                    break;
                                case "1-1-3":
                                    httpResult.setResult(oldSerReqHeartData);
                                    break;
                            }
                        }
                        else {
                            httpResult = OKHttpUtils.getIns().getJsonUrlStrNew(apiHost, jsonStr);
                        }
                        valStr = httpResult.getResult();
                        if (!TextUtils.isEmpty(valStr)) {
                            break;
                        }
                        if (i++ >= 3) {
                            break;
                        }
                    }
                    int errCode = httpResult.getCode();
                    String tmpLogTxt = String.format(Locale.getDefault(), "ipaddr=%s %s\nhost=%s\nmethod=%s\ncode:%d\nerr:%s\njsonStr=%s\nvalStr=%s", hostCls.usrInfo.getIpStr(), hostCls.usrInfo.getAddStr(), apiHost, method, errCode, httpResult.getErrMsg(), jsonStr, valStr);
                    MLog.dWithLog(TAG, tmpLogTxt);
                    // An empty reply, or one Utils.jsonIsErr flags, counts as failure. Any other
                    // reply goes on to be parsed by method.
                    if (TextUtils.isEmpty(valStr) || Utils.jsonIsErr(valStr)) {
                        long startSleepT = System.currentTimeMillis();
                        handlePing();
                        long endSleepT = System.currentTimeMillis();
                        // The time spent logging pings is taken off a 7-second wait. For example,
                        // 500 ms of logging leaves a 6500 ms sleep, and more than 7000 ms leaves
                        // none.
                        long rAt = Math.max(7000 - (endSleepT - startSleepT), 0);
                        // With apiHostNum = 2, two failing passes switch hosts (2→1, 1→0), and the
                        // third failure gives up and goes on to parse the empty reply.
                        boolean switchNextApiHostForEmptyDataCond = ((--apiHostNum) >= 0) && errCode <= 602;
                        if (switchNextApiHostForEmptyDataCond) {
                            MLog.eWithLog(TAG, "server data empty, sleep " + rAt);
                            Thread.sleep(rAt);
                            hostCls.hostUtil.switchNextApiHost();
                            idx = 0;
                            continue;
                        }
                        else {
                            MLog.eWithLog(TAG, "server data empty, timeout, needn't retry");
                        }
                    }
                    // A usable reply, or giving up, restores the full switch budget for later
                    // failures.
                    apiHostNum = hostCls.hostUtil.getApiHostNum();
                    switch (method) {
                        // Login reply. Success caches a live reply, saves the API host when the
                        // hosts lack a data API, and moves to heartbeats with idx 1 so the next
                        // pass skips the token-expiry reset.
                        case "1-1-2":
                            hostCls.setLoginOK(loginParser.parse(valStr, method));
                            hostCls.setLoginSerErr(loginParser.isLoginSerErr());
                            if (hostCls.isLoginOK()) {
                                if (!TextUtils.isEmpty(valStr) && !tryOldSerReqData) {
                                    TransUtils.saveFileContentForPath(cacheLoginPath, valStr);
                                }
                                if (hostCls.hostUtil.getApiHostsNoDataApi()) {
                                    hostCls.hostUtil.setHostForCurApi(apiHost);
                                    hostCls.appAdapter.saveStr(mCtx.getString(R.string.cache_spec_api_hosts), apiHost);
                                }
                                method = "1-1-3";
                                idx = 1;
                            }
                            else if (hostCls.usrInfo.isNeedPS()) {
                                // When the parser says a password is needed, the loop waits 30 s
                                // and repeats the login without telling listeners.
                                MLog.dWithLog(TAG, "isNeedPS, login again");
                                Thread.sleep(30000);
                                idx = 0;
                                continue BREAK;
                            }
                            else {
                                // Failure without the password case is reported to listeners
                                // below, and the check after the switch then ends the task.
                                idx = 0;
                            }
                            for (int k = 0; k < hostCls.actListenerNum; k++) {
                                OnActListener onActListener = hostCls.actListeners.get(k);
                                if (null != onActListener) {
                                    // 100 is the value PingHostTask stores when every packet was
                                    // lost or the output could not be read; then the message shows
                                    // the bad-network text instead.
                                    if (ping8888Task != null && ping8888Task.getLossPkgNum() == 100) {
                                        loginParser.setMsgStr(mCtx.getString(R.string.net_bad));
                                    }
                                    String actTips = mCtx.getString(R.string.no_act_tips, hostCls.usrInfo.getUsrID(), hostCls.usrInfo.getUsrSN(), loginParser.getCode(), loginParser.getMsgStr() + "-" + httpResult.getCode(), hostCls.usrInfo.getUsrMAC(), hostCls.dev.getHardware());
                                    onActListener.onAct(hostCls.isLoginOK(), actTips);
                                    if (loginParser.isNoticeHaveUpdate()) {
                                        onActListener.onInfo(loginParser.getNoticeStr(), loginParser.getNoticeShowTimeout());
                                    }
                                    if (loginParser.isImgHaveUpdate()) {
                                        onActListener.onImg(hostCls.appAdapter.getSysImgUrls(mCtx));
                                    }
                                }
                            }
                            break;
                        // Heartbeat reply. Success saves the host and the live reply and sends the
                        // notice, image and onToken callbacks.
                        case "1-1-3":
                            hostCls.setLoginOK(loginParser.parse(valStr, method));
                            hostCls.setLoginSerErr(loginParser.isLoginSerErr());
                            if (hostCls.isLoginOK()) {
                                if (hostCls.hostUtil.getApiHostsNoDataApi()) {
                                    hostCls.hostUtil.setHostForCurApi(apiHost);
                                    hostCls.appAdapter.saveStr(mCtx.getString(R.string.cache_spec_api_hosts), apiHost);
                                }
                                if (!TextUtils.isEmpty(valStr) && !tryOldSerReqData)
                                    TransUtils.saveFileContentForPath(cacheHeartPath, valStr);
                                for (int k = 0; k < hostCls.actListenerNum; k++) {
                                    OnActListener onActListener = hostCls.actListeners.get(k);
                                    if (null != onActListener) {
                                        if (loginParser.isNoticeHaveUpdate()) {
                                            onActListener.onInfo(loginParser.getNoticeStr(), loginParser.getNoticeShowTimeout());
                                        }
                                        if (loginParser.isImgHaveUpdate()) {
                                            onActListener.onImg(hostCls.appAdapter.getSysImgUrls(mCtx));
                                        }
                                        onActListener.onToken();
                                    }
                                }
                            }
                            // A failed heartbeat, or a server request to log in again, returns to
                            // "1-1-2" with live data and skips the failure handling below, so a
                            // lost heartbeat leads to a new login rather than an exit.
                            if (loginParser.isNeedReLogin() || !hostCls.isLoginOK()) {
                                method = "1-1-2";
                                idx = 0;
                                tryOldSerReqData = false;
                                continue BREAK;
                            }
                            else {
                                // After a good heartbeat the data host follows the API host, and
                                // the loop waits for the delay the server asked for before the
                                // next one.
                                hostCls.hostUtil.syncApiAndDataHost(hostCls.hostUtil.getCurApiHost());
                                Thread.sleep(loginParser.getNextHeartDelay());
                                idx = 0;
                                tryOldSerReqData = false;
                            }
                            break;
                        // Login for device type 17177173. A failure writes the request log to its
                        // own log file; listeners hear the result, and any updates in the reply
                        // are queued.
                        case "1-1-9":
                            hostCls.setLoginOK(loginParser.parse(valStr, method));
                            hostCls.setLoginSerErr(loginParser.isLoginSerErr());
                            if (hostCls.isLoginOK()) {
                                if (!TextUtils.isEmpty(valStr) && !tryOldSerReqData) {
                                    TransUtils.saveFileContentForPath(cacheLoginPath, valStr);
                                }
                            }
                            else {
                                FileLog fileLog = new FileLog(mCtx, "login_log_name.log", 0);
                                fileLog.writeLog(tmpLogTxt);
                                fileLog.release();
                            }
                            for (int k = 0; k < hostCls.actListenerNum; k++) {
                                OnActListener onActListener = hostCls.actListeners.get(k);
                                if (null != onActListener) {
                                    String actTips = mCtx.getString(R.string.no_act_tips, hostCls.usrInfo.getUsrID(), hostCls.usrInfo.getUsrSN(), loginParser.getCode(), loginParser.getMsgStr() + "-" + httpResult.getCode(), hostCls.usrInfo.getUsrMAC(), hostCls.dev.getHardware());
                                    onActListener.onAct(hostCls.isLoginOK(), actTips);
                                    if (loginParser.isNoticeHaveUpdate()) {
                                        onActListener.onInfo(loginParser.getNoticeStr(), loginParser.getNoticeShowTimeout());
                                    }
                                    if (loginParser.isImgHaveUpdate()) {
                                        onActListener.onImg(hostCls.appAdapter.getSysImgUrls(mCtx));
                                    }
                                }
                            }
                            List<UpdateApp> trialUpdateApps = loginParser.getUpdateApps();
                            int trialUpdateAppNum = trialUpdateApps == null ? 0 : trialUpdateApps.size();
                            MLog.d(TAG, "updateAppNum=" + trialUpdateAppNum);
                            for (int k = 0; k < trialUpdateAppNum; k++) {
                                UpdateApp updateApp = trialUpdateApps.get(k);
                                hostCls.downloadUpdate(mCtx, updateApp);
                            }
                            // stopInitTask(true) clears loginOK as well as this task's future.
                            hostCls.stopInitTask(true);
                            idx = 0;
                            break;
                        default:
                            idx = 0;
                            break;
                    }

                    // After a good login or heartbeat, updates listed by the parser are queued;
                    // downloadUpdate skips packages that are still downloading.
                    if (hostCls.isLoginOK()) {
                        List<UpdateApp> updateApps = loginParser.getUpdateApps();
                        int updateAppNum = updateApps == null ? 0 : updateApps.size();
                        for (int k = 0; k < updateAppNum; k++) {
                            UpdateApp updateApp = updateApps.get(k);
                            hostCls.downloadUpdate(mCtx, updateApp);
                        }
                    }
                    else {
                        // On failure: a log upload starts, listeners are told, both cache files
                        // are deleted, and the task stops itself with loginOK cleared.
                        hostCls.feedBackLog(mCtx);
                        tmpLogTxt = mCtx.getString(R.string.feedback_start_tips);
                        for (int k = 0; k < hostCls.actListenerNum; k++) {
                            OnActListener onActListener = hostCls.actListeners.get(k);
                            if (null != onActListener) {
                                onActListener.onFeedBackLogNotify(tmpLogTxt);
                            }
                        }
                        Utils.deleteFilePath(cacheLoginPath);
                        Utils.deleteFilePath(cacheHeartPath);
                        hostCls.stopInitTask(true);
                        return;
                    }
                } while (isRunning);
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * Counts activities in the foreground. The first start registers the connectivity receiver,
     * and the last stop unregisters it and calls onStop.
     */
    private static class MActivityLifeCycleListener implements Application.ActivityLifecycleCallbacks {
        private ActCls hostCls;
        private boolean appInited;
        private WeakReference<Activity> curActivityRef;
        /**
         * foregroundCount is the number of started activities; bufferCount is never changed here.
         */
        private AtomicInteger foregroundCount, bufferCount;

        /**
         * Copy-on-write so that a callback can iterate the list while another changes it without a
         * ConcurrentModificationException.
         */
        private CopyOnWriteArrayList<Activity> activities;

        public MActivityLifeCycleListener(ActCls hostCls) {
            this.hostCls = hostCls;
            appInited = false;
            curActivityRef = null;
            foregroundCount = new AtomicInteger(0);
            bufferCount = new AtomicInteger(0);
            activities = new CopyOnWriteArrayList<>();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            // The newest created activity becomes current; a weak reference lets it be collected
            // after it is destroyed.
            curActivityRef = new WeakReference<>(activity);
            activities.add(activity);
        }

        public void release() {
            activities.clear();
            hostCls = null;
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Only tracked activities are removed.
            if (activities.indexOf(activity) >= 0) {
                activities.remove(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // An activity created before these callbacks were registered is added here, so its
            // stop is counted later.
            if (activities.indexOf(activity) < 0) {
                activities.add(activity);
            }
            // Runs when the count goes from zero to one. The app_inited key is removed only once
            // per listener instance, and the receiver is registered on every return to the
            // foreground.
            if (foregroundCount.get() <= 0) {
                if (!appInited) {
                    if (null != hostCls.appAdapter) {
                        hostCls.appAdapter.remove(activity.getString(R.string.app_inited));
                    }
                    appInited = true;
                }
                if (hostCls != null)
                    hostCls.regReceiver(activity.getApplicationContext());
            }
            // Counted after registration, so a second activity starting does not register the
            // receiver again.
            foregroundCount.incrementAndGet();
        }

        @Override
        public void onActivityStopped(Activity activity) {
            MLog.d(TAG, "onActivityStopped " + activity);
            // A stop for an activity that is not tracked leaves the count unchanged.
            if (activities.indexOf(activity) < 0) {
                return;
            }
            // When the last started activity stops, the receiver is removed and every background
            // job is stopped.
            if (foregroundCount.decrementAndGet() <= 0) {
                try {
                    if (hostCls != null)
                        hostCls.unRegReceiver(activity.getApplicationContext());
                } catch (Exception e) {
                    // don't care
                }
                if (hostCls != null) {
                    hostCls.onStop(activity);
                }
            }
        }

        /**
         * Null before any activity is created or after the current one was collected.
         */
        public Activity getCurActivity() {
            return null == curActivityRef ? null : curActivityRef.get();
        }
    }

    /**
     * Reacts to connectivity broadcasts by refreshing public-IP data and restarting the init loop.
     */
    private static class MReceiver extends BroadcastReceiver {
        private ActCls hostCls;

        public MReceiver(ActCls hostCls) {
            this.hostCls = hostCls;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (hostCls == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            // Acts only when AppUtils reports a usable network, so losing the connection starts
            // nothing.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION) && AppUtils.isNetworkAvailable()) {
                hostCls.startHandlePubIPTask(context);
                // After a server error from login, only the IP refresh runs. startInitTask here
                // keeps any running task, and init must have run already, because init registers
                // the callbacks that register this receiver.
                if (!hostCls.isLoginSerErr()) {
                    MLog.d(TAG, "onReceive startInitTask");
                    hostCls.startInitTask(context);
                }
            }
        }

        public void release() {
            hostCls = null;
        }
    }

    /**
     * Sends a card payment request and tells listeners whether it succeeded.
     */
    private static class PayTask implements Runnable {
        private ActCls hostCls;
        private Context mCtx;
        private String cardId, cardPs;

        public PayTask(ActCls hostCls, Context mCtx, String cardId, String cardPs) {
            this.mCtx = mCtx;
            this.cardId = cardId;
            this.cardPs = cardPs;
            this.hostCls = hostCls;
        }

        public void release() {
            mCtx = null;
            hostCls = null;
            cardPs = cardId = null;
        }

        @Override
        public void run() {
            try {
                REGCls regCls = new REGCls();
                Params params = new Params();
                params.setClient_id(hostCls.usrInfo.getUsrID());
                params.setPassword(hostCls.usrInfo.getUsrPS());
                params.setSn(hostCls.usrInfo.getUsrSN());
                params.setToken(hostCls.usrInfo.getUsrTOKEN());
                params.setCard_sn(cardId);
                params.setCard_pwd(cardPs);
                params.setDevice_id(hostCls.usrInfo.getUsrMAC());
                params.setHardware(Dev.Ins().getHardware());
                params.setVersion(Dev.Ins().getVerCode());
                com.rendara.data.System system = new com.rendara.data.System();
                system.setFrom(hostCls.dev.getAppID());
                system.setVersion("V1");
                regCls.setMethod("1-1-6");
                regCls.setSystem(system);
                regCls.setParams(params);
                String method = "1-1-6";
                String[] ss = CYUtil.genS(method);
                regCls.getSystem().setTime(ss[1]);
                regCls.getSystem().setSign(ss[0]);
                String regJson = hostCls.genJsonStr("1-1-6", regCls);
                String curApiHost = hostCls.hostUtil.getCurApiHost();
                // Up to four tries for a non-empty reply on the same host; unlike InitTask, no
                // host is switched.
                int idx = 0;
                String valStr;
                for (; ; ) {
                    valStr = OKHttpUtils.getIns().getJsonUrlStr(curApiHost, regJson);
                    if (!TextUtils.isEmpty(valStr)) {
                        break;
                    }
                    if (idx++ >= 3) {
                        break;
                    }
                }
                PayParser payParser = new PayParser();
                payParser.parse(valStr);
                boolean resultOK = false;
                String resultStr = mCtx.getString(R.string.pay_success);
                // Success only when the parser's message equals that exact text; any other reply,
                // including an empty one, counts as failure.
                if (!TextUtils.isEmpty(payParser.getMsg()) && payParser.getMsg().equals("成功")) {
                    resultOK = true;
                }
                else {
                    // On failure listeners get the host, the request JSON and the reply in place
                    // of the success text.
                    resultStr = String.format("%s\n%s\n%s", curApiHost, regJson, valStr);
                }
                OnActListener onActListener;
                for (int i = 0; i < hostCls.actListenerNum; i++) {
                    onActListener = hostCls.actListeners.get(i);
                    if (onActListener != null) {
                        onActListener.onPay(resultOK, resultStr);
                    }
                }
                payParser.release();
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * Pings a host four times and stores both the output text and the packet-loss percentage in
     * its PingHelper.
     */
    private static class PingHostTask implements Runnable {
        private PingHelper pingHelper;
        private ActCls hostCls;

        public PingHostTask(ActCls hostCls, PingHelper pingHelper) {
            this.hostCls = hostCls;
            this.pingHelper = pingHelper;
        }

        public void release() {
            pingHelper = null;
            hostCls = null;
        }

        @Override
        public void run() {
            //ping -c N(count) -i N(seconds) -s N(pakacheSize) -t N(timeout)
            BufferedReader br = null;
            String queue = "";
            Process p = null;
            try {
                String host = pingHelper.getHost();
                queue = host;
                int start = 0;
                if (host.startsWith("http://")) {
                    start = "http://".length();
                }
                else if (host.startsWith("https://")) {
                    start = "https://".length();
                }
                char[] chars = host.toCharArray();
                int k = chars.length;
                StringBuilder sb = new StringBuilder();
                char c;
                for (int i = start; i < k; i++) {
                    c = chars[i];
                    if (c == ':' || c == '/') {
                        break;
                    }
                    sb.append(c);
                }
                host = sb.toString().trim();
                queue = host;
                MLog.d(TAG, "PingHostTask " + host);
                if (TextUtils.isEmpty(host)) {
                    queue = "ping null";
                    return;
                }
                // Runtime.exec(String) splits on whitespace, newlines included, so the surrounding
                // newlines do not reach the command; they only shape the logged text.
                String cmd = String.format("\nping -c 4 %s\n", host);
                p = Runtime.getRuntime().exec(cmd);
                String line;
                // The loop reads the output only after ping exits, which can take several seconds
                // for four packets.
                p.waitFor();
                br = new BufferedReader(new InputStreamReader(p.getInputStream()));
                sb.setLength(0);
                sb.append("\n").append(cmd);
                List<String> outputLines = new ArrayList<>();
                while ((line = br.readLine()) != null) {
                    MLog.d(TAG, "PingHostTask result: " + line);
                    sb.append("\t").append(line).append("\n");
                    outputLines.add(line);
                }
                queue = sb.toString();
                if (TextUtils.isEmpty(queue)) {
                    queue = "ping null";
                }
                sb.setLength(0);
                String tmpLine;
                // Lines are scanned from the last one up. In each comma-separated part holding
                // "packet loss", the digits before '%' are kept: for example, " 25% packet loss"
                // gives 25.
                for (int i = outputLines.size() - 1; i >= 0; i--) {
                    tmpLine = outputLines.get(i);
                    if (!TextUtils.isEmpty(tmpLine) && tmpLine.contains("packet loss")) {
                        for (String s : tmpLine.split(",")) {
                            if (s.contains("packet loss")) {
                                chars = s.toCharArray();
                                k = chars.length;
                                for (int m = 0; m < k; m++) {
                                    char tmpc = chars[m];
                                    if (tmpc == '%') {
                                        break;
                                    }
                                    if (tmpc >= '0' && tmpc <= '9') {
                                        sb.append(tmpc);
                                    }
                                }
                            }
                        }
                    }
                }
                int lossPkgNum;
                // No digits, or text that does not parse, gives 100, the same as total loss.
                if (sb.length() > 0) {
                    try {
                        lossPkgNum = Integer.parseInt(sb.toString());
                    } catch (Exception e) {
                        lossPkgNum = 100;
                    }
                }
                else {
                    lossPkgNum = 100;
                }
                pingHelper.setLossPkgNum(lossPkgNum);
                MLog.d(TAG, "lossPkgNum = " + lossPkgNum);
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    p.destroy();
                } catch (Exception e) {
                }
                try {
                    br.close();
                } catch (Exception e) {
                }
                // The output text and the end of the running state are set even when the ping
                // failed, so readers always get a result.
                if (null != pingHelper) {
                    try {
                        pingHelper.setQueue(queue);
                    } catch (Exception e) {
                    }
                    pingHelper.setRunning(false);
                }
                release();
            }
        }
    }

    /**
     * Samples the device's total received bytes every 1.5 s and sends the rate as KB/S or MB/S
     * text to every speed listener.
     */
    private static class UpdateSpeedTask implements Runnable {
        private ActCls hostCls;

        private boolean isRunning;

        public UpdateSpeedTask(ActCls hostCls) {
            this.hostCls = hostCls;
        }

        public void release() {
            hostCls = null;
            isRunning = false;
        }

        @Override
        public void run() {
            try {
                StringBuilder sb = new StringBuilder();
                long lastTotalRxBytes = 0;
                long lastUpdateTime = 0;
                isRunning = true;
                long newTotalRxBytes, tmpCount, curTime, elapsedTime;
                int idx;
                // isRunning is cleared only by release(), which runs in finally, so the loop ends
                // when cancel(true) interrupts the sleep.
                while (isRunning) {
                    newTotalRxBytes = TrafficStats.getTotalRxBytes();
                    curTime = System.currentTimeMillis();
                    tmpCount = newTotalRxBytes - lastTotalRxBytes;
                    if (tmpCount != 0) {
                        elapsedTime = curTime - lastUpdateTime;
                        if (elapsedTime != 0) {
                            sb.setLength(0);
                            // Bytes per millisecond times 1000 over 1024 gives KB/s, with integer
                            // division at each step. For example, 3,072,000 bytes over 1500 ms
                            // gives 2048 → 2,048,000 → 2000 KB/s, and 1000 bytes over 1500 ms
                            // gives 0.
                            tmpCount = (tmpCount / elapsedTime * 1000 / 1024);
                            // From 1000 KB/s up, the value is shown in MB with two decimals: 2000
                            // / 1024.0 = 1.953… prints "1.95MB/S".
                            if (tmpCount >= 1000) {
                                DecimalFormat showFloatFormat = new DecimalFormat("#.##");
                                sb.append(showFloatFormat.format(tmpCount / 1024.0))
                                        .append("MB/S");
                            }
                            else {
                                sb.append(tmpCount).append("KB/S");
                            }
                        }
                    }
                    else {
                        // No new bytes shows "0KB/S". When bytes changed but no time passed, the
                        // previous text is sent again.
                        sb.setLength(0);
                        sb.append(0).append("KB/S");
                    }
                    for (idx = 0; idx < hostCls.speedListenerNum; idx++) {
                        OnSpeedListener onSpeedListener = hostCls.speedListeners.get(idx);
                        if (onSpeedListener != null) {
                            onSpeedListener.onSpeed(sb.toString());
                        }
                    }
                    lastTotalRxBytes = newTotalRxBytes;
                    lastUpdateTime = curTime;
                    // 1.5 s between samples; the interrupt from cancel(true) arrives here and ends
                    // the task in the catch block.
                    Thread.sleep(1500);
                }
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }
}
