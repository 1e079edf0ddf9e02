package it.ixnolix.allright.screens;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.RayCastCallback;

import it.ixnolix.allright.objects.BodyConfig;

/**
 * Box2D ray-cast callback for the aim ray; records the hit point and surface normal into firstHit
 * and firstNormal.
 */
class AimRayCallback implements RayCastCallback {
    final GameScreen screen;

    AimRayCallback(final GameScreen screen) {
        this.screen = screen;
    }

    /**
     * Box2D calls this once per fixture the ray crosses. Returning a fraction shortens the ray, so
     * later calls only report nearer fixtures.
     */
    @Override
    public float reportRayFixture(final Fixture fixture, final Vector2 point, final Vector2 normal, final float fraction) {
        // Any sensor fixture counts as hitting something else.
        if (fixture.isSensor()) {
            this.screen.hitOther = true;
        }
        // The body's user data must be a BodyConfig or null, or this cast throws.
        final BodyConfig bodyConfig = (BodyConfig) fixture.getBody().getUserData();
        float result = fraction;
        if (bodyConfig != null && bodyConfig.object != null) {
            if (bodyConfig.object.reborn) {
                // A reborn owner that can be passed through returns 1, which tells Box2D to keep
                // the ray going; otherwise returning the fraction clips the ray to this hit.
                if (bodyConfig.object.isRespawning()) {
                    this.screen.hitOther = false;
                    result = 1.0f;
                } else {
                    this.screen.hitOther = true;
                }
            }
        }
        // The hit point is pulled back along the aim direction by the piece size, so the stored
        // point is where the piece's edge would touch.
        this.screen.firstHit.set(point);
        this.screen.tmpC.set(this.screen.aimStart);
        this.screen.tmpC.sub(this.screen.aimVector);
        // The direction is aimStart minus aimVector, normalised. With aimStart (0, 0), aimVector
        // (3, 4) and a shape value of 2, the offset is (-1.2, -1.6).
        this.screen.tmpC.nor();
        this.screen.tmpC.scl(this.screen.activePiece.shape.value);
        this.screen.firstHit.add(this.screen.tmpC);
        this.screen.firstNormal.set(normal);
        return result;
    }
}
