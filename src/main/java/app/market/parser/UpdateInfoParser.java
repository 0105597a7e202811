/*
 * Reads a JSON array of update entries and keeps the download URL of an entry that names this
 * app's package and has a version above the installed versionCode. The constructor records the
 * package name and current version. parseUpdateList walks the array and passes each object to
 * parseItem, which may set downloadUrl. A later qualifying entry overwrites an earlier one, and
 * getDownloadUrl reads the result after parsing.
 */
package app.market.parser;

import android.content.pm.PackageManager.NameNotFoundException;
import android.text.TextUtils;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.alrevia.utils.AppMain;
import com.rendara.utils.MLog;

import java.io.IOException;
import java.io.StringReader;

public class UpdateInfoParser {
	/**
	 * Stays 0 if the package lookup fails, so then any positive version qualifies.
	 */
	private int currentVersionCode;
	private String packageName;
	/**
	 * Null until an entry qualifies. It is never reset, so a later parse that finds nothing keeps
	 * the earlier URL.
	 */
	private String downloadUrl;
	private static final String LOG_TAG = "UpdateInfoParser";
	
	public UpdateInfoParser(){
		packageName = AppMain.ctx().getPackageName();
		try {
			currentVersionCode = AppMain.ctx().getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (NameNotFoundException e) {
		}
	}
	
	/**
	 * Reads one object's url, version and package_name. Other names have their values skipped.
	 */
	private void parseItem(JsonReader reader) {
		String url = null;
		String version = null;
		String packageN = null;
		try {
			reader.beginObject();
			while(reader.hasNext()){
				JsonToken token = reader.peek();
				MLog.d(LOG_TAG, "parseItem " + token) ;
				if(JsonToken.NAME.equals(token)){
					String name = reader.nextName();
					if(name.equals("url")){
						url = reader.nextString();
					}else if(name.equals("version")){
						// JsonReader's nextString also accepts a number token, so "version": 12 is
						// read as "12".
						version = reader.nextString();
					}else if(name.equals("package_name")){
						packageN = reader.nextString();
					}else{
						reader.skipValue();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On a read error the entry is dropped, and the finally block still tries to close the
			// object.
			return;
		}finally {
			try {
				reader.endObject();
			} catch (Exception e) {
			}
		}
		
		// All three fields are required.
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(version) || TextUtils.isEmpty(packageN)) {
			return;
		}
		
		if (!packageN.equals(packageName)) {
			return;
		}
		
		try {
			// With "12" against an installed 10, downloadUrl is set. A non-integer such as "1.2"
			// throws and is ignored.
			int versionNum = Integer.valueOf(version);
			if (versionNum > currentVersionCode) {
				downloadUrl = url;
			}
		} catch (Exception e) {
		}
		
	}

	public void parseUpdateList(String rawList) {
		// Null or empty input leaves downloadUrl unchanged.
		if (TextUtils.isEmpty(rawList)) {
			return;
		}

		StringReader stringReader = null;
		JsonReader reader = null;
		try {
			stringReader = new StringReader(rawList);
			reader = new JsonReader(stringReader);
			reader.beginArray();
			while(reader.hasNext()){
				JsonToken token = reader.peek();
				MLog.d(LOG_TAG, "parse " + token);
				// Array elements that are not objects are skipped.
				if(JsonToken.BEGIN_OBJECT.equals(token)){
					parseItem(reader);
				}else{
					reader.skipValue();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			// Each close step has its own try, so one failing does not stop the others.
			try {
				reader.endArray();
			} catch (Exception e) {
			}
			try {
				reader.close();
			} catch (Exception e) {
			}
			try {
				stringReader.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns null when no entry has qualified so far.
	 */
	public String getDownloadUrl() {
		return downloadUrl;
	}
	
	

}
