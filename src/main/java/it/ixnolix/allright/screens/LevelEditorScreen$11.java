package it.ixnolix.allright.screens;

import com.badlogic.gdx.utils.Pool;

import it.ixnolix.allright.Globals;
import it.ixnolix.allright.objects.TrailObject;

/**
 * Pool of TrailObject. Printing on newObject shows when the pool runs dry and allocates a fresh
 * instance.
 */
class LevelEditorScreen$11 extends Pool<TrailObject> {
	final LevelEditorScreen screen;

	LevelEditorScreen$11(LevelEditorScreen screen, int initialCapacity) {
		super(initialCapacity);
		this.screen = screen;
	}

	@Override
	protected TrailObject newObject() {
		return newCircle();
	}

	protected TrailObject newCircle() {
		if (Globals.debug) {
			System.out.println("circlePool expanded");
		}
		return new TrailObject();
	}
}
