/*
 * Turns a pair of untyped game objects into one call of the matching GamePairHandler overload
 * through double dispatch. dispatch has the first object accept a visitor that learns its type,
 * which then has the second object accept a nested visitor that learns the other type. Arguments
 * are reordered so the handler always receives them in the order Player, NPC, Projectile,
 * WallSocket, GameDoor, Boss. As a result, dispatch(a, b) and dispatch(b, a) reach the same
 * overload, while same-type pairs keep their given order.
 */
package game.objects.visitor;

import game.objects.Boss;
import game.objects.GameDoor;
import game.objects.GameObject;
import game.objects.NPC;
import game.objects.Player;
import game.objects.Projectile;
import game.objects.WallSocket;

/**
 * Visits Game Object pairs and dispatches them to the game pair handler.
 *
 */
public class GamePairDispatcher extends GamePairAdapter {

	/**
	 * Receives every dispatched pair. It defaults to this object, so a subclass can override just
	 * the handle methods it needs and the adapter's empty methods absorb the rest.
	 */
	private GamePairHandler handler;
	
	/**
	 * Constructor
	 */
	public GamePairDispatcher()
	{
		this.handler = this;
	}
	
	/**
	 * Constructor
	 * @param handler The GamePairHandler.
	 */
	public GamePairDispatcher(GamePairHandler handler)
	{
		// Sends pairs to a separate handler, so dispatch never calls this object's own handle
		// methods.
		this.handler = handler;
	}
	
	/**
	 * Dispatches the 2 objects to the correct GamePairHandler method.
	 * @param a The first GameObject.
	 * @param b The second GameObject.
	 */
	public void dispatch(final GameObject a, final GameObject b)
	{
		// The outer visitor only captures the concrete type of a; every handler call happens
		// inside an inner visitor.
		a.accept(new Visitor(){
			@Override
			public void visit(final Player first) {
				// Player comes first in the ordering, so every pair with a Player as a keeps the
				// order a, b.
				b.accept(new Visitor(){

					@Override
					public void visit(Player second) {
						handler.handle(first,second);
					}

					@Override
					public void visit(NPC second) {
						handler.handle(first,second);
					}

					@Override
					public void visit(Projectile second) {
						handler.handle(first,second);
					}

					@Override
					public void visit(WallSocket second) {
						handler.handle(first,second);
					}
					
					@Override
					public void visit(GameDoor second) {
						handler.handle(first,second);
					}
					
					@Override
					public void visit(Boss second) {
						handler.handle(first,second);
					}
					
				});
			}

			@Override
			public void visit(final NPC first) {
				b.accept(new Visitor(){
					@Override
					public void visit(Player second) {
						// Player ranks before NPC, so the pair is swapped; e.g. dispatch(npc,
						// player) calls handle(player, npc).
						handler.handle(second,first);
					}

					@Override
					public void visit(NPC second) {
						handler.handle(first,second);
					}

					@Override
					public void visit(Projectile second) {
						handler.handle(first,second);
					}

					@Override
					public void visit(WallSocket second) {
						handler.handle(first,second);
					}
					
					@Override
					public void visit(GameDoor second) {
						handler.handle(first,second);
					}
					@Override
					public void visit(Boss second) {
						handler.handle(first,second);
					}
				});
			}

			@Override
			public void visit(final Projectile first) {
				b.accept(new Visitor(){
					@Override
					public void visit(Player second) {
						handler.handle(second,first);
					}

					@Override
					public void visit(NPC second) {
						handler.handle(second,first);
					}

					@Override
					public void visit(Projectile second) {
						handler.handle(first,second);
					}

					@Override
					public void visit(WallSocket second) {
						handler.handle(first,second);
					}
					
					@Override
					public void visit(GameDoor second) {
						handler.handle(first,second);
					}
					
					@Override
					public void visit(Boss second) {
						handler.handle(first,second);
					}
				});
			}

			@Override
			public void visit(final WallSocket first) {
				b.accept(new Visitor(){
					@Override
					public void visit(Player second) {
						handler.handle(second,first);
					}

					@Override
					public void visit(NPC second) {
						handler.handle(second,first);
					}

					@Override
					public void visit(Projectile second) {
						handler.handle(second,first);
					}

					@Override
					public void visit(WallSocket second) {
						handler.handle(first,second);
					}
					
					@Override
					public void visit(GameDoor second) {
						handler.handle(first,second);
					}
					@Override
					public void visit(Boss second) {
						handler.handle(first,second);
					}
				});
			}
			
			@Override
			public void visit(final GameDoor first) {
				b.accept(new Visitor(){
					@Override
					public void visit(Player second) {
						handler.handle(second,first);
					}

					@Override
					public void visit(NPC second) {
						handler.handle(second,first);
					}

					@Override
					public void visit(Projectile second) {
						handler.handle(second,first);
					}

					@Override
					public void visit(WallSocket second) {
						// dispatch(door, socket) becomes handle(socket, door), since WallSocket
						// ranks before GameDoor.
						handler.handle(second,first);
					}
					
					@Override
					public void visit(GameDoor second) {
						handler.handle(first,second);
					}
					
					@Override
					public void visit(Boss second) {
						handler.handle(first,second);
					}
				});
			}
			
			@Override
			public void visit(final Boss first) {
				b.accept(new Visitor(){
					@Override
					public void visit(Player second) {
						// Boss ranks last, so every mixed pair puts the other object first; only
						// Boss with Boss keeps the order a, b.
						handler.handle(second,first);
					}

					@Override
					public void visit(NPC second) {
						handler.handle(second,first);
					}

					@Override
					public void visit(Projectile second) {
						handler.handle(second,first);
					}

					@Override
					public void visit(WallSocket second) {
						handler.handle(second,first);
					}

					@Override
					public void visit(GameDoor second) {
						handler.handle(second,first);
					}
					
					@Override
					public void visit(Boss second) {
						handler.handle(first,second);
					}
				});
			}
		});
	}
	

}
