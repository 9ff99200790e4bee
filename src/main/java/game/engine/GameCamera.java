package game.engine;

import game.MolyJamGame;
import game.entities.Entity;
import game.objects.GameObject;
import game.world.GameWorld;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.geom.Vector2f;

public class GameCamera implements Updateable
{
	/** The scale with which everything is drawn. */
	private float scale = 1;
	/** The entity to follow. Set to null to follow screenPos instead. */
	private Entity stalked;
	/** The game object to follow in MolyJamGame. */
	private GameObject stalkedObject;
	/** Center of the box area that is shown on screen. */
	private Vector2f screenPos;
	private BoundingBox screenBounds;

	public GameCamera()
	{
	}

	public GameCamera(float scale)
	{
		this.scale = scale;
	}

	public void setScale(float s)
	{
		scale = s;
	}

	public void attach(Entity stalked)
	{
		this.stalked = stalked;
	}

	public void attach(GameObject stalked)
	{
		stalkedObject = stalked;
	}

	@Override
	public void init(MolyJamGame jam, GameContainer container)
	{
		init(container.getWidth(), container.getHeight());
	}

	public void init(int screenWidth, int screenHeight)
	{
		screenPos = new Vector2f(0, 0);
		screenBounds = new BoundingBox(-screenWidth/scale/2, -screenHeight/scale/2, screenWidth/scale, screenHeight/scale);
	}

	public void update(GameWorld world, int delta)
	{
		follow(stalked == null ? screenPos : stalked.getPos(), world.getMap().getBounds());
	}

	@Override
	public void update(MolyJamGame jam, GameContainer container, int delta)
	{
		follow(stalkedObject == null ? screenPos : stalkedObject.getPos(), jam.getWorld().getBounds());
	}

	private void follow(Vector2f origin, BoundingBox mapBounds)
	{
		// Shift the view so that it stays inside the map bounds
		float ox = 0f, oy = 0f;
		if(screenBounds.getMinX(origin) < mapBounds.getMinX(0, 0))
		{
			ox = mapBounds.getMinX(0, 0) - screenBounds.getMinX(origin);
		}
		else if(screenBounds.getMaxX(origin) > mapBounds.getMaxX(0, 0))
		{
			ox = mapBounds.getMaxX(0, 0) - screenBounds.getMaxX(origin);
		}
		if(screenBounds.getMinY(origin) < mapBounds.getMinY(0, 0))
		{
			oy = mapBounds.getMinY(0, 0) - screenBounds.getMinY(origin);
		}
		else if(screenBounds.getMaxY(origin) > mapBounds.getMaxY(0, 0))
		{
			oy = mapBounds.getMaxY(0, 0) - screenBounds.getMaxY(origin);
		}
		screenPos.set(origin.x + ox, origin.y + oy);
	}

	public BoundingBox getScreenBounds()
	{
		return screenBounds;
	}

	public Vector2f getScreenPos()
	{
		return screenPos;
	}

	@Override
	public void render(MolyJamGame jam, GameContainer container, Graphics g)
	{
		apply(g, container);
	}

	public void apply(Graphics g, GameContainer container)
	{
		// Move camera 0,0 to the center of the screen
		g.translate(Math.round(container.getWidth()/2f), Math.round(container.getHeight()/2f));
		// Scale everything from that at the set scale
		g.scale(scale, scale);
		// Center the view on the screen position
		g.translate(-Math.round(screenPos.x), -Math.round(screenPos.y));
	}
} // end of class GameCamera
