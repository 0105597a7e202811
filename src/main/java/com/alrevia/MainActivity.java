/*
 * Runs the main market screen: a vertical list of kinds on the left and a three-column grid of
 * apps on the right, both filled by the shared AppScanManager through AppScanListener callbacks.
 * Choosing a kind reloads its apps after a short delay, and choosing an app opens AppDetailsAct.
 * Between onStart and onStop the activity is bound to the download service, whose binder callbacks
 * update the progress, task count and finish text. Key handling adds a back-to-exit dialog and two
 * hidden key sequences that switch on extra listing options. onCreate must run first, because
 * every later callback relies on the manager, handler, binding and adapters it creates.
 */
package com.alrevia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapters.AppListAdapter;
import app.adapters.KindAdapter;
import app.image.AppUtils;
import app.image.ImageLoader;
import app.image.PreferenceHelper;

import com.garnonix.db.GarnoNix;
import com.alrevia.data.DataType;
import com.alrevia.data.serapp.Kind;
import com.alrevia.data.serapp.SerApp;
import com.alrevia.data.serapp.SimpleApp;
import com.alrevia.services.H3Service;
import com.alrevia.utils.AppMain;
import com.alrevia.utils.db.GreenDaoMgr;
import com.alrevia.widgets.REDialog;
import com.alrevia.widgets.UpdateDialog;
import com.rendara.listeners.OnSimpleActListener;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.market20282.R;
import com.services.aidl.IAppService;
import com.services.aidl.IProgressListener;

