/*
 * A fixed-size pool of rising bubble particles, spawned at random spots inside a rectangle. update
 * first spawns at a randomly chosen rate and carries fractional counts between frames. It then
 * ages each alive particle and moves expired ones just past the alive region so their slots can be
 * reused. Indices below particlesAliveCount hold the particles in play, and render draws them into
 * a DecalBatch. The constructor loads the bubble texture that dispose frees.
 */
package com.jalsario.planets.wallpaper.particles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch;

public class CoolParticleSystem {
    // ===========================================================
    // Constants
    // ===========================================================

    private static final int VERTEX_INDEX_X = 0;
    private static final int VERTEX_INDEX_Y = 1;
    /**
     * This static scratch buffer is shared by every system; spawnParticle reads it straight after
     * getPositionOffset fills it, so no array is allocated per spawn.
     */
    private static final float[] PARTICLE_POSITION_OFFSET_CONTAINER = new float[2];

    // ===========================================================
    // Fields
    // ===========================================================

    protected int particlesAliveCount;
    private float particlesDueToSpawn;

    private boolean particlesSpawnEnabled = true;
    private int particleCreatedCounter = 0;

    ////////////// for generating
    private final float rateMinimum;
    private final float rateMaximum;

    private float minX;
    private float maxX;

    private float minY;
    private float maxY;

    protected final int particlesMaximumCount;

    protected final CoolParticle[] particles;
    private TextureRegion textureRegion;


    // ===========================================================
    // Constructors
    // ===========================================================

    public CoolParticleSystem(final float pRateMinimum, final float pRateMaximum, final float minX, float maxX, float minY, float maxY, final int pMaximumParticles) {
        this.rateMinimum = pRateMinimum;
        this.rateMaximum = pRateMaximum;
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;

        this.particlesMaximumCount = pMaximumParticles;
        this.particles = new CoolParticle[pMaximumParticles];

        Texture backgroundTexture = new Texture(Gdx.files.internal("data/bubble.png"));
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        textureRegion = new TextureRegion(backgroundTexture);
    }

    // ===========================================================
    // Methods
    // ===========================================================

    protected float determineCurrentRate() {
        // Equal bounds return the rate exactly; otherwise the draw is uniform in [min, max), so
        // bounds 2 and 6 give between 2 and 6 particles per second.
        return this.rateMinimum == this.rateMaximum ? this.rateMinimum : (float) Math.random() * (this.rateMaximum - this.rateMinimum) + this.rateMinimum;
    }

    private void spawnParticle() {
        if (particlesAliveCount < this.particlesMaximumCount) {

            // The slot just past the alive region is either empty or holds a particle that expired
            // earlier.
            CoolParticle particle = particles[particlesAliveCount];

            this.getPositionOffset(PARTICLE_POSITION_OFFSET_CONTAINER);

            final float x = PARTICLE_POSITION_OFFSET_CONTAINER[VERTEX_INDEX_X];
            final float y = PARTICLE_POSITION_OFFSET_CONTAINER[VERTEX_INDEX_Y];

            // New particles get a random rise speed in [0.1, 0.5), size 0.2 and a 15 second
            // lifespan; recycled ones keep these and only get a fresh position.
            if (particle == null) {
                final float speedY = 0.1f + (float) Math.random() * 0.4f;
                final float speedX = 0.08f + (float) (0.12 * Math.random());

                particle = CoolParticle.newParticle(0.2f, (0.2f), textureRegion, true);
                particle.speedY = speedY;

                particles[particlesAliveCount] = particle;
                particle.setInitialPosition(x, y);
                particle.setExpireTime(15);
            } else {
                particle.reset();
                particle.setInitialPosition(x, y);
            }
            particlesAliveCount++;
        }
    }

    private void spawnParticles(float pSecondsElapsed) {
        float rate = determineCurrentRate();
        // Fractions accumulate: at 4 per second with 0.1 s frames, three frames give 1.2, so one
        // particle spawns and 0.2 carries over. While the pool is full, spawnCount is 0 and the
        // requests keep accumulating.
        float spawnRequestedCount = rate * pSecondsElapsed;
        particlesDueToSpawn += spawnRequestedCount;
        final int particlesAvailableSpace = particlesMaximumCount - particlesAliveCount;
        final int spawnCount = Math.min(particlesAvailableSpace, (int) Math.floor(particlesDueToSpawn));

        particlesDueToSpawn -= spawnCount;

        for (int i = 0; i < spawnCount; i++) {
            spawnParticle();
        }
    }


    public void getPositionOffset(final float[] pOffset) {
        // The random part scales by the range width, so for minX 1 and maxX 4 x lands in [1, 4).
        pOffset[VERTEX_INDEX_X] = (float) (minX + Math.random() * (maxX - minX));
        pOffset[VERTEX_INDEX_Y] = (float) (minY + Math.random() * (maxY - minY));
    }


    public void update(float deltaTime) {
        if (this.particlesSpawnEnabled) {
            this.spawnParticles(deltaTime);
        }

        // Walking backwards means the shift in moveParticleToEnd only moves particles already
        // visited, so none is skipped.
        for (int i = this.particlesAliveCount - 1; i >= 0; i--) {
            final CoolParticle particle = this.particles[i];
            particle.onUpdate(deltaTime);
            if (particle.expired) {
                // The count is lowered first so moveParticleToEnd parks the expired particle at
                // the new count, the first slot past the alive region.
                this.particlesAliveCount--;
                moveParticleToEnd(i);
            }
        }

    }

    protected void moveParticleToEnd(final int pIndex) {
        // Recycle the particle!
        final CoolParticle particle = this.particles[pIndex];

        // With five alive and index 1 expired, the count is already 4, so particles 2 to 4 move
        // down to 1 to 3 and the expired one goes to 4.
        final int particlesToCopy = this.particlesAliveCount - pIndex;
        if (particlesToCopy > 0) {
            System.arraycopy(this.particles, pIndex + 1, this.particles, pIndex, particlesToCopy);
        }
        this.particles[this.particlesAliveCount] = particle;
    }


    public void render(DecalBatch pDecalBatch) {

        for (int i = this.particlesAliveCount - 1; i >= 0; i--) {
            // Only indices below the alive count are drawn, and any particle flagged expired is
            // skipped.
            if (!particles[i].expired)
                pDecalBatch.add(particles[i]);
        }
    }

    /** Releases the bubble texture that the constructor loads. */
    public void dispose() {
        textureRegion.getTexture().dispose();
    }
}
