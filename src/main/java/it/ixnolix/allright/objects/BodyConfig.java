package it.ixnolix.allright.objects;

/**
 * Fluent flag holder attached to a body as its user data; Chain reads it back through body.getUserData() and
 * rewrites it when the chain switches type.
 */
public class BodyConfig {
	public boolean chain, obstacle, kinematic, fixedRotation, sensor, staticBody;
	public GameObject object;
	/**
	 * ball: the body is a ball (TrailObject); wall: the body is one of the field's walls.
	 */
	public boolean ball, wall;

    public BodyConfig setStaticBody() {
		this.staticBody = true;
		return this;
	}
    
    public BodyConfig asChain() {
		this.chain = true;
		return this;
	}
    
    public BodyConfig setSensor() {
		this.sensor = true;
		return this;
	}
    
    public BodyConfig asSensor() {
		this.sensor = true;
		return this;
	}
    
    public BodyConfig asObstacle() {
		this.obstacle = true;
		return this;
	}
    
    public BodyConfig setFixedRotation() {
		this.fixedRotation = true;
		return this;
	}

	public BodyConfig asBall() {
		this.ball = true;
		return this;
	}

	public BodyConfig asWall() {
		this.wall = true;
		return this;
	}

	public BodyConfig setOwner(GameObject entity) {
		this.object = entity;
		return this;
	}

	/**
	 * Clears every flag but leaves entity, so the owner survives a reset.
	 */
	public BodyConfig reset() {
		chain = false;
		kinematic = false;
		obstacle = false;
		sensor = false;
		staticBody = false;
		fixedRotation = false;
		ball = false;
		wall = false;
		return this;
	}

}
