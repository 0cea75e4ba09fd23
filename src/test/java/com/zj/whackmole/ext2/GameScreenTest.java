/*
 * Robolectric tests of the game screen DDApplication and of the lorlalin helpers it uses: the GL
 * view and lifecycle, the first-run shortcut, the config file, the exit dialog, the web page
 * activity, device info and SMS sending. launch builds the activity from the package's launcher
 * intent and runs it through setup. lastGameLine first drains the main looper, then returns the
 * last message logged under the "game" tag, which is how these tests see what the native side was
 * told. BillingTest reuses both helpers.
 */
package com.zj.whackmole.ext2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.internal.telephony.ISms;

import lorlalin.LorlalinActivity;
import lorlalin.LorlalinConfig;
import lorlalin.LorlalinWebActivity;
import lorlalin.exts.ExtraSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

	/**
	 * Robolectric gives each test a new application, so the broadcasts, files and shadows read
	 * here start empty.
	 */
	final Application app = RuntimeEnvironment.getApplication();

	static ActivityController<DDApplication> launch() {
		// Resolving the launcher intent from the manifest means the test opens whichever activity
		// is registered as the launcher.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.zj.whackmole.ext2");
		return Robolectric.buildActivity(DDApplication.class, launcher).setup();
	}

	/** The last line that the game's native code received. */
	static String lastGameLine() {
		// Idling first lets callbacks posted to the main looper log their line before it is read.
		// Gives null when nothing was logged.
		shadowOf(Looper.getMainLooper()).idle();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("game");
		return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
	}

	@Test
	public void launcherOpensGameScreen() {
		ActivityController<DDApplication> controller = launch();
		DDApplication game = controller.get();
		Cocos2dxGLSurfaceView gl = game.findViewById(R.id.game_gl_surfaceview);
		// The GL view must hold the text field from the same layout, so that typing reaches the
		// game.
		assertSame(game.findViewById(R.id.textField), gl.getTextField());
		assertNotEquals(0, game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Exactly one ACTION_SENT receiver exists while the screen is up, and none after destroy,
		// so that registration follows the activity's lifetime.
		assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(ExtraSupport.ACTION_SENT)).size());
		controller.pause();
		// Pausing the activity must reach the renderer, and resuming must clear it again.
		assertTrue(gl.mRenderer.isPaused());
		controller.resume();
		assertFalse(gl.mRenderer.isPaused());
		controller.pause().stop().destroy();
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent(ExtraSupport.ACTION_SENT)).isEmpty());
	}

	List<Intent> shortcuts() {
		List<Intent> found = new ArrayList<Intent>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			// Shortcuts are found by the legacy launcher INSTALL_SHORTCUT broadcast action.
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) found.add(intent);
		}
		return found;
	}

	@Test
	public void firstOpenOnlyInstallsShortcut() throws Exception {
		launch();
		File cfg = new File(app.getApplicationInfo().dataDir, "lorlalin.cfg");
		// The config file stores keys and values on alternating lines. The first open writes the
		// open count of 1.
		assertEquals(List.of("open-app-1.0-times", "1"), Files.readAllLines(cfg.toPath()));
		List<Intent> shortcuts = shortcuts();
		assertEquals(1, shortcuts.size());
		Intent shortcut = shortcuts.get(0);
		assertEquals("打地鼠", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent.ShortcutIconResource icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		assertEquals("com.zj.whackmole.ext2:drawable/icon", icon.resourceName);
		Intent open = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(Intent.ACTION_MAIN, open.getAction());
		assertEquals(DDApplication.class.getName(), open.getComponent().getClassName());

		// A second launch raises the count to 2 but adds no shortcut, so the shortcut is sent only
		// on the first open.
		launch();
		assertEquals(2, LorlalinConfig.propOpenAppTimes());
		assertEquals(1, shortcuts().size());
	}

	@Test
	public void configSavesAndReloads() throws Exception {
		launch();
		File cfg = new File(app.getApplicationInfo().dataDir, "lorlalin.cfg");
		Files.write(cfg.toPath(), List.of("level", "3", "name", "鼠王"));
		// reload replaces the in-memory values with the file's contents. A missing key then gives
		// the supplied default, "x".
		LorlalinConfig.reload();
		assertEquals("3", LorlalinConfig.getProperty("level"));
		assertEquals("鼠王", LorlalinConfig.getProperty("name", "x"));
		assertEquals("x", LorlalinConfig.getProperty("missing", "x"));
		LorlalinConfig.setProperty("level", "4");
		LorlalinConfig.removeProperty("name");
		LorlalinConfig.save();
		// This 5 is never saved, so the reload brings back the saved 4, and the removed "name" is
		// gone from both memory and file.
		LorlalinConfig.setProperty("level", "5");
		LorlalinConfig.reload();
		assertEquals("4", LorlalinConfig.getProperty("level"));
		assertNull(LorlalinConfig.getProperty("name"));
		assertEquals(List.of("level", "4"), Files.readAllLines(cfg.toPath()));
	}

	@Test
	public void exitDialogAsksBeforeEnding() {
		DDApplication game = launch().get();
		Cocos2dxGLSurfaceView gl = game.findViewById(R.id.game_gl_surfaceview);
		// destroyApp does not exit at once: it shows a confirm dialog and pauses the renderer
		// while it is open.
		LorlalinActivity.destroyApp();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出", shadowOf(dialog).getTitle().toString());
		assertEquals("您确定立即退出游戏吗？", shadowOf(dialog).getMessage().toString());
		assertTrue(gl.mRenderer.isPaused());
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A back-key press must leave the dialog showing, so only the buttons can close it.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(dialog.isShowing());
		// The negative button dismisses the dialog and resumes the game without killing the
		// process. Idling lets the posted work run.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(gl.mRenderer.isPaused());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		LorlalinActivity.destroyApp();
		// The positive button on a second dialog kills this process.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void openWebBrowserViewsUrl() {
		DDApplication game = launch().get();
		// openWebBrowser hands the URL to an ACTION_VIEW activity, not to the game's own web
		// screen.
		LorlalinActivity.openWebBrowser("http://game.example/more");
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://game.example/more", view.getDataString());
	}

	@Test
	public void webPageLoadsInPlace() throws Exception {
		DDApplication game = launch().get();
		LorlalinActivity.startLorlalinWebActivity("http://game.example/news");
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(LorlalinWebActivity.class.getName(), intent.getComponent().getClassName());
		// Robolectric only records started activities, so the web page is built by hand from the
		// recorded intent.
		ActivityController<LorlalinWebActivity> pageController = Robolectric.buildActivity(LorlalinWebActivity.class, intent).setup();
		LorlalinWebActivity page = pageController.get();
		// The layout holds a group with the WebView as the first child of the root and the loading
		// text as the second.
		ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		WebView web = (WebView) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
		TextView loading = (TextView) root.getChildAt(1);
		assertEquals("http://game.example/news", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, loading.getVisibility());
		// The loading text changes on a timer, so the looper is idled every 100 ms for up to 5 s
		// until the one-dot text shows.
		for (long end = System.currentTimeMillis() + 5000; !"载入中.".equals(loading.getText().toString()) && System.currentTimeMillis() < end; Thread.sleep(100)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("载入中.", loading.getText().toString());
		WebViewClient client = shadowOf(web).getWebViewClient();
		// A finished page hides the loading text.
		client.onPageFinished(web, "http://game.example/news");
		assertEquals(View.INVISIBLE, loading.getVisibility());
		// An .apk link is not overridden, which leaves it to the WebView.
		assertFalse(client.shouldOverrideUrlLoading(web, "http://game.example/mole.apk"));
		// A tel: link is claimed and nothing new is loaded, so the last URL stays the news page.
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:10000"));
		assertEquals("http://game.example/news", shadowOf(web).getLastLoadedUrl());
		// A link on the same host loads in place in this WebView.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://game.example/page2"));
		assertEquals("http://game.example/page2", shadowOf(web).getLastLoadedUrl());
		// A link to another host is claimed, leaves the WebView untouched and opens outside as a
		// view activity.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://other.example/ad"));
		assertEquals("http://game.example/page2", shadowOf(web).getLastLoadedUrl());
		assertEquals("http://other.example/ad", shadowOf(page).getNextStartedActivity().getDataString());

		// With history, back steps the page back instead of closing the activity.
		shadowOf(web).setCanGoBack(true);
		page.onBackPressed();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(page.isFinishing());
		((LorlalinWebActivity) shadowOf(web).getJavascriptInterface("lorlalin")).jsGoBack();
		assertEquals(2, shadowOf(web).getGoBackInvocations());
		// jsBackToGame finishes the page only after the looper runs, so the finish is posted.
		page.jsBackToGame("");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page.isFinishing());
		// Restarting a page load and then destroying the activity must stop the timer: after 1.5 s
		// and an idle, the loading text is unchanged.
		client.onPageStarted(web, "http://game.example/page2", null);
		pageController.pause().stop().destroy();
		String shown = loading.getText().toString();
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown, loading.getText().toString());
		// A fresh page has no history, so back finishes it.
		LorlalinWebActivity other = Robolectric.buildActivity(LorlalinWebActivity.class, intent).setup().get();
		other.onBackPressed();
		assertTrue(other.isFinishing());
	}

	@Test
	public void deviceInfo() {
		launch();
		// With no phone data, the number is empty, and the IMEI is the subscriber id and the
		// device id joined by "/", which gives just "/".
		assertEquals("", LorlalinActivity.getPhonenumber());
		assertEquals("/", LorlalinActivity.getIMEI());
		android.telephony.TelephonyManager tm = app.getSystemService(android.telephony.TelephonyManager.class);
		shadowOf(tm).setLine1Number("13312345678");
		shadowOf(tm).setSubscriberId("460030912121001");
		shadowOf(tm).setDeviceId("356938035643809");
		assertEquals("13312345678", LorlalinActivity.getPhonenumber());
		assertEquals("460030912121001/356938035643809", LorlalinActivity.getIMEI());
		ConfigurationInfo gl = new ConfigurationInfo();
		// reqGlEsVersion keeps the major version in the high 16 bits and the minor in the low 16,
		// so 0x20001 is reported as "GL2.1".
		gl.reqGlEsVersion = 0x20001;
		shadowOf(app.getSystemService(ActivityManager.class)).setDeviceConfigurationInfo(gl);
		assertEquals(Build.MODEL + "/" + Build.BRAND + "/" + Build.VERSION.RELEASE + "/GL2.1", LorlalinActivity.getUseragent());
	}

	@Test
	public void smsSendReportsToGame() throws Exception {
		// A proxy ISms gives SmsManager a working service: asBinder returns a Binder, the
		// preferred subscription is 1, boolean methods answer false and everything else answers
		// null.
		ISms sms = (ISms) java.lang.reflect.Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class[] {ISms.class},
				(proxy, method, args) -> method.getName().equals("asBinder") ? new Binder()
						: method.getName().equals("getPreferredSmsSubscription") ? (Object) 1
						: method.getReturnType() == boolean.class ? (Object) false : null);
		ShadowServiceManager.addBinderService("isms", ISms.class, sms);
		launch();
		// An empty text gives -1 and an empty number gives -2, and neither sends anything.
		assertEquals(-1, ExtraSupport.smsSend("s1", "", "10086", null));
		assertEquals(-2, ExtraSupport.smsSend("s1", "hello", "", null));
		// The 90 characters pass the 70-character single-SMS limit for non-Latin text, so the
		// message is split into parts.
		String text = "打地鼠".repeat(30);
		assertEquals(1, ExtraSupport.smsSend("s1", text, "10086", null));
		SmsManager manager = SmsManager.getDefault();
		List<String> parts = manager.divideMessage(text);
		assertTrue(parts.size() > 1);
		assertEquals("10086", shadowOf(manager).getLastSentTextMessageParams().getDestinationAddress());
		// The last recorded send carries the final part, and its sent intent is the one that
		// reports back.
		assertEquals(parts.get(parts.size() - 1), shadowOf(manager).getLastSentTextMessageParams().getText());
		PendingIntent sent = shadowOf(manager).getLastSentTextMessageParams().getSentIntent();
		// The sent intent carries the inner id that the game's callback reports.
		int innerId = shadowOf(sent).getSavedIntent().getIntExtra("INNER_SMS_ID", 0);
		sent.send(app, Activity.RESULT_OK, null);
		assertEquals("smsSendCallback " + innerId + " s1 1", lastGameLine());

		assertEquals(1, ExtraSupport.smsSend("s2", "hello", "10086", null));
		sent = shadowOf(manager).getLastSentTextMessageParams().getSentIntent();
		sent.send(app, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
		// Each send takes the next inner id, and any result other than OK reaches the game as 0.
		assertEquals("smsSendCallback " + (innerId + 1) + " s2 0", lastGameLine());

		assertEquals(1, ExtraSupport.smsSend("s3", "hello", "10086", null));
		PendingIntent first = shadowOf(manager).getLastSentTextMessageParams().getSentIntent();
		assertEquals(1, ExtraSupport.smsSend("s4", "hello", "10086", null));
		shadowOf(manager).getLastSentTextMessageParams().getSentIntent().send(app, Activity.RESULT_OK, null);
		// Reports that arrive out of order still match their own send: s4 gets innerId+3 and s3
		// gets innerId+2.
		assertEquals("smsSendCallback " + (innerId + 3) + " s4 1", lastGameLine());
		first.send(app, Activity.RESULT_OK, null);
		assertEquals("smsSendCallback " + (innerId + 2) + " s3 1", lastGameLine());
	}
}
