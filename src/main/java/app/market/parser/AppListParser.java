/*
 * Turns a JSON catalogue of app groups into rows for the local serapp, kind and simpleapp tables,
 * and tags each listed app by comparing it with the launchable apps on the device. parseAppList
 * first scans the installed launcher activities into a map keyed by package name, then reads the
 * text with Gson into Root. It clears the three tables and rewrites them group by group. Any
 * exception makes it return false, but the SimpleApp rows gathered up to that point are still
 * written.
 */
package app.market.parser;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.garnonix.db.cls.TranslationDBMgr;
import com.garnonix.db.datas.TranslationEntry;
import com.garnonix.db.utils.TransUtils;
import com.alrevia.data.DataType;
import com.alrevia.data.serapp.Kind;
import com.alrevia.data.serapp.Root;
import com.alrevia.data.serapp.SerApp;
import com.alrevia.data.serapp.SerGroup;
import com.alrevia.data.serapp.SimpleApp;
import com.alrevia.utils.AppMain;
import com.alrevia.utils.db.GreenDaoMgr;
import com.rendara.utils.MLog;
import com.market20282.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.greendao.query.Query;

public class AppListParser {
	
	private List<StringBuilder> stagedBuilders;
	private List<StringBuilder> retiredBuilders;
	private String dstLang;
	private StringBuilder msgBuffer;
	private StringBuilder nameBuffer;
	private TranslationDBMgr translationDb = null;
	private Query<TranslationEntry> translationQuery = null;
	public AppListParser(){
		stagedBuilders = new ArrayList<StringBuilder>(0);
		retiredBuilders = new ArrayList<StringBuilder>(0);
		nameBuffer = new StringBuilder();
		msgBuffer = new StringBuilder();
		this.translationDb = TranslationDBMgr.Ins();
		translationQuery = translationDb.getTranslationEntryQuery("",
				"");
		// The target language is read once, at construction, and logged.
		dstLang = TransUtils.getDstLang(AppMain.ctx(), "");
		MLog.d("AlreVia", "dstLang=" + dstLang);
	}
	
	// 扫描应用
	private HashMap<String, SerApp> scanLocalApps() {
		// Maps each package with an activity answering MAIN plus LAUNCHER to a SerApp marked
		// INSTALL that carries the installed versionCode as a string.
		long startTime = System.currentTimeMillis();
		StringBuilder logBuffer = new StringBuilder();
		logBuffer.append("scanLocalTask start ").append(startTime);
		PackageManager pm = AppMain.ctx().getPackageManager();
		Intent mainIntent = new Intent();
		mainIntent.setAction("android.intent.action.MAIN");
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> launchableApps = pm.queryIntentActivities(mainIntent, 0);
		final int size = launchableApps.size();
		// Sized by the number of resolved activities. A package with several launcher activities
		// is put more than once, and the later entry replaces the earlier one.
		HashMap<String, SerApp> mapResult = new HashMap<String, SerApp>(size);
		PackageInfo packageInfo = null;
		for (int i = 0; i < size; i++) {
			SerApp serApp = new SerApp();
			serApp.setStatus(DataType.INSTALL);
			ActivityInfo app = launchableApps.get(i).activityInfo;
			String packageName = app.packageName;
			serApp.setPackagename(packageName);
			try {
				// If the lookup fails, the version is left unset, and parseAppList treats any
				// version that is not a number as 0.
				packageInfo = pm.getPackageInfo(packageName, 0);
				serApp.setVersion(String.valueOf(packageInfo.versionCode));
			} catch (NameNotFoundException e) {
			}
			mapResult.put(packageName, serApp);
			serApp.toString();
		}
		
		
		long endTime = System.currentTimeMillis();
		logBuffer = new StringBuilder();
		logBuffer.append("scanLocalTask end ").append(endTime);
		logBuffer = new StringBuilder();
		logBuffer.append("scanLocalTask cast ").append((endTime - startTime));
		return mapResult;
	}
	
