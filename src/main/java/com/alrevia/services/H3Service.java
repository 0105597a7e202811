/*
 * Runs a bound Android service that downloads APK files into a cache folder, then installs or
 * uninstalls apps and reports progress to remote listeners. Clients call the IAppService binder:
 * load queues a DownloadTask on a single-thread download executor. That task streams the file,
 * broadcasts percent progress and hands the file to an AppOpTask on a separate operation executor.
 * Task state lives in shared lists of task ids, and a download keeps going only while its id stays
 * in the downloading list, so pause and cancel work by removing it. A package receiver reports
 * install and removal results with success true and deletes the installed APK.
 */
package com.alrevia.services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import okhttp3.ResponseBody;

import app.image.AppUtils;
import app.image.HttpClientManager;

import com.alrevia.data.DataType;
import com.garnonix.db.utils.TransUtils;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.services.aidl.IAppService;
import com.services.aidl.IProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class H3Service extends Service {

    /**
     * Also used as the notification channel id in keepAliveNotification.
     */
    private static final String TAG = H3Service.class.getSimpleName();

    private ActivityManager activityManager;
    /**
     * beginBroadcast cannot be nested, so every broadcast in this class runs inside synchronized
     * (listeners) and pairs it with finishBroadcast.
     */
    private RemoteCallbackList<IProgressListener> listeners;
    /**
     * Built once in onCreate as "<root>/h3_app_market" and read by every file task; onDestroy
     * clears it and sets it to null.
     */
    private StringBuffer cachePath;

    /**
     * Maps a package name to the APK path last handed to the installer, so packageReceiver can
     * delete that file once the install broadcast arrives; uninstalls store null.
     */
    private ArrayMap<String, String> apkPaths;

    /**
     * Each executor is single-threaded: downloads run one at a time in submission order, installs
     * and uninstalls queue separately so the next download can start during an install, and status
     * queries never wait behind a download.
     */
    private ExecutorService downloadExecutor;
    private ExecutorService opExecutor;
    private ExecutorService statusExecutor;

    /**
     * Checked when each DownloadTask starts; onDestroy sets it to false.
     */
    private AtomicBoolean running;
    private AtomicBoolean busy;
    /**
     * Set to true when an install or uninstall is handed off, and back to false when a package
     * broadcast arrives.
     */
    private AtomicBoolean packageChanged;
    private boolean sysApp;

    /**
     * Copy-on-write lists because binder threads, executor threads and the main thread all read
     * and change them; load and pauseTask check contains first, so an id appears at most once per
     * list.
     */
    private List<String> downloadingTasks;
    private List<String> pausedTasks;
    private List<String> waitingTasks;

    @Override
    public void onCreate() {
        super.onCreate();

        apkPaths = new ArrayMap<>();
        cachePath = new StringBuffer();
        cachePath.append(TransUtils.getRootPath(getApplicationContext()))
                .append(File.separator)
                .append("h3_app_market");
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        listeners = new RemoteCallbackList<>();
        downloadExecutor = Executors.newSingleThreadExecutor();
        opExecutor = Executors.newSingleThreadExecutor();
        statusExecutor = Executors.newSingleThreadExecutor();
        running = new AtomicBoolean(true);
        busy = new AtomicBoolean(false);
        packageChanged = new AtomicBoolean(false);
        downloadingTasks = new CopyOnWriteArrayList<>();
        pausedTasks = new CopyOnWriteArrayList<>();
        waitingTasks = new CopyOnWriteArrayList<>();
        try {
            PackageManager pm = getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            // Set when the FLAG_SYSTEM bit is present; if the lookup fails, sysApp keeps its
            // default of false.
            if ( (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) >  0) {
                sysApp = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        final IntentFilter installFilter = new IntentFilter();
        installFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        installFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        installFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: data URI, and an intent with data only matches a
        // filter that lists its scheme, so without this line none of the three actions would
        // arrive.
        installFilter.addDataScheme("package");

        registerReceiver(packageReceiver, installFilter);

        // Queued on the download executor, so the folder is ready before any download submitted
        // later starts.
        downloadExecutor.submit(new ClearFilesTask());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cachePath != null) {
            cachePath.setLength(0);
            cachePath = null;
        }

        // unregisterReceiver throws if the receiver is not registered; that exception is swallowed
        // so the rest of the teardown still runs.
        try {
            unregisterReceiver(packageReceiver);
        } catch (Exception e) {}

        // shutdownNow drops queued tasks and interrupts the ones running.
        downloadExecutor.shutdownNow();
        opExecutor.shutdownNow();
        statusExecutor.shutdownNow();

        running.set(false);
        busy.set(false);
        packageChanged.set(false);
        downloadingTasks.clear();
        waitingTasks.clear();
        apkPaths.clear();

        downloadExecutor = null;
        opExecutor = null;
        running = null;
        busy = null;
        packageChanged = null;
        downloadingTasks = null;
        waitingTasks = null;
        apkPaths = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startKeepAlive();
        return super.onStartCommand(intent, flags, startId);
    }

    private void startKeepAlive() {
        // startService only queues the start, so the helper's onStartCommand runs after this
        // method has called startForeground; both services post notification id 1 on the same
        // channel.
        final Intent intent = new Intent(this, ForegroundStopService.class);
        startService(intent);
        startForeground(1, keepAliveNotification(this));
    }

    private static Notification keepAliveNotification(Context context) {
        // Channel id TAG at minimum importance, named with the app label; creating a channel whose
        // id already exists keeps that channel, so repeat calls are harmless.
        NotificationManagerCompat.from(context).createNotificationChannel(new NotificationChannelCompat.Builder(TAG,
                NotificationManagerCompat.IMPORTANCE_MIN)
                .setName(context.getApplicationInfo().loadLabel(context.getPackageManager())).build());
        // The notification has only the app's icon and no title or text.
        return new NotificationCompat.Builder(context, TAG).setSmallIcon(context.getApplicationInfo().icon).build();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, H3Service.class);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same stub instance.
        return binder;
    }

    /**
     * These methods run on binder threads, concurrently with the executors and the package
     * receiver.
     */
    private IBinder binder = new IAppService.Stub() {
        @Override
        public void clearOldF() {
            // Being on the download executor, the cleanup waits for downloads queued before it
            // instead of deleting a file while it is being written.
            downloadExecutor.submit(new ClearFilesTask());
        }

        @Override
        public void clearProcess() {
        }

        @Override
        public List<String> getCurTaskList() {
            return downloadingTasks;
        }

        @Override
        public void load(final String taskId, final String url) {
            // A repeat load for an id already downloading is ignored; for example, two load("a")
            // calls queue one task. After a pause the id is out of the list, so load starts a
            // fresh download from byte zero.
            if (!downloadingTasks.contains(taskId)) {
                downloadingTasks.add(taskId);
                if (waitingTasks.contains(taskId)) {
                    waitingTasks.remove(taskId);
                }
                if (pausedTasks.contains(taskId)) {
                    pausedTasks.remove(taskId);
                }
                // The id is added before submitting because DownloadTask exits at once if its id
                // is missing.
                downloadExecutor.submit(new DownloadTask(taskId, url));
            }
        }

        @Override
        public void pauseTask(final String taskId) {
            // Removing the id makes a running download delete its partial file on its next chunk,
            // and a queued one exit at its start check; loading again starts over.
            if (!pausedTasks.contains(taskId)) {
                pausedTasks.add(taskId);
            }
            if (downloadingTasks.contains(taskId)) {
                downloadingTasks.remove(taskId);
            }
        }

        @Override
        public void cancelTask(final String taskId) {
            // Stops the task the same way as pauseTask but does not record it as paused.
            if (downloadingTasks.contains(taskId)) {
                downloadingTasks.remove(taskId);
            }
        }
        @Override
        public void getTaskStatus(final String taskId) {
            // Runs on the status executor so the binder call returns at once; the answer reaches
            // clients via onDataTypeChange.
            statusExecutor.execute(() -> notifyDataTypeChange(taskId));
        }

        @Override
        public void uninstall(final String packageName) {
            // Uninstall requests queue on the operation executor behind any pending install; no
            // APK path is involved.
            opExecutor.submit(new AppOpTask(packageName, null, false));
        }
        @Override
        public void registerProgressListener(IProgressListener listener) {
            listeners.register(listener);
        }

        @Override
        public void unregisterProgressListener(IProgressListener listener) {
            listeners.unregister(listener);
        }

        private void notifyDataTypeChange(final String taskId) {
            // Downloading wins over paused; an id in neither list reports NONE.
            String dataType = DataType.NONE.name();
            if (downloadingTasks.contains(taskId)) {
                dataType = DataType.DOWNLOADING.name();
            } else if (pausedTasks.contains(taskId)) {
                dataType = DataType.PAUSE.name();
            }

            synchronized (listeners) {
            int count = 0;
            // beginBroadcast throws if a broadcast is already open on this list; the fallback
            // closes it and retries once.
            try {
                count = listeners.beginBroadcast();
            } catch (Exception e){
                try {
                    listeners.finishBroadcast();
                } catch (Exception ee){
                }
                count = listeners.beginBroadcast();
            }

            for(int i = 0; i < count; i++) {
                IProgressListener listener = listeners.getBroadcastItem(i);
                if (listener != null) {
                    // Each client call has its own try, so one dead client does not stop delivery
                    // to the others.
                    try {
                        listener.onDataTypeChange(dataType);
                    } catch (Exception e) {
                    }
                }
            }
            listeners.finishBroadcast();
            }
        }
    };

    /**
     * Creates the cache folder if it is missing, otherwise deletes the files inside it.
     */
    class ClearFilesTask implements Runnable {
        @Override
        public void run() {
            File f = new File(cachePath.toString());
            if (!f.exists()) {
                // mkdir creates only the last folder level, so the root path must already exist.
                f.mkdir();
            } else {
                emptyF(f);
            }
        }
    }

    /**
     * Recurses through subfolders deleting every file at any depth; the folders themselves are
     * left in place.
     */
    private void emptyF(File f) {
        if (f.isFile()) {
            f.delete();
        } else if (f.isDirectory()) {
            File files[] = f.listFiles();
            for (File child : files) {
                emptyF(child);
            }
        }
    }

    class DownloadTask implements Runnable {

        /**
         * The task id is also used as the package name once the file goes to AppOpTask.
         */
        String taskId;
        String apkUrl;
        public DownloadTask(final String taskId, final String apkUrl) {
            this.taskId = taskId;
            this.apkUrl = apkUrl;
        }

        @Override
        public void run() {

            if (!running.get()) {
                return;
            }

            // The id was paused or cancelled while this task waited in the queue.
            if (downloadingTasks.indexOf(taskId) < 0) {
                return;
            }
            boolean success = false;
            InputStream is = null;
            FileOutputStream fos = null;
            ResponseBody response = null;
            File apkfile = null;
            try {
                File f = new File(cachePath.toString());
                boolean res = true;
                if (!f.exists()) {
                    res = f.mkdir();
                }

                // Returning here skips the status report after the try block; only the finally
                // block runs.
                if (!res) {
                    return;
                }
                // broadcast listener
                synchronized (listeners) {
                // Announces the task once before streaming begins.
                int count = listeners.beginBroadcast();
                for(int i = 0; i < count; i++) {
                    IProgressListener listener = listeners.getBroadcastItem(i);
                    if (listener != null) {
                        try {
                            listener.onUpdateCurTask(taskId);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                listeners.finishBroadcast();
                }

                // Keeps the text after the last slash, e.g. "a/b/c.apk" gives "c.apk"; a URL with
                // no slash is used whole.
                String fileName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
                apkfile = new File(cachePath.toString(), fileName);

                // A leftover file from an earlier attempt is removed so the write starts empty.
                if (apkfile.exists()) { //存在就要删除
                    apkfile.delete();
                }

                byte[] buffer = new byte[1024 * 1024];
                int len = 0;
                MLog.d(TAG, "DownloadTask apkUrl " + apkUrl);
                response = HttpClientManager.getInstance().fetch(apkUrl);

                is = null;
                try {
                    is = response.byteStream();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                fos = new FileOutputStream(apkfile);
                int total = 0;
                long totalSize = response.contentLength();
                int curPercent = -1;
                while((len = is.read(buffer, 0, buffer.length)) > 0) {
                    // Checked per chunk of up to 1 MiB, so a pause or cancel takes effect on the
                    // next read.
                    if (!downloadingTasks.contains(taskId)) { // paused or cancelled
                        apkfile.delete();
                        return;
                    }
                    fos.write(buffer, 0, len);
                    total += len;
                    // Float division avoids integer truncation to 0: 3 MiB of 12 MiB gives 0.25 *
                    // 100 = 25.
                    int percent = (int)(((float)total/(float) totalSize) * 100);
                    // Listeners hear only when the whole percent changes, not on every chunk.
                    if (curPercent != percent) {
                        curPercent = percent;

                        synchronized (listeners) {
                        int count = listeners.beginBroadcast();
                        for(int i = 0; i < count; i++) {
                            IProgressListener listener = listeners.getBroadcastItem(i);
                            if (listener != null) {
                                try {
                                    listener.onProgress(taskId, percent);
                                    listener.onUpdateTaskNum(downloadingTasks.size());
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        listeners.finishBroadcast();
                        }
                    }
                }
                fos.flush();
                // Reached only after the stream ends and the data is flushed; any exception leaves
                // it false.
                success = true;
            } catch(Exception e) {
                e.printStackTrace();
            } finally {
                // Each close has its own try so a failing close does not skip the others.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch(Exception e){}
                try {
                    if (is != null){
                        is.close();
                    }
                } catch(Exception e){}
                if (response != null) {
                    response.close();
                }
            }

            String apkPath = apkfile == null ? null : apkfile.getAbsolutePath();
            // A stream failure or a failed Utils.checkApkFOK check clears the id from both lists,
            // deletes the file and reports onStatus with success false.
            if (!success || !Utils.checkApkFOK(getApplicationContext(), apkPath)) {
                downloadingTasks.remove(taskId);
                pausedTasks.remove(taskId);
                if (apkfile != null && apkfile.exists()) {
                    apkfile.delete();
                }
                notifyStatus(taskId, false, null);
                return;
            }

            // Handing the install to the operation executor frees this thread for the next queued
            // download.
            opExecutor.submit(new AppOpTask(taskId, apkPath, true));
        }
    }

    class AppOpTask implements Runnable {
        String packageName;
        String apkPath;
        boolean install;
        public AppOpTask(final String packageName, final String apkPath, boolean install) {
            this.packageName = packageName;
            this.apkPath = apkPath;
            this.install = install;
        }
        @Override
        public void run() {
            apkPaths.put(packageName, apkPath);
            packageChanged.set(true);
            // Passes the APK path when installing and the package name when uninstalling.
            opApp(getApplicationContext(), install, install ? apkPath : packageName);

            // Reports success false right after the request is handed off; the package receiver
            // later reports true when the system broadcast arrives.
            notifyStatus(packageName, false, null);
            downloadingTasks.remove(packageName);
            pausedTasks.remove(packageName);
        }
    };

    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // The scheme-specific part of a package: URI is the package name itself.
            String packageName = intent.getData().getSchemeSpecificPart();

            // An app update delivers more than one of these actions, so a listener may get
            // onStatus(true) more than once for one install.
            if (action.equals(Intent.ACTION_PACKAGE_ADDED) || action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
                packageChanged.set(false);

                notifyStatus(packageName, true, null);
                try {
                    // For packages this service did not install, the lookup returns null and new
                    // File(null) throws; the empty catch absorbs that.
                    String apkPath = apkPaths.get(packageName);
                    File f = new File(apkPath);
                    if (f.exists()) {
                        f.delete();
                    }
                } catch (Exception e) {
                }
            } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                packageChanged.set(false);

                notifyStatus(packageName, true, null);
            }
        }
    };

    private void notifyStatus(final String packageName, final boolean success, final String msg) {
        // Callers run on the operation executor, the download executor and the main thread, so the
        // lock keeps their broadcasts from overlapping.
        synchronized (listeners) {
        int count = listeners.beginBroadcast();
        for(int i = 0; i < count; i++) {
            IProgressListener listener = listeners.getBroadcastItem(i);
            if (listener != null) {
                try {
                    listener.onStatus(packageName, success, msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        listeners.finishBroadcast();
        }
    }


    private void opApp(Context context, boolean install, String data) {
        // Returns without acting on null or empty data, such as an uninstall task's null path.
        if (TextUtils.isEmpty(data)) return;

        if (install) {
            AppUtils.installApk(context, new File(data));
        } else {
            Utils.uninstallApp(context, data);
        }
    }

    /**
     * Helper service started by startKeepAlive: it posts the same id-1 notification, removes it
     * with stopForeground(true) and stops itself in the same call.
     */
    public static class ForegroundStopService extends Service {
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            startForeground(1, keepAliveNotification(this));
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

}
