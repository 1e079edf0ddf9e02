/*
 * libGDX pool of TrailObject balls for the level editor. When obtain finds no freed ball, it calls
 * newObject, which builds a fresh one and logs the growth in debug mode.
 */
package it.ixnolix.allright.screens;

import com.badlogic.gdx.utils.Pool;

import it.ixnolix.allright.Globals;
import it.ixnolix.allright.objects.TrailObject;

class EditorBallPool extends Pool<TrailObject> {
	final LevelEditorScreen screen;

	EditorBallPool(LevelEditorScreen screen, int initialCapacity) {
		super(initialCapacity);
		this.screen = screen;
	}

	@Override
	protected TrailObject newObject() {
		return newBall();
	}

	protected TrailObject newBall() {
		if (Globals.debug) {
			System.out.println("circlePool expanded");
		}
		return new TrailObject();
	}
}
