/*
 * Looks up the stored ball by instanceId in the screen's ball list. The first match has its body
 * queued for destruction, goes back to the pool and leaves the list.
 */
package it.ixnolix.allright.screens;

import it.ixnolix.allright.objects.TrailObject;

import java.util.Iterator;

class EditorExplodedBallRemovalB implements Runnable {
	final LevelEditorScreen screen;

	EditorExplodedBallRemovalB(LevelEditorScreen screen, TrailObject ball) {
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
				// The body is added to the queue rather than destroyed here; destruction waits
				// until the queue is drained.
				screen.bodiesToRemove.add(trailObject.body);
				screen.ballPool.free(trailObject);
				iterator.remove();
				break;
			}
		}
	}
}
