/*
 * Keeps one shared manager that loads app and kind data from the local database on background
 * tasks and reports the results to registered AppListener objects, plus an optional single-app
 * listener. Its constructor registers package-change and connectivity receivers and starts the
 * update service. Release undoes all of that and drops the singleton, so the next getInstance
 * builds a fresh manager. Each load or check is a Runnable passed to submitTask. Long-lived tasks
 * keep their Future so a later start can cancel the earlier one. Listener loops are bounded by
 * listenerCount, which add and delete keep equal to the list size.
 */
package app.installed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.garnonix.db.GarnoNix;
import com.alrevia.data.DataType;
import com.alrevia.data.serapp.Kind;
import com.alrevia.data.serapp.SerApp;
import com.alrevia.data.serapp.SimpleApp;
import com.alrevia.services.H3Service;
import com.alrevia.utils.AppMain;
import com.alrevia.utils.db.GreenDaoMgr;
import com.rendara.cls.ActCls;
import com.rendara.data.UpdateApp;
import com.rendara.utils.HostUtil;
import com.rendara.utils.MLog;
import com.rendara.utils.OKHttpUtils;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import app.image.AppUtils;
import app.market.parser.AppListParser;
import app.market.parser.UpdateInfoParser;
import listener.AppListener;
import listener.AppScanListener;

public class AppScanManager extends ActCls {
    /**
     * Log tag used by every MLog call in this class and its tasks.
     */
    public static final String TAG = "ExActCls";

    /**
     * Static, so the choice between the two LoadAppTask queries outlives release and carries into
     * any new instance.
     */
    private static boolean listAllApps;
    /**
     * Message what sent to the caller's Handler once translator initialisation reports that it is
     * inited.
     */
    public static final int TRANSLATEINITED = 4 ;


    private List<AppListener> listeners;
    /**
     * Kept equal to listeners.size() by add and delete; the notify loops iterate up to this count
     * rather than the list size.
     */
    private int listenerCount;
    private boolean scanSerAppOk;//是否已经从服务器拉过应用信息的标记；
    private boolean ready;

    /**
     * Receives only SerAppTask results, separate from the listeners list.
     */
    private AppScanListener singleAppListener;
    private boolean showFirstKind;
    // 应用单例 ；
    private static volatile AppScanManager instance;

    /**
     * The Future and the task are both kept because stop ends the loop flag while cancel
     * interrupts its sleep.
     */
    private Future<?> speedTask;
    private SpeedMonitorTask speedMonitor;
    private boolean speedRunning = false;

    private TranslatorInitTask translatorInitTask;
    private Future<?> translatorTask;

    private Future<?> updateTask;
    private Future<?> scanSerAppTask;
    /**
     * Set before a server scan is submitted and cleared in the task's finally, so scanSerApp
     * ignores calls while one is in flight.
     */
    private boolean scanSerAppRunning = false;

    private void cancelScanSerAppTask() {
        if(scanSerAppTask != null){
            scanSerAppTask.cancel(true);
            scanSerAppTask = null;
        }
    }

    /**
     * Double-checked locking on the class with the volatile field, so concurrent first callers
     * build one manager and its receivers register once.
     */
    public static AppScanManager getInstance() {
        if (instance == null) {
            synchronized (AppScanManager.class) {
                if (instance == null) {
                    instance = new AppScanManager();
                }
            }
        }
        return instance;
    }

    private void cancelUpdateTask() {
        if(updateTask != null){
            updateTask.cancel(true);
            updateTask = null;
        }
    }

    /**
     * Besides cancelling the Future, clears the task's fields so it no longer holds the old
     * context, Handler or manager.
     */
    private void cancelTranslatorTask() {
        if(translatorTask != null){
            translatorTask.cancel(true);
            translatorTask = null;
        }
        if(translatorInitTask != null){
            translatorInitTask.clear();
            translatorInitTask = null;
        }
    }

