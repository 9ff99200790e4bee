package game.objects.visitor;

import game.objects.Boss;
import game.objects.GameDoor;
import game.objects.NPC;
import game.objects.Player;
import game.objects.Projectile;
import game.objects.WallSocket;

public abstract class GamePairAdapter implements GamePairHandler
{
	/**
	 * Default handler; does nothing.
	 */
	@Override
	public void handle(Player a, GameDoor b){}

	/**
	 * Default handler; does nothing.
	 */
	@Override
	public void handle(NPC a, GameDoor b){}

	/**
	 * Default handler; does nothing.
	 */
	@Override
	public void handle(Projectile a, GameDoor b){}

	/**
	 * Default handler; does nothing.
	 */
	@Override
	public void handle(WallSocket a, GameDoor b){}

	/**
	 * Default handler; does nothing.
	 */
	@Override
	public void handle(GameDoor a, GameDoor b){}

	/**
	 * Default handler; does nothing.
	 */
	@Override
	public void handle(Player a, Player b){}

	/**
	 * Default handler; does nothing.
	 */
	@Override
	public void handle(Player a, NPC b){}

	/**
	 * Default handler; does nothing.
	 */
	@Override
	public void handle(Player a, Projectile b){}

	/**
	 * Default handler; does nothing.
	 */
	@Override
	public void handle(Player a, WallSocket b){}

	/**
	 * Default handler; does nothing.
	 */
	@Override
	public void handle(NPC a, NPC b) {}

	/**
	 * Default handler; does nothing.
	 */
	@Override
	public void handle(NPC a, Projectile b) {}

	/**
	 * Default handler; does nothing.
	 */
	@Override
	public void handle(NPC a, WallSocket b) {}

	/**
	 * Default handler; does nothing.
	 */
	@Override
	public void handle(Projectile a, Projectile b) {}

	/**
	 * Default handler; does nothing.
	 */
	@Override
	public void handle(Projectile a, WallSocket b) {}

	/**
	 * Default handler; does nothing.
	 */
	@Override
	public void handle(WallSocket a, WallSocket b) {}

	/**
	 * Default handler; does nothing.
	 */
	@Override
	public void handle(Player a, Boss b) {}

	/**
	 * Default handler; does nothing.
	 */
	@Override
	public void handle(NPC a, Boss b) {}

	/**
	 * Default handler; does nothing.
	 */
	@Override
	public void handle(Projectile a, Boss b) {}

	/**
	 * Default handler; does nothing.
	 */
	@Override
	public void handle(WallSocket a, Boss b) {}

	/**
	 * Default handler; does nothing.
	 */
	@Override
	public void handle(GameDoor a, Boss b) {}

	/**
	 * Default handler; does nothing.
	 */
	@Override
	public void handle(Boss a, Boss b) {}

}
