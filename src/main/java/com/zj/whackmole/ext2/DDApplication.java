/*
 * Loads the native libraries, sets the layout and resource ids before super.onCreate reads them,
 * and asks for a home-screen shortcut on every start.
 */
package com.zj.whackmole.ext2;

import android.os.Bundle;

import lorlalin.LorlalinActivity;

public class DDApplication extends LorlalinActivity {

	static {
		System.loadLibrary("cocosdenshion");
		System.loadLibrary("game");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		layoutId = R.layout.game_demo;
		glViewId = R.id.game_gl_surfaceview;
		glViewTextId = R.id.textField;
		R_string_app_name = R.string.app_name;
		R_drawable_icon = R.drawable.icon;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		createShortCut();
	}

}
