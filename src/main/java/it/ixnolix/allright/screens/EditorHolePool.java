/*
 * libGDX pool of CircleObject holes for the editor. Obtain calls newObject only when no freed hole
 * is left, and newObject creates one and logs the growth in debug mode.
 */
package it.ixnolix.allright.screens;

import com.badlogic.gdx.utils.Pool;

import it.ixnolix.allright.Globals;
import it.ixnolix.allright.objects.CircleObject;

class EditorHolePool extends Pool<CircleObject> {
	final LevelEditorScreen screen;

	EditorHolePool(LevelEditorScreen screen, int initialCapacity) {
		super(initialCapacity);
		this.screen = screen;
	}

	@Override
	protected CircleObject newObject() {
		return newHole();
	}

	protected CircleObject newHole() {
		if (Globals.debug) {
			System.out.println("holePool expanded");
		}
		return new CircleObject();
	}
}
