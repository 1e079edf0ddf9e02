package it.ixnolix.allright.utils;

import com.badlogic.gdx.math.Vector2;

// For use with Vector2
public class Geometry {
	// Scratch vectors
	public static Vector2 tempA = new Vector2();
	public static Vector2 tempB = new Vector2();
	public static Vector2 tempC = new Vector2();
	public static Vector2 tempD = new Vector2();
	public static Vector2 tempE = new Vector2();
	
	// A full circle in radians.
	public static float TWO_PI = (float) (2.0f * Math.PI);
	
	/**
	 * Distance from the point (bx, by) to the segment from (px, py) to (ax, ay).
	 * Supply parameters as X,Y pairs.
	 * @param  px X of segment start
	 * @param  py Y of segment start
	 * @param  ax X of segment end
	 * @param  ay Y of segment end
	 * @param  bx X of point
	 * @param  by Y of point
	 * @return The distance.
	 */
	public static float segmentDistance(float px, float py, float ax, float ay, float bx, float by) {
		// Overwrites tempC, tempD and tempE, and the overload below then overwrites tempA and
		// tempB.
		tempC.set(px, py);
		tempD.set(ax, ay);
		tempE.set(bx, by);
		return distancePointToSegment(tempC, tempD, tempE);
	}
	// Distance from point b to the segment from p to a.
	public static float distancePointToSegment(Vector2 p, Vector2 a, Vector2 b) {
		// Example: for the segment (0,0) to (10,0), point (5,3) gives t = 0.5 and distance 3, and
		// point (-4,3) gives t < 0 and distance 5 from the start.
		float distance;
		final float segmentLength = p.dst(a);
		if ( segmentLength == 0.0f ) {
			// Degenerate segment: use the distance to its single point.
			distance = b.dst(p);
		} else {
			// tempA and tempB are rewritten here while p, a and b are still read afterwards, so
			// none of the arguments may be one of them.
			tempA.set(b);
			tempA.sub(p);
			tempB.set(a);
			tempB.sub(p);
			// Position of the projected point along the segment, as a fraction of its length.
			final float t = tempA.dot(tempB)/(segmentLength * segmentLength);
			// Before the start of the segment
			if (t<0.0)
			{
				distance = b.dst(p); // Just use the distance to the segment start.
			} else if (t>1.0){ // Past the end of the segment
				distance = b.dst(a);
			} else {
				tempA.set(a);
				tempA.sub(p); // segment direction
				tempA.scl(t); // scaled by t
				tempB.set(p);
				tempB.add(tempA); // closest point on the segment
				distance = b.dst(tempB);
			}
		}
		return distance;
	}

	/**
	 * Reflect an incoming Vector2 about a normal direction (i.e. collision).
	 * The normal vector is modified.
	 * @param  incoming (Vector2) The original incoming vector (e.g. velocity).
	 * @param  normal   (Vector2) The direction to reflect off.
	 * @param  result   (Vector2) The resulting reflected vector, or null for a new one.
	 * @return          (Vector2) The result.
	 */
	public static Vector2 reflect(Vector2 incoming, Vector2 normal, Vector2 result) {
		// A null result allocates a new vector on each call. Pass one in from per-frame code to
		// avoid garbage.
		if (result == null) {
			result = new Vector2();
		}
		float dot = Vector2.dot(incoming.x, incoming.y, normal.x, normal.y);
		normal.scl(dot * 2);
		result.set(incoming);
		result.sub(normal);
		return result;
	}
}
