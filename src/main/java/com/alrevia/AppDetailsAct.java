/*
 * Shows the details of one app, named by the "packagename" intent extra, and drives a single
 * action button that queues a download, opens the app or shows download progress. Details arrive
 * from the AppScanManager singleton through SingleAppListener, which stores the loaded record and
 * its status and posts messages to DetailsHandler, and the handler fills the views. A bound
 * service reached through IAppService performs downloads and reports back through
 * iProgressListener, whose callbacks update curDataType and repost the status message. curDataType
 * is the state that onClick, the handler and the listener callbacks all read and write.
 */
package com.alrevia;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alrevia.data.DataType;
import com.alrevia.data.serapp.SerApp;
import com.alrevia.services.H3Service;
import com.alrevia.utils.AppMain;
import com.rendara.utils.HostUtil;
import com.market20282.R;
import com.services.aidl.IAppService;
import com.services.aidl.IProgressListener;

import java.lang.ref.WeakReference;

import binding.AppDetailsBinding;
import listener.AppScanListener;
import app.installed.AppScanManager;

public class AppDetailsAct extends BaseActivity implements View.OnClickListener {
    private static final String TAG = AppDetailsAct.class.getSimpleName();
    /**
     * Generated binding for app_details_layout; every view update below goes through it.
     */
    private AppDetailsBinding root;
    private String mPackageName;
    private SingleAppListener mOnSingleAppListener;
    /**
     * Record loaded for mPackageName; it stays null until onSerAppLoaded delivers a non-null
     * value.
     */
    private SerApp serApp;
    /**
     * Starts as NONE, which neither onClick nor the status switch handles, so the button does
     * nothing until a status arrives from the loader or the service.
     */
    private DataType curDataType;
    private DetailsHandler mHandler;
    /**
     * Null until onServiceConnected runs and again after onDestroy; onClick checks it before
     * calling the service.
     */
    private IAppService iAppService = null;
    /**
     * Cached in onCreate because the click, status and progress paths reuse it on every update.
     */
    private String downloadTitleStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        root = DataBindingUtil.setContentView(this, R.layout.app_details_layout);
        mPackageName = getIntent().getStringExtra("packagename");
        curDataType = DataType.NONE;
        // Registered before onStart so the listener is in place when loadSerApp is first called.
        mOnSingleAppListener = new SingleAppListener(this);
        AppScanManager.getInstance().setOnSingleAppListener(mOnSingleAppListener);
        root.actionButton.setOnClickListener(this);
        downloadTitleStr = getString(R.string.downloading);
        // Created on the main thread with the no-argument Handler constructor, so its messages run
        // on the main looper, where views may be changed.
        mHandler = new DetailsHandler(this);