	/**
	 * Returns true only if the whole catalogue was read and stored without an exception.
	 */
	public boolean parseAppList(String rawList) {
		final long startTime = System.currentTimeMillis();
		StringBuilder logBuffer = new StringBuilder();
		logBuffer.append("ParserSerAppTask start ").append(startTime);
		// Runs across all groups, not per group, so ids stay unique over the whole catalogue and
		// skip launcher packages.
		int id = 0; // 用于递增排序（应用）
		int kindIndex = 0;
		int idx = -1;
		Kind kind = null;
		SerGroup serGroup = null;
		SerApp serApp = null;
		String packageName = AppMain.ctx().getPackageName();
		// Star rating by group position: kindIndex rises once per group, so group 7 gets rate[7 %
		// 6] = 3.5.
		float rate[] = { 4.5f, 3.5f, 4.0f, 3.0f, 5.0f, 3.5f };
		List<SerGroup> srcList = null;
		final int size;
		// The scan runs before the JSON is read, so it happens even when parsing fails. Its map is
		// cleared at the end.
		final HashMap<String, SerApp> mapApps = scanLocalApps();
		List<SimpleApp> simpleApps = new ArrayList<SimpleApp>();
		final Gson gson = new Gson();
		boolean parsed = true;
		try{
			String launcherPrefix = AppMain.res().getString(R.string.launcher_packagename_prefix);
			AppMain.res().getString(R.string.market_packagename_prefix);
			// A null rawList makes Gson return null, so getData throws before any table is cleared
			// and the method returns false.
			Root root = gson.fromJson(rawList, Root.class);
			srcList = root.getData();
			final int len = srcList.size();
			// The stored lists are cleared only once the new list has been read.
			/** // 清空serapp表 */
			GreenDaoMgr.getInstance().clearSerAppAll();
			/** // 清空kind表 */
			GreenDaoMgr.getInstance().clearKindAll();
			// 清空simpleapp
			GreenDaoMgr.getInstance().clearSimpleAppAll();
			size = len;
			logBuffer.append("ser group ").append(size);
			
			// First pass: it calls translate offline on every group name, app name and non-empty
			// intro, and discards the results.
			for (int i = 0; i < len; i++) {
				serGroup = srcList.get(i);
				translate(serGroup.getName() , true);
				List<SerApp> list = serGroup.getItem();
				// getAppNum() is the size of the group's item list.
				for (int j = 0, c = serGroup.getAppNum(); j < c; j++) {
					SerApp item = list.get(j);
					
					translate(item.getName() , true);
					String intro = item.getIntro();
					if (!TextUtils.isEmpty(intro)) {
						translate(intro , true);
					}
		        }
			}
			// Second pass: one Kind per group, whose id is the group's index.
			for (int i = 0; i < size; i++) {
				serGroup = srcList.get(i);
				String kindString = serGroup.getName();
				kind = new Kind(i, kindString, "");
				kind.setShowName(translate(kindString , false));
				List<SerApp> list = serGroup.getItem();
				// Reset per group. It holds the position of this app's own entry in the current
				// item list.
				idx = -1;
				for (int j = 0, c = serGroup.getAppNum(); j < c; j++) {
					serApp = list.get(j);
					SerApp localApp = null;
					serApp.setShowName(translate(serApp.getName() , false));
					serApp.setIntro(translate(serApp.getIntro() , false));
					final String pkgname = serApp.getPackagename();
					//如果是以桌面包名前缀开头，跳过
					if(pkgname.startsWith(launcherPrefix)) {
						// Removing in place shifts the next item into slot j, so j and c both step
						// back. In [a, launcher-b, c], b is removed at j=1, j returns to 1 and now
						// sees c, and c drops from 3 to 2.
						list.remove(j--);
						c--;
						continue;
					}
					// 设置serapp ID
					serApp.setId(id++);
					// 设置类别
					serApp.setKindStr(kindString);
					// 设置星级
					serApp.setStar(rate[kindIndex % rate.length]);

					// 从本地列表中查找是否存在该应用本地应用列表中不存在的应用设置成DataType.UNINSTALL
					localApp = mapApps.get(pkgname);
					// A package not installed on the device is UNINSTALL.
					if (localApp == null) {
						serApp.setStatus(DataType.UNINSTALL);
					} else {
						// 进行版本号的比对
						int oldVersion;
						int newVersion;
						try {
							// A version that is not an integer counts as 0. Catalogue "12" against
							// installed "10" gives UPDATE, and "1.2" against "10" becomes 0
							// against 10, which gives INSTALL.
							newVersion = Integer.parseInt(serApp.getVersion());
						} catch (Exception e) {
							newVersion = 0;
						}
						try {
							oldVersion = Integer.parseInt(localApp.getVersion());
						} catch (Exception e) {
							oldVersion = 0;
						}
						if (newVersion > oldVersion) {
							// 如果新版本号"大于"旧版本号，设置成DataType.UPDATE
							serApp.setStatus(DataType.UPDATE);
						} else {
							// 如果新版本号"等于或小于"旧版本号，设置成DataType.INSTALL
							serApp.setStatus(DataType.INSTALL);
							// 如果是本应用
							if (packageName.equals(pkgname)) {
								// For this app's own package, the position is noted, and continue
								// skips the SimpleApp row. The entry is removed from the list
								// after the loop.
								idx = j;
								continue;
							}
						}
					}
					
					SimpleApp simpleApp = new SimpleApp(serApp.getId(
							), serApp.getName() , serApp.getShowName(),pkgname,
							serApp.getStar(), serApp.getImg(),
							serApp.getType(), serApp.getStatus(),
							serApp.getKindStr());
					// Duplicates are detected with SimpleApp's equals.
					if(!simpleApps.contains(simpleApp)){
						simpleApps.add(simpleApp);
					}
				}
				kindIndex++;
				/** // Kind内容插入表kind */
				GreenDaoMgr.getInstance().insertKind(kind);
				// 从列表中删除掉该应用
				if (idx >= 0) {
					// idx indexes the list after any launcher removals, because those were made in
					// place and j followed them.
					list.remove(idx);
				}
				if (list != null && list.size() > 0) {
					/** // SerApp内容插入表serapp */
					GreenDaoMgr.getInstance().insertSerAppList(list);
				}
				GreenDaoMgr.getInstance().clearCache();
			}
			srcList.clear();
		} catch (Exception e) {
			e.printStackTrace();
			parsed = false;
		}
		/** // SimpleApp内容插入表simpleapp */
		GreenDaoMgr.getInstance().insertSimpleAppList(simpleApps);
		GreenDaoMgr.getInstance().clearCache();
		mapApps.clear();
		final long endTime = System.currentTimeMillis();
		logBuffer = new StringBuilder();
		logBuffer.append("ParserSerAppTask end ").append(endTime);
		logBuffer = new StringBuilder();
		logBuffer.append("ParserSerAppTask cast ").append((endTime - startTime));
		return parsed;
	}
	
	// 直接返回原文
	private String translate(String target , boolean offline){
		return target;
	}
	
	public void saveApps(){
		
	}
}
