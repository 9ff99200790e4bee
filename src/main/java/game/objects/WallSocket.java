/*
 * Models a wall socket that a player can be plugged into; it draws a cable to that player and cuts
 * the link when they stray too far. Each update recomputes an A* path from the socket to the
 * player about every 100 ms. It then asks the player to detach once their centres are more than
 * 150 pixels apart. render draws the cable along that path, or as a straight line when there is no
 * path. Charge runs down through drain, which also picks the animation frame that render shows.
 */
package game.objects;

import game.MolyJamGame;
import game.SocketTileBasedMapAdapter;
import game.engine.BoundingBox;
import game.objects.visitor.Visitor;

import java.util.ArrayList;
import java.util.HashMap;

import org.newdawn.slick.Animation;
import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.openal.Audio;
import org.newdawn.slick.particles.ConfigurableEmitter;
import org.newdawn.slick.util.pathfinding.AStarPathFinder;
import org.newdawn.slick.util.pathfinding.Path;

/**
 * A wall socket in the map that a player can be linked to.
 * The socket holds a charge that is drained over time, and
 * the linked player is detached once out of reach.
 */
public class WallSocket extends Immovable 
{
	public static final int MAX_CHARGE = 100;
	/**
	 * Pixel size of one path-finding tile; path steps are multiplied by it to get pixels, and
	 * positions are divided by it to get tiles.
	 */
	private static final float PATH_FINDING_SCALE = 8.0f;
	private static final float MAX_DISTANCE = 150;
	
	private Player linkedPlayer;
	private int charge;
	private Animation unplugged,plugged;
	private int doorTimer;
	
	private Path currentPath;
	/**
	 * Milliseconds left before the cached path is recomputed; update subtracts the frame time and
	 * updatePath resets it to 100.
	 */
	private int pathLife;
	
	/**
	 * Animation frame shown in both the plugged and unplugged states, set by drain as charge
	 * falls.
	 */
	private int frameIndex;
	
	public WallSocket(HashMap<String, ArrayList<Animation>> stateMap,
			BoundingBox bbMovement, BoundingBox bbCollision,
			BoundingBox bbActual,HashMap<String, ConfigurableEmitter> emitters,
			HashMap<String,Audio> audioMap, HashMap<String,String> propertyMap)
	{
		super(stateMap, bbMovement, bbCollision, bbActual,emitters,audioMap,propertyMap);
		
		this.linkedPlayer = null;
		this.charge = MAX_CHARGE;
		
		this.currentState = "unplugged";
		
		this.plugged = this.stateMap.get("plugged").get(0);
		this.plugged.stop();
		this.plugged.setCurrentFrame(0);
		
		this.unplugged = this.stateMap.get("unplugged").get(0);
		this.unplugged.stop();
		this.unplugged.setCurrentFrame(0);
		
		this.currentPath = null;
		this.pathLife = 0;
	}
	
	public int getCharge() { return this.charge; }
	
	public boolean drain()
	{
		// Charge drops by one per call. The depleted sound plays only on the call that reaches
		// exactly zero, and from then on the method returns false without moving the frame.
		this.charge--;
		if (charge == 0)
			this.playAudio("depleated");
		if (this.charge > 0)
		{
			// Each 20 units of charge used advance one frame; e.g. charge 59 gives (100-59)/20 =
			// 2.
			frameIndex = (MAX_CHARGE - this.charge) / 20;
			return true;
		}
		return false;
	}
	
	public void link(Player p)
	{
		this.linkedPlayer = p;
		
		if (p == null)
			this.currentState = "unplugged";
		else
			this.currentState = "plugged";
	}
	
	private boolean canReachPlayer()
	{
		if (this.linkedPlayer == null)
			return false;
		
		BoundingBox r1 = this.linkedPlayer.getBoundingBox();
		BoundingBox r2 = this.getBoundingBox();
		
		//check for distance
		Vector2f a = new Vector2f(r1.getCenterX(linkedPlayer.getPos()),r1.getCenterY(linkedPlayer.getPos()));
		Vector2f b = new Vector2f(r2.getCenterX(this.getPos()),r2.getCenterY(this.getPos()));
		// Compares centre to centre, so the 150-pixel limit does not depend on the sizes of the
		// two boxes.
		return(a.distance(b) <= MAX_DISTANCE);
	}
	
