/*
 * Shows a dialog with an update description and two buttons. Confirming passes the stored context
 * and APK file to AppUtils.installApk and then dismisses; cancelling only dismisses. Callers
 * supply the file and text through the setters before the dialog is first shown, because onCreate
 * copies the text into the view once.
 */
package com.alrevia.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.market20282.R;

import java.io.File;

import app.image.AppUtils;

public class UpdateDialog extends Dialog {

	private static final String TAG = UpdateDialog.class.getSimpleName();
	private Context mCtx;
	private Button okBtn;
	private Button cancelBtn;
	private File apkF;
	private TextView desV;
	private String desStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirmwindowfordescription);
		okBtn = findViewById(R.id.ok);
		cancelBtn = findViewById(R.id.cancel);
		desV = findViewById(R.id.updateDes);
		// desStr is read only here, so text passed to setDes after creation does not appear.
		desV.setText(desStr);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppUtils.installApk(mCtx, apkF);
				UpdateDialog.this.dismiss();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UpdateDialog.this.dismiss();
			}
		});
	}

	@Override
	protected void onStop() {
		// Drops the listeners and the references to the context and file once the dialog stops,
		// leaving every field null.
		okBtn.setOnClickListener(null);
		cancelBtn.setOnClickListener(null);
		desV.setText(null);
		okBtn = null;
		cancelBtn = null;
		apkF = null;
		mCtx = null;
		desV = null;
		desStr = null;
		super.onStop();
	}

	public UpdateDialog(Context context) {
		// A theme of 0 makes Dialog use the context's default dialog theme.
		this(context, 0);
	}

	public UpdateDialog(Context context, int theme) {
		super(context, theme);
		this.mCtx = context;
	}

	public void setApkF(File f) {
		this.apkF = f;
	}

	public void setDes(String str) {
		this.desStr = str;
	}

}
