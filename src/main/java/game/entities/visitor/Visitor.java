/*
 * One visit overload per entity kind; an entity's accept calls visitor.visit(this), so the
 * overload is chosen by the entity's own class.
 */
package game.entities.visitor;

import game.entities.Boss;
import game.entities.GameDoor;
import game.entities.NPC;
import game.entities.Player;
import game.entities.Projectile;
import game.entities.WallSocket;

public interface Visitor {
	public void visit(Player player);
	public void visit(NPC npc);
	public void visit(Projectile projectile);
	public void visit(WallSocket wallSocket);
	public void visit(GameDoor gameDoor);
	public void visit(Boss boss);
}
