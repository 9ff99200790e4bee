/*
 * Models a wall socket that a player can be linked to by a cable, and that loses one unit of
 * charge per drain call. A charge level from 100 down to 0 picks the frame shown by the plugged or
 * unplugged animation. While a player is linked, update rebuilds an A* path from the socket to the
 * player at intervals and unlinks the player once their centres are more than 150 pixels apart.
 * Render draws that path as a black cable, or a straight line when no path was found.
 */
package game.entities;

import game.SocketTileBasedMapAdapter;
import game.engine.BoundingBox;
import game.engine.loader.EntityDescriptor;
import game.entities.visitor.Visitor;
import game.world.GameWorld;

import org.newdawn.slick.Animation;
import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.util.pathfinding.AStarPathFinder;
import org.newdawn.slick.util.pathfinding.Path;

public class WallSocket extends Immovable
{
	/**
	 * Starting charge; drain counts down from here, and frameIndex is derived from how far charge
	 * has dropped below it.
	 */
	public final static int MAX_CHARGE = 100;
	/**
	 * PATH_FINDING_SCALE is the pixel size of one pathfinding cell, used to convert between world
	 * pixels and cell coordinates; MAX_DISTANCE is the centre-to-centre pixel limit before the
	 * cable breaks.
	 */
	private final static float PATH_FINDING_SCALE = 8f, MAX_DISTANCE = 150f;

	private Player linkedPlayer = null;
	private int charge = MAX_CHARGE;
	private Animation unplugged;
	private Animation plugged;
	private Path currentPath;
	/**
	 * Countdown in update's dt units until the path is recomputed; it is reset to 100 only when a
	 * path is actually searched.
	 */
	private int pathLife;
	/**
	 * Frame shown in both animations; it is left at its last value once charge reaches 0.
	 */
	private int frameIndex;
	private int doorTimer;

	public WallSocket(EntityDescriptor descriptor)
	{
		super(descriptor);

		currentState = "unplugged";

		// Both animations are stopped at frame 0 so that they never advance on their own; render
		// picks the frame from frameIndex each time instead.
		plugged = stateMap.get("plugged").get(0);

		plugged.stop();
		plugged.setCurrentFrame(0);

		unplugged = stateMap.get("unplugged").get(0);

		unplugged.stop();
		unplugged.setCurrentFrame(0);

		currentPath = null;
		pathLife = 0;
	}

	public int getCharge()
	{
		return charge;
	}

	/**
	 * Returns true while charge is still positive after the decrement. The sound plays only on the
	 * exact step to 0; further calls keep decrementing below 0 and return false.
	 */
	public boolean drain()
	{
		charge--;

		if(charge == 0)
		{
			playAudio("depleated");
		}

		if(charge > 0)
		{
			// Five frames in steps of 20 charge, e.g. charge 55 gives (100-55)/20 = 2, and charge
			// 1 gives 4.
			frameIndex = (WallSocket.MAX_CHARGE - charge) / 20;

			return true;
		}

		return false;
	}

	/**
	 * Passing null unlinks; the state string chosen here decides which animation render draws.
	 */
	public void link(Player p)
	{
		linkedPlayer = p;

		if(p == null)
		{
			currentState = "unplugged";
		}
		else
		{
			currentState = "plugged";
		}
	}

	/**
	 * Compares bounding-box centres in world coordinates, so the cable snaps by distance alone,
	 * whatever walls lie between.
	 */
	private boolean canReachPlayer()
	{
		if(linkedPlayer == null)
			return false;

		BoundingBox r1 = linkedPlayer.getBoundingBox();
		BoundingBox r2 = getBoundingBox();

		Vector2f a = new Vector2f(r1.getCenterX(linkedPlayer.getPos()), r1.getCenterY(linkedPlayer.getPos()));
		Vector2f b = new Vector2f(r2.getCenterX(getPos()), r2.getCenterY(getPos()));

		return a.distance(b) <= MAX_DISTANCE;
	}

