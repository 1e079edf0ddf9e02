/*
 * Runnable that removes the first chain in activeChains whose instanceId equals chainConfig's
 * object and whose isCollisionType() is true. Its body is queued in bodies, the chain is freed to
 * chainPool, and the loop ends.
 */
package it.ixnolix.allright.screens;

import it.ixnolix.allright.objects.BodyConfig;
import it.ixnolix.allright.objects.TrailObject;
import it.ixnolix.allright.objects.Chain;

import java.util.Iterator;

class RemoveExplodingChainB implements Runnable {
    final GameScreen screen;
    private final BodyConfig chainConfig;
    private final BodyConfig trailConfig;

    RemoveExplodingChainB(final GameScreen screen, final BodyConfig chainConfig, final BodyConfig trailConfig) {
        this.screen = screen;
        this.chainConfig = chainConfig;
        this.trailConfig = trailConfig;
    }

    @Override
    public void run() {
        final Iterator<Chain> iterator = this.screen.activeChains.iterator();
        while (iterator.hasNext()) {
            final Chain chain = iterator.next();
            // Both tests must pass. A chain with the right id but isCollisionType() false is
            // skipped.
            if (chain.instanceId == this.chainConfig.object.instanceId && chain.isCollisionType()) {
                // On bonus levels, bonusRound is told of the hit before the chain is returned to
                // its pool.
                if (this.screen.bonusLevel) {
                    // The casts expect a TrailObject in trailConfig and a Chain in chainConfig.
                    this.screen.game.bonusRound.onBonusHit((TrailObject) this.trailConfig.object, (Chain) this.chainConfig.object);
                }
                this.screen.bodies.add(chain.body);
                this.screen.chainPool.free(chain);
                iterator.remove();
                break;
            }
        }
    }
}
