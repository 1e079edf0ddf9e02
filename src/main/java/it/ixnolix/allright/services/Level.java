/*
 * Describes one level: a list of LevelObject entries plus tuning values such as circle radius,
 * launch timer, velocity, gravity, the globalTimer flag and rings. libgdx Json calls write and
 * read because the class implements Json.Serializable, and each nested object goes through
 * LevelObject's own write and read. levelNumber, bestTime and wwBestTime are neither written nor
 * read, so they keep whatever the caller sets.
 */
package it.ixnolix.allright.services;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.Json.Serializable;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;

public class Level implements Serializable {
	public ArrayList<LevelObject> objects;

	public float circleRadius;
	public float launchTimer;
	public float circleXYVelocity;
	public float gravity;
	public boolean globalTimer;

	public int levelNumber;
	public float bestTime;
	public float wwBestTime;

	public int rings;

	public Level() {
		objects = new ArrayList<LevelObject>();
	}

	public void addObject(LevelObject levelObject) {
		objects.add(levelObject);
	}

	@Override
	public void write(Json json) {
		// object
		json.writeArrayStart("objects");
		for (LevelObject object : this.objects) {
			json.writeValue(object);
		}
		json.writeArrayEnd();
		json.writeValue("circleRadius", this.circleRadius);
		json.writeValue("launchTimer", this.launchTimer);
		json.writeValue("circleXYVelocity", this.circleXYVelocity);
		json.writeValue("gravity", this.gravity);
		json.writeValue("globalTimer", this.globalTimer);
		json.writeValue("rings", this.rings);
	}

	@Override
	public void read(Json json, JsonValue jsonValue) {
		// Empties the current list in place and then replaces the field; a missing objects key
		// leaves an empty list rather than null.
		objects.clear();

		objects = json.readValue("objects", ArrayList.class, LevelObject.class, jsonValue);
		objects = objects != null ? objects : new ArrayList<LevelObject>();

		// Each scalar is read boxed so an absent key yields null and the field keeps its current
		// value, 0 or false on a fresh instance.
		Float circleRadius = json.readValue("circleRadius", Float.class, jsonValue);
		if (circleRadius != null) {
			this.circleRadius = circleRadius;
		}
		Float launchTimer = json.readValue("launchTimer", Float.class, jsonValue);
		if (launchTimer != null) {
			this.launchTimer = launchTimer;
		}
		Float circleXYVelocity = json.readValue("circleXYVelocity", Float.class, jsonValue);
		if (circleXYVelocity != null) {
			this.circleXYVelocity = circleXYVelocity;
		}
		Float gravity = json.readValue("gravity", Float.class, jsonValue);
		if (gravity != null) {
			this.gravity = gravity;
		}
		Boolean globalTimer = json.readValue("globalTimer", Boolean.class, jsonValue);
		if (globalTimer != null) {
			this.globalTimer = globalTimer;
		}
		Integer rings = json.readValue("rings", Integer.class, jsonValue);
		if (rings != null) {
			this.rings = rings;
		}

	} // read

}
