package game.map;

import game.world.GameWorld;

/**
 * A tile position on the map.
 */
public class MapPosition extends GameWorld.Position {

	/**
	 * Create a new tile position.
	 * 
	 * @param x the column of the tile
	 * @param y the row of the tile
	 */
	public MapPosition(int x, int y) {
		super(x, y);
	}

}
