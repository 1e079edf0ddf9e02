package it.ixnolix.allright.screens;

import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;

import it.ixnolix.allright.objects.BodyConfig;

/**
 * AABB query callback that picks the first draggable body under screen.touchVec.
 */
class EditorDragQuery implements QueryCallback {
	final LevelEditorScreen screen;

	EditorDragQuery(LevelEditorScreen screen) {
		super();
		this.screen = screen;
	}

	@Override
	public boolean reportFixture(Fixture fixture) {
		// A fixture counts only if it contains the touch point. Dragging starts for an owner-less
		// body or a draggable owner, and returning false ends the query.
		if (fixture.testPoint(screen.touchVec.x, screen.touchVec.y)) {
			screen.dragBody = fixture.getBody();
			// User data must be a BodyConfig on every queried body, since it is cast with no null
			// check. A config with no owner still starts a drag.
			screen.dragObject = ((BodyConfig) fixture.getBody().getUserData()).object;
			if (screen.dragObject == null || screen.dragObject.draggable) {
				screen.creatingObject = false;
				screen.selectMode = false;
				screen.addingWayPoints = false;
				screen.dragging = true;
				return false;
			}
			// Otherwise the drag candidate is discarded and the query goes on to other fixtures.
			screen.dragBody = null;
			screen.dragObject = null;
			return true;
		}
		return true;
	}
}
