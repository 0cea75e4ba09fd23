/*
 * Checks that every ExtraSupport billing path hands the billing stub's answer back to the game's
 * native side. Each test first calls launch to open the game screen, then reads the game's reply
 * through lastGameLine, the last "game" log line. The stubs' static nextAnswer fields choose each
 * answer, and every pay call resets them. A last test checks that the more-games screen opens for
 * a given game code.
 */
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

import java.util.function.IntConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

	/** Pays three times: paid, cancelled, then unpaid, which the game gets as 1, 0, -1; the failure shows its code. */
	static void assertAnswers(IntConsumer setAnswer, Runnable pay, String callback) {
		setAnswer.accept(1);
		pay.run();
		assertEquals(callback + " 1", lastGameLine());
		setAnswer.accept(0);
		pay.run();
		assertEquals(callback + " 0", lastGameLine());
		// No answer is set here: the stub reset nextAnswer to -1 after the previous call, so this
		// pay fails.
		pay.run();
		assertEquals(callback + " -1", lastGameLine());
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("(失败代码:-1)"));
	}

	@Test
	public void smsFeeTellsGameTheAnswer() {
		launch();
		// The first number in the callback names the billing path (1 here, 2 for the net SMS fee,
		// 3 for CTG), followed by the goods id and the key.
		assertAnswers(a -> cn.egame.terminal.smspay.EgamePay.nextAnswer = a, () -> ExtraSupport.egameSmsFee(7, "k7"), "egameSmsFeeCallback 1 7 k7");
	}

	@Test
	public void netSmsFeeBuildsTradeOrderNumber() {
		launch();
		// The game is told 3 and the order number "order-9". The first argument, 5, is not part of
		// the callback.
		assertAnswers(a -> EgameFee.nextAnswer = a, () -> ExtraSupport.egameNetSmsFee(5, 3, "order-9", 100, true), "egameSmsFeeCallback 2 3 order-9");
		long before = System.currentTimeMillis();
		// An empty order number makes the code build one as "5-3-" followed by the current time in
		// base 36. The next lines parse it back and check that it falls between before and now.
		ExtraSupport.egameNetSmsFee(5, 3, "", 100, false);
		Matcher m = Pattern.compile("egameSmsFeeCallback 2 3 5-3-([0-9a-z]+) -1").matcher(lastGameLine());
		assertTrue(m.matches());
		long time = Long.parseLong(m.group(1), 36);
		assertTrue(time >= before && time <= System.currentTimeMillis());
	}

	@Test
	public void ctgFeeTellsGameTheAnswer() {
		launch();
		// Only 4 and "p4" reach the game. The 9 and "t9" are not echoed.
		assertAnswers(a -> cn.egame.terminal.apay.EgamePay.nextAnswer = a, () -> ExtraSupport.egameNetCTGSmsFee(4, "p4", 9, "t9"), "egameSmsFeeCallback 3 4 p4");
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
