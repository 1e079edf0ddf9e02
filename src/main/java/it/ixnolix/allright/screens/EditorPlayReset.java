/*
 * On tween completion, ends a test play and rebuilds the editor from the stored level. Every ball
 * and the launched ball are queued for body destruction and pooled balls are freed. Chain links
 * are emptied and the reset animation runs. The level is then reloaded with walls, or the editor
 * is cleared when the level service has no such level.
 */
package it.ixnolix.allright.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import it.ixnolix.allright.objects.Chain;
import it.ixnolix.allright.objects.TrailObject;
import it.ixnolix.allright.services.Level;

import java.util.Iterator;

class EditorPlayReset implements TweenCallback {
	final LevelEditorScreen screen;

	EditorPlayReset(LevelEditorScreen screen) {
		super();
		this.screen = screen;
	}

	@Override
	public void onEvent(int type, BaseTween<?> source) {
		if (type == TweenCallback.COMPLETE) {
			screen.playing = false;
			screen.finished = false;
			// a flash still running from the last attempt would end in resetTween and stop play
			screen.game.tweenManager.killTarget(screen.game.clearColor);
			// The iterator only frees each ball, so the list is emptied separately afterwards.
			Iterator<TrailObject> iterator = screen.balls.iterator();
			while (iterator.hasNext()) {
				TrailObject ball = iterator.next();
				screen.bodiesToRemove.add(ball.body);
				screen.ballPool.free(ball);
			}
			screen.balls.clear();
			if (screen.launchedBall != null && screen.launchedBall.body != null) {
				screen.bodiesToRemove.add(screen.launchedBall.body);
			}
			screen.launchedBall = null;
			// Chains stay in place; only their links are cleared.
			Iterator<Chain> chainIt = screen.chains.iterator();
			while (chainIt.hasNext()) {
				Chain chain = chainIt.next();
				chain.links.clear();
			}
			screen.animateReset();
			Level level = screen.game.levelService.getLevel(screen.levelNumber);
			screen.levelExists = true;
			// With no saved level, the editor is cleared, the selection is dropped and levelExists
			// is set false.
			if (level == null) {
				screen.clearLevel();
				screen.selectedObject = null;
				screen.levelExists = false;
				return;
			}
			screen.loadLevel(screen.levelNumber);
			screen.createWalls();
		}
	}
}
