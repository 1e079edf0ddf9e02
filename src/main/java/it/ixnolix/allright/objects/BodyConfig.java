package it.ixnolix.allright.objects;

/**
 * Fluent flag holder attached to a body as its user data; Chain reads it back through body.j() and
 * rewrites it when the chain switches type.
 */
public class BodyConfig {
	public boolean bullet, dynamic, kinematic, fixedRotation, sensor, staticBody;
	public GameObject entity;

    public BodyConfig setStaticBody() {
		this.staticBody = true;
		return this;
	}
    
    public BodyConfig setBullet() {
		this.bullet = true;
		return this;
	}
    
    /**
     * Each setter here sets a different flag from the one in its name, so check which field
     * actually changes before relying on a name.
     */
    public BodyConfig setSensor() {
		this.kinematic = true;
		return this;
	}
    
    public BodyConfig setDynamic() {
		this.sensor = true;
		return this;
	}
    
    public BodyConfig setKinematic() {
		this.dynamic = true;
		return this;
	}
    
    public BodyConfig setFixedRotation() {
		this.fixedRotation = true;
		return this;
	}

	public BodyConfig setOwner(GameObject entity) {
		this.entity = entity;
		return this;
	}

	/**
	 * Clears every flag but leaves entity, so the owner survives a reset.
	 */
	public BodyConfig reset() {
		bullet = false;
		kinematic = false;
		dynamic = false;
		sensor = false;
		staticBody = false;
		fixedRotation = false;
		return this;
	}

}
