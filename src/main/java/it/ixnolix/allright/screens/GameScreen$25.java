package it.ixnolix.allright.screens;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.RayCastCallback;

import it.ixnolix.allright.objects.BodyConfig;

/**
 * Ray-cast callback for the right guide ray. Unlike the other two, sensor fixtures do not set
 * hitOther here.
 */
class GameScreen$25 implements RayCastCallback {
    final GameScreen screen;

    GameScreen$25(final GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public float reportRayFixture(final Fixture fixture, final Vector2 vector2, final Vector2 vector3, final float n) {
        final BodyConfig bodyConfig = (BodyConfig) fixture.getBody().getUserData();
        float n2 = n;
        if (bodyConfig != null && bodyConfig.object != null) {
            n2 = n;
            if (bodyConfig.object.reborn) {
                // A pass-through frozen owner is skipped by returning 1; any other frozen owner
                // stops the ray at fraction n.
                if (bodyConfig.object.isRespawning()) {
                    n2 = 1.0f;
                    this.screen.hitOther = false;
                } else {
                    this.screen.hitOther = true;
                    n2 = n;
                }
            }
        }
        // The point is offset by the piece size along the right guide direction and stored in
        // thirdHit.
        this.screen.thirdHit.set(vector2);
        this.screen.tmpC.set(this.screen.rightGuideStart);
        this.screen.tmpC.sub(this.screen.rightGuideEnd);
        this.screen.tmpC.nor();
        this.screen.tmpC.scl(this.screen.activePiece.shape.value);
        this.screen.thirdHit.add(this.screen.tmpC);
        this.screen.normalScratch3.set(vector3);
        return n2;
    }
}
