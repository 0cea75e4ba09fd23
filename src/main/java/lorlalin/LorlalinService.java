/*
 * Base for the game's background services. Clients cannot bind to it. It keeps a handler on the
 * main looper for subclasses to post work to, and an onStart hook that takes the activity to open
 * and the icon to show. sendNotification turns those two values into a status-bar notification.
 */
package lorlalin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

public class LorlalinService extends Service {

	/**
	 * Bound to the main looper, so posted work runs on the UI thread whatever thread built the
	 * service.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null refuses binding, so the service only runs when started.
		return null;
	}

	protected void onStart(Intent intent, int startId, Class activityClass, int R_drawable_icon) {
	}

	// Posts a status-bar notification that opens activityClass when tapped
	protected void sendNotification(Class activityClass, int R_drawable_icon, int id, String title, String content) {
		// The notification id is also the request code, so each id gets its own PendingIntent, and
		// posting the same id again replaces the earlier notification.
		PendingIntent pi = PendingIntent.getActivity(this, id, new Intent(this, activityClass), 0);
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R_drawable_icon)
				.setContentTitle(title)
				.setContentText(content)
				.setContentIntent(pi)
				.setAutoCancel(true)
				.build();
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
	}
}
