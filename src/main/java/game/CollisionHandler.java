/*
 * Applies damage, knockback, sound and removal when two colliding things touch, for both the
 * entity types and the MolyJamGame object types. The parent dispatcher picks a handle overload
 * from the runtime types of both parties, so each rule lives in its own method and most pairs have
 * empty bodies. Entity pairs use the world set by the GameWorld constructor. Object pairs go
 * through dispatch to the inner ObjectCollisions, which uses the game set by the MolyJamGame
 * constructor. Whichever of the two was not passed stays null, so each kind of pair relies on the
 * matching constructor.
 */
package game;

import game.entities.Boss;
import game.entities.GameDoor;
import game.entities.NPC;
import game.entities.Player;
import game.entities.Projectile;
import game.entities.WallSocket;
import game.entities.visitor.GamePairDispatcher;
import game.map.GameMap;
import game.objects.GameObject;
import game.world.GameWorld;

/**
 * Handles all collisions in the game
 * 
 * Hint: This class allows overloading to avoid the instanceof
 * murder circles, and instead choose the methods based on the
 * passed objects.
 */
public class CollisionHandler extends GamePairDispatcher  {

	/**
	 * Set only by the GameWorld constructor; the entity rules pass it to takeDMG and remove spent
	 * projectiles from its entity list.
	 */
	private GameWorld world;
	
	/** The game whose objects collide, in MolyJamGame */
	private MolyJamGame jam;
	
	/** Dispatches pairs of MolyJamGame's objects to the same rules as the entities */
	private final ObjectCollisions objectPairs = new ObjectCollisions();
	
	/**
	 * For entity collisions; jam stays null, so dispatch must not reach an object rule that
	 * despawns through it.
	 */
	public CollisionHandler(GameWorld world) {
		this.world = world;
	}
	
	/**
	 * For object collisions routed through dispatch; world stays null, so the entity rules that
	 * touch it rely on the other constructor.
	 */
	public CollisionHandler(MolyJamGame jam) {
		this.jam = jam;
	}
	
	/**
	 * The inner dispatcher chooses the handle overload from the runtime types of both objects.
	 */
	public void dispatch(GameObject first, GameObject second) {
		objectPairs.dispatch(first, second);
	}
	
	@Override
	public void handle(Player first, GameDoor second) {
	}

	@Override
	public void handle(NPC first, GameDoor second) {
	}

	@Override
	public void handle(Projectile first, GameDoor second) {
	}

	@Override
	public void handle(WallSocket first, GameDoor second) {
	}


	@Override
	public void handle(GameDoor first, GameDoor second) {
	}

	@Override
	public void handle(Player first, Boss second) {
	}

	@Override
	public void handle(NPC first, Boss second) {
	}

	@Override
	public void handle(Projectile first, Boss second) {
		// A shot hurts the boss only while it is moving, aimed at enemies and still active. After
		// a hit it leaves the world's entity list and, if it belongs to a group, that group is
		// switched off.
		if(first.isMoving() && first.getTarget() == Projectile.Target.enemy && first.isActive()){
			second.takeDMG(world, first.getProjectilePower(), first.getForward());
			first.playAudio("hit_npc");
			world.getEntities().remove(first);
			if (first.getGroup()!= null)
				first.getGroup().setActive(false);
		}
	}

	@Override
	public void handle(WallSocket first, Boss second) {
	}

	@Override
	public void handle(GameDoor first, Boss second) {
		
	}

	@Override
	public void handle(Boss first, Boss second) {
		
	}

	@Override
	public void handle(Player first, Player second) {
	}

	@Override
	public void handle(Player first, NPC second) {
		// Contact damage is rate limited by the NPC's hurt timer: damage lands only when the timer
		// allows it, and resetting it starts the wait before the next hit.
		if(second.isTimeToHurt()){
			first.takeDMG(world, NPC.NPC_DAMAGE_PER_HIT, second.getForward());
			second.resetHurtTimer();
		}
	}
	@Override
	public void handle(Player first, Projectile second) {
		// The same three conditions as the boss rule, but the shot must be aimed at the player.
		// The player is also pushed along the shot's forward direction.
		if(second.isMoving() && second.getTarget() == Projectile.Target.player && second.isActive() ){
			first.takeDMG(world, second.getProjectilePower(), second.getForward());
			first.knockback(second.getForward());
			second.playAudio("hit_npc");
			world.getEntities().remove(second);
			if (second.getGroup() != null)
				second.getGroup().setActive(false);
		} 
	}