    /**
     * Ignores null, duplicates and calls after release (the list is then null); listenerCount
     * rises only when the add happens.
     */
    public void addOnAppListener(AppListener listener){
        if ((listeners != null) && (listener != null) && (listeners.indexOf(listener) < 0)) {
            listeners.add(listener);
            listenerCount++;
        }
    }

    /**
     * Removes only a registered listener and lowers the count with it, so count and size stay
     * equal.
     */
    public void delOnAppListener(AppListener listener) {
        if ((listeners != null) && (listener != null) && (listeners.indexOf(listener) >= 0)) {
            listeners.remove(listener);
            listenerCount--;
        }
    }

    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Uri data = intent.getData();
            // For a package: URI the scheme-specific part is the package name, e.g.
            // package:com.example.app gives com.example.app.
            String packageName = data.getSchemeSpecificPart();
            // Added and replaced both mark the stored app INSTALL, removed marks it UNINSTALL; the
            // database write runs as a submitted task rather than inside the receiver.
            if (action.equals(Intent.ACTION_PACKAGE_ADDED) || action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
                submitTask(new RefreshAppStatusTask(packageName, DataType.INSTALL));
            } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                submitTask(new RefreshAppStatusTask(packageName, DataType.UNINSTALL));
            }
        }
    };

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every registered listener gets the same availability value for each connectivity
            // broadcast.
            boolean available = AppUtils.isNetworkAvailable();
            for(int i = 0; i < listenerCount; i++){
                listeners.get(i).onNetworkChanged(available);
            }
        }
    };

    /**
     * Private, reached only through getInstance; registers receivers on the app context, which
     * release later unregisters.
     */
    private AppScanManager(){
        listeners = new ArrayList<>();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: data URI, so the filter needs this scheme to match
        // them.
        intentFilter.addDataScheme("package");
        AppMain.ctx().registerReceiver(packageReceiver,intentFilter);
        // 注册网络监听广播
        IntentFilter intentFt2 = new IntentFilter();
        intentFt2.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        AppMain.ctx().registerReceiver(networkReceiver,intentFt2);
        startUpdateService();
    }

    /**
     * Cancels any earlier check before submitting, so only the newest update-check Future is kept.
     */
    public void checkUpdate(Context context) {
        cancelUpdateTask();
        updateTask = submitTask(new UpdateCheckTask(this,context));

    }

    public void initTranslator(Context context, Handler handler) {
        cancelTranslatorTask();
        // The assignment inside the call keeps the task itself, so cancelTranslatorTask can clear
        // its references later.
        translatorTask = submitTask(translatorInitTask = new TranslatorInitTask(this,context,handler));
    }

    /**
     * Listeners and the speed loop are dropped first so no further callbacks go out, then the
     * service and both receivers are released, and finally instance is nulled so getInstance
     * creates and re-registers a new manager.
     */
    public void release(){
        if (listeners!=null){
            listeners.clear();
            listeners = null;
            listenerCount = 0;
        }
        singleAppListener = null;
        stopSpeedMonitor();

        AppMain.ctx().stopService(H3Service.createIntent(AppMain.ctx()));
        AppMain.ctx().unregisterReceiver(packageReceiver);
        AppMain.ctx().unregisterReceiver(networkReceiver);
        packageReceiver = null;
        networkReceiver = null;
        instance = null;
    }

    public void scanSerApp(){
        MLog.d(TAG, String.format("scanSerApp scanSerAppIng=%s scanSerAppOk=%s",scanSerAppRunning, scanSerAppOk));
        // After one successful scan the flag stays true and later calls do nothing; a failed scan
        // leaves it false, so the scan can be retried.
        if (scanSerAppRunning || scanSerAppOk) return;
        scanSerAppRunning = true;
        cancelScanSerAppTask();
        scanSerAppTask = submitTask(new ScanSerAppTask(this));
    }

    public void startSpeedMonitor() {
        // The running guard keeps a single speed loop; stop is still called first to drop any
        // leftover task and Future.
        if(speedRunning) return;
        stopSpeedMonitor();
        speedRunning = true;
        speedTask = submitTask(speedMonitor = new SpeedMonitorTask(this));
    }

    public void stopSpeedMonitor() {
        speedRunning = false;
        if(speedMonitor != null){
            speedMonitor.stop();
            speedMonitor = null;
        }
        if(speedTask != null){
            speedTask.cancel(true);
            speedTask = null;
        }
    }

    private void startUpdateService() {
        AppMain.ctx().startService(H3Service.createIntent(AppMain.ctx()));
    }

    public boolean getListAllApps() {
        return listAllApps;
    }

    public boolean getShowFirstKind() {
        return showFirstKind;
    }

    public boolean getReady() {
        return ready;
    }

    public void loadSerApp(String packageName) {
        submitTask(new SerAppTask(this,packageName));
    }

    public void loadSimpleApps(String key) {
        submitTask(new LoadAppTask(this,key));
    }

    public void loadKinds() {
        submitTask(new LoadKindTask(this));
    }

    public void loadSimpleApp(String packageName) {
        submitTask(new SingleAppTask(this,packageName));
    }

    public void setListAllApps(boolean allApps) {
        listAllApps = allApps;
    }

    public void setOnSingleAppListener(AppScanListener singleAppListener) {
        this.singleAppListener = singleAppListener;
    }

    public void setShowFirstKind(boolean showFirstKind) {
        this.showFirstKind = showFirstKind;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    private static class ScanSerAppTask implements Runnable{

        private AppScanManager manager;

        public ScanSerAppTask(AppScanManager manager) {
            this.manager = manager;
        }

        public void clear() {
            manager = null;
        }

        @Override
        public void run() {
            try {
                // Up to four fetches: the condition checks cntVal at 0, 1 and 2 before retrying
                // and stops at 3, or stops earlier on a non-empty result.
                String valStr = "";
                int cntVal = 0;
                do {
                    valStr = manager.getOthMethodVal("1-1-5");
                    if(!TextUtils.isEmpty(valStr)) break;
                }
                while (cntVal++ < 3);
                MLog.d(TAG, String.format("ScanSerAppTask valStr = %s", valStr));
                AppListParser parser = new AppListParser();
                // Apps are saved whether or not parsing succeeded; success requires both a true
                // parse result and non-empty text.
                boolean parsed = parser.parseAppList(valStr);
                parser.saveApps();
                manager.scanSerAppOk = parsed && !TextUtils.isEmpty(valStr);
                // Kinds are reloaded for listeners after the save, so they are read from the
                // freshly stored data.
                manager.loadKinds();
                SerApp app = GreenDaoMgr.getInstance().querySerAppForPck(AppMain.ctx().getPackageName());
                // If the stored entry for this app's own package has UPDATE status, its URL is
                // handed to downloadUpdate.
                boolean needUpdate = (app!=null && app.getStatus() == DataType.UPDATE);
                if (needUpdate){
                    UpdateApp ua = new UpdateApp();
                    ua.setPackageName(app.getPackagename());
                    ua.setUrl(app.getUrl());
                    manager.downloadUpdate(AppMain.ctx(), ua);
                }
                // Walks every kind and its apps without keeping any result.
                List<Kind> kindList = GreenDaoMgr.getInstance().queryKindList();
                for(Kind kind:kindList){
                    List<SimpleApp> apps = GreenDaoMgr.getInstance().querySimpleAppsForKind(kind.getName());
                    kind.getName();
                    for(SimpleApp app2:apps){
                        app2.toString();
                    }
                }
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleared even after an exception, so scanSerApp can start again.
                manager.scanSerAppRunning = false;
                clear();
            }
        }
    }

    private static class UpdateCheckTask implements Runnable{

        private AppScanManager manager;
        private Context context;

        public UpdateCheckTask(AppScanManager manager,Context context) {
            this.manager = manager;
            this.context = context;
        }

        public void clear() {
            context = null;
            manager = null;
        }

        public void run() {
            try {
                HostUtil hostUtil = HostUtil.Ins();
                String jsonStr;
                String updateUrl = "http://www.update-server.example/static/ug2ydw78/20282/update.json";
                OKHttpUtils httpUtils = OKHttpUtils.getIns();
                int cnt = 0;
                // The data host is switched before each retry; with cnt++ < 3 the URL is fetched
                // at most four times.
                do{
                    if( cnt > 0 ) hostUtil.switchNextDataHost();
                    jsonStr = httpUtils.getUrlStr(updateUrl, this.manager.reqInnerHeaders(AppMain.ctx(), false));
                }
                while (TextUtils.isEmpty(jsonStr) && cnt++ < 3);
                UpdateInfoParser parser = new UpdateInfoParser();
                parser.parseUpdateList(jsonStr);
                String url = parser.getDownloadUrl();
                UpdateApp ua = new UpdateApp();
                ua.setPackageName(AppMain.ctx().getPackageName());
                ua.setUrl(url);
                // The download request always targets this app's own package, with whatever URL
                // the parser produced.
                manager.downloadUpdate(context, ua);
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                clear();
            }
        }
    }

    private static class TranslatorInitTask implements Runnable{

        private AppScanManager manager;
        private Context context;
        private Handler handler;

        public TranslatorInitTask(AppScanManager manager,Context context, Handler handler) {
            this.manager = manager;
            this.handler = handler;
            this.context = context;
        }

        public void clear() {
            handler = null;
            context = null;
            manager = null;
        }

        public void run() {
            try {
                // Initialises the translator singleton with the given context, then asks whether
                // it reports itself inited.
                GarnoNix.Ins().init(this.context,true,false);
                boolean isInited = GarnoNix.Ins().isInited();
                // The Handler gets TRANSLATEINITED only when init succeeded and a Handler was
                // given.
                if( isInited && null != this.handler ) this.handler.sendEmptyMessage(TRANSLATEINITED);
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                clear();
            }
        }
    }

    private static class SpeedMonitorTask implements Runnable{

        private boolean running;
        private AppScanManager manager;

        public SpeedMonitorTask(AppScanManager manager) {
            this.manager = manager;
        }

        /**
         * Ends the loop at its next check and drops the manager; called both by stopSpeedMonitor
         * and by the task's own finally.
         */
        public void stop() {
            running = false;
            manager = null;;
        }

        public void run() {
            try {
                StringBuilder speedSB = new StringBuilder();
                running = true;
                long lastBytes = 0;
                long lastTime = 0;
                long nowBytes = 0;
                long nowTime = 0;
                long speedKb;
                while (running){
                    nowBytes = TrafficStats.getTotalRxBytes();
                    nowTime = System.currentTimeMillis();
                    // A rate is built only when both bytes and time moved; otherwise listeners get
                    // an empty string for this round.
                    if(nowBytes - lastBytes != 0 && (nowTime - lastTime != 0)){
                        // Integer math in bytes per millisecond: 2,048,000 bytes over 1000 ms
                        // gives 2048, and times 1000 over 1024 gives 2000 KB.
                        speedKb = (nowBytes - lastBytes) / (nowTime - lastTime) * 1000 / 1024;
                        // At 1000 KB and up the value is shown in MB: 2000/1024.0 = 1.953125,
                        // which #.## formats as 1.95MB/S; below that the text is like 512KB/S.
                        if(speedKb >= 1000){
                            speedSB.append( new DecimalFormat("#.##").format(speedKb / 1024.0));
                            speedSB.append("MB/S");
                        }
                        else {
                            speedSB.append(speedKb);
                            speedSB.append("KB/S");
                        }
                    }
                    for (int i = 0; i < manager.listenerCount; i++){
                        manager.listeners.get(i).onSpeedChanged(speedSB.toString());
                    }
                    // The builder is reset and the current sample becomes the baseline for the
                    // next one-second step.
                    speedSB.setLength(0);
                    lastBytes = nowBytes;
                    lastTime = nowTime;
                    // cancel(true) interrupts this sleep; the exception lands in catch, and
                    // finally stops the task.
                    Thread.sleep(1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                stop();
            }
        }
    }

    private static class SingleAppTask implements Runnable{

        private AppScanManager manager;
        private final String packageName;

        public SingleAppTask(AppScanManager manager,String packageName) {
            this.manager = manager;
            this.packageName = packageName;
        }

        public void run() {
            // The stored app for the package goes to every listener's onAppLoaded.
            SimpleApp app = GreenDaoMgr.getInstance().querySimpleAppForPck(packageName);
            for(int i = 0; i < manager.listenerCount; i++){
                manager.listeners.get(i).onAppLoaded(app);
            }
            clear();
        }

        public void clear() {
            manager = null;
        }
    }

    private static class RefreshAppStatusTask implements Runnable{
        String packageName;
        DataType status;

        public RefreshAppStatusTask(String packageName,DataType status) {
            this.packageName = packageName;
            this.status = status;
        }

        /**
         * Updates only when both the server row and the simple row exist for the package, and then
         * gives both the same status.
         */
        public void run() {
            SimpleApp simpleApp = GreenDaoMgr.getInstance().querySimpleAppForPck(packageName);
            SerApp serApp = GreenDaoMgr.getInstance().querySerAppForPck(packageName);
            if(serApp == null || simpleApp == null){
                return;
            }
            simpleApp.setStatus(status);
            serApp.setStatus(status);
            GreenDaoMgr.getInstance().updateSerApp(serApp);
            GreenDaoMgr.getInstance().updateSimpleApp(simpleApp);
        }
    }

    private static class SerAppTask implements Runnable{

        /**
         * The weak reference lets the manager be collected; if it is gone, the task returns before
         * querying.
         */
        private final WeakReference<AppScanManager> managerRef;
        private final String packageName;

        public SerAppTask(AppScanManager manager, String packageName) {
            this.managerRef = new WeakReference<AppScanManager>(manager);
            this.packageName = packageName;
        }

        public void run() {
            AppScanManager manager = managerRef.get();
            if(manager == null){
                return;
            }
            SerApp app = GreenDaoMgr.getInstance().querySerAppForPck(packageName);
            if( manager.singleAppListener != null ) manager.singleAppListener.onSerAppLoaded(app);
        }
    }

    private static class LoadAppTask implements Runnable{

        private AppScanManager manager;
        String kindName;

        public LoadAppTask(AppScanManager manager,String kindName) {
            this.manager = manager;
            this.kindName = kindName;
        }

        public void run() {
            MLog.d(TAG, "exec LoadAppTask "+kindName);
            List<SimpleApp> apps;
            // The static flag picks the query: all apps of the kind, or the simple-type query for
            // that kind.
            if(AppScanManager.listAllApps){
                apps = GreenDaoMgr.getInstance().querySimpleAppsForKind(kindName);
            }
            else {
                apps = GreenDaoMgr.getInstance().querySimpleTypeAppsForKind(kindName);
            }
            for(int i = 0; i < manager.listenerCount; i++){
                manager.listeners.get(i).onAppsLoaded(apps);
            }
            clear();
        }

        public void clear() {
            manager = null;
        }
    }

    private static class LoadKindTask implements Runnable{

        private AppScanManager manager;

        public LoadKindTask(AppScanManager manager) {
            this.manager = manager;
        }

        public void run() {
            List<Kind> kinds = GreenDaoMgr.getInstance().queryKindList();
            // A null list means no listener is called.
            if(kinds == null){
                return;
            }
            // When the first kind is hidden, index 0 is removed before notifying; an empty list is
            // passed on unchanged.
            if(!manager.getShowFirstKind() && kinds.size() > 0){
                kinds.remove(0);
            }
            for(int i = 0; i < manager.listenerCount; i++){
                manager.listeners.get(i).onKindsLoaded(kinds);
            }
            clear();
        }

        public void clear() {
            manager = null;
        }
    }
}
