package game.engine;

import org.newdawn.slick.Graphics;
import org.newdawn.slick.geom.Vector2f;

public class BoundingBox
{
	/** Offsets of the bounds to the x and y-location, respectively. */
	private float ox, oy;
	/** Width and height of the bounds. */
	private float w, h;

	/**
	 * Create new bounds with the given width and height, which offsets (0, 0).
	 * @param w	The width of the bounding box.
	 * @param h	The height of the bounding box.
	 */
	public BoundingBox(float w, float h)
	{
		ox = 0;
		oy = 0;
		this.w = w;
		this.h = h;
	}

	/**
	 * Create new bounds with the given width and height, which offsets by (ox, oy).
	 * @param ox	The x-offset of the bounding box.
	 * @param oy	The y-offset of the bounding box.
	 * @param w	The width of the bounding box.
	 * @param h	The height of the bounding box.
	 */
	public BoundingBox(float ox, float oy, float w, float h)
	{
		this.ox = ox;
		this.oy = oy;
		this.w = w;
		this.h = h;
	}

	/**
	 * Get the minimum x-position of the given position vector.
	 * @param at	The vector to get the position from.
	 * @return	The smallest x-value included in the bounds.
	 */
	public float getMinX(Vector2f at)
	{
		return getMinX(at.x, at.y);
	}

	/**
	 * Get the minimum x-position of the given coordinates.
	 * @param x	The x-position of the bounding box.
	 * @param y	The y-position of the bounding box.
	 * @return	The smallest x-value included in the bounds.
	 */
	public float getMinX(float x, float y)
	{
		return x + ox;
	}

	/**
	 * Get the minimum y-position of the given position vector.
	 * @param at	The vector to get the position from.
	 * @return	The smallest y-value included in the bounds.
	 */
	public float getMinY(Vector2f at)
	{
		return getMinY(at.x, at.y);
	}

	/**
	 * Get the minimum y-position of the given coordinates.
	 * @param x	The x-position of the bounding box.
	 * @param y	The y-position of the bounding box.
	 * @return	The smallest y-value included in the bounds.
	 */
	public float getMinY(float x, float y)
	{
		return y + oy;
	}

	/**
	 * Get the maximum x-position of the given position vector.
	 * @param at	The vector to get the position from.
	 * @return	The largest x-value included in the bounds.
	 */
	public float getMaxX(Vector2f at)
	{
		return getMaxX(at.x, at.y);
	}

	/**
	 * Get the maximum x-position of the given coordinates.
	 * @param x	The x-position of the bounding box.
	 * @param y	The y-position of the bounding box.
	 * @return	The largest x-value included in the bounds.
	 */
	public float getMaxX(float x, float y)
	{
		return x + ox + w;
	}

	/**
	 * Get the maximum y-position of the given position vector.
	 * @param at	The vector to get the position from.
	 * @return	The largest y-value included in the bounds.
	 */
	public float getMaxY(Vector2f at)
	{
		return getMaxY(at.x, at.y);
	}

	/**
	 * Get the maximum y-position of the given coordinates.
	 * @param x	The x-position of the bounding box.
	 * @param y	The y-position of the bounding box.
	 * @return	The largest y-value included in the bounds.
	 */
	public float getMaxY(float x, float y)
	{
		return y + oy + h;
	}

	/**
	 * Returns the x-value of the center of this boundingbox at the given position.
	 *
	 * @param at	The vector to get the position from.
	 * @return	The x-value of the center of the boundingbox.
	 */
	public float getCenterX(Vector2f at)
	{
		return getCenterX(at.x, at.y);
	}

	/**
	 * Returns the x-value of the center of this boundingbox at the given position.
	 *
	 * @param x	The x-position of the bounding box.
	 * @param y	The y-position of the bounding box.
	 * @return	The x-value of the center of the boundingbox.
	 */
	public float getCenterX(float x, float y)
	{
		return x + ox + 0.5f * w;
	}

	/**
	 * Returns the y-value of the center of this boundingbox at the given position.
	 *
	 * @param at	The vector to get the position from.
	 * @return	The y-value of the center of the boundingbox.
	 */
	public float getCenterY(Vector2f at)
	{
		return getCenterY(at.x, at.y);
	}

