/*
 * Box2D ray-cast callback for the right guide ray. For each reported fixture it writes three
 * fields on the shared GameScreen: the hit point pulled back toward the ray's start (thirdHit),
 * the surface normal (thirdNormal) and the hitOther flag. It uses the screen's tmpC as scratch
 * space.
 */
package it.ixnolix.allright.screens;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.RayCastCallback;

import it.ixnolix.allright.objects.BodyConfig;

class RightGuideRayCallback implements RayCastCallback {
    final GameScreen screen;

    RightGuideRayCallback(final GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public float reportRayFixture(final Fixture fixture, final Vector2 point, final Vector2 normal, final float fraction) {
        final BodyConfig bodyConfig = (BodyConfig) fixture.getBody().getUserData();
        // Returning the fraction clips the ray at this fixture, so Box2D only reports nearer
        // fixtures after it. Box2D reports fixtures in no set order.
        float result = fraction;
        // Bodies with no BodyConfig object, and owners that are not reborn, leave hitOther as it
        // was.
        if (bodyConfig != null && bodyConfig.object != null) {
            if (bodyConfig.object.reborn) {
                // A pass-through reborn owner is skipped by returning 1; any other reborn owner
                // stops the ray at the fraction.
                if (bodyConfig.object.isRespawning()) {
                    result = 1.0f;
                    this.screen.hitOther = false;
                } else {
                    this.screen.hitOther = true;
                }
            }
        }
        // Moves the hit back along the ray by shape.value. With start (0,0), end (10,0), value 0.5
        // and a hit at (6,0), tmpC becomes (-0.5,0) and thirdHit becomes (5.5,0). These fields are
        // written even when 1 is returned.
        this.screen.thirdHit.set(point);
        this.screen.tmpC.set(this.screen.rightGuideStart);
        this.screen.tmpC.sub(this.screen.rightGuideEnd);
        this.screen.tmpC.nor();
        this.screen.tmpC.scl(this.screen.activePiece.shape.value);
        this.screen.thirdHit.add(this.screen.tmpC);
        this.screen.thirdNormal.set(normal);
        return result;
    }
}
