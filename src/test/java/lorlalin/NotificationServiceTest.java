/*
 * Tests the background notification pieces. The receiver starts DDService only when it is not
 * already running. DDService reads a cached schedule file, posts the entries that are due now,
 * then fetches the user's schedule from a local GameServer and overwrites the cache with it. A
 * LorlalinServiceWithoutNet subclass posts one daily reminder per hour slot. startedService and
 * afterFirstTick drive the main looper, because the work under test is posted there.
 */
package lorlalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zj.whackmole.ext2.DDApplication;
import com.zj.whackmole.ext2.DDBroadcastReceiver;
import com.zj.whackmole.ext2.DDService;
import com.zj.whackmole.ext2.R;

import gs.GameServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

	final Application app = RuntimeEnvironment.getApplication();
	final NotificationManager notificationManager = app.getSystemService(NotificationManager.class);

	String startedService() {
		// Idles the looper first so any posted start has happened. getNextStartedService consumes
		// each start, so null means no new one.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		return started == null ? null : started.getComponent().getClassName();
	}

	@Test
	public void receiverWakesServiceUnlessRunning() {
		DDBroadcastReceiver receiver = new DDBroadcastReceiver();
		receiver.onReceive(app, new Intent(Intent.ACTION_TIME_TICK));
		assertEquals(DDService.class.getName(), startedService());
		// Nothing lists the service as running yet, so a null here shows that SCREEN_OFF alone
		// does not start it.
		receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
		assertNull(startedService());
		// A real broadcast reaches the manifest-registered receiver, so BOOT_COMPLETED starts the
		// service too.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(DDService.class.getName(), startedService());
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, DDService.class);
		// Once ActivityManager lists DDService as running, even USER_PRESENT starts nothing.
		shadowOf(app.getSystemService(ActivityManager.class)).setServices(List.of(running));
		receiver.onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
		assertNull(startedService());
	}

	/** Runs the main looper until the service's first tick has posted a notification, 40 s at most. */
	List<Notification> afterFirstTick() throws InterruptedException {
		// Idles the looper every 200 ms and stops at the first posted notification or after 40 s.
		for (long end = System.currentTimeMillis() + 40000; System.currentTimeMillis() < end; Thread.sleep(200)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (!shadowOf(notificationManager).getAllNotifications().isEmpty()) break;
		}
		return shadowOf(notificationManager).getAllNotifications();
	}

	static String at(long offset) {
		// Uses the service's own date format, so the service parses these times back without
		// error.
		return LorlalinServiceWithNet.sdf.format(new Date(System.currentTimeMillis() + offset));
	}

	@Test
	public void serverScheduleIsPostedAndRefreshed() throws Exception {
		long day = 24 * 3600 * 1000L;
		File dataDir = new File(app.getApplicationInfo().dataDir);
		// The user_id u42 is appended to ddServiceUrl, so the server answers with u42.info.
		Files.writeString(new File(dataDir, "UserDefault.xml").toPath(),
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<userDefaultRoot>\n<user_id>u42</user_id>\n</userDefaultRoot>\n");
		// Cache format: a first date line, then start|end|id|title|text per entry. Entry 11 covers
		// now, 12 ended yesterday and 13 starts tomorrow.
		Files.writeString(new File(dataDir, "ddservice.info").toPath(), at(-day) + "\n"
				+ at(-day) + "|" + at(day) + "|11|地鼠来了|快来打地鼠\n"
				+ at(-2 * day) + "|" + at(-day) + "|12|过期|不该出现\n"
				+ at(day) + "|" + at(2 * day) + "|13|明天|明天再来\n");
		File serverDir = Files.createTempDirectory("gs").toFile();
		// The server's schedule holds only entry 21, which is not due until tomorrow.
		String schedule = at(day) + "\n" + at(day) + "|" + at(2 * day) + "|21|新关卡|新关卡开放";
		Files.writeString(new File(serverDir, "u42.info").toPath(), schedule);
		HttpServer server = GameServer.start(serverDir, 0);
		// Port 0 lets the system pick a free port, and the service URL is pointed at it.
		LorlalinServiceWithNet.ddServiceUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/gs/ddservice.jsp?uid=";
		try {
			DDService service = Robolectric.buildService(DDService.class).create().startCommand(0, 1).get();
			List<Notification> posted = afterFirstTick();
			// Only entry 11 is due on the first tick: 12 has ended, and 13 and 21 have not begun.
			assertEquals(1, posted.size());
			Notification due = shadowOf(notificationManager).getNotification(11);
			assertEquals("地鼠来了", due.extras.getString(Notification.EXTRA_TITLE));
			assertEquals("快来打地鼠", due.extras.getString(Notification.EXTRA_TEXT));
			assertEquals(DDApplication.class.getName(), shadowOf(due.contentIntent).getSavedIntent().getComponent().getClassName());

			File cache = new File(dataDir, "ddservice.info");
			// After the tick, the cache holds exactly what the server sent.
			assertEquals(schedule, Files.readString(cache.toPath()));
			service.saveInfo();
			service.loadInfo();
			// A save, load and save round trip must leave the file byte-for-byte unchanged.
			service.saveInfo();
			assertEquals(schedule, Files.readString(cache.toPath()));
		} finally {
			// Stops the server even if an assertion fails, so its port is freed.
			server.stop(0);
		}
	}

	/**
	 * Adds two reminders for the current hour and the hour one minute later. These usually share
	 * one slot; at minute 59 the second falls in the next hour, which is not yet due. Either way,
	 * exactly one notification is expected.
	 */
	public static class DailyService extends LorlalinServiceWithoutNet {
		@Override
		public void onStart(Intent intent, int startId) {
			Calendar hour = Calendar.getInstance();
			for (int i = 0; i < 2; i++, hour.add(Calendar.MINUTE, 1)) {
				addNotification(hour.get(Calendar.HOUR_OF_DAY), "打地鼠", new String[] {"今天还没打地鼠", "地鼠在等你"});
			}
			onStart(intent, startId, DDApplication.class, R.drawable.icon);
		}
	}

	@Test
	public void dailyNotificationOncePerHourSlot() throws Exception {
		Robolectric.buildService(DailyService.class).create().startCommand(0, 1);
		List<Notification> posted = afterFirstTick();
		assertEquals(1, posted.size());
		assertEquals("打地鼠", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
		// The text is picked from the array, so either entry may appear.
		assertTrue(List.of("今天还没打地鼠", "地鼠在等你").contains(posted.get(0).extras.getString(Notification.EXTRA_TEXT)));
	}
}
