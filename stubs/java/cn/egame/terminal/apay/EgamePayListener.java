// Stand-in for the egame CTG billing SDK's answer listener.
package cn.egame.terminal.apay;

public interface EgamePayListener {
	void paySuccess(String goodsId);
	void payFailed(String goodsId, int errorCode);
	void payCancel(String goodsId);
}
