/*
 * Moves a fish along a Catmull-Rom spline, one path at a time. The spline parameter runs from 0 to
 * 1 and grows each frame by deltaTime divided by the path's approximate length, so the fish covers
 * about one world unit per second. update samples the position, takes the heading from the
 * movement since the previous frame and builds the fish's transform from it. Whenever the
 * parameter reaches 1, createNewPath replaces the spline with a randomized line across the screen,
 * starting from the side the fish is on.
 */
package com.jalsario.planets.wallpaper.animation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.Path;
import com.badlogic.gdx.math.Vector3;
import com.jalsario.planets.wallpaper.entity.Fish;

import java.util.Random;

public class SplineAnimation implements IAnimation {

	private static final int SPLINE_CONTROL_POINTS_COUNT_LINE = 4;

	private static final float SPEED = 0.08f;

	private static final float MIN_Y = -5;
	private static final float MAX_Y = 5;

	private static final float SPLINE_MAX_Y_STEP = 1;
	private static final float SPLINE_MIN_Y_STEP = 0.5f;

	private static final float SPLINE_MIN_X_STEP = 1f;
	private static final float SPLINE_MAX_X_STEP = 2f;

	Vector3 TEMP = new Vector3();
	Vector3 RIGHT = new Vector3();
	Vector3 UP = new Vector3();

	private static final Vector3 NEW_POSITION = new Vector3();

	private CatmullRomSpline<Vector3> catmull;
	private Bezier<Vector3> bezier;

	private float elapsedTimeReal;
	private float elapsedTime;
	private float currentSpeed;
	private float currentLength;

	private Fish fish;
	private Random random;

	private Vector3 previousPosition = new Vector3();
	private Vector3 value = new Vector3();
	private Vector3 derivative = new Vector3();
	private static final Vector3 BASE_DIRECTION = new Vector3(-1, 0, 0).nor();

	private boolean goingRight = true;
	Vector3[] pointsArrayTemp;
	Vector3[] pointsArrayBezier;

	private Vector3 RIGHT2 = new Vector3();

	private Vector3[] pointsArray;

	public SplineAnimation(Fish fish) {
		this.fish = fish;
		random = new Random(System.currentTimeMillis());

		pointsArray = new Vector3[23];

		pointsArray[0] = new Vector3(-5, -2, 2);
		pointsArray[1] = new Vector3(-4, -1, 2);
		pointsArray[2] = new Vector3(-3, -0.5f, 2);
		pointsArray[3] = new Vector3(-2, 0.3f, 2);
		pointsArray[4] = new Vector3(-1, 0, 2);
		pointsArray[5] = new Vector3(0, -0.5f, 2);
		pointsArray[6] = new Vector3(1, 0.5f, 2);
		pointsArray[7] = new Vector3(3, 1, 2);
		pointsArray[8] = new Vector3(3.5f, 1, 2.25f);
		pointsArray[9] = new Vector3(3.6f, 1, 2.5f);
		pointsArray[10] = new Vector3(3.5f, 1, 2.75f);
		pointsArray[11] = new Vector3(3, 1, 3);
		pointsArray[12] = new Vector3(2.5f, 1, 2.75f);
		pointsArray[13] = new Vector3(2, 1, 2.5f);
		pointsArray[14] = new Vector3(1.5f, 1, 2.25f);
		pointsArray[15] = new Vector3(1, 1, 2.2f);
		pointsArray[16] = new Vector3(0, 1, 2);
		pointsArray[17] = new Vector3(-1, 1, 2);
		pointsArray[18] = new Vector3(-2, 0, 2);
		pointsArray[19] = new Vector3(-4, 0, 2);
		pointsArray[20] = new Vector3(-6, 0, 2);
		pointsArray[21] = new Vector3(-9, 1, 2);
		pointsArray[22] = new Vector3(-10, 1, 2);

		catmull = new CatmullRomSpline<Vector3>(pointsArray, false);

		// approxLength samples 20 points, and its inverse makes the speed independent of length: a
		// length of 18 advances the parameter by 1/18 per second.
		currentLength = catmull.approxLength(20);
		currentSpeed = 1 / currentLength;

		// Because this starts above 1, the first update samples this fixed path once and then
		// switches to a generated line path.
		elapsedTime = 2;
	}
	
	/**
	 * Alternative update that orients the fish by the spline's own tangent and scales it by 0.44;
	 * it never resets the parameter.
	 */
	public void updateOldest() {
		float scaleFactor = SPEED * Gdx.graphics.getDeltaTime();

		elapsedTime += currentSpeed * Gdx.graphics.getDeltaTime();
		catmull.valueAt(value, elapsedTime);
		derivative = catmull.derivativeAt(derivative, elapsedTime);

		derivative = derivative.nor();

		fish.transform.setToRotation(Vector3.X, derivative).trn(value).scale(0.44f, 0.44f, 0.44f);
	}

