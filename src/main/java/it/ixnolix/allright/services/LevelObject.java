/*
 * Describes one object placed in a level: position, velocity, offset, width, rotation and its
 * ObjectType, with optional switcher, drag, respawn, gravity, waypoint and per-circle rotation
 * data. The long constructor copies its arguments while normalizing a few of them. write and read
 * convert an instance to and from libgdx Json, and Level calls them for every entry of its objects
 * list. The constructor's rules are not applied on read, so a loaded object keeps exactly the
 * stored angle, type and x, y.
 */
package it.ixnolix.allright.services;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.Json.Serializable;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;

public class LevelObject implements Serializable {

	/**
	 * Written and read by constant name, so renaming a constant breaks stored levels that use it.
	 */
	public enum ObjectType {
		CHAIN,
		ENEMY_CHAIN,
		COLLISION_CHAIN,
		COLLISION_DYNAMIC,
		COLLISION_DYNAMIC_EXPLODE,
		HOLE
	}

	//coordinate, velocita'
	public float x, y;
	public float vx, vy;

	public float offsetX, offsetY;
	public float width;
	public float angle;
	public float angleV;

	public ObjectType type;

	//oggetti switcher
	public ArrayList<ObjectType> switcherTypes;

	//oggetti dinamici
	public int maxCircles;

	//oggetti draggabili
	public int draggableAxis;

	public boolean isBall;

	public boolean isDraggable;
	public boolean isSwitcher;
	public boolean isReborn;
	public boolean isAngleVelocityAutoIncrease;
	public boolean isImmuneToGravity;

	public float gravityForce;
	public float gravityRadius;

	public float rebornTime;
	public float switchTime;

	public float wayPointVelocity;
	public ArrayList<Vector2> wayPoints;

	//per oggetti dinamici
	public ArrayList<Float> cRotations;
	public ArrayList<Float> cAngleVelocities;
	/**
	 * Set by the constructor only when cAngleVelocities is non-empty, and written only alongside
	 * that list under the key cAngleVelocityAutoIncreaseTimer.
	 */
	public float cAngleVelocityTimer;

	public LevelObject() {
	}

	/**
	 * Takes every field as an argument. The list arguments are copied into new lists and each
	 * Vector2 waypoint is copied, so later changes to the caller's lists or vectors do not reach
	 * this object. Lists that are null or empty leave their field null.
	 */
	public LevelObject (float x, float y,
			float vx, float vy,  float offsetX, float offsetY,  float width,
			float angle, float angleV, ObjectType type, ArrayList<ObjectType> switcherTypes,
			int maxCircles, int draggableAxis, float gravityForce, float gravityRadius,
			float rebornTime, float switchTime, boolean isBall, boolean isDraggable,
			boolean isSwitcher, boolean isReborn, boolean isAngleVelocityAutoIncrease, boolean isImmuneToGravity,
			float wayPointVelocity, float cAngleVelocityTimer, ArrayList<Vector2> wayPoints,
			ArrayList<Float> cRotations, ArrayList<Float> cAngleVelocities) {

		this.x = x;
		this.y = y;
		this.vx = vx;
		this.vy = vy;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.width = width;

		//se non ho offset e ho angleV positiva, forzo l'angolo a 0
		if (offsetX == 0 && offsetY == 0) {
			// Example: angle 45 with angleV 2 becomes 0, with angleV 0 or -2 stays 45, and with
			// offsetX 1 stays 45 either way.
			this.angle =  angleV > 0 ? 0 : angle;
		} else {
			this.angle = angle;
		}

		this.angleV = angleV;
		this.type = type;

		// A switcher whose list contains CHAIN starts as CHAIN whatever type was passed;
		// switcherTypes must be non-null here, and for non-switchers it is ignored and the field
		// stays null.
		if (isSwitcher) {
			if (switcherTypes.contains(ObjectType.CHAIN)) {
				this.type = ObjectType.CHAIN;
			}
			this.switcherTypes = new ArrayList<ObjectType>();
			this.switcherTypes.addAll(switcherTypes);
		}

		this.maxCircles = maxCircles;
		this.draggableAxis = draggableAxis;
		this.isBall = isBall;
		this.isDraggable = isDraggable;
		this.isSwitcher = isSwitcher;
		this.isReborn = isReborn;
		this.isAngleVelocityAutoIncrease = isAngleVelocityAutoIncrease;
		this.isImmuneToGravity = isImmuneToGravity;
		this.gravityForce = gravityForce;
		this.gravityRadius = gravityRadius;
		this.rebornTime = rebornTime;
		this.switchTime = switchTime;
		this.wayPointVelocity = wayPointVelocity;

		// Only a non-null, non-empty list is copied; otherwise wayPoints stays null and the x and
		// y arguments are kept.
		if (wayPoints != null && wayPoints.size() > 0) {
			//le coordinate x, y sono le stesse del wayPoint0;
			this.x = wayPoints.get(0).x;
			this.y = wayPoints.get(0).y;
			this.wayPoints = new ArrayList<Vector2>();
			for (Vector2 curWayPoint : wayPoints) {
				this.wayPoints.add(new Vector2(curWayPoint));
			}
		}

		if (cRotations != null && cRotations.size() > 0) {
			this.cRotations = new ArrayList<Float>();
			// Each element is unboxed to float, so a null entry throws a NullPointerException.
			for (float rot : cRotations) {
				this.cRotations.add(rot);
			}

		}

		if (cAngleVelocities != null && cAngleVelocities.size() > 0) {
			this.cAngleVelocities = new ArrayList<Float>();
			for (float cAngleV : cAngleVelocities) {
				this.cAngleVelocities.add(cAngleV);

			}
			this.cAngleVelocityTimer = cAngleVelocityTimer;
		}
	}

