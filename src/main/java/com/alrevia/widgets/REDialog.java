/*
 * Shows a list of apps in a three-column grid with two buttons, a one-key action and a skip. The
 * list must be set through setDatas before the dialog is first shown, because onCreate reads it
 * only then. Tapping an app asks the host MainActivity to open that app's details. The one-key
 * button hands off to the OnReListener and then dismisses. onStop drops the held references and
 * releases the adapter.
 */
package com.alrevia.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrevia.MainActivity;
import com.alrevia.data.serapp.SimpleApp;
import com.market20282.R;

import app.adapters.ReAppAdapter;

import decorations.ReItemDecoration;

import java.util.List;

public class REDialog extends Dialog {
    private Context mCtx;
    private RecyclerView rV;
    private Button oneKeyBtn;
    private Button ignoreBtn;
    private ReAppAdapter reAppAdapter;
    private List<SimpleApp> simpleApps;
    private OnReListener onReListener;

    public REDialog(Context context, int theme) {
        super(context, theme);
        this.mCtx = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.re_layout);

        rV = findViewById(R.id.re_rv);
        oneKeyBtn = findViewById(R.id.one_key_btn);
        ignoreBtn = findViewById(R.id.jump_btn);
        oneKeyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap is ignored and the dialog stays open.
                if (onReListener != null){
                    onReListener.allRe();
                    dismiss();
                }
            }
        });
        ignoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // With a null list the grid gets no adapter or layout manager and stays empty.
        if (simpleApps != null) {
            reAppAdapter = new ReAppAdapter(rV, mCtx, simpleApps);
            // The cast requires the constructor's context to be a MainActivity; any other context
            // throws ClassCastException on the first tap.
            reAppAdapter.setOnItemClickListener(new ReAppAdapter.ReAppClickListener() {
                @Override
                public void onItemClick(String packageName) {
                    ((MainActivity)mCtx).openAppDetails(packageName);
                }
            });
            // Three spans per row, scrolling vertically, not reversed.
            GridLayoutManager gridLayoutManager =
                    new GridLayoutManager(mCtx, 3, LinearLayoutManager.VERTICAL, false);
            rV.setLayoutManager(gridLayoutManager);
            rV.addItemDecoration(new ReItemDecoration(mCtx));
            rV.setAdapter(reAppAdapter);
        }

        // Posting defers the focus request until the button is attached and laid out, so initial
        // focus lands on the one-key button.
        oneKeyBtn.post(new Runnable() {
            @Override
            public void run() {
                oneKeyBtn.setFocusable(true);
                oneKeyBtn.setFocusableInTouchMode(true);
                oneKeyBtn.requestFocus();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Nulling these lets the context, views and list be collected even if the dialog object is
        // kept; release() runs only when an adapter was built.
        simpleApps = null;
        mCtx = null;
        rV = null;
        oneKeyBtn = null;
        ignoreBtn = null;
        if (reAppAdapter != null) {
            reAppAdapter.release();
            reAppAdapter = null;
        }
    }

    /**
     * Stores the list only; onCreate reads it once, so later calls do not update a grid already
     * built.
     */
    public void setDatas(List<SimpleApp> simpleApps) {
        this.simpleApps = simpleApps;
    }

    public void setOnReListener(OnReListener l) {
        this.onReListener = l;
    }

    public interface OnReListener {
        void allRe();
    }
}
