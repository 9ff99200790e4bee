package game.entities;

/**
 * A volley of projectiles that is spent as a whole: once one of its shots has hit, the other
 * shots of the group have no effect any more.
 */
public class ProjectileGroup {
	/** Whether the shots of this group still have an effect */
	private boolean active = true;

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
