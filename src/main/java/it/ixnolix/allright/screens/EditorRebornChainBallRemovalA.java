/*
 * Removes the ball matching the stored one by instanceId from the screen's list. It queues the
 * ball's body for destruction, returns the object to the ball pool and stops.
 */
package it.ixnolix.allright.screens;

import it.ixnolix.allright.objects.TrailObject;

import java.util.Iterator;

class EditorRebornChainBallRemovalA implements Runnable {
	final LevelEditorScreen screen;

	EditorRebornChainBallRemovalA(LevelEditorScreen screen, TrailObject ball) {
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
				// The body is taken before free, because free makes the object available for
				// reuse.
				screen.bodiesToRemove.add(trailObject.body);
				screen.ballPool.free(trailObject);
				iterator.remove();
				break;
			}
		}
	}
}
