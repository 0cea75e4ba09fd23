// Stand-in for the cocos2d-x engine's renderer: keeps only whether the game is paused.
package org.cocos2dx.lib;

/**
 * Unlike cocos2d-x, where the renderer implements GLSurfaceView.Renderer and pause and resume
 * reach native code, this class draws nothing.
 */
public class Cocos2dxRenderer {

	private boolean paused;

	public void handleOnPause() {
		paused = true;
	}

	public void handleOnResume() {
		paused = false;
	}

	public boolean isPaused() {
		return paused;
	}
}
