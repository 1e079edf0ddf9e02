/*
 * Finds the ball whose instanceId matches the stored ball. It queues that ball's body for
 * destruction, returns the ball to the pool, removes it from the list and stops searching.
 */
package it.ixnolix.allright.screens;

import it.ixnolix.allright.objects.TrailObject;

import java.util.Iterator;

class EditorDynamicBallRemovalB implements Runnable {
	final LevelEditorScreen screen;

	EditorDynamicBallRemovalB(LevelEditorScreen screen, TrailObject ball) {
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
				// The body is queued here and not destroyed here; destruction happens when the
				// queue is drained.
				screen.bodiesToRemove.add(trailObject.body);
				screen.ballPool.free(trailObject);
				iterator.remove();
				break;
			}
		}
	}
}