	@Override
	public void render(Graphics g, GameWorld world, GameContainer container)
	{
		if(currentState == "plugged")
		{
			plugged.setCurrentFrame(frameIndex);
			g.drawAnimation(plugged, 0f, 0f);
		}
		else
		{
			unplugged.setCurrentFrame(frameIndex);
			g.drawAnimation(unplugged, 0f, 0f);
		}

		if(linkedPlayer != null)
		{
			g.setColor(Color.black);
			g.setLineWidth(3f);

			if(currentPath != null)
			{
				float offsetX = PATH_FINDING_SCALE;
				float offsetY = 32;

				// Cells are scaled back to pixels and shifted by -pos into the socket's local
				// drawing space, plus fixed offsets of 8 and 32 pixels.
				float x = currentPath.getStep(0).getX() * PATH_FINDING_SCALE - pos.x + offsetX;
				float y = currentPath.getStep(0).getY() * PATH_FINDING_SCALE - pos.y + offsetY;

				// First segment runs from the socket's left edge to the first path cell.
				g.drawLine(getActualBox().getMinX(getPos()) - pos.x + PATH_FINDING_SCALE, getActualBox().getCenterY(getPos()) - pos.y, x, y);

				// Joins consecutive cells up to index length-2; the final cell is not drawn, and
				// the last segment below goes to the player's real centre instead.
				for(int i = 0; i < currentPath.getLength() - 2; i++)
				{
					float x1 = currentPath.getStep(i).getX() * PATH_FINDING_SCALE - pos.x + offsetX;
					float y1 = currentPath.getStep(i).getY() * PATH_FINDING_SCALE - pos.y + offsetY;
					float x2 = currentPath.getStep(i + 1).getX() * PATH_FINDING_SCALE - pos.x + offsetX;
					float y2 = currentPath.getStep(i + 1).getY() * PATH_FINDING_SCALE - pos.y + offsetY;

					g.drawLine(x1, y1, x2, y2);
				}

				float x1 = currentPath.getStep(currentPath.getLength() - 2).getX() * PATH_FINDING_SCALE - pos.x + offsetX;
				float y1 = currentPath.getStep(currentPath.getLength() - 2).getY() * PATH_FINDING_SCALE - pos.y + offsetY;

				BoundingBox pbb = linkedPlayer.getBoundingBox();

				g.drawLine(x1, y1, pbb.getCenterX(linkedPlayer.getPos()) - pos.x, pbb.getCenterY(linkedPlayer.getPos()) - pos.y);
			}
			else
			{
				// No path was found, so the cable is one straight line from the socket's
				// movement-box centre to the player.
				BoundingBox pbb = linkedPlayer.getBoundingBox();

				g.drawLine(bbMovement.getCenterX(0f, 0f), bbMovement.getCenterY(0f, 0f), pbb.getCenterX(linkedPlayer.getPos()) - pos.x, pbb.getCenterY(linkedPlayer.getPos()) - pos.y);
			}
		}
	}

	@Override
	public void update(int dt, GameWorld world, GameContainer container)
	{
		// The path is searched only when the countdown has run out, not every frame. While no
		// player is linked the countdown keeps falling, so a new link gets a path on its next
		// update.
		if(pathLife <= 0)
		{
			updatePath(world, dt);
		}

		if(linkedPlayer != null && !canReachPlayer())
		{
			// Out-of-range players are detached through the world rather than by clearing
			// linkedPlayer directly.
			linkedPlayer.detach(world);
		}

		pathLife -= dt;
	}

	@Override
	public void accept(Visitor visitor)
	{
		visitor.visit(this);
	}

	public void updatePath(GameWorld world,int dt){
				if(linkedPlayer != null)
				{
					Player player=world.getPlayer();
					Vector2f ppos = player.getPos();

					SocketTileBasedMapAdapter tbm = new SocketTileBasedMapAdapter(world, PATH_FINDING_SCALE);

					// Search depth is capped at 400 and diagonal moves are allowed; findPath
					// yields null when nothing is reachable, which render handles.
					AStarPathFinder pathFinder = new AStarPathFinder(tbm, 400, true);

					// Start and goal are pixel positions rounded to cells, e.g. pos (160, 96)
					// gives cell (20, 12); the goal x is shifted one cell right of the player's
					// position.
					currentPath = pathFinder.findPath(new SocketTileBasedMapAdapter.TileBasedMover(this), Math.round(pos.x / PATH_FINDING_SCALE), Math.round(pos.y / PATH_FINDING_SCALE), Math.round((ppos.x + PATH_FINDING_SCALE) / PATH_FINDING_SCALE), Math.round((ppos.y) / PATH_FINDING_SCALE));

					pathLife = 100;
				}
	}

	public boolean isConnected()
	{
		return linkedPlayer != null;
	}

	/**
	 * Stored and returned only; nothing in this class reads it.
	 */
	public void setDoorTimer(int time)
	{
		this.doorTimer=time;
	}
	public int getDoorTimer(){
		return this.doorTimer;
	}
}
