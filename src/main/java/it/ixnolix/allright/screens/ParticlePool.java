/*
 * Pool of ParticleEffect objects for AbstractScreen. When obtain finds no free effect it calls
 * newObject, which allocates a new one and, with debug logging on, prints a line for each such
 * allocation.
 */
package it.ixnolix.allright.screens;

import com.badlogic.gdx.utils.Pool;

import it.ixnolix.allright.Globals;
import it.ixnolix.allright.utils.ParticleEffect;

class ParticlePool extends Pool<ParticleEffect>
{
    final AbstractScreen owner;
    ParticlePool(AbstractScreen screen, int initialCapacity)
    {
        super(initialCapacity);
        owner = screen;
    }

    @Override
    public ParticleEffect newObject()
    {
        return newParticle();
    }

    public ParticleEffect newParticle()
    {
        if (Globals.debugLog)
            System.out.println("Particle Effect new allocation");
        return new ParticleEffect();
    }
}
