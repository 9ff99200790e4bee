package game.objects.visitor;

import game.objects.Boss;
import game.objects.GameDoor;
import game.objects.NPC;
import game.objects.Player;
import game.objects.Projectile;
import game.objects.WallSocket;

/**
 * Handles visits to 2 different GameObjects
 *
 */
public interface GamePairHandler 
{
	/**
	 * Handles 2 Players.
	 * @param a The first player.
	 * @param b The second player.
	 */
	public abstract void handle(Player a, Player b);
	
	/**
	 * Handles a Player and an NPC.
	 * @param a The Player.
	 * @param b The NPC.
	 */
	public abstract void handle(Player a, NPC b);
	
	/**
	 * Handles a Player and a Projectile.
	 * @param a The Player.
	 * @param b The Projectile.
	 */
	public abstract void handle(Player a, Projectile b);
	
	/**
	 * Handles a Player and a WallSocket.
	 * @param a The Player.
	 * @param b The Wall Socket.
	 */
	public abstract void handle(Player a, WallSocket b);
	
	/**
	 * Handles a Player and a Game Door.
	 * @param a The Player.
	 * @param b The Game Door.
	 */
	public abstract void handle(Player a, GameDoor b);
	
	public abstract void handle(Player a, Boss b);
	
	/**
	 * Handles 2 NPCs.
	 * @param a The first NPC.
	 * @param b The second NPC.
	 */
	public abstract void handle(NPC a, NPC b);
	
	/**
	 * Handles an NPC and a Projectile.
	 * @param a The NPC.
	 * @param b The Projectile.
	 */
	public abstract void handle(NPC a, Projectile b);
	
	/**
	 * Handles an NPC and a WallSocket.
	 * @param a The NPC.
	 * @param b The WallSocket.
	 */
	public abstract void handle(NPC a, WallSocket b);
	
	/**
	 * Handles an NPC and a GameDoor.
	 * @param a The NPC.
	 * @param b The GameDoor.
	 */
	public abstract void handle(NPC a, GameDoor b);
	
	public abstract void handle(NPC a, Boss b);
	
	/**
	 * Handles 2 Projectiles.
	 * @param a The first Projectile.
	 * @param b The second Projectile.
	 */
	public abstract void handle(Projectile a, Projectile b);
	
	/**
	 * Handles a Projectile and a WallSocket.
	 * @param a The Projectile.
	 * @param b The WallSocket.
	 */
	public abstract void handle(Projectile a, WallSocket b);
	
	/**
	 * Handles a Projectile and a GameDoor.
	 * @param a The Projectile.
	 * @param b The GameDoor.
	 */
	public abstract void handle(Projectile a, GameDoor b);
	
	public abstract void handle(Projectile a, Boss b);
	
	/**
	 * Handles 2 WallSockets.
	 * @param a The first WallSocket.
	 * @param b The second WallSocket.
	 */
	public abstract void handle(WallSocket a, WallSocket b);

	/**
	 * Handles a WallSocket and a GameDoor.
	 * @param a The WallSocket.
	 * @param b The GameDoor.
	 */
	public abstract void handle(WallSocket a, GameDoor b);
	
	public abstract void handle(WallSocket a, Boss b);
	
	/**
	 * Handles 2 GameDoors.
	 * @param a The first GameDoor.
	 * @param b The second GameDoor.
	 */
	public abstract void handle(GameDoor a, GameDoor b);
	
	public abstract void handle(GameDoor a, Boss b);
	
	public abstract void handle(Boss a, Boss b);

}
