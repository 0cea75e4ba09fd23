package com.zj.whackmole.ext2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.WindowManager;

import lorlalin.LorlalinActivity;
import lorlalin.exts.ExtraSupport;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

	static ActivityController<DDApplication> launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.zj.whackmole.ext2");
		return Robolectric.buildActivity(DDApplication.class, launcher).setup();
	}

	@Test
	public void launcherOpensGameScreen() {
		ActivityController<DDApplication> controller = launch();
		DDApplication game = controller.get();
		Cocos2dxGLSurfaceView gl = game.findViewById(R.id.game_gl_surfaceview);
		assertSame(game.findViewById(R.id.textField), gl.getTextField());
		assertNotEquals(0, game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(ExtraSupport.ACTION_SENT)).size());
		controller.pause();
		assertTrue(gl.mRenderer.isPaused());
		controller.resume();
		assertFalse(gl.mRenderer.isPaused());
		controller.pause().stop().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(ExtraSupport.ACTION_SENT)).isEmpty());
	}
}