	/**
	 * Returns the y-value of the center of this boundingbox at the given position.
	 *
	 * @param x	The x-position of the bounding box.
	 * @param y	The y-position of the bounding box.
	 * @return	The y-value of the center of the boundingbox.
	 */
	public float getCenterY(float x, float y)
	{
		return y + oy + 0.5f * h;
	}

	/**
	 * Get the width of the bounding box.
	 * @return	The width of the box as passed to the constructor.
	 */
	public float getWidth()
	{
		return w;
	}

	/**
	 * @return The height of the box as passed to the constructor.
	 */
	public float getHeight()
	{
		return h;
	}

	/**
	 * Test if these bounds intersect other bounds.
	 * @param at1		The position of this bounds.
	 * @param other	The other bounds to test for.
	 * @param at2		The position of the other bounds.
	 * @return true if the bounds intersect.
	 */
	public boolean intersects(Vector2f at1, BoundingBox other, Vector2f at2)
	{
		return intersects(at1.x, at1.y, other, at2.x, at2.y);
	}

	/**
	 * Test if these bounds intersect other bounds.
	 * @param x1		The x-position of this bounds.
	 * @param y1		The y-position of this bounds.
	 * @param other	The other bounds to test for.
	 * @param x2		The x-position of the other bounds.
	 * @param y2		The y-position of the other bounds.
	 * @return true if the bounds intersect.
	 */
	public boolean intersects(float x1, float y1, BoundingBox other, float x2, float y2)
	{
		if(getMinX(x1, y1) > other.getMaxX(x2, y2)) return false;
		if(getMaxX(x1, y1) < other.getMinX(x2, y2)) return false;
		if(getMinY(x1, y1) > other.getMaxY(x2, y2)) return false;
		if(getMaxY(x1, y1) < other.getMinY(x2, y2)) return false;
		return true;
	}

	/**
	 * Test if these bounds contain other bounds.
	 * @param at1		The position of this bounds.
	 * @param other	The other bounds to test for.
	 * @param at2		The position of the other bounds.
	 * @return true if these bounds contain the other.
	 */
	public boolean contains(Vector2f at1, BoundingBox other, Vector2f at2)
	{
		return contains(at1.x, at1.y, other, at2.x, at2.y);
	}

	/**
	 * Test if these bounds contain other bounds.
	 * @param x1		The x-position of this bounds.
	 * @param y1		The y-position of this bounds.
	 * @param other	The other bounds to test for.
	 * @param x2		The x-position of the other bounds.
	 * @param y2		The y-position of the other bounds.
	 * @return true if these bounds contain the other.
	 */
	public boolean contains(float x1, float y1, BoundingBox other, float x2, float y2)
	{
		return getMinX(x1, y1) <= other.getMinX(x2, y2) && getMinY(x1, y1) <= other.getMinY(x2, y2)
				&& getMaxX(x1, y1) >= other.getMaxX(x2, y2) && getMaxY(x1, y1) >= other.getMaxY(x2, y2);
	}

	/**
	 * Test if a given point is inside the bounds.
	 * @param at	The position of the bounds.
	 * @param px	The x-coordinate to test.
	 * @param py	The y-coordinate to test.
	 * @return true if (px, py) is inside the bounds.
	 */
	public boolean contains(Vector2f at, float px, float py)
	{
		return contains(at.x, at.y, px, py);
	}

	/**
	 * Test if a given point is inside the bounds.
	 * @param at	The position of the bounds.
	 * @param p	The position to test.
	 * @return true if the point "p" is inside the bounds.
	 */
	public boolean contains(Vector2f at, Vector2f p)
	{
		return contains(at.x, at.y, p.x, p.y);
	}

	/**
	 * Test if a given point is inside the bounds.
	 * @param x1	The x-position of the bounds.
	 * @param y1	The y-position of the bounds.
	 * @param px	The x-coordinate to test.
	 * @param py	The y-coordinate to test.
	 * @return true if (px, py) is inside the bounds.
	 */
	public boolean contains(float x1, float y1, float px, float py)
	{
		return (px >= getMinX(x1, y1) && px <= getMaxX(x1, y1) && py >= getMinY(x1, y1) && py <= getMaxY(x1, y1));
	}

	public void draw(Graphics g, Vector2f p)
	{
		draw(g, p.x, p.y);
	}

	public void draw(Graphics g, float x, float y)
	{
		g.fillRect(getMinX(x, y), getMinY(x, y), getWidth(), getHeight());
	}
} // end of class BoundingBox
