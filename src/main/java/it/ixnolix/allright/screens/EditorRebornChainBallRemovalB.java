/*
 * Searches the screen's balls for the stored ball's instanceId. On the first match, it queues the
 * body for destruction, frees the ball to the pool and removes it from the list.
 */
package it.ixnolix.allright.screens;

import it.ixnolix.allright.objects.TrailObject;

import java.util.Iterator;

class EditorRebornChainBallRemovalB implements Runnable {
	final LevelEditorScreen screen;

	EditorRebornChainBallRemovalB(LevelEditorScreen screen, TrailObject ball) {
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
				// The body is queued rather than destroyed here; destruction waits until the queue
				// is drained.
				screen.bodiesToRemove.add(trailObject.body);
				screen.ballPool.free(trailObject);
				iterator.remove();
				break;
			}
		}
	}
}