	public void render(MolyJamGame jam, GameContainer container, Graphics graphic)
	{	
		if (this.currentState == "plugged")
		{
			// Both animations are kept stopped and driven by frameIndex, so the frame shown
			// reflects charge rather than time.
			plugged.setCurrentFrame(frameIndex);
			graphic.drawAnimation(plugged, 0, 0);
		}
		else
		{
			unplugged.setCurrentFrame(frameIndex);
			graphic.drawAnimation(unplugged, 0, 0);
		}
		
		//draw path to player if connected to the player
		if (this.linkedPlayer != null)
		{
			graphic.setColor(Color.black);
			graphic.setLineWidth(3.0f);
			
			Player player = this.linkedPlayer;
			
			if (currentPath != null)
			{
				float offsetX = 8.0f;
				float offsetY = 32.0f;
				// Path steps are tile coordinates; multiplying by 8 and subtracting the socket
				// position puts them in this object's drawing space, e.g. step (20,10) with pos
				// (100,50) gives (68,62) after the 8 and 32 offsets.
				float x = currentPath.getStep(0).getX() * PATH_FINDING_SCALE - pos.x + offsetX;
				float y = currentPath.getStep(0).getY() * PATH_FINDING_SCALE - pos.y + offsetY;
				
				graphic.drawLine(this.getActualBox().getMinX(this.getPos()) - pos.x + 8.0f, this.getActualBox().getCenterY(this.getPos()) - pos.y,
						x, y);
				
				// Segments join consecutive steps up to step length-2; the tail below then runs
				// from that step to the player's centre instead of to the final tile.
				for (int i = 0; i < currentPath.getLength() -2; i++)
				{
					//get two tile positions
					float x1 = currentPath.getStep(i).getX() * PATH_FINDING_SCALE - pos.x + offsetX;
					float y1 = currentPath.getStep(i).getY() * PATH_FINDING_SCALE - pos.y + offsetY;
					float x2 = currentPath.getStep(i+1).getX() * PATH_FINDING_SCALE - pos.x + offsetX;
					float y2 = currentPath.getStep(i+1).getY() * PATH_FINDING_SCALE- pos.y + offsetY;
					
					//draw line
					graphic.drawLine(x1, y1, x2, y2);
				}
				
				//draw tail
				float x1 = currentPath.getStep(currentPath.getLength()-2).getX() * PATH_FINDING_SCALE - pos.x + offsetX;
				float y1 = currentPath.getStep(currentPath.getLength()-2).getY() * PATH_FINDING_SCALE - pos.y + offsetY;
				BoundingBox pbb = player.getBoundingBox();
				graphic.drawLine(x1, y1, pbb.getCenterX(player.getPos()) - pos.x,
						pbb.getCenterY(player.getPos()) - pos.y);
			}
			else
			{
				BoundingBox pbb = player.getBoundingBox();
				// With no path, either not yet computed or because the search found none, the
				// cable is one straight line from the centre of the socket's movement box to the
				// player's centre.
				graphic.drawLine(this.bbMovement.getCenterX(0, 0), this.bbMovement.getCenterY(0, 0), 
						pbb.getCenterX(player.getPos()) - pos.x,
						pbb.getCenterY(player.getPos()) - pos.y);
			}
		}
	}
	
	
	public void update(MolyJamGame jam, GameContainer container, int dt)
	{
		//update path
		if (pathLife <= 0)
			updatePath(jam,dt);
		
		//attempt detaching of player if player is out of range
		if (this.linkedPlayer != null && !canReachPlayer())
			this.linkedPlayer.detach();
		//update path time to live
		pathLife -= dt;
	}
	
	public WallSocket clone() 
	{
		// A clone is a fresh socket with full charge, no linked player, no path and a zero door
		// timer.
		return new WallSocket(this.stateMap,this.bbMovement,this.bbCollision,this.bbActual,this.emitters,this.audioMap,this.propertyMap);
	}

	@Override
	public void accept(Visitor visitor)
	{
		visitor.visit(this);
	}
	
	public void updatePath(MolyJamGame jam, int dt)
	{	
		if (this.linkedPlayer != null)
		{
		//retrieve player and pathing path
		Player player = jam.getPlayer();
		Vector2f ppos = player.getPos();
		SocketTileBasedMapAdapter tbm = new SocketTileBasedMapAdapter(jam, PATH_FINDING_SCALE);
		// The search limit is 400 and diagonal moves are allowed; the start is the socket position
		// and the goal is the player position shifted 8 pixels right, both rounded to tiles.
		// Slick's findPath returns null when it finds no path.
		AStarPathFinder pathFinder = new AStarPathFinder(tbm, 400, true);
		this.currentPath = pathFinder.findPath(
				new SocketTileBasedMapAdapter.TileBasedMover(this),
				Math.round(pos.x / PATH_FINDING_SCALE),
				Math.round(pos.y / PATH_FINDING_SCALE),
				Math.round((ppos.x + 8.0f) / PATH_FINDING_SCALE),
				Math.round(ppos.y / PATH_FINDING_SCALE));
		
		this.pathLife = 100;
		}
	}

	public boolean isConnected() {
		return linkedPlayer != null;
	}

	public void setDoorTimer(int time) {
		// Stored and returned only; nothing in this class reads it.
		this.doorTimer = time;
	}

	public int getDoorTimer() {
		return this.doorTimer;
	}
}
