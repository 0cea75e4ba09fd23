/*
 * Keeps a static Properties map backed by a file in the app's data directory, stored as
 * alternating key and value lines. init points the path at the data directory, loads the file and
 * picks a version-specific key for the app-open counter. Later reads and writes change only the
 * in-memory map, and only save writes it back to the file.
 */
package lorlalin;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Properties;

public class LorlalinConfig {
	private static String path = "lorlalin.cfg";
	private static Properties lorlalinConfig = new Properties();

	private static String PROP_OpenAppTimes = "open-app-times";

	/**
	 * If the package lookup fails, the counter key stays open-app-times with no version in it.
	 */
	public static void init(LorlalinActivity activity) {
		path = activity.getApplicationInfo().dataDir + "/lorlalin.cfg";
		reload();
		try{
			PackageManager pm=activity.getPackageManager();
	        PackageInfo packageinfo=pm.getPackageInfo(activity.getPackageName(), 0);
			PROP_OpenAppTimes = "open-app-"+packageinfo.versionName+"-times";
		}catch(Exception e){
		}
	}

	static void increasePropOpenAppTimes() {
		try{
			// A missing key counts as 0, so the first call stores 1. Any failure, including a
			// value that is not a number, leaves the stored count unchanged.
			int i = Integer.parseInt(getProperty(PROP_OpenAppTimes,"0"));
			i++;
			setProperty(PROP_OpenAppTimes,String.valueOf(i));
			save();
		}catch(Exception e){
		}
	}

	public static int propOpenAppTimes() {
		int i = 0;
		try{
			i = Integer.parseInt(getProperty(PROP_OpenAppTimes,"0"));
		}catch(Exception e){
		}
		return i;
	}

	public static void setProperty(String name, String value) {
		lorlalinConfig.setProperty(name, value);
	}

	public static String getProperty(String name) {
		return lorlalinConfig.getProperty(name);
	}

	public static String getProperty(String name, String defaultValue) {
		return lorlalinConfig.getProperty(name, defaultValue);
	}

	public static void removeProperty(String name) {
		lorlalinConfig.remove(name);
	}

	// File format: key and value on alternating lines
	public static void save() {
		// Overwrites the whole file with the current map; on failure the error is only printed.
		try {
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(path), "UTF-8"));
			Iterator<Entry<Object, Object>> iterator = lorlalinConfig.entrySet()
					.iterator();
			Entry<Object, Object> en = null;
			while (iterator.hasNext()) {
				en = iterator.next();
				bw.write(en.getKey().toString());
				bw.newLine();
				bw.write(en.getValue().toString());
				bw.newLine();
			}
			bw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void reload() {
		try {
			// The map is cleared first, so a missing or unreadable file leaves it empty and the
			// counters start again from zero.
			lorlalinConfig.clear();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(path), "UTF-8"));
			String name = null;
			String value = null;
			while (true) {
				name = br.readLine();
				if (name == null)
					break;
				value = br.readLine();
				lorlalinConfig.setProperty(name, value);
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
