/*
 * Notification service that loads a schedule from a local info file once per instance and then
 * runs a timer every five minutes, starting after a 30-second delay. On each tick, run through the
 * handler, it sends notifications that are due, drops the sent and expired ones and rewrites the
 * file. When the stored next-access time has passed, it downloads a new schedule keyed by the
 * game's user id, overwrites the file and reloads it. The notifications list and
 * nextAccessServerTime are shared state and are kept in step with the file.
 */
package lorlalin;

import android.content.Intent;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class LorlalinServiceWithNet extends LorlalinService {

	protected String infoPath = "/ddservice.info";
	protected static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	protected static String ddServiceUrl = "http://203.0.113.1:99/gs/ddservice.jsp?uid="; 
	protected Timer timer;
	protected List<DDNotification> notifications = new ArrayList<LorlalinServiceWithNet.DDNotification>();

	private String userId = "";
	/**
	 * This is zero when the info file is missing or bad, which makes the next tick fetch from the
	 * server.
	 */
	private long nextAccessServerTime;
	
	protected void onStart(Intent intent, int startId, Class activityClass, int R_drawable_icon) {
		infoPath = getApplicationInfo().dataDir + "/ddservice.info";
		// Later starts find the timer already set and only refresh infoPath, so the schedule is
		// neither reloaded nor run twice.
		if(timer==null){
			loadInfo();
			timer = new Timer();
			timer.schedule(new TimerTask(){
				public void run() {
					handler.post(new Runnable(){
						@Override
						public void run() {
		            		long nowT = System.currentTimeMillis();
		            		List<DDNotification> removes = new ArrayList<LorlalinServiceWithNet.DDNotification>();
		            		for( DDNotification ddn : notifications ){
		            			// Expired entries are dropped without a notification. Any other
		            			// entry is shown once, on the first tick at or after its start:
		            			// with a 10:00 start and ticks at 09:58 and 10:03, it is sent at
		            			// 10:03.
		            			if( nowT > ddn.expiredTime ){
		            				removes.add(ddn);
		            			}else if( nowT >= ddn.startTime ){
		    	           			sendNotification( activityClass, R_drawable_icon, ddn.id, ddn.title, ddn.content );
		    	           			removes.add(ddn);
		            			}
		            		}

		            		// The file is rewritten only when the list has changed.
		            		if( removes.size()>0 ) {
		            			for( DDNotification ddn : removes ){
		            				notifications.remove(ddn);
		            			}
		            			saveInfo();
		            		}
		            		
		            		// loadInfoFromServer ends by calling loadInfo, which takes
		            		// nextAccessServerTime from the new file. If the download fails, the
		            		// time stays in the past and every tick retries.
		            		if( nowT > nextAccessServerTime ){
		            			loadInfoFromServer();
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

	// First non-empty line is the next server access time, the rest are
	// notifications: start|expired|id|title|content
	protected void loadInfo() {
		BufferedReader br = null;
		try {
			notifications.clear();
			br = new BufferedReader(new InputStreamReader(
					new FileInputStream(infoPath), "UTF-8"));

			String nextAccessServerTimeStr = null;
			String line;
			String[] noti;
			DDNotification ddn;
			while( (line = br.readLine()) != null ){
				if( line.length()==0 ) continue;
				if( nextAccessServerTimeStr==null ){
					nextAccessServerTimeStr = line;
					nextAccessServerTime = sdf.parse(nextAccessServerTimeStr).getTime();
				}else{
					noti = line.split("\\|");
					if( noti.length<5 ) continue;
					
					ddn = new DDNotification();
					ddn.startTime = sdf.parse(noti[0]).getTime();
					ddn.expiredTime = sdf.parse(noti[1]).getTime();
					ddn.id = Integer.parseInt(noti[2]);
					ddn.title = noti[3];
					ddn.content = noti[4];
					notifications.add(ddn);
				}
			}
			br.close();
		} catch (Exception e) {
			// A parse error stops the load but keeps the entries read so far, and the zero time
			// forces a server fetch on the next tick.
			nextAccessServerTime = 0;
			try { if( br!=null ) br.close(); } catch (Exception ce) {}
		}
	}

	protected void loadInfoFromServer() {
		
		try {
			HttpParams httpParams = new BasicHttpParams();  
			HttpConnectionParams.setConnectionTimeout(httpParams,30*1000);
			HttpConnectionParams.setSoTimeout(httpParams, 30*1000);
            HttpClient httpClient = new DefaultHttpClient(httpParams); 
            
            HttpGet get = new HttpGet( ddServiceUrl + getGameUserId() );
            HttpResponse response = httpClient.execute(get);
            
            byte[] bytes = EntityUtils.toByteArray(response.getEntity());
            
            // The server reply replaces the file unchanged, so it must follow the format that
            // loadInfo reads.
            if( bytes!=null ){
            	String info = new String(bytes,"utf-8");
    			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
    					new FileOutputStream(infoPath), "UTF-8"));
    			bw.write(info);
    			bw.close();
            }

            loadInfo();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void saveInfo() {
		try {
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(infoPath), "UTF-8"));
			// Written in the same layout that loadInfo parses: the time line comes first, then one
			// pipe-separated line for each notification.
			bw.write(sdf.format(new Date(nextAccessServerTime)));
			for( DDNotification ddn : notifications ){
				bw.newLine();
				bw.write(sdf.format(new Date(ddn.startTime)));
				bw.write("|"+sdf.format(new Date(ddn.expiredTime)));
				bw.write("|"+ddn.id);
				bw.write("|"+ddn.title);
				bw.write("|"+ddn.content);
			}
			bw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Reads the user id from the <user_id> element of UserDefault.xml
	protected String getGameUserId(){
		try{

			// The id is cached after the first successful read; while it is empty, the file is
			// read again on every call.
			if( userId.length()>0 ) return userId;
			
			String path = getApplicationInfo().dataDir + "/UserDefault.xml";
			BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(path), "UTF-8"));
			String line;
			int i,j;
			while( (line=br.readLine())!=null ){
				i = line.indexOf("<user_id>");
				if( i<0 ) continue;
				j = line.indexOf("<",i+1);
				if( j<=i ) continue;
				// 9 is the length of <user_id>, so for <user_id>42</user_id> this takes 42.
				userId = line.substring(i+9,j);
				break;
			}
			br.close();
			
		}catch( Exception e){
			e.printStackTrace();
		}
		return userId;
	}
	
	protected static class DDNotification {
		long startTime;
		long expiredTime;
		int id;
		String title;
		String content;
	}

}
