/*
 * Opens MoreGameActivity from the shared activity, passing the given game code in the bundle built
 * by MoreGameActivity.getBundle.
 */
package lorlalin.exts;

import android.content.Intent;

import cn.egame.terminal.moregame.MoreGameActivity;

import lorlalin.LorlalinActivity;

public class EGame{
	public static void startMoreGameActivity(String gameCode){
		Intent intent=new Intent(LorlalinActivity.ddActivity,MoreGameActivity.class);
		intent.putExtras(MoreGameActivity.getBundle(gameCode));
		LorlalinActivity.ddActivity.startActivity(intent);
	}
}
