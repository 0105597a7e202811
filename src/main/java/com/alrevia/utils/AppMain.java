/*
 * Application subclass that, at process start, stores itself and its package manager in static
 * fields and creates the HTTP and database singletons, which other code then reaches through the
 * static accessors.
 */
package com.alrevia.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.alrevia.utils.db.GreenDaoMgr;

import app.image.HttpClientManager;

public class AppMain extends Application {
	private static final String TAG = AppMain.class.getSimpleName();
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		context = this;
		pck = this.getPackageManager();
		HttpClientManager.getInstance();
		// GreenDaoMgr's constructor reads ctx(), so context must already be assigned when this
		// call runs.
		GreenDaoMgr.getInstance();
	}
	
	private static Context context;
	private static PackageManager pck;
	
	public static Context ctx() {
		return context;
	}
	
	public static PackageManager pckMgr() {
		return pck;
	}
	
	public static Resources res() {
		return context.getResources();
	}
	
}
