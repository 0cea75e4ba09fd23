// Stand-in for the egame SMS billing SDK's answer listener.
package cn.egame.terminal.smspay;

public interface EgamePayListener {
	void paySuccess(String goodsId);
	void payFailed(String goodsId, int errorCode);
	void payCancel(String goodsId);
}