	public void updateOld() {
		previousPosition = value;
		float delta = currentSpeed * Gdx.graphics.getDeltaTime();
		elapsedTime += delta;
		Path<Vector3> path = catmull;
		path.valueAt(value, elapsedTime);
		if (elapsedTime >= 1) {
			createNewPath();
			currentSpeed = 1 / currentLength;
			elapsedTime = 0;
		}
		path.derivativeAt(derivative, elapsedTime);
		derivative = derivative.nor();

		RIGHT.set(Vector3.Y).crs(derivative).nor();
		UP.set(RIGHT).crs(derivative).nor();

		fish.transform.set(derivative, UP, RIGHT, value).scale(0.044f, 0.044f, 0.044f);

	}


	public void update() {
		// The position is copied rather than shared, so the difference below covers exactly one
		// frame's movement.
		previousPosition.set(value);
		float delta = currentSpeed * Gdx.graphics.getDeltaTime();
		elapsedTime += delta;
		Path<Vector3> path = catmull;

		path.valueAt(value, elapsedTime);
		
		// Heading is taken from the movement since the previous frame
		float dx = value.x - previousPosition.x;
		float dy = value.y - previousPosition.y;
		float dz = value.z - previousPosition.z;
		if (!goingRight) {
			dy = -dy;
		}

		// The position above was sampled from the old path; the new path is used from the next
		// frame, starting again at parameter 0.
		if (elapsedTime >= 1) {
			createNewPath();
			currentSpeed = 1 / currentLength;
			elapsedTime = 0;
		}

		derivative.set(dx, dy, dz);

		derivative = derivative.nor();

		// These cross products build an orthonormal frame around the heading; they collapse if the
		// heading is zero or parallel to Y.
		RIGHT.set(Vector3.Y).crs(derivative).nor();
		UP.set(RIGHT).crs(derivative).nor();

		// Matrix4.set puts the heading in the X column, UP in Y, RIGHT in Z and the sampled point
		// as translation; the scale and the half roll about X then apply in the fish's local
		// frame.
		fish.transform.set(derivative, UP, RIGHT, value).scale(0.044f, 0.044f, 0.044f)
				.rotate(Vector3.X, 180);

	}
	

	private void createNewPath() {
		if (shouldUTurn()) {
			createUTurn();
		} else {
			createLinePath();
		}
	}

	private void createUTurn() {
	}

	private void createLinePath() {
		// The fish's current x picks the direction: on the positive side it swims from x 10 to
		// -10, otherwise from -10 to 10, and it keeps its current z.
		fish.transform.getTranslation(TEMP);

		float z = TEMP.z;

		float startY = getRandom(MIN_Y, MAX_Y);
		float endY = getRandom(MIN_Y, MAX_Y);

		float startX;
		float endX;
		float endMinX;
		float startMinX;

		if (TEMP.x > 0) {
			startX = 10;
			endX = -10;
			goingRight = false;

			startMinX = 9;
			endMinX = -9;

		} else {
			startX = -10;
			endX = 10;
			goingRight = true;

			startMinX = -9;
			endMinX = 9;

		}

		// A non-looping Catmull-Rom spline only runs between its second and second-to-last points,
		// so the ends at plus or minus 10 only shape the tangents, and the fish travels between
		// the inner points at plus or minus 9.
		pointsArrayTemp = new Vector3[SPLINE_CONTROL_POINTS_COUNT_LINE + 2];

		pointsArrayTemp[0] = new Vector3(startX, startY, z);

		pointsArrayTemp[SPLINE_CONTROL_POINTS_COUNT_LINE + 1] = new Vector3(endX, endY, z);

		// With 4 points the inner x spacing is (-9 - 9) / 3 = -6, so the points fall at 9, 3, -3
		// and -9.
		float deltaX = (endMinX - startMinX) / (SPLINE_CONTROL_POINTS_COUNT_LINE - 1);
		// y rises by a quarter of the gap per point: with startY -4 and endY 4, the inner points
		// sit near -2, 0, 2 and 4, each jittered by up to 0.5.
		float deltaY = (endY - startY) / SPLINE_CONTROL_POINTS_COUNT_LINE;
		for (int i = 1; i < SPLINE_CONTROL_POINTS_COUNT_LINE + 1; i++) {
			pointsArrayTemp[i] = new Vector3(startMinX + (i - 1) * deltaX, startY + deltaY * i + getRandom(-0.5f, 0.5f), z);
		}

		catmull = new CatmullRomSpline<Vector3>(pointsArrayTemp, false);
		currentLength = catmull.approxLength(20);

	}

	private boolean shouldUTurn() {
		return false;
	}

	/**
	 * Uniform in the range from min up to, but not including, max.
	 */
	private float getRandom(float min, float max) {
		return random.nextFloat() * (max - min) + min;
	}

}