        bindAppService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mOnSingleAppListener = null;
        if (mHandler != null) {
            // Drops any queued INFO or STATUS messages so the handler does not update views of a
            // destroyed activity.
            mHandler.removeCallbacksAndMessages(null);
        }
        AppScanManager.getInstance().setOnSingleAppListener(null);
        // If the service never connected, iAppService is still null here; the resulting exception
        // is caught and printed, so unbinding still runs.
        try {
            iAppService.unregisterProgressListener(iProgressListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        unbindService(serviceConnection);
        iAppService = null;
        downloadTitleStr = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads the record on every start, so details and status are refreshed each time the
        // activity becomes visible again.
        AppScanManager.getInstance().loadSerApp(mPackageName);
    }

    private static class SingleAppListener implements AppScanListener {
        /**
         * The weak reference lets the activity be collected even if AppScanManager keeps this
         * listener; a cleared reference turns the callback into a no-op.
         */
        private final WeakReference<AppDetailsAct> activityRef;

        public SingleAppListener(AppDetailsAct activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onSerAppLoaded(SerApp serApp) {
            AppDetailsAct activity = activityRef.get();
            if (activity == null) return;

            activity.serApp = serApp;
            // A null result leaves the previous record and state untouched and posts nothing.
            if (activity.serApp != null) {
                activity.curDataType = activity.serApp.getStatus();
                // INFO is queued before STATUS, so the views are filled before the button text is
                // set.
                activity.mHandler.sendEmptyMessage(DetailsHandler.UPDATE_DETAILS_INFO);
                activity.mHandler.sendEmptyMessage(DetailsHandler.UPDATE_DETAILS_STATUS);
            }
        }
    }

    private static class DetailsHandler extends Handler {
        public static final int UPDATE_DETAILS_INFO = 0x01;
        public static final int UPDATE_DETAILS_STATUS = 0x02;
        private AppDetailsAct activity;

        public DetailsHandler(AppDetailsAct activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (activity == null) return;

            switch (msg.what) {
                case UPDATE_DETAILS_INFO:
                    RequestOptions options = new RequestOptions();
                    // The launcher icon is shown while the image loads and if it fails.
                    options.centerCrop().placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher);
                    String imgUrl = activity.serApp.getImg();
                    // Relative paths are joined to the current data host from HostUtil with
                    // exactly one slash: with host H, both "/icons/a.png" and "icons/a.png" become
                    // "H/icons/a.png"; absolute http or https URLs pass through unchanged.
                    if (!imgUrl.startsWith("http://") && !imgUrl.startsWith("https://")) {
                        String host = HostUtil.Ins().getCurDataHost();
                        if (imgUrl.startsWith("/")) {
                            imgUrl = String.format("%s%s", host, imgUrl);
                        } else {
                            imgUrl = String.format("%s/%s", host, imgUrl);
                        }
                    }

                    Glide.with(activity).load(imgUrl).apply(options).into(activity.root.appIcon);

                    activity.root.starRating.setStarRating(activity.serApp.getStar());
                    activity.root.appName.setText(activity.serApp.getShowName());
                    activity.root.appIntro.setText(activity.serApp.getIntro());
                    activity.root.appVersion.setText(activity.getString(R.string.version_head, activity.serApp.getVersion()));
                    break;
                case UPDATE_DETAILS_STATUS:
                    // DOWNLOADING and PAUSE share the downloading label; NONE and any other value
                    // leave the button text as it was.
                    switch (activity.curDataType) {
                        case UNINSTALL:
                            activity.root.actionButton.setCurrentText(activity.getString(R.string.add_download_list));
                            break;
                        case INSTALL:
                            activity.root.actionButton.setCurrentText(activity.getString(R.string.open_app));
                            break;
                        case UPDATE:
                            activity.root.actionButton.setCurrentText(activity.getString(R.string.update_app));
                            break;
                        case DOWNLOADING:
                            activity.root.actionButton.setCurrentText(activity.downloadTitleStr);
                            break;
                        case PAUSE:
                            activity.root.actionButton.setCurrentText(activity.downloadTitleStr);
                            break;
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (curDataType) {
            case UNINSTALL:
            case UPDATE:
                // If the service is not bound yet, the click is ignored.
                if (iAppService != null) {
                    try {
                        iAppService.load(mPackageName, serApp.getUrl());

                        // Switching to DOWNLOADING right away makes further clicks fall through
                        // the switch, so the same download is not requested twice; if load throws,
                        // the state is left unchanged.
                        curDataType = DataType.DOWNLOADING;
                        root.actionButton.setCurrentText(downloadTitleStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case INSTALL:
                // Null when the package has no launchable activity, in which case nothing happens.
                Intent intent = AppMain.pckMgr().getLaunchIntentForPackage(mPackageName);
                if (intent != null) {
                    // NEW_TASK starts the target app in its own task rather than on top of this
                    // activity's task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
        }
    }

    private void bindAppService() {
        Intent intent = H3Service.createIntent(this);
        // BIND_AUTO_CREATE starts the service if needed; the connection is released in onDestroy.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Converts the binder into the IAppService interface, whether the service runs in this
            // process or another.
            iAppService = IAppService.Stub.asInterface(service);
            try {
                // Registers the listener first, then queries this package's task status; any value
                // the query returns is ignored here.
                iAppService.registerProgressListener(iProgressListener);
                iAppService.getTaskStatus(mPackageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    private IProgressListener iProgressListener = new IProgressListener.Stub() {
        @Override
        public void onUpdateTaskNum(int num) {

        }

        @Override
        public void onUpdateCurTask(String packageName) {

        }

        @Override
        public void onStatus(String packageName, boolean success, String msg) {
            // Callbacks cover every task of the service; reports for other packages are ignored.
            if (!packageName.equals(mPackageName)) {
                return;
            }

            // On success the app counts as installed and the record is updated, so a later failure
            // falls back to INSTALL; on failure the state returns to the record's stored status,
            // so a failed update shows the update label again.
            if (success) {
                curDataType = DataType.INSTALL;
                serApp.setStatus(curDataType);
            } else {
                curDataType = serApp.getStatus();
            }
            // Posted to the handler because this callback may run on a binder thread rather than
            // the main thread.
            mHandler.sendEmptyMessage(DetailsHandler.UPDATE_DETAILS_STATUS);
        }

        @Override
        public void onProgress(String packageName, int progress) {
            if (!packageName.equals(mPackageName)) {
                return;
            }
            // Views may only be changed on the main thread, hence the hop from the binder thread.
            runOnUiThread(()->{
                showProgress(progress);
            });
        }

        private void showProgress(int progress){
            root.actionButton.setProgressText(downloadTitleStr, progress);

            // At 100 or more the progress label is replaced by the installing text.
            if (progress >= 100) {
                root.actionButton.setCurrentText(getString(R.string.installing));
            }
        }

        @Override
        public void onDataTypeChange(String type) {
            // Enum valueOf throws IllegalArgumentException for a name that is not a DataType
            // constant; the callback carries no package name, so every change is applied to this
            // screen.
            DataType dataType = DataType.valueOf(type);
            // NONE is ignored so that it cannot clear a known state.
            if (dataType != DataType.NONE) {
                curDataType = dataType;
                mHandler.sendEmptyMessage(DetailsHandler.UPDATE_DETAILS_STATUS);
            }
        }
    };
}
