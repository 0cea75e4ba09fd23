/*
 * Runs the networked notification service for this game: every tapped notification opens
 * DDApplication and shows the game's icon.
 */
package com.zj.whackmole.ext2;

import android.content.Intent;

import lorlalin.LorlalinServiceWithNet;

public class DDService extends LorlalinServiceWithNet {

	@Override
	public void onStart(Intent intent, int startId) {
		onStart(intent, startId, DDApplication.class, R.drawable.icon);
	}

}
