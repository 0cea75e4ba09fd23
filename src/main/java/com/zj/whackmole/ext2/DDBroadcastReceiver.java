/*
 * Supplies DDService as the service that the inherited receiver logic starts when woken.
 */
package com.zj.whackmole.ext2;

import lorlalin.LorlalinBroadcastReceiver;

public class DDBroadcastReceiver extends LorlalinBroadcastReceiver {

	@Override
	protected Class serviceClass() {
		return DDService.class;
	}

}
