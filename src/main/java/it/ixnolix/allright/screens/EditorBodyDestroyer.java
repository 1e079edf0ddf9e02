/*
 * Drains the screen's queue of Box2D bodies waiting for removal and destroys each non-null one in
 * the game world. It then empties the queue so no body is destroyed twice.
 */
package it.ixnolix.allright.screens;

import com.badlogic.gdx.physics.box2d.Body;

import java.util.Iterator;

class EditorBodyDestroyer implements Runnable {
	final LevelEditorScreen screen;

	EditorBodyDestroyer(LevelEditorScreen screen) {
		super();
		this.screen = screen;
	}

	@Override
	public void run() {
		Iterator<Body> iterator = screen.bodiesToRemove.iterator();
		while (iterator.hasNext()) {
			Body body = iterator.next();
			if (body != null) {
				screen.game.world.destroyBody(body);
			}
		}
		screen.bodiesToRemove.clear();
	}
}