	/**
	 * Writes scalar fields unconditionally and each list only when it holds elements, as one
	 * object inside the objects array that Level writes.
	 */
	@Override
	public void write(Json json) {
		json.writeValue("x", this.x);
		json.writeValue("y", this.y);
		json.writeValue("vx", this.vx);
		json.writeValue("vy", this.vy);
		json.writeValue("offsetX", this.offsetX);
		json.writeValue("offsetY", this.offsetY);
		json.writeValue("width", this.width);
		json.writeValue("angle", this.angle);
		json.writeValue("angleV", this.angleV);
		json.writeValue("type", this.type);

		// switcher
		if (this.switcherTypes != null && this.switcherTypes.size() > 0) {
			// An empty or null list produces no key, and read then leaves the field untouched,
			// null on a fresh instance, which matches what the constructor stores for empty lists.
			json.writeArrayStart("switcherTypes");
			for (ObjectType curSwitcherType : this.switcherTypes) {
				json.writeValue(curSwitcherType);
			}
			json.writeArrayEnd();
		}
		json.writeValue("maxCircles", this.maxCircles);

		// axis
		json.writeValue("draggableAxis", this.draggableAxis);
		json.writeValue("isBall", this.isBall);
		json.writeValue("isDraggable", this.isDraggable);
		json.writeValue("isSwitcher", this.isSwitcher);
		json.writeValue("isReborn", this.isReborn);
		json.writeValue("isImmuneToGravity", this.isImmuneToGravity);
		json.writeValue("gravityForce", this.gravityForce);
		json.writeValue("gravityRadius", this.gravityRadius);
		json.writeValue("rebornTime", this.rebornTime);
		json.writeValue("switchTime", this.switchTime);
		json.writeValue("wayPointVelocity", this.wayPointVelocity);

		// waypoints
		if (this.wayPoints != null && this.wayPoints.size() > 0) {
			json.writeArrayStart("wayPoints");
			for (Vector2 wayPoint : this.wayPoints) {
				json.writeValue(wayPoint);
			}
			json.writeArrayEnd();
		}

		// cRotations
		if (this.cRotations != null && this.cRotations.size() > 0) {
			json.writeArrayStart("cRotations");
			for (Float cRot : this.cRotations) {
				json.writeValue(cRot);
			}
			json.writeArrayEnd();
		}

		// cAngleVelocities
		if (this.cAngleVelocities != null && this.cAngleVelocities.size() > 0) {
			json.writeArrayStart("cAngleVelocities");
			for (Float cAngleV : this.cAngleVelocities) {
				json.writeValue(cAngleV);
			}
			json.writeArrayEnd();
			// The timer key differs from the field name and is emitted only when cAngleVelocities
			// is written; read looks up the same key.
			json.writeValue("cAngleVelocityAutoIncreaseTimer", this.cAngleVelocityTimer);
		}

		json.writeValue("isAngleVelocityAutoIncrease",this.isAngleVelocityAutoIncrease);
	}