import app.installed.AppScanManager;
import binding.ActivityMainBinding;
import decorations.KindDecoration;
import listener.AppListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MainActivity extends BaseActivity {

    public static final int NEED_UPDATE_CODE = 0;
    private final static String TAG = "MainActivity";
    /**
     * Static, so typed digits are shared across instances; message 3 on MainHandler empties it.
     */
    private static StringBuffer keyBuffer = new StringBuffer();
    public AppScanManager scanManager;
    private int curKindIndex;
    private View curKindV;
    private String curKindStr;
    private KindAdapter mKindAdapter;
    /**
     * Filled from onAppsLoaded with the apps of the current kind.
     */
    private AppListAdapter mAppAdapter;
    /**
     * Counts DPAD_LEFT presses on the first kind row for onKindKey.
     */
    private AtomicInteger keyCount;
    private LinearLayoutManager kindLayoutMgr;
    private GridLayoutManager appLayoutMgr;
    /**
     * While true, selectKind ignores selections. It starts true and is set again when an app is
     * opened; updateKindList and focusCurKind clear it.
     */
    private boolean kindLostFocus;
    private boolean appLostFocus;
    private boolean isPause;
    private boolean netState;
    private Dialog actDialog, netDialog;
    private MainHandler mHandler;
    private ActivityMainBinding root;
    private ActEventListener mOnActListener;
    private AppScanListener mOnAppListener;
    private IAppService iAppService;
    /**
     * On connect, it registers the progress listener and replays the first running task, so a
     * download already under way gets its app info and speed monitor at once.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            iAppService = IAppService.Stub.asInterface(service);
            try {
                iAppService.registerProgressListener(iProgressListener);
                List<String> tasks = iAppService.getCurTaskList();
                if (tasks != null && !tasks.isEmpty()) {
                    iProgressListener.onUpdateCurTask(tasks.get(0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    /**
     * Binder callbacks do not arrive on the main thread, so each one that touches views goes
     * through runOnUiThread.
     */
    private IProgressListener iProgressListener = new IProgressListener.Stub() {
        @Override
        public void onProgress(String packageName, int progress) throws RemoteException {
            runOnUiThread(() -> showProgress(progress));
        }

        private void showTaskCount(int count) {
            if (root.finishTips.isShown()) {
                root.finishTips.setVisibility(View.GONE);
            }
            if (!root.downloadingTips.isShown()) {
                root.downloadingTips.setVisibility(View.VISIBLE);
            }
            // Shows the tasks left after the current one; for example, a count of 3 displays "2".
            root.taskCount.setText(String.valueOf(count - 1));
        }

        private void showDownloadFinish() {
            root.finishTips.setVisibility(View.VISIBLE);
            root.downloadingTips.setVisibility(View.GONE);
            root.finishTips.setText(AppMain.res().getString(R.string.download_finish_tips));
        }

        private void showProgress(int progress) {
            root.progressText.setText(String.format("%d%%", progress));
        }

        @Override
        public void onUpdateTaskNum(int count) {
            runOnUiThread(() -> showTaskCount(count));
        }

        @Override
        public void onDataTypeChange(String dataType) {
        }

        @Override
        public void onUpdateCurTask(String curTask) {
            scanManager.loadSimpleApp(curTask);
            scanManager.startSpeedMonitor();
        }

        @Override
        public void onStatus(String packageName, boolean result, String msg) throws RemoteException {
            List<String> tasks = iAppService.getCurTaskList();
            // The finish text appears once one task or none is left in the service's list.
            if (tasks != null && tasks.size() - 1 <= 0) {
                scanManager.stopSpeedMonitor();
                runOnUiThread(() -> showDownloadFinish());
            }
        }
    };

    private void selectKind(TextView v, int position) {
        if (kindLostFocus) {
            return;
        }
        curKindV = v;
        Kind kind = mKindAdapter.getKind(position);
        curKindStr = kind == null ? "" : kind.getName();
        curKindIndex = position;
        // Each selection queues its own reload, and every reload reads curKindStr when it runs.
        // After fast scrolling, each pending reload therefore loads the latest kind.
        mHandler.postDelayed(() -> reloadCurKind(), 200);
    }

    private void reloadCurKind() {
        scanManager.loadSimpleApps(curKindStr);
    }

    private void onKindKey(View v, int position, int keyCode, KeyEvent event) {
        // Pressing left four times on the first kind enables the hidden settings
        if (position == 0 && KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
            // Works only while at least one of the two options is still off. The fourth left press
            // turns on all-apps listing; four more presses after that turn on the first kind. Each
            // press also re-arms message 3.
            if (!scanManager.getListAllApps() || !scanManager.getShowFirstKind()) {
                mHandler.removeMessages(3);
                mHandler.sendEmptyMessageDelayed(3, 5000);
                if (keyCount.incrementAndGet() >= 4) {
                    keyCount.set(0);
                    if (!scanManager.getListAllApps()) {
                        scanManager.setListAllApps(true);
                        scanManager.loadKinds();
                    } else if (!scanManager.getShowFirstKind()) {
                        scanManager.setShowFirstKind(true);
                        scanManager.loadKinds();
                    }
                    mHandler.removeMessages(3);
                }
            }
        }
    }

    private void dismissActDialog() {
        if (actDialog != null) {
            actDialog.dismiss();
        }
    }

    private void jumpToKindView(View v, int position, int keyCode) {
        if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
            // Positions 0, 3, 6 and so on are the leftmost grid column, so pressing left there
            // moves focus back to the kind list, which contains the last selected kind view.
            if (position % 3 == 0) {
                ViewGroup parent = (ViewGroup) curKindV.getParent();
                parent.post(() -> focusGroup(parent));
            }
        }
    }

    private static void focusGroup(ViewGroup group) {
        group.setFocusable(true);
        group.setFocusableInTouchMode(true);
        group.requestFocus();
    }

    private void focusCurKind() {
        // Looks the row up by its child index among the recycler's laid-out views.
        View child = root.kindRecycler.getChildAt(curKindIndex);
        if (child != null) {
            child.setFocusable(true);
            child.setFocusableInTouchMode(true);
            child.requestFocus();
        }
        kindLostFocus = false;
    }

    private void exitApp(DialogInterface dialog, int which) {
        dialog.dismiss();
        MainActivity.this.finish();
    }

    private void finishActivity(DialogInterface dialog, int which) {
        finish();
    }

    private void onActDialogDismissed(DialogInterface dialog) {
        actDialog = null;
    }


    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }


    private void showActDialog(String msg) {
        dismissActDialog();
        // The dialog cannot be cancelled; its only button finishes the activity. The dismiss
        // listener clears the field, so dismissActDialog skips it afterwards.
        actDialog = new AlertDialog.Builder(this, android.R.style.Theme_Dialog).setCancelable(false)
                .setTitle(AppMain.res().getString(R.string.tips))
                .setMessage(msg)
                .setNegativeButton(AppMain.res().getString(R.string.cancel),
                        this::finishActivity)
                .create();
        actDialog.setOnDismissListener(this::onActDialogDismissed);
        actDialog.show();
    }

    private void showExitDialog() {
        // If downloads are still shown as running, the message warns about leaving while they are
        // unfinished.
        String tips = root.downloadingTips.isShown() ? AppMain.res().getString(R.string.download_noend_exit_tips,
                AppMain.res().getString(R.string.app_name)) : AppMain.res().getString(R.string.exit_tips,
                AppMain.res().getString(R.string.app_name));
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setMessage(tips)
                .setCancelable(true)
                .setPositiveButton(AppMain.res().getString(R.string.exit), this::exitApp)
                .setNegativeButton(AppMain.res().getString(R.string.no_exit), MainActivity::dismissDialog)
                .create()
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keyCount = new AtomicInteger(0);
        kindLostFocus = true;
        appLostFocus = true;
        // Captures the network state at startup; onNetworkChanged updates it later.
        netState = AppUtils.isNetworkAvailable();
        mOnActListener = new ActEventListener(this);
        scanManager = AppScanManager.getInstance();
        // The manager must be initialised before listeners are added and before initTranslator
        // receives the handler that later gets TRANSLATEINITED.
        scanManager.init(AppMain.ctx(), "http://api.market.example/api/app", "YOUR_APP_ID", "YOUR_APP_KEY",
                "YOUR_APP_IV", "com.market20282.fileprovider", "market", true, 17177171);
        scanManager.addActListener(mOnActListener);
        mHandler = new MainHandler(this);
        scanManager.initTranslator(this, mHandler);
        root = DataBindingUtil.setContentView(this, R.layout.activity_main);
        mOnAppListener = new AppScanListener(this);
        kindLayoutMgr = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Three columns; jumpToKindView relies on this through position % 3.
        appLayoutMgr = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        root.kindRecycler.setLayoutManager(kindLayoutMgr);
        root.kindRecycler.addItemDecoration(new KindDecoration(this));
        mKindAdapter = new KindAdapter(this, null);
        root.kindRecycler.setAdapter(mKindAdapter);
        root.appRecycler.setLayoutManager(appLayoutMgr);
        mAppAdapter = new AppListAdapter(null);
        root.appRecycler.setAdapter(mAppAdapter);
        mKindAdapter.setOnItemSelectedListener(this::selectKind);
        mKindAdapter.setRecyclerView(root.kindRecycler);
        mKindAdapter.addKeyEventListener(this::onKindKey);
        mAppAdapter.setOnItemClickListener(new AppListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String packageName) {
                // Blocks kind selection until onResume puts focus back on the current kind.
                kindLostFocus = true;
                openAppDetails(packageName);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        mAppAdapter.setOnKeyListener(this::jumpToKindView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MLog.d(TAG, "onDestroy");
        // Pending delayed reloads and buffer clears are dropped before the handler is released.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        iAppService = null;
        scanManager.release();
        scanManager = null;
        GarnoNix.Ins().release();
        PreferenceHelper.getInstance().clear();
        // Ends the whole process after the shared singletons are released, so none of their state
        // carries over to the next launch.
        System.exit(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            showExitDialog();
            return true;
        } else if (KeyEvent.KEYCODE_0 <= keyCode && keyCode <= KeyEvent.KEYCODE_9) {
            // Typed digit codes enable the hidden settings; the buffer is cleared after 5 seconds
            if (!scanManager.getListAllApps() || !scanManager.getShowFirstKind()) {
                // Turns the key code into its digit; for example, KEYCODE_1 appends 1. Each digit
                // re-arms a 5 second clear, so a sequence only counts if typed with pauses shorter
                // than that.
                keyBuffer.append(keyCode - KeyEvent.KEYCODE_0);
                mHandler.removeMessages(3);
                mHandler.sendEmptyMessageDelayed(3, 5000);
                if (keyBuffer.toString().equals("1818")) {
                    mHandler.removeMessages(3);
                    // An immediate message 3 empties the buffer, so the next sequence starts
                    // fresh.
                    mHandler.sendEmptyMessage(3);
                    scanManager.setListAllApps(true);
                    scanManager.loadKinds();
                } else if (keyBuffer.toString().equals("6666")) {
                    mHandler.removeMessages(3);
                    mHandler.sendEmptyMessage(3);
                    scanManager.setShowFirstKind(true);
                    scanManager.loadKinds();
                }
            }
        }
        // Digit keys also reach the default handling, since only back returns early.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (isPause) {
            // After returning from the details screen, the current kind gets focus back and its
            // apps reload so their status is current. isPause is only cleared once a kind has been
            // chosen.
            if (!TextUtils.isEmpty(curKindStr)) {
                isPause = false;
                root.kindRecycler.post(() -> focusCurKind());
                scanManager.loadSimpleApps(curKindStr);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The app listener and service binding started here are undone in onStop, so callbacks
        // reach the activity only while it is started.
        scanManager.startInitTask(this);
        scanManager.addOnAppListener(mOnAppListener);
        bindAppService();
    }

    @Override
    protected void onStop() {
        super.onStop();
        scanManager.delOnAppListener(mOnAppListener);
        try {
            // Any exception here, including one while the service is not yet connected, is caught
            // and printed, so unbinding still runs.
            iAppService.unregisterProgressListener(iProgressListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        unbindService(serviceConnection);
    }

    public void openAppDetails(String packageName) {
        Intent i = new Intent(this, AppDetailsAct.class);
        i.putExtra("packagename", packageName);
        // The result comes back through onActivityResult, which only passes it to the parent
        // class.
        startActivityForResult(i, NEED_UPDATE_CODE);
    }

    private static class MainHandler extends Handler {

        WeakReference<MainActivity> activityRef;

        public MainHandler(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    keyBuffer.setLength(0);
                    break;
                // Server apps are scanned and updates checked only once login has succeeded and
                // the database component reports itself initialised.
                case AppScanManager.TRANSLATEINITED:
                    boolean loginOK = AppScanManager.getInstance().isLoginOK();
                    boolean inited = GarnoNix.Ins().isInited();
                    if (loginOK && inited) {
                        AppScanManager.getInstance().scanSerApp();
                        AppScanManager.getInstance().checkUpdate(AppMain.ctx());
                    }
                    break;
            }
        }
    }

    private static class AppScanListener implements AppListener {

        private MainActivity activity;

        public AppScanListener(MainActivity activity) {
            this.activity = activity;
        }

        private void showAppIcon(SimpleApp app) {
            ImageLoader.loadImage(activity, app.getImg(), activity.root.appIcon);
            activity.root.appName.setText(app.getName());
        }

        /**
         * Runs on a new thread so the service calls stay off the UI thread. Only packages that
         * have a stored server record are queued for download, and a failing service call is
         * skipped. The list is emptied when the loop ends.
         */
        private void reinstallApps(int totalSize, List<SimpleApp> apps) {
            new Thread() {
                @Override
                public void run() {
                    for (int i = 0; i < totalSize; i++) {
                        SimpleApp data = apps.get(i);
                        SerApp app = GreenDaoMgr.getInstance().querySerAppForPck(data.getPackageName());
                        if (app != null && activity.iAppService != null) {
                            try {
                                activity.iAppService.load(data.getPackageName(), app.getUrl());
                            } catch (RemoteException e) {

                            }
                        }
                    }
                    apps.clear();
                }
            }.start();
        }

        private void showReDialog(List<SimpleApp> rApps, int size) {
            // Shown at most once: only while the manager is not yet marked ready and all-apps
            // listing is on. The dialog then sets the ready flag.
            if (!activity.scanManager.getReady() && activity.scanManager.getListAllApps()) {
                REDialog dialog = new REDialog(activity, R.style.MenuDialog);
                dialog.setCancelable(false);
                dialog.setDatas(rApps);
                dialog.setOnReListener(() -> reinstallApps(size, rApps));
                dialog.show();
                // The size is set after show, once the dialog's window exists.
                dialog.getWindow().setLayout((int) AppMain.res().getDimension(R.dimen.re_dialog_w), (int) AppMain.res()
                        .getDimension(R.dimen.re_dialog_h));
                activity.scanManager.setReady(true);
            }
        }

        @Override
        public void onAppsLoaded(List<SimpleApp> scannedApps) {

            if (activity == null)
                return;

            activity.runOnUiThread(() -> updateAppList(scannedApps));

            // Reinstall candidates are only collected for the system kind; other kinds stop after
            // the list update.
            if (!activity.curKindStr.equals(AppMain.res().getString(R.string.sys))) {
                return;
            }

            List<SimpleApp> rApps = new ArrayList<>();
            for (int i = 0, l = scannedApps.size(); i < l; i++) {
                SimpleApp app = scannedApps.get(i);
                // Collects apps whose status is UNINSTALL or UPDATE. Their count is fixed before
                // the dialog lambda captures it.
                if (app.getStatus() == DataType.UNINSTALL || app.getStatus() == DataType.UPDATE) {
                    rApps.add(app);
                }
            }
            int size = rApps.size();
            if (size > 0) {
                activity.runOnUiThread(() -> showReDialog(rApps, size));
            }
        }

        @Override
        public void onAppLoaded(SimpleApp curApp) {
            if (curApp == null)
                return;

            if (activity == null)
                return;

            activity.runOnUiThread(() -> showAppIcon(curApp));
        }

        @Override
        public void onNetworkChanged(boolean state) {
            MLog.d(TAG, String.format("onNetState state=%b", state));
            if (activity == null)
                return;
            activity.netState = state;
            // Any earlier network dialog is removed first, so at most one is on screen.
            if (activity.netDialog != null) {
                activity.netDialog.dismiss();
                activity.netDialog = null;
            }
            if (!state) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle(AppMain.res().getString(R.string.network_unavailable_dialog_title))
                        .setMessage(AppMain.res().getString(R.string.network_unavailable_dialog_msg))
                        .setCancelable(false)
                        .setNegativeButton(AppMain.res().getString(R.string.network_unavailable_dialog_cancel),
                                this::finishOnCancel);
                activity.netDialog = builder.create();
                activity.netDialog.show();
            }
        }

        @Override
        public void onSpeedChanged(String title) {
            if (activity == null)
                return;
            activity.runOnUiThread(() -> showTitle(title));
        }

        @Override
        public void onKindsLoaded(List<Kind> loadedKinds) {
            if (activity == null)
                return;
            activity.runOnUiThread(() -> updateKindList(loadedKinds));
        }

        private void showTitle(String title) {
            activity.root.kindTitle.setText(title);
        }

        private void finishOnCancel(DialogInterface dialog, int which) {
            activity.finish();
        }

        private void updateKindList(List<Kind> loadedKinds) {
            // New kinds make selection possible again, so the adapter's first selection can load
            // apps.
            activity.kindLostFocus = false;
            activity.mKindAdapter.setData(loadedKinds);
        }

        private void updateAppList(List<SimpleApp> scannedApps) {
            activity.mAppAdapter.setData(scannedApps);
        }
    }

    private static class ActEventListener extends OnSimpleActListener {

        private MainActivity activity;

        public ActEventListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAct(boolean dataid, String msg) {
            if (activity == null)
                return;
            activity.runOnUiThread(() -> showLoginDialog(msg));
        }

        @Override
        public void onUpdate(File apkf, String des) {
            if (activity == null)
                return;
            activity.runOnUiThread(() -> showUpdateDialog(apkf, des));
        }

        private void showLoginDialog(String msg) {
            MLog.d(TAG, "onAct " + AppScanManager.getInstance().isLoginOK());
            // Without a successful login, the activity dialog blocks the screen; otherwise message
            // 4 is sent to the main handler instead.
            if (!AppScanManager.getInstance().isLoginOK()) {
                activity.showActDialog(msg);
            } else {
                Utils.sendMsg(activity.mHandler, 4);
            }
        }

        private void showUpdateDialog(File apkf, String des) {
            UpdateDialog updateDialog = new UpdateDialog(activity,
                    R.style.updatewindow);
            updateDialog.setCancelable(false);
            updateDialog.setApkF(apkf);
            updateDialog.setDes(des);
            updateDialog.show();
            updateDialog
                    .getWindow()
                    .setLayout(
                            (int) AppMain.res().getDimension(R.dimen.update_dialog_width),
                            (int) AppMain.res().getDimension(
                                    R.dimen.update_dialog_height));
        }
    }

    private void bindAppService() {
        // BIND_AUTO_CREATE creates the service if it is not already running; the connection
        // callbacks above then register the listener.
        bindService(H3Service.createIntent(this), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
