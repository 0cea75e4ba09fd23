// Stand-in for the egame online-game billing SDK's answer listener.
package cn.egame.terminal.egameforonlinegame;

public interface EgameFeeResultListener {
	void egameFeeCancel();
	void egameFeeFailed(int ret);
	void egameFeeSucceed(String userNumber, int money, String tradeOrderNumberInBill);
}
