/*
 * Declares one visit overload per concrete game object type; an object's accept calls the overload
 * matching itself, as WallSocket.accept does.
 */
package game.objects.visitor;

import game.objects.Boss;
import game.objects.GameDoor;
import game.objects.NPC;
import game.objects.Player;
import game.objects.Projectile;
import game.objects.WallSocket;

public interface Visitor 
{
	public abstract void visit(Player player);
	public abstract void visit(NPC npc);
	public abstract void visit(Projectile projectile);
	public abstract void visit(WallSocket socket);
	public abstract void visit(GameDoor door);
	public abstract void visit(Boss boss);
}
