/*
 * Gives an empty default for every pair overload of GamePairHandler, so a subclass overrides only
 * the collisions it cares about. GamePairDispatcher extends it and, by default, routes pairs to
 * its own overrides.
 */
package game.entities.visitor;

import game.entities.Boss;
import game.entities.GameDoor;
import game.entities.NPC;
import game.entities.Player;
import game.entities.Projectile;
import game.entities.WallSocket;

/**
 * Abstract although no method is left unimplemented, so it can only be used through a subclass.
 */
public abstract class GamePairAdapter implements GamePairHandler{
	public void handle(Player a, GameDoor b){}
	public void handle(NPC a, GameDoor b){}
	public void handle(Projectile a, GameDoor b){}
	public void handle(WallSocket a, GameDoor b) { }
	public void handle(GameDoor a, GameDoor b) { }
	public void handle(Player a, Player b){}
	public void handle(Player a, NPC b){}
	public void handle(Player a, Projectile b){}
	public void handle(Player a, WallSocket b){}
	public void handle(NPC a,NPC b){}
	public void handle(NPC a, Projectile b){}
	public void handle(NPC a, WallSocket b){}
	public void handle(Projectile a,Projectile b){}
	public void handle(Projectile a,WallSocket b){}
	public void handle(WallSocket a,WallSocket b){}
	public void handle(Player a,Boss b){}
	public void handle(NPC a,Boss b){}
	public void handle(Projectile a, Boss b){}
	public void handle(WallSocket a,Boss b){}
	public void handle(GameDoor a,Boss b){}
	public void handle(Boss a,Boss b){}
	
}
