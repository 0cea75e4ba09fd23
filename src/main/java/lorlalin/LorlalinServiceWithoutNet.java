/*
 * Offline notification service. Subclasses register notifications by hour of day, and a timer that
 * runs every five minutes after a 30-second delay checks the entry for the current hour through
 * the handler and sends it with a randomly chosen text.
 */
package lorlalin;

import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class LorlalinServiceWithoutNet extends LorlalinService {

	protected static SimpleDateFormat sdfD = new SimpleDateFormat("yyyy-MM-dd");
	protected Timer timer;
	protected Map<Integer,DDNotification> notifications = new HashMap<Integer, LorlalinServiceWithoutNet.DDNotification>();
	
	protected void addNotification(int hour,String title,String[] content){
		// There is one entry per hour, and adding again for the same hour replaces the earlier
		// entry along with its sent date.
		notifications.put(hour, new DDNotification(title,content));
	}
	
	protected void onStart(Intent intent, int startId, Class activityClass, int R_drawable_icon) {
		if(timer==null){
			timer = new Timer();
			timer.schedule(new TimerTask(){
				public void run() {
					handler.post(new Runnable(){
						@Override
						public void run() {
		            		Calendar now = Calendar.getInstance();
		            		DDNotification ddn = notifications.get(now.get(Calendar.HOUR_OF_DAY));
		            		if( ddn!=null ){
		            			// At most one notification per hour slot per day
		            			String date = sdfD.format(now.getTime());
		            			// ddn.date records the day the entry was last sent, so with
		            			// five-minute ticks the 9 o'clock entry fires on the first tick
		            			// between 09:00 and 09:59 and not again that day.
		            			if( ! date.equals(ddn.date) ){
			            			ddn.date = date;
			            			sendNotification( activityClass, R_drawable_icon, ddn.id, ddn.title, ddn.getContent() );
		            			}
		            		}
						}
					});
				}},30*1000,5*60*1000);
		}
	}

	@Override
	public void onDestroy() {
		if(timer!=null)timer.cancel();
		super.onDestroy();
	}

	private static class DDNotification {
		static Random rand = new Random();
		
		String date;
		/**
		 * Every notification shares id 1.
		 */
		int id =1;
		String title;
		String[] content;
		
		public DDNotification(String title, String[] content) {
			super();
			this.title = title;
			this.content = content;
		}
		String getContent(){
			return this.content[rand.nextInt(this.content.length)];
		}
	}

}
