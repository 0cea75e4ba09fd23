/*
 * Starts the service that serviceClass returns in response to screen-off, time-tick, boot and
 * unlock broadcasts, unless an instance of it is already running.
 */
package lorlalin;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;

public class LorlalinBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Three minutes in milliseconds. Screen-off and time-tick events that arrive within this
	 * window of the last check are ignored, while boot and unlock always check.
	 */
	protected long checkTimeDistance = 3*60*1000;
	protected long lastCheckTime = 0;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if( intent.getAction().equals("android.intent.action.SCREEN_OFF")){
			startService(context,false);
		}else if(intent.getAction().equals("android.intent.action.TIME_TICK")) {
			startService(context,false);
		}else if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			startService(context,true);
		}else if (intent.getAction().equals("android.intent.action.USER_PRESENT")) {
			startService(context,true);
		}
	}

	protected void startService( Context context, boolean check ) {
		
		long t = System.currentTimeMillis();
		
		if( ! check ){
			if( t-lastCheckTime < checkTimeDistance ) return;
		}
		
		// The time is set before the running-service scan, so a check counts toward the throttle
		// even when the service turns out to be running already.
		lastCheckTime = t;
		
		// Start the service only if it is not already running
		Iterator<ActivityManager.RunningServiceInfo> iterator = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE).iterator();
		ActivityManager.RunningServiceInfo serviceInfo;
		while (iterator.hasNext()) {
			serviceInfo = iterator.next();
			if( serviceClass().getName().equals(serviceInfo.service.getClassName()) ){
				return;
			}
		}
		
		Intent serviceIntent = new Intent(context, serviceClass());
		context.startService(serviceIntent);
	}

	/**
	 * Subclasses override this to launch a different service, and the running-service check above
	 * compares against this same class.
	 */
	protected Class serviceClass(){
		return LorlalinService.class;
	}
}
