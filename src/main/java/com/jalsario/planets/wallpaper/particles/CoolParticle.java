/*
 * A billboard particle rises at speedY units per second until its lifetime reaches expireTime
 * seconds, then flags itself expired and stops moving. A pool can reuse it through reset and
 * setInitialPosition. newParticle builds one that is sized, textured and untinted.
 */
package com.jalsario.planets.wallpaper.particles;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.decals.Decal;

public class CoolParticle extends Decal {
    public int code;
    float lifeTime;
    float speedY;
    float startX, startY;
    /**
     * This sentinel for expireTime means the particle never expires, so onUpdate only accumulates
     * lifetime and moves it.
     */
    private static final int EXPIRETIME_NEVER = -1;
    private int expireTime = EXPIRETIME_NEVER;
    boolean expired = false;

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public void setLifeTime(int lifeTime) {
        this.lifeTime = lifeTime;
    }

    public void setExpireTime(int pExpireTime) {
        this.expireTime = pExpireTime;
    }

    public static CoolParticle newParticle(final float pWidth, final float pHeight, final TextureRegion pTextureRegion, final boolean hasTransparency) {
        // Transparent particles get standard alpha blending; otherwise both factors are -1, which
        // the libGDX decal material treats as blending off.
        return newParticle(pWidth, pHeight, pTextureRegion, hasTransparency ? GL20.GL_SRC_ALPHA : -1, hasTransparency ? GL20.GL_ONE_MINUS_SRC_ALPHA : -1);
    }

    /**
     * expireTime, speedY and the texture are kept, so a recycled particle lives the same span as
     * before.
     */
    public void reset() {
        this.lifeTime = 0;
        this.expired = false;
    }

    public void setInitialPosition(float pX, float pY) {
        super.setX(pX);
        super.setY(pY);
        super.setZ(3);

        this.startX = pX;
        this.startY = pY;
    }

    protected void onUpdate(final float pSecondsElapsed) {

        if (!expired) {
            // With expireTime 15, lifeTime 14.9 and 0.2 s elapsed, the sum 15.1 reaches the limit.
            // lifeTime is clamped to 15 and the particle is flagged without a final move.
            if (expireTime != EXPIRETIME_NEVER && (lifeTime + pSecondsElapsed) >= expireTime) {
                float lifeTimeDelta = expireTime - lifeTime;
                lifeTime = expireTime;
                this.setExpired(true);
            } else {
                lifeTime += pSecondsElapsed;
                this.translateY(speedY * pSecondsElapsed);
            }
        }
    }

    public static CoolParticle newParticle(final float pWidth, final float pHeight, final TextureRegion pTextureRegion, final int pSourceBlendFunction, final int pDestinationBlendFunction) {
        final CoolParticle decal = new CoolParticle();
        decal.setTextureRegion(pTextureRegion);
        decal.setBlending(pSourceBlendFunction, pDestinationBlendFunction);
        decal.dimensions.x = pWidth;
        decal.dimensions.y = pHeight;
        decal.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        return decal;
    }
}
