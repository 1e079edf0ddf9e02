package it.ixnolix.allright.screens;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.RayCastCallback;

import it.ixnolix.allright.objects.BodyConfig;

/**
 * Ray-cast callback for the left guide ray; same rules as the aim ray, but writes to secondHit and
 * secondNormal.
 */
class LeftGuideRayCallback implements RayCastCallback {
    final GameScreen screen;

    LeftGuideRayCallback(final GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public float reportRayFixture(final Fixture fixture, final Vector2 point, final Vector2 normal, final float fraction) {
        // Any sensor counts as another hit; the reborn check below can clear or confirm this for
        // objects in respawn.
        if (fixture.isSensor()) {
            this.screen.hitOther = true;
        }
        final BodyConfig bodyConfig = (BodyConfig) fixture.getBody().getUserData();
        float result = fraction;
        // Bodies without a BodyConfig or an object keep their fraction and count as plain hits.
        if (bodyConfig != null && bodyConfig.object != null) {
            if (bodyConfig.object.reborn) {
                // Returning 1 ignores this fixture and lets the ray continue; returning the
                // fraction keeps the closest hit.
                if (bodyConfig.object.isRespawning()) {
                    this.screen.hitOther = false;
                    result = 1.0f;
                } else {
                    this.screen.hitOther = true;
                }
            }
        }
        // The point is offset by the piece size along the left guide direction, which assumes
        // activePiece is not null.
        this.screen.secondHit.set(point);
        // tmpC points from the guide end back to its start; for a guide from (0,0) to (0,10) and a
        // piece size of 2, the hit moves by (0,-2).
        this.screen.tmpC.set(this.screen.leftGuideStart);
        this.screen.tmpC.sub(this.screen.leftGuideEnd);
        this.screen.tmpC.nor();
        this.screen.tmpC.scl(this.screen.activePiece.shape.value);
        this.screen.secondHit.add(this.screen.tmpC);
        this.screen.secondNormal.set(normal);
        return result;
    }
}
