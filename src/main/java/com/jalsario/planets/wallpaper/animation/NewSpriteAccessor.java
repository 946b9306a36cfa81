/*
 * A TweenAccessor that lets the tween engine deform a Decal by writing straight into its vertex
 * array. Each tween-type id selects which corner coordinates change: an X1/X2 shift, a per-corner
 * X shift, a horizontal scale, or a Y shift of the Y1/Y3 or Y2/Y4 corners. getValues reports the
 * starting values and their count. setValues rebuilds each affected corner from the decal's centre
 * and size plus the tweened value, so every frame's result depends only on the current value, not
 * on earlier vertex edits.
 */
package com.jalsario.planets.wallpaper.animation;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.g3d.decals.Decal;

public class NewSpriteAccessor implements TweenAccessor<Decal> {

    /**
     * These ids are the tween types AnimationFactory passes to Tween.to.
     */
    public static final int SCALE_HORIZONTAL = 3;

    public static final int SKEW_X1X2 = 1;
    public static final int SKEW_X3X4 = 2;

    public static final int SKEW_LEFT = 4;
    public static final int SKEW_RIGHT = 5;

    float x1, x2, x3, x4;

    @Override
    public int getValues(Decal target, int tweenType, float[] returnValues) {
        // For an unknown type the method returns -1 and leaves returnValues untouched.
        int returnVal = -1;
        float[] verticesArray = target.getVertices();

        switch (tweenType) {
            case SKEW_X1X2:
                // Single-value modes always start from 0, so the tween runs from the unchanged
                // shape to its target.
                returnVal = 1;

                returnValues[0] = 0;
                break;

            case SKEW_X3X4:

                returnVal = 4;

                // Four corner offsets from the decal's left and right edges, times four, as
                // setValues applies them.
                returnValues[0] = (verticesArray[Decal.X1] - target.getX() + target.getWidth() / 2) * 4;
                returnValues[1] = (verticesArray[Decal.X2] - target.getX() - target.getWidth() / 2) * 4;
                returnValues[2] = (verticesArray[Decal.X3] - target.getX() + target.getWidth() / 2) * 4;
                returnValues[3] = (verticesArray[Decal.X4] - target.getX() - target.getWidth() / 2) * 4;

                break;

            case SCALE_HORIZONTAL:
                returnVal = 1;
                returnValues[0] = 0;

                break;

            case SKEW_LEFT:
                returnVal = 1;

                returnValues[0] = 0;
                break;

            case SKEW_RIGHT:
                returnVal = 1;

                returnValues[0] = 0;
                break;
        }

        return returnVal;
    }

    @Override
    public void setValues(Decal target, int tweenType, float[] newValues) {
        float[] verticesArray = target.getVertices();

        switch (tweenType) {
            case SKEW_X1X2: {
                // Corners are rebuilt from centre and width. For example, X = 2 and width 1 give
                // 1.5 and 2.5, and a value of -0.1 moves them to 1.4 and 2.4.
                float x1 = target.getX() - target.getWidth() / 2;
                float x2 = x1 + target.getWidth();

                verticesArray[Decal.X1] = x1 + newValues[0];
                verticesArray[Decal.X2] = x2 + newValues[0];
                break;
            }


            case SKEW_X3X4: {
                float x1 = target.getX() - target.getWidth() / 2;
                float x2 = x1 + target.getWidth();

                // Dividing by 4 undoes the factor in getValues, so an offset of 0.05 is reported
                // as 0.2 and applied again as 0.05.
                verticesArray[Decal.X1] = x1 + newValues[0] / 4;
                verticesArray[Decal.X2] = x2 + newValues[1] / 4;

                x3 = target.getX() - target.getWidth() / 2;
                x4 = x3 + target.getWidth();

                verticesArray[Decal.X3] = x3 + newValues[2] / 4;
                verticesArray[Decal.X4] = x4 + newValues[3] / 4;

                break;
            }

            case SCALE_HORIZONTAL:
                float x = target.getX();
                float width = target.getWidth();

                // Each corner is placed (1 + v) widths from X. So v = 0 puts the corners one full
                // width on each side, and v = 0.1 puts them 1.1 widths away.
                verticesArray[Decal.X1] = x - ((1 + newValues[0]) * width );
                verticesArray[Decal.X3] = x - ((1 + newValues[0]) * width);
                verticesArray[Decal.X2] = x + ((1 + newValues[0]) * width);
                verticesArray[Decal.X4] = x + ((1 + newValues[0]) * width);
                break;


            case SKEW_LEFT:
                // For example, Y = 0 and height 2 give y1 = -1 and y2 = 1, so Y1 becomes 1 + v and
                // Y3 becomes -1 + v.
                float y1 = target.getY() - target.getHeight() / 2;
                float y2 = y1 + target.getHeight();

                verticesArray[Decal.Y1] = y2 + newValues[0] ;
                verticesArray[Decal.Y3] = y1 + newValues[0];
                break;

            case SKEW_RIGHT:
                // This mirrors SKEW_LEFT on the Y2 and Y4 corners, with topY holding the lower
                // value.
                float topY = target.getY() - target.getHeight() / 2;
                float bottomY = topY + target.getHeight();

                verticesArray[Decal.Y2] = bottomY + newValues[0] ;
                verticesArray[Decal.Y4] = topY + newValues[0] ;
                break;
        }
    }
}
