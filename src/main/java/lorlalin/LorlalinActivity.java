/*
 * Base Cocos2d-x activity that builds its view from ids a subclass sets before onCreate and keeps
 * itself in a static field so the static helpers can reach the UI. It forwards pause and resume to
 * the GL view, sets up SMS support on create and tears it down on destroy, and counts app opens
 * through LorlalinConfig. The static helpers show an exit dialog, open URLs, read phone and device
 * identifiers and describe the device, and all of them need ddActivity, which onCreate sets.
 * createShortCut uses the open count so the shortcut broadcast goes out only on the first counted
 * open.
 */
package lorlalin;

import android.app.ActivityManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.WindowManager;

import lorlalin.exts.ExtraSupport;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class LorlalinActivity extends Cocos2dxActivity{

	/**
	 * Zero means unset, and createShortCut returns early while this is still zero.
	 */
	protected int R_string_app_name=0;
	protected int R_drawable_icon=0;
	/**
	 * layoutId, glViewId and glViewTextId must be set by a subclass before it calls onCreate,
	 * because setContentView and findViewById read them there.
	 */
	protected int layoutId=0;
	protected int glViewId=0;
	protected int glViewTextId=0;
	protected Cocos2dxGLSurfaceView mGLView;
	/**
	 * Holds the most recently created instance and is read by every static helper below; it stays
	 * null until the first onCreate.
	 */
	public static Activity ddActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ddActivity = this;

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		String packageName = getApplication().getPackageName();
		super.setPackageName(packageName);

		setContentView(layoutId);
		
		mGLView = (Cocos2dxGLSurfaceView)findViewById(glViewId);
		mGLView.setTextField((Cocos2dxEditText)findViewById(glViewTextId));

		// The config is loaded here, before onStart increments the open counter, so the count
		// builds on the value saved in the file.
		LorlalinConfig.init(this);
		
		ExtraSupport.smsInit();

	}

	@Override
	protected void onStart(){
		super.onStart();
		LorlalinConfig.increasePropOpenAppTimes();
	}

	@Override
	protected void onStop(){
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mGLView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLView.onResume();
	}

	@Override
	protected void onDestroy(){
		ExtraSupport.smsDestroy();
		super.onDestroy();
	}

	/**
	 * Pauses the renderer at once, then shows a confirm dialog on the UI thread; cancel resumes
	 * the renderer and confirm terminates the process.
	 */
	public static void destroyApp() {
		ddActivity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder d = new AlertDialog.Builder(ddActivity);
				d.setTitle("退出");
				d.setMessage("您确定立即退出游戏吗？");
				d.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						((LorlalinActivity) ddActivity).mGLView.mRenderer.handleOnResume();
					}
				});
				d.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Cocos2dxActivity.terminateProcess();
					}
				});
				// Swallow all keys so the dialog cannot be dismissed with back
				d.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
						return true;
					}
				});
				d.show();
			}
		});
		((LorlalinActivity) ddActivity).mGLView.mRenderer.handleOnPause();
	}
	
	public static void openWebBrowser(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		ddActivity.startActivity(intent);		
	}
	
	public static String getPhonenumber() {
		TelephonyManager telephonyManager = (TelephonyManager)ddActivity.getSystemService(Context.TELEPHONY_SERVICE);
		String pn = telephonyManager.getLine1Number();
		if (pn==null) pn ="";
		return pn;
	}
	
	public static String getIMEI() {
		TelephonyManager telephonyManager = (TelephonyManager)ddActivity.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = telephonyManager.getSubscriberId();
		String imei = telephonyManager.getDeviceId();

		if (imsi==null) imsi ="";
		if (imei==null) imei ="";
		
		// Empty parts keep their place, so with no subscriber id the result starts with the slash.
		return imsi + "/" + imei; 
		
	}

	public static String getUseragent() {
	    ActivityManager am = (ActivityManager)ddActivity.getSystemService(Context.ACTIVITY_SERVICE);
	    ConfigurationInfo info = am.getDeviceConfigurationInfo();
	    // reqGlEsVersion holds the major version in its high 16 bits and the minor version in its
	    // low 16 bits, so 0x20000 becomes GL2.0.
	    return android.os.Build.MODEL+"/"+android.os.Build.BRAND+"/"+android.os.Build.VERSION.RELEASE+"/GL"+(info.reqGlEsVersion >> 16)+"."+(info.reqGlEsVersion & 0xffff);
	}


	public void createShortCut() {
		if (R_string_app_name==0) return;
		int propOpenAppTimes = LorlalinConfig.propOpenAppTimes();
		// The base onStart has already incremented the counter, so on a fresh install this reads 1
		// when a subclass calls it after super.onStart, and any later open is skipped.
		if (propOpenAppTimes!=1) return;
		 Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");    
		 shortcutintent.putExtra("duplicate", false); 
		 shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R_string_app_name));  
		 Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R_drawable_icon);    
		 shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);    
		 Intent appIntent = new Intent(Intent.ACTION_MAIN);    
		 appIntent.addCategory(Intent.CATEGORY_LAUNCHER);    
		 appIntent.setClass(this, getClass());    
		 appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
		 shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, appIntent);    
		 sendBroadcast(shortcutintent);
	}
	
	public static void startLorlalinWebActivity(String url) {
		Intent intent = new Intent(ddActivity,LorlalinWebActivity.class);
		intent.putExtra("lorlalin.startLorlalinWebActivity.url",url);
		ddActivity.startActivity(intent);
	}
}