	@Override
	public void handle(Player first, WallSocket second) {
		
	}

	@Override
	public void handle(NPC first, NPC second) {
	}
	@Override
	public void handle(NPC first, Projectile second) {
		// A shot that has hit an NPC this frame is no longer in the world, and hits no other
		if(second.isMoving() && second.getTarget() == Projectile.Target.enemy && world.getEntities().get().contains(second)){
			// Unlike the boss and player rules, this one tests membership in the entity list
			// instead of isActive, and it leaves the shot's group untouched.
			first.takeDMG(world, second.getProjectilePower(), second.getForward());
			first.knockback(second.getForward());
			second.playAudio("hit_npc");
			world.getEntities().remove(second);
			
		}
	}

	@Override
	public void handle(NPC first, WallSocket second) {
	}

	@Override
	public void handle(Projectile first, WallSocket second) {
	}

	@Override
	public void handle(Projectile first, Projectile second) {
	}
	/**
	 * Handle collisions against the GameMap
	 */
	public void handle(GameMap first, Player second) {
	}

	public void handle(GameMap first, NPC second) {
	}

	public void handle(GameMap first, Projectile second) {
	}
	
	public void handle(GameMap first, WallSocket second) {
	}


	@Override
	public void handle(WallSocket first, WallSocket second) {
	}
	
	public void handle(GameMap first, GameDoor second) {
	}
	
	public void handle(GameMap first, Boss second) {
	}
	
	/**
	 * Handle collisions of MolyJamGame's objects against the map
	 */
	public void handle(GameWorld first, game.objects.Player second) {
	}
	
	public void handle(GameWorld first, game.objects.NPC second) {
	}
	
	public void handle(GameWorld first, game.objects.Projectile second) {
	}
	
	public void handle(GameWorld first, game.objects.WallSocket second) {
	}
	
	public void handle(GameWorld first, game.objects.GameDoor second) {
	}
	
	public void handle(GameWorld first, game.objects.Boss second) {
	}
	
	/**
	 * Repeats the four damaging rules above for the game.objects types, taking damage without a
	 * world argument and removing shots with jam.despawn instead of the entity list.
	 */
	private class ObjectCollisions extends game.objects.visitor.GamePairDispatcher {
		
		@Override
		public void handle(game.objects.Projectile first, game.objects.Boss second) {
			if (first.isMoving() && first.getTarget() == game.objects.Projectile.Target.enemy && first.isActive()) {
				second.takeDMG(first.getProjectilePower(), first.getForward());
				first.playAudio("hit_npc");
				jam.despawn(first);
				if (first.getGroup() != null)
					first.getGroup().setActive(false);
			}
		}
		
		@Override
		public void handle(game.objects.Player first, game.objects.NPC second) {
			if (second.isTimeToHurt()) {
				// Object NPCs deal the damage constant declared on the entity NPC class.
				first.takeDMG(NPC.NPC_DAMAGE_PER_HIT, second.getForward());
				second.resetHurtTimer();
			}
		}
		
		@Override
		public void handle(game.objects.Player first, game.objects.Projectile second) {
			if (second.isMoving() && second.getTarget() == game.objects.Projectile.Target.player && second.isActive()) {
				first.takeDMG(second.getProjectilePower(), second.getForward());
				first.knockback(second.getForward());
				second.playAudio("hit_npc");
				jam.despawn(second);
				if (second.getGroup() != null)
					second.getGroup().setActive(false);
			}
		}
		
		@Override
		public void handle(game.objects.NPC first, game.objects.Projectile second) {
			// A shot that has hit an NPC this frame is no longer listed, and hits no other
			if (second.isMoving() && second.getTarget() == game.objects.Projectile.Target.enemy && jam.getGameObjects().contains(second)) {
				first.takeDMG(second.getProjectilePower(), second.getForward());
				first.knockback(second.getForward());
				second.playAudio("hit_npc");
				jam.despawn(second);
			}
		}
	}
}
