/*
 * Resolves the runtime types of two entities by double dispatch: the outer visitor learns the
 * first entity's type, and a nested visitor learns the second's. It then calls the one handler
 * overload for that pair, swapping the arguments when needed. Arguments are always ordered Player,
 * NPC, Projectile, WallSocket, GameDoor, Boss, matching the single overload that GamePairHandler
 * declares for each unordered pair.
 */
package game.entities.visitor;

import game.entities.Boss;
import game.entities.Entity;
import game.entities.GameDoor;
import game.entities.NPC;
import game.entities.Player;
import game.entities.Projectile;
import game.entities.WallSocket;

public class GamePairDispatcher extends GamePairAdapter{

	/**
	 * Receives every resolved pair; it is either this dispatcher or an external handler.
	 */
	private GamePairHandler handler;
	/**
	 * Self-dispatch: a subclass overrides the adapter's handle methods, and dispatch calls those
	 * overrides.
	 */
	public GamePairDispatcher()
	{
		handler=this;
	}
	/**
	 * Routes pairs to another handler; this dispatcher's own inherited handle methods are then
	 * never called by dispatch.
	 */
	public GamePairDispatcher(GamePairHandler handler)
	{
		this.handler=handler;
	}
	/**
	 * The order of a and b does not matter to the handler, since both dispatch(npc, player) and
	 * dispatch(player, npc) end in handle(player, npc). Each call allocates two anonymous
	 * visitors.
	 */
	public void dispatch(final Entity a, final Entity b)
	{
		// Each outer visit method captures first and then asks b to accept an inner visitor, which
		// supplies the second concrete type.
		a.accept(new Visitor(){

			public void visit(final Player first) {
				b.accept(new Visitor(){

					public void visit(Player second) {
						handler.handle(first,second);
					}

					public void visit(NPC second) {
						handler.handle(first,second);
						
					}

					public void visit(Projectile second) {
						handler.handle(first,second);	
					}

					public void visit(WallSocket second) {
						handler.handle(first,second);

					}
					public void visit(GameDoor second) {
						handler.handle(first, second);

					}

					@Override
					public void visit(Boss second) {
						handler.handle(first,second);
					}
				});

			}

			public void visit(final NPC first) {
				b.accept(new Visitor(){

					@Override
					public void visit(Player second) {
						// Player ranks before NPC, so the pair is swapped to match handle(Player,
						// NPC).
						handler.handle(second,first);
					}

					@Override
					public void visit(NPC second) {
						// Same-type pairs keep the order in which they were passed.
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
					public void visit(GameDoor second) {
						handler.handle(first, second);

					}

					@Override
					public void visit(Boss second) {
						handler.handle(first,second);
					}
					
				});

			}

			public void visit(final Projectile first) {
				b.accept(new Visitor(){

					@Override
					public void visit(Player second) {
						handler.handle(second, first);
					}

					@Override
					public void visit(NPC second) {
						handler.handle(second, first);
						
					}

					@Override
					public void visit(Projectile second) {
						handler.handle(first,second);
						
					}

					@Override
					public void visit(WallSocket second) {
						handler.handle(first, second);
						
					}
					public void visit(GameDoor second) {
						handler.handle(first, second);

					}

					@Override
					public void visit(Boss second) {
						handler.handle(first,second);
					}
					
				});

			}

			public void visit(final WallSocket first) {

				b.accept(new Visitor(){

					@Override
					public void visit(Player second) {
						handler.handle(second, first);
					}

					@Override
					public void visit(NPC second) {
						handler.handle(second, first);
						
					}

					@Override
					public void visit(Projectile second) {
						handler.handle(second, first);
						
					}

					@Override
					public void visit(WallSocket second) {
						handler.handle(first, second);
						
					}
					public void visit(GameDoor second) {
						handler.handle(first, second);

					}

					@Override
					public void visit(Boss second) {
						handler.handle(first,second);
					}
					
				});

			}
			public void visit(final GameDoor first) {

				b.accept(new Visitor(){

					@Override
					public void visit(Player second) {
						handler.handle(second, first);
					}

					@Override
					public void visit(NPC second) {
						handler.handle(second, first);
						
					}

					@Override
					public void visit(Projectile second) {
						handler.handle(second, first);
						
					}

					@Override
					public void visit(WallSocket second) {
						handler.handle(second, first);
						
					}
					public void visit(GameDoor second) {
						handler.handle(first, second);

					}

					@Override
					public void visit(Boss second) {
						handler.handle(first,second);
					}
					
				});

			}
			public void visit(final Boss first) {
				b.accept(new Visitor(){

					@Override
					public void visit(Player second) {
						handler.handle(second, first);
					}

					@Override
					public void visit(NPC second) {
						handler.handle(second, first);
						
					}

					@Override
					public void visit(Projectile second) {
						handler.handle(second, first);
						
					}

					@Override
					public void visit(WallSocket second) {
						handler.handle(second, first);
						
					}
					public void visit(GameDoor second) {
						// Boss ranks last, so every mixed pair involving a Boss passes it as the
						// second argument.
						handler.handle(second, first);

					}

					@Override
					public void visit(Boss second) {
						handler.handle(first, second);
					}
					
				});

			}
		});

	}

}
