/*
 * Runnable that removes one chain from activeChains: the first one whose instanceId matches
 * chainConfig's object and whose isCollisionType() returns true. On a bonus level it first reports
 * the hit to bonusRound, passing the objects from the trail and chain configs. Chains failing
 * either test stay where they are, and nothing changes when none qualifies.
 */
package it.ixnolix.allright.screens;

import it.ixnolix.allright.objects.BodyConfig;
import it.ixnolix.allright.objects.TrailObject;
import it.ixnolix.allright.objects.Chain;

import java.util.Iterator;

class RemoveExplodingChainA implements Runnable {
    final GameScreen screen;
    private final BodyConfig chainConfig;
    private final BodyConfig trailConfig;

    RemoveExplodingChainA(final GameScreen screen, final BodyConfig chainConfig, final BodyConfig trailConfig) {
        this.screen = screen;
        this.chainConfig = chainConfig;
        this.trailConfig = trailConfig;
    }

    @Override
    public void run() {
        final Iterator<Chain> iterator = this.screen.activeChains.iterator();
        while (iterator.hasNext()) {
            final Chain chain = iterator.next();
            if (chain.instanceId == this.chainConfig.object.instanceId && chain.isCollisionType()) {
                if (this.screen.bonusLevel) {
                    // trailConfig.object must be a TrailObject and chainConfig.object a Chain, or
                    // these casts throw.
                    this.screen.game.bonusRound.onBonusHit((TrailObject) this.trailConfig.object, (Chain) this.chainConfig.object);
                }
                // The body is only queued for destruction here and destroyed later; the chain goes
                // back to chainPool and the loop stops after one removal.
                this.screen.bodies.add(chain.body);
                this.screen.chainPool.free(chain);
                iterator.remove();
                break;
            }
        }
    }
}
