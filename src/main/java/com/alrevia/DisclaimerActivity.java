/*
 * Shows a disclaimer screen once, then hands off to MainActivity. On first launch, onCreate builds
 * the layout. onStart then starts a countdown in CountdownHandler that writes 3, 2, 1 on the
 * button and finally the confirm text. Clicking the button at any point runs jumpToMain, which
 * saves the shown flag so later launches go straight to the main screen. The handler and click
 * listener hold plain references that onDestroy clears, so late messages or clicks do nothing.
 */
package com.alrevia;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.rendara.utils.AppAdapter;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.market20282.R;

import binding.ActivityDisclaimerBinding;

public class DisclaimerActivity extends BaseActivity {

    private static final String TAG = DisclaimerActivity.class.getSimpleName();
    private int count;
    private Button btnV;
    private CountdownHandler mHandler;
    private View.OnClickListener mOnClickListener;
    private ActivityDisclaimerBinding root;
    private ScrollView scrollV;

    /**
     * Saving the flag first is what makes the next onCreate take its early exit.
     */
    public void jumpToMain() {
        AppAdapter.getInstance().saveB(getString(R.string.disclaimer_inited), true);
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Utils.startAppForIntent(this, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppAdapter adapter = AppAdapter.getInstance();
        adapter.init(this);
        boolean inited = adapter.getB(getString(R.string.disclaimer_inited));
        // super.onCreate must run on both paths before finish or any view work. On this path no
        // views or handler are built and count stays 0, so onStart sends nothing.
        if (inited) {
            super.onCreate(savedInstanceState);
            jumpToMain();
            return;
        }
        super.onCreate(savedInstanceState);
        root = DataBindingUtil.setContentView(this, R.layout.activity_disclaimer);
        mHandler = new CountdownHandler(this);
        btnV = findViewById(R.id.dis_bt);
        scrollV = findViewById(R.id.dis_scrollv);
        mOnClickListener = new JumpClickListener(this);
        btnV.setOnClickListener(mOnClickListener);
        // Each tick shows and then decrements this, so three numbers appear before the confirm
        // text.
        count = 3;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MLog.d(TAG, "onDestroy");
        if (mHandler != null) {
            mHandler.clear();
            mHandler = null;
        }
        if (btnV != null) {
            btnV.setOnClickListener(null);
            btnV = null;
        }
        if (mOnClickListener != null) {
            ((JumpClickListener) mOnClickListener).clear();
            mOnClickListener = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // count is not reset on stop, so the countdown resumes from where it stopped. At 0 nothing
        // is sent and the confirm text stays.
        if (count >= 1)
            Utils.sendMsg(mHandler, 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the screen can only be left through the button.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private static class CountdownHandler extends Handler {

        private DisclaimerActivity activity;

        public CountdownHandler(DisclaimerActivity activity) {
            this.activity = activity;
        }

        private void focusButton() {
            activity.btnV.setFocusable(true);
            activity.btnV.setFocusableInTouchMode(true);
            activity.btnV.requestFocus();
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Null after clear(), once the activity is destroyed.
            if (activity == null)
                return;

            // Count down on the button, then turn it into the confirm button
            if (activity.count < 1) {
                activity.btnV.setText(activity.getString(R.string.quie_ok));
                activity.btnV.post(this::focusButton);
            } else {
                // The post-decrement shows the current value. With count 3 the button reads "3"
                // and count becomes 2; after three ticks spaced by the 3000 ms argument, count is
                // 0 and the branch above runs.
                activity.btnV.setText(String.valueOf(activity.count--));
                Utils.sendMsg(this, 0, 3000L);
            }
        }

        public void clear() {
            activity = null;
        }
    }

    private static class JumpClickListener implements View.OnClickListener {
        private DisclaimerActivity activity;

        public JumpClickListener(DisclaimerActivity act) {
            this.activity = act;
        }

        @Override
        public void onClick(View v) {
            if (activity != null) {
                activity.jumpToMain();
            }
        }

        public void clear() {
            this.activity = null;
        }
    }
}
