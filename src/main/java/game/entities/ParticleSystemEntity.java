/*
 * Holds one Slick particle system, built from a loaded image with room for 250 particles, advances
 * it by dt on each update and draws it in render. Player finds this entity in the entity list by
 * its class and adds duplicated emitters to its system for happy thoughts and death.
 */
package game.entities;

import game.engine.loader.EntityDescriptor;
import game.engine.util.ImageUtil;
import game.entities.visitor.Visitor;
import game.world.GameWorld;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.particles.ParticleSystem;

/** Entity that hosts the shared particle system */
public class ParticleSystemEntity extends Entity {
	/** Particle system instance to be updated by the class */ 
	private ParticleSystem particleSystem;

	public ParticleSystemEntity(EntityDescriptor descriptor) {
		super(descriptor);
		
		try {
			particleSystem = new ParticleSystem(
				ImageUtil.load("/assets/graphics/ribs.png"), 250);
		} catch (SlickException e) {
			// The constructor declares no SlickException, so a failed image load is rethrown
			// unchecked and no entity is built without a system.
			throw new RuntimeException(e);
		}
		
		// Finished emitters are removed, so the emitters added on each happy thought or death do
		// not build up.
		particleSystem.setRemoveCompletedEmitters(true);
		particleSystem.setBlendingMode(ParticleSystem.BLEND_COMBINE);
	}
	
	public ParticleSystem getSystem() {
		return particleSystem;
	}
	
	@Override
	public void update(int dt, GameWorld world, GameContainer container) {
		super.update(dt, world, container);
		particleSystem.update(dt);
	}
	
	@Override
	public void accept(Visitor visitor) {
	}

	@Override
	public boolean preRender(Graphics g, GameWorld world, GameContainer container) {
		return true;
	}
	
	@Override
	public void render(Graphics g, GameWorld world, GameContainer container) {
		particleSystem.render();
	}
	
	@Override
	public void postRender(Graphics g, GameWorld world, GameContainer container) {
	}
}