	/**
	 * Each key is read boxed so that a missing one leaves the field unchanged; on a fresh instance
	 * that means 0, false or null.
	 */
	@Override
	public void read(Json json, JsonValue jsonValue) {
		Float x = json.readValue("x", Float.class, jsonValue);
		if (x != null) {
			this.x = x;
		}
		Float y = json.readValue("y", Float.class, jsonValue);
		if (y != null) {
			this.y = y;
		}
		Float vx = json.readValue("vx", Float.class, jsonValue);
		if (vx != null) {
			this.vx = vx;
		}
		Float vy = json.readValue("vy", Float.class, jsonValue);
		if (vy != null) {
			this.vy = vy;
		}
		Float offsetX = json.readValue("offsetX", Float.class, jsonValue);
		if (offsetX != null) {
			this.offsetX = offsetX;
		}
		Float offsetY = json.readValue("offsetY", Float.class, jsonValue);
		if (offsetY != null) {
			this.offsetY = offsetY;
		}
		Float width = json.readValue("width", Float.class, jsonValue);
		if (width != null) {
			this.width = width;
		}
		Float angle = json.readValue("angle", Float.class, jsonValue);
		if (angle != null) {
			this.angle = angle;
		}
		Float angleV = json.readValue("angleV", Float.class, jsonValue);
		if (angleV != null) {
			this.angleV = angleV;
		}
		ObjectType type = json.readValue("type", ObjectType.class,
				jsonValue);
		if (type != null) {
			this.type = type;
		}

		// The element class passed to readValue makes the list hold ObjectType values rather than
		// raw JSON; the same applies to wayPoints with Vector2 and to the Float lists below.
		ArrayList<ObjectType> switcherTypes = json.readValue(
				"switcherTypes", ArrayList.class, ObjectType.class, jsonValue);
		if (switcherTypes != null) {
			this.switcherTypes = switcherTypes;
		}

		Integer maxCircles = json.readValue("maxCircles", Integer.class,
				jsonValue);
		if (maxCircles != null) {
			this.maxCircles = maxCircles;
		}

		Integer draggableAxis = json.readValue("draggableAxis", Integer.class,
				jsonValue);
		if (draggableAxis != null) {
			this.draggableAxis = draggableAxis;
		}

		Boolean isBall = json.readValue("isBall", Boolean.class, jsonValue);
		if (isBall != null) {
			this.isBall = isBall;
		}

		Boolean isDraggable = json.readValue("isDraggable", Boolean.class,
				jsonValue);
		if (isDraggable != null) {
			this.isDraggable = isDraggable;
		}

		Boolean isSwitcher = json
				.readValue("isSwitcher", Boolean.class, jsonValue);
		if (isSwitcher != null) {
			this.isSwitcher = isSwitcher;
		}

		Boolean isReborn = json.readValue("isReborn", Boolean.class, jsonValue);
		if (isReborn != null) {
			this.isReborn = isReborn;
		}

		Boolean isImmuneToGravity = json.readValue("isImmuneToGravity", Boolean.class, jsonValue);
		if (isImmuneToGravity != null) {
			this.isImmuneToGravity = isImmuneToGravity;
		}

		Float gravityForce = json.readValue("gravityForce", Float.class,
				jsonValue);
		if (gravityForce != null) {
			this.gravityForce = gravityForce;
		}

		Float gravityRadius = json.readValue("gravityRadius", Float.class,
				jsonValue);
		if (gravityRadius != null) {
			this.gravityRadius = gravityRadius;
		}

		Float rebornTime = json.readValue("rebornTime", Float.class, jsonValue);
		if (rebornTime != null) {
			this.rebornTime = rebornTime;
		}

		Float switchTime = json.readValue("switchTime", Float.class, jsonValue);
		if (switchTime != null) {
			this.switchTime = switchTime;
		}

		Float wayPointVelocity = json.readValue("wayPointVelocity", Float.class,
				jsonValue);
		if (wayPointVelocity != null) {
			this.wayPointVelocity = wayPointVelocity;
		}

		ArrayList<Vector2> wayPoints = json.readValue("wayPoints", ArrayList.class, Vector2.class, jsonValue);
				if (wayPoints != null) {
					this.wayPoints = wayPoints;
				}

		ArrayList<Float> cRotations = json.readValue("cRotations", ArrayList.class, Float.class, jsonValue);
				if (cRotations != null) {
					this.cRotations = cRotations;
				}

		ArrayList<Float> cAngleVelocities = json.readValue("cAngleVelocities", ArrayList.class, Float.class, jsonValue);
				if (cAngleVelocities != null) {
					this.cAngleVelocities = cAngleVelocities;
				}

		// Present only when cAngleVelocities was non-empty at write time; otherwise the field
		// keeps its current value.
		Float cAngleVelocityTimer = json.readValue("cAngleVelocityAutoIncreaseTimer", Float.class, jsonValue);
		if (cAngleVelocityTimer != null) {
			this.cAngleVelocityTimer = cAngleVelocityTimer;
		}

		Boolean isAngleVelocityAutoIncrease = json.readValue("isAngleVelocityAutoIncrease", Boolean.class, jsonValue);
		if (isAngleVelocityAutoIncrease != null) {
			this.isAngleVelocityAutoIncrease = isAngleVelocityAutoIncrease;
		}
	}
}
