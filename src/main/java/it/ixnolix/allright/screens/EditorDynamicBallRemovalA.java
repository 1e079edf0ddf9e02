/*
 * Removes one ball from the screen's list, matching by instanceId rather than by reference. Its
 * body is queued for later destruction and the object goes back to the ball pool.
 */
package it.ixnolix.allright.screens;

import it.ixnolix.allright.objects.TrailObject;

import java.util.Iterator;

class EditorDynamicBallRemovalA implements Runnable {
	final LevelEditorScreen screen;

	EditorDynamicBallRemovalA(LevelEditorScreen screen, TrailObject ball) {
		this.screen = screen;
		this.ball = ball;
	}

	private final TrailObject ball;

	@Override
	public void run() {
		Iterator<TrailObject> iterator = screen.balls.iterator();
		while (iterator.hasNext()) {
			TrailObject trailObject = iterator.next();
			if (trailObject.instanceId == ball.instanceId) {
				// The body is read before free, because free hands the object back for reuse.
				screen.bodiesToRemove.add(trailObject.body);
				screen.ballPool.free(trailObject);
				iterator.remove();
				break;
			}
		}
	}
}
