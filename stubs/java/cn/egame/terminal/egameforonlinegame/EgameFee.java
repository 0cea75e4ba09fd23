// Stand-in for the egame online-game billing SDK: no bill is sent. A pay call answers unpaid (failed)
// unless a test has set nextAnswer: 1 paid, 0 cancelled, anything else failed with that error code.
package cn.egame.terminal.egameforonlinegame;

import android.app.Activity;

public class EgameFee {

	public static final int UNPAID = -1;
	public static int nextAnswer = UNPAID;

	public static void payBySms(Activity activity, int amount, String tradeOrderNumber, boolean canOtherPay, EgameFeeResultListener listener) {
		int answer = nextAnswer;
		nextAnswer = UNPAID;
		if (answer == 1) listener.egameFeeSucceed("", amount, tradeOrderNumber);
		else if (answer == 0) listener.egameFeeCancel();
		else listener.egameFeeFailed(answer);
	}
}
