// Stand-in for the egame SMS billing SDK: no bill is sent. A pay call answers unpaid (failed) unless a
// test has set nextAnswer: 1 paid, 0 cancelled, anything else failed with that error code.
package cn.egame.terminal.smspay;

import android.app.Activity;

public class EgamePay {

	public static final int UNPAID = -1;
	public static int nextAnswer = UNPAID;

	public static void pay(Activity activity, String goodsId, EgamePayListener listener) {
		int answer = nextAnswer;
		nextAnswer = UNPAID;
		if (answer == 1) listener.paySuccess(goodsId);
		else if (answer == 0) listener.payCancel(goodsId);
		else listener.payFailed(goodsId, answer);
	}
}
