// Stand-in for the cocos2d-x engine's GL view: hands pause and resume on to its renderer; renders nothing.
package org.cocos2dx.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Extends SurfaceView here, unlike cocos2d-x, where this view is a GLSurfaceView with its own GL
 * thread.
 */
public class Cocos2dxGLSurfaceView extends SurfaceView {

	public Cocos2dxRenderer mRenderer = new Cocos2dxRenderer();
	private Cocos2dxEditText textField;

	public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextField(Cocos2dxEditText view) {
		textField = view;
	}

	public Cocos2dxEditText getTextField() {
		return textField;
	}

	public void onPause() {
		mRenderer.handleOnPause();
	}

	public void onResume() {
		mRenderer.handleOnResume();
	}
}
