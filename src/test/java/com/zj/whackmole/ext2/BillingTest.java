package com.zj.whackmole.ext2;

import static com.zj.whackmole.ext2.GameScreenTest.lastGameLine;
import static com.zj.whackmole.ext2.GameScreenTest.launch;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.egame.terminal.egameforonlinegame.EgameFee;
import cn.egame.terminal.moregame.MoreGameActivity;

import lorlalin.exts.EGame;
import lorlalin.exts.ExtraSupport;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

	@Test
	public void smsFeeTellsGameTheAnswer() {
		launch();
		cn.egame.terminal.smspay.EgamePay.nextAnswer = 1;
		ExtraSupport.egameSmsFee(7, "k7");
		assertEquals("egameSmsFeeCallback 1 7 k7 1", lastGameLine());
		cn.egame.terminal.smspay.EgamePay.nextAnswer = 0;
		ExtraSupport.egameSmsFee(7, "k7");
		assertEquals("egameSmsFeeCallback 1 7 k7 0", lastGameLine());
		ExtraSupport.egameSmsFee(7, "k7");
		assertEquals("egameSmsFeeCallback 1 7 k7 -1", lastGameLine());
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("(失败代码:-1)"));
	}

	@Test
	public void netSmsFeeBuildsTradeOrderNumber() {
		launch();
		long before = System.currentTimeMillis();
		EgameFee.nextAnswer = 1;
		ExtraSupport.egameNetSmsFee(5, 3, "", 100, false);
		Matcher m = Pattern.compile("egameSmsFeeCallback 2 3 5-3-([0-9a-z]+) 1").matcher(lastGameLine());
		assertTrue(m.matches());
		long time = Long.parseLong(m.group(1), 36);
		assertTrue(time >= before && time <= System.currentTimeMillis());
		EgameFee.nextAnswer = 0;
		ExtraSupport.egameNetSmsFee(5, 3, "order-9", 100, true);
		assertEquals("egameSmsFeeCallback 2 3 order-9 0", lastGameLine());
		ExtraSupport.egameNetSmsFee(5, 3, "order-9", 100, true);
		assertEquals("egameSmsFeeCallback 2 3 order-9 -1", lastGameLine());
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("(失败代码:-1)"));
	}

	@Test
	public void ctgFeeTellsGameTheAnswer() {
		launch();
		cn.egame.terminal.apay.EgamePay.nextAnswer = 1;
		ExtraSupport.egameNetCTGSmsFee(4, "p4", 9, "t9");
		assertEquals("egameSmsFeeCallback 3 4 p4 1", lastGameLine());
		cn.egame.terminal.apay.EgamePay.nextAnswer = 0;
		ExtraSupport.egameNetCTGSmsFee(4, "p4", 9, "t9");
		assertEquals("egameSmsFeeCallback 3 4 p4 0", lastGameLine());
		ExtraSupport.egameNetCTGSmsFee(4, "p4", 9, "t9");
		assertEquals("egameSmsFeeCallback 3 4 p4 -1", lastGameLine());
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("(失败代码:-1)"));
	}

	@Test
	public void moreGamesOpensForGameCode() {
		DDApplication game = launch().get();
		EGame.startMoreGameActivity("g-2048");
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(MoreGameActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("g-2048", intent.getStringExtra("gameCode"));
	}
}
