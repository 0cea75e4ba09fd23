/*
 * Gives native code SMS sending plus three SMS payment flows, and reports every result back
 * through the two native callbacks. smsInit must run before smsSend so the sent receiver exists,
 * and smsDestroy unregisters both receivers from the same shared activity. Each send gets a fresh
 * id from a static seed, which travels inside the sent PendingIntent and comes back in the
 * broadcast. The payment methods return 0 at once, and their outcome arrives later through
 * egameSmsFeeCallback with a type code naming the flow.
 */
package lorlalin.exts;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import cn.egame.terminal.apay.EgamePay;
import cn.egame.terminal.apay.EgamePayListener;
import cn.egame.terminal.egameforonlinegame.EgameFee;
import cn.egame.terminal.egameforonlinegame.EgameFeeResultListener;

import lorlalin.LorlalinActivity;

import java.util.ArrayList;
import java.util.List;

public class ExtraSupport{
	public native static void smsSendCallback(int innerId,String smsId,int result);//1--成功，0--失败
	public native static void egameSmsFeeCallback(int type,int goodsId,String goodsKey,int result);//type:TYPE_CT/TYPE_NCT/TYPE_NCTG;result:0=支付取消，1=支付成功，-1=支付失败。
	public static String ACTION_SENT="lorlalin.intent.action.SMS_SENT";
	public static String ACTION_DELIVERED="lorlalin.intent.action.SMS_DELIVERED";
	/**
	 * Used as the PendingIntent request code, so each send gets its own PendingIntent even though
	 * all share one action and differ only in extras.
	 */
	static int InnerSmsIdSeed=1;
	/**
	 * Records the id of every send that got as far as the radio.
	 */
	static List<Integer> smsSending=new ArrayList<Integer>();
	static BroadcastReceiver BR_SENT;
	static BroadcastReceiver BR_DELIVERED;
	public static void smsInit(){
		// A missing INNER_SMS_ID extra reads as 0. Any result code other than RESULT_OK, such as a
		// generic radio failure, is reported as 0.
		BR_SENT=new BroadcastReceiver(){@Override public void onReceive(Context context, Intent intent){
			int innerSmsId=intent.getIntExtra("INNER_SMS_ID",0);
			String smsId=intent.getStringExtra("SMS_ID");
			int rvalue=0;
			switch(getResultCode()){
				case Activity.RESULT_OK:
					rvalue=1;
					break;
				default:
					break;
			}
			Log.i("lorlalin sms", "rc="+getResultCode()+" smsId="+innerSmsId+"/"+smsId+" v="+rvalue);
			smsSendCallback(innerSmsId,smsId,rvalue);
		}};
		// Only logs the outcome; smsSend passes a null delivery intent, so its own messages never
		// trigger this receiver.
		BR_DELIVERED=new BroadcastReceiver(){@Override public void onReceive(Context context, Intent intent){
			switch(getResultCode()){
				case Activity.RESULT_OK:
					Log.i("lorlalin sms", "RESULT_OK");
					break;
				case Activity.RESULT_CANCELED:
					Log.i("=lorlalin sms", "RESULT_CANCELED");
					break;
			}
		}};
		LorlalinActivity.ddActivity.registerReceiver(BR_SENT, new IntentFilter(ACTION_SENT));
		LorlalinActivity.ddActivity.registerReceiver(BR_DELIVERED, new IntentFilter(ACTION_DELIVERED));
	}
	public static void smsDestroy(){
		LorlalinActivity.ddActivity.unregisterReceiver(BR_SENT);
		LorlalinActivity.ddActivity.unregisterReceiver(BR_DELIVERED);
	}
	public static int smsSend(String smsId,String content,String dest,String src){//返回值：0-异常，1-发送，-1-没内容，-2没目标
		try{
			// Content is checked first, so a call with both content and destination empty returns
			// -1.
			if(content==null||content.length()==0)return -1;
			if(dest==null||dest.length()==0)return -2;
			
			Intent sendIntent=new Intent(ACTION_SENT);
			int innerSmsId=InnerSmsIdSeed++;
			sendIntent.putExtra("INNER_SMS_ID",innerSmsId);
			sendIntent.putExtra("SMS_ID",smsId);
			// FLAG_ONE_SHOT lets this intent fire only once, so at most one sent result reaches
			// native code per call, even when the text is split.
			PendingIntent sentPI=PendingIntent.getBroadcast(LorlalinActivity.ddActivity,innerSmsId,sendIntent,PendingIntent.FLAG_ONE_SHOT);
			PendingIntent deliverPI=null;
			SmsManager sms=SmsManager.getDefault();
			// Splits long text into parts that each fit in one SMS; every part is sent with the
			// same sent intent.
			List<String> texts=sms.divideMessage(content);
			for(String text : texts){
				sms.sendTextMessage(dest, null, text, sentPI, deliverPI);
			}
			smsSending.add(innerSmsId);
			return 1;
		}catch(Exception exp){Log.d("lorlalin", "", exp);}
		return 0;
	}	
	/**
	 * Gives a base-36 string of exactly len characters, cutting extra characters off the end or
	 * left-padding with zeros. Example: 35 with len 3 is "z", padded to "00z"; 46656 with len 3 is
	 * "1000", cut to "100".
	 */
	private static String formatLong(long l,int len){
		String s=Long.toString(l,36);
		if(s.length()>len)s=s.substring(0,len);
		else if(s.length()<len){
			for(int i=len-s.length();--i>=0;)s="0"+s;
		}
		return s;
	}
	/**
	 * Passed as the first argument of egameSmsFeeCallback to tell native code which payment flow
	 * produced the result.
	 */
	final static int TYPE_CT=1,TYPE_NCT=2,TYPE_NCTG=3;
	public static int egameSmsFee(
		final int goodsId,
		final String goodsIdForPartner)
	{
		// Payment runs on the UI thread; the return value is always 0 and says nothing about the
		// outcome.
		LorlalinActivity.ddActivity.runOnUiThread(new Runnable(){@Override public void run(){
			cn.egame.terminal.smspay.EgamePay.pay(LorlalinActivity.ddActivity, goodsIdForPartner, 
				new cn.egame.terminal.smspay.EgamePayListener() {
					@Override
					public void paySuccess(String goodsPId) {
						// The partner goods id string is reported as goodsKey.
						egameSmsFeeCallback(TYPE_CT, goodsId, goodsIdForPartner, 1);
					}
					@Override
					public void payFailed(String goodsPId, int errorCode) {
						egameSmsFeeCallback(TYPE_CT, goodsId, goodsIdForPartner, -1);	
						Toast.makeText(LorlalinActivity.ddActivity, "支付失败，请确认是电信手机且能正常发送短信后重试。(失败代码:"+errorCode+")", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void payCancel(String goodsPId) {
						egameSmsFeeCallback(TYPE_CT, goodsId, goodsIdForPartner, 0);
					}
			});
		}});
		return 0;
	}
	
	public static int egameNetSmsFee(
			final long uid,
			final int goodsId,
			String tradeOrderNumber,
			final int amount,
			final boolean canOtherPay)
	{
		//without a given trade order number, build one from user id, goods id and the base-36 current time
		final String orderNumber=tradeOrderNumber.length()>0?tradeOrderNumber:(uid+"-"+goodsId+"-"+Long.toString(System.currentTimeMillis(),36));
		// Results report orderNumber as goodsKey; for example, uid 42, goodsId 7 and an empty
		// order number give "42-7-" followed by the base-36 time.
		LorlalinActivity.ddActivity.runOnUiThread(new Runnable(){@Override public void run(){
			EgameFee.payBySms(LorlalinActivity.ddActivity, amount, orderNumber, canOtherPay, new EgameFeeResultListener(){ 
				@Override public void egameFeeCancel(){egameSmsFeeCallback(TYPE_NCT, goodsId, orderNumber, 0);}
				@Override public void egameFeeFailed(int ret){
					egameSmsFeeCallback(TYPE_NCT, goodsId, orderNumber, -1);	
					Toast.makeText(LorlalinActivity.ddActivity, "支付失败，请确认是电信手机且能正常发送短信后重试。(失败代码:"+ret+")", Toast.LENGTH_SHORT).show();
				}
				@Override public void egameFeeSucceed(String userNumber, int money, String tradeOrderNumberInBill){egameSmsFeeCallback(TYPE_NCT, goodsId, orderNumber, 1);}
			});			
		}});
		return 0;
	}
	
	public static int egameNetCTGSmsFee(
			final int goodsId,
			final String goodsIdForPartner,
			int channelIdForPartner,
			final String tradeOrderNumber)
	{
		// Unlike the other two flows, this call is made on the caller's thread without
		// runOnUiThread.
		EgamePay.pay(LorlalinActivity.ddActivity, goodsIdForPartner, channelIdForPartner, tradeOrderNumber, 
			new EgamePayListener() {
				@Override
				public void paySuccess(String goodsPId) {
					egameSmsFeeCallback(TYPE_NCTG, goodsId, goodsIdForPartner, 1);
				}
				@Override
				public void payFailed(String goodsPId, int errorCode) {
					egameSmsFeeCallback(TYPE_NCTG, goodsId, goodsIdForPartner, -1);	
					Toast.makeText(LorlalinActivity.ddActivity, "支付失败，请确认手机能正常发送短信后重试。(失败代码:"+errorCode+")", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void payCancel(String goodsPId) {
					egameSmsFeeCallback(TYPE_NCTG, goodsId, goodsIdForPartner, 0);
				}
		});
		// The outcome arrives later through the TYPE_NCTG callback, keyed by the partner goods id.
		return 0;
	}
}
