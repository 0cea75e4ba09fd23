// Stand-in for the egame SDK's "more games" screen: a plain screen naming the game code it was opened for.
package cn.egame.terminal.moregame;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MoreGameActivity extends Activity {

	public static Bundle getBundle(String gameCode) {
		Bundle bundle = new Bundle();
		bundle.putString("gameCode", gameCode);
		return bundle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView view = new TextView(this);
		view.setText(getIntent().getStringExtra("gameCode"));
		setContentView(view);
	}
}
