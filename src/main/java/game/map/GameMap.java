package game.map;

import game.engine.BoundingBox;
import game.world.GameWorld;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.newdawn.slick.Graphics;
import org.newdawn.slick.geom.Line;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.tiled.TiledMap;

/**
 * This class represents the map access point for the game. It reads a TiledMap
 * and answers questions related to pathing, blocking and rendering.
 */
public class GameMap {
	
	private TiledMap map;
	private EnumMap<LayerType, ArrayList<Integer>> layerMap;
	private ArrayList<MapObject> mapObjects;
	private BoundingBox goal;
	private BoundingBox bounds;
	
	public enum LayerType {
		ground, wall, occlusion, object, roof
	}

	/**
	 * Create a new GameMap from a TiledMap.
	 * 
	 * @param map the TiledMap to wrap
	 * @throws MapException if the map has an invalid layer
	 */
	public GameMap(TiledMap map) throws MapException {
		this.map = map;
		layerMap = new EnumMap<LayerType, ArrayList<Integer>>(LayerType.class);
		mapObjects = new ArrayList<MapObject>();
		
		// Create all layer type groups
		for (LayerType type : LayerType.values()) {
			layerMap.put(type, new ArrayList<Integer>());
		}
		
		// Add each map layer to the layer type it belongs to
		for (int i = 0; i < map.getLayerCount(); ++i) {
			String typeName = map.getLayerProperty(i, "type", "ground");
			try {
				LayerType type = Enum.valueOf(LayerType.class, typeName);
				layerMap.get(type).add(i);
			} catch (IllegalArgumentException e) {
				throw new MapException(typeName + " is an invalid layer type.", e);
			}
		}
		
		// Add known map objects for conveniency
		int objectGroups = map.getObjectGroupCount();
		for (int groupIndex = 0; groupIndex < objectGroups; ++groupIndex) {
			int objects = map.getObjectCount(groupIndex);
			for (int objectIndex = 0; objectIndex < objects; ++objectIndex) {
				String name = map.getObjectName(groupIndex, objectIndex);
				String type = map.getObjectType(groupIndex, objectIndex);
				int x = map.getObjectX(groupIndex, objectIndex);
				int y = map.getObjectY(groupIndex, objectIndex);
				int width = map.getObjectWidth(groupIndex, objectIndex);
				int height = map.getObjectHeight(groupIndex, objectIndex);
				
				final int groupID = groupIndex;
				final int objectID = objectIndex;
				PropertyAccessor properties = new PropertyAccessor() {
					@Override
					public String getProperty(String name, String def) {
						return map.getObjectProperty(groupID, objectID, name, def);
					}
				};
				
				MapObject object = new MapObject(name, type, new BoundingBox(x, y, width, height), properties);
				mapObjects.add(object);
			}
		}
		
		// Set the scoring goal as a 0 size box at position (0, 0) until a
		// real goal is defined.
		goal = new BoundingBox(0, 0, 0, 0);
		bounds = new BoundingBox(0, 0, map.getWidth() * map.getTileWidth(), map.getHeight() * map.getTileHeight());
	}
	
	/**
	 * Render any given layer type that overlaps the given position and bounding
	 * box combination.
	 * 
	 * @param g the graphics object to perform rendering on
	 * @param type the type of layer to render
	 * @param bounds the area to allow rendering in
	 * @param pos the position of the area
	 */
	public void renderLayers(Graphics g, LayerType type, BoundingBox bounds, Vector2f pos) {
		MapPosition from = mapPosition(bounds.getMinX(pos), bounds.getMinY(pos));
		int w = (int) Math.ceil(bounds.getWidth() / map.getTileWidth()) + 1;
		int h = (int) Math.ceil(bounds.getHeight() / map.getTileHeight()) + 1;
		
		Graphics.setCurrent(g);
		for (int layerId : layerMap.get(type)) {
			map.render(from.x * map.getTileWidth(), from.y * map.getTileHeight(), from.x, from.y, w, h, layerId, false);
		}
	}
	
	/**
	 * Checks if the bounding box located at the given position is blocked by terrain.
	 * 
	 * @param boundingBox the bounding box to check for blocking against
	 * @param pos the position of the bounding box
	 * @return true if blocked, false otherwise
	 */
	public boolean isBlocked(BoundingBox boundingBox, Vector2f pos) {
		MapPosition from = mapPosition(boundingBox.getMinX(pos), boundingBox.getMinY(pos));
		MapPosition to = mapPosition(boundingBox.getMaxX(pos) - 0.01f, boundingBox.getMaxY(pos) - 0.01f);
		for (int x = from.x; x <= to.x; ++x) {
			for (int y = from.y; y <= to.y; ++y) {
				if (isBlocked(x, y)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Checks using Bresenham's line algorithm if the given line of sight is blocked.
	 * If the blocker is not null, each non-blocked position along the path will be
	 * tested by the blocker. If the blocker returns true, the line of sight is blocked.
	 * 
	 * @param line the line to trace for blocking tiles
	 * @param blocker the blocker to check each position for. Can be null
	 * @return true if the line is blocked, false otherwise
	 */
	public boolean isBlocked(Line line, BlockTester blocker) {
		float x0 = line.getX1();
		float x1 = line.getX2();
		float y0 = line.getY1();
		float y1 = line.getY2();
		
		MapPosition pos0 = mapPosition(x0, y0);
		MapPosition pos1 = mapPosition(x1, y1);
		int p0x = pos0.x;
		int p0y = pos0.y;
		int p1x = pos1.x;
		int p1y = pos1.y;
		
		boolean steep = Math.abs(p1y - p0y) > Math.abs(p1x - p0x);
		
		if (steep) {
			int tmp = p0x;
			p0x = p0y;
			p0y = tmp;
			tmp = p1x;
			p1x = p1y;
			p1y = tmp;
		}
		if (p0x > p1x) {
			int tmp = p0x;
			p0x = p1x;
			p1x = tmp;
			
			tmp = p0y;
			p0y = p1y;
			p1y = tmp;
		}
		int deltaX = p1x - p0x;
		int deltaY = Math.abs(p1y - p0y);
		float error = 0;
		float deltaError = (float) deltaY / (float) deltaX;
		int yStep;
		int y = p0y;
		yStep = p0y < p1y ? 1 : -1;
		int x;
		for (x = p0x; x <= p1x; ++x) {
			if (steep) {
				if (isBlocked(y, x) || (blocker != null && blocker.isBlocked(unmapPosition(y, x)))) {
					return true;
				}
			} else {
				if (isBlocked(x, y) || (blocker != null && blocker.isBlocked(unmapPosition(x, y)))) {
					return true;
				}
			}
			error += deltaError;
			if (error >= 0.5f) {
				y += yStep;
				error -= 1f;
			}
		}
		return false;
	}
	
	/**
	 * Checks if the given position is located in a blocking tile
	 * 
	 * @param pos the position to check against
	 * @return true if blocked, false otherwise
	 */
	public boolean isBlocked(Vector2f pos) {
		return isBlocked(mapPosition(pos.x, pos.y));
	}
	
	/**
	 * Checks if the given map position is blocked.
	 * 
	 * @param pos the map position to check for blocking
	 * @return true if blocked, false otherwise
	 */
	private boolean isBlocked(MapPosition pos) {
		return isBlocked(pos.x, pos.y);
	}
	
	/**
	 * Checks if the given map position is blocked.
	 * 
	 * @param x the x position on the map
	 * @param y the y position on the map
	 * @return true if blocked, false otherwise
	 */
	private boolean isBlocked(int x, int y) {
		// Check if outside bounds, if so count it as blocked
		if (x < 0 || y < 0 || x >= map.getWidth() || y >= map.getHeight()) return true;
		
		// Check if any wall tile is not empty
		for (int layerId : layerMap.get(LayerType.wall)) {
			if (map.getTileId(x, y, layerId) != 0) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * @param x the x-coordinate for the map position to convert to a tile position
	 * @param y the y-coordinate for the map position to convert to a tile position
	 * @return a new MapPosition with the given coordinates, clamped to the maps bounds
	 */
	private MapPosition mapPosition(float x, float y) {
		float tx = x / map.getTileWidth();
		float ty = y / map.getTileHeight();
		return new MapPosition(Math.min((int) tx, map.getWidth() - 1), Math.min((int) ty, map.getHeight() - 1));
	}
	
	/**
	 * @return the bounds of the map in world coordinates
	 */
	public BoundingBox getBounds() {
		return bounds;
	}
	
	/**
	 * Find a set of tiles that can be reached from the given target tile. A tile is flagged
	 * as spawnable if it is reachable and is outside the given minimum and maximum spawn
	 * bounds.
	 * 
	 * @param target the tile to initially flood-fill
	 * @param min the minimum spawn bounds
	 * @param max the maximum spawn bounds
	 * @return the set of all spawnable tiles
	 */
	private Set<MapPosition> findSpawnableTiles(MapPosition target, MapPosition min, MapPosition max) {
		int[][] state = new int[map.getWidth()][map.getHeight()];
		HashSet<MapPosition> candidates = new HashSet<MapPosition>();
		LinkedList<MapPosition> queue = new LinkedList<MapPosition>();
		queue.offer(target);
		state[target.x][target.y] = 1;
		
		while (!queue.isEmpty()) {
			MapPosition pos = queue.poll();
			
			int[] offsets = { -1, 0, 1 };
			for (int i : offsets) {
				for (int j : offsets) {
					// Ensure we don't go out-of-bounds
					if (pos.x + i < 0 || pos.x + i >= map.getWidth() ||
							pos.y + j < 0 || pos.y + j >= map.getHeight() ||
							(i == 0 && j == 0)) continue;
					
					// Ensure we keep flood-filling possible tiles
					if (state[pos.x + i][pos.y + j] == 0 && !isBlocked(pos.x + i, pos.y + j)) {
						MapPosition next = new MapPosition(pos.x + i, pos.y + j);
						if (next.x >= min.x && next.y >= min.y && next.x <= max.x && next.y <= max.y) {
							queue.add(next);
							state[pos.x + i][pos.y + j] = state[pos.x][pos.y] + 1;
						} else {
							// If this position is outside the given bounds, it is a spawn candidate
							candidates.add(next);
						}
					}
				}
			}
		}
		
		return candidates;
	}
	
	/**
	 * @return the map objects
	 */
	public List<MapObject> getObjects() {
		return mapObjects;
	}
	
	/**
	 * Return positions that are not on screen and that are valid for spawning on.
	 * 
	 * @param playerPos the position of the player to flood-fill from
	 * @param screenBounds the bound of the viewable area
	 * @param screenPos the top-left corner position of the viewable area
	 * @param numberToSpawn the number of positions to pick
	 * @param world the world providing the random number generator
	 * @return a set of positions available for spawning
	 */
	public Set<Vector2f> findSpawnablePositions(Vector2f playerPos, BoundingBox screenBounds, Vector2f screenPos, int numberToSpawn, GameWorld world) {
		MapPosition target = new MapPosition((int) (playerPos.x / map.getTileWidth()), (int) (playerPos.y / map.getTileHeight()));
		MapPosition min = new MapPosition((int) (screenBounds.getMinX(screenPos) / map.getTileWidth()), (int) (screenBounds.getMinY(screenPos) / map.getTileHeight()));
		MapPosition max = new MapPosition((int) (screenBounds.getMaxX(screenPos) / map.getTileWidth()), (int) (screenBounds.getMaxY(screenPos) / map.getTileHeight()));
		Set<MapPosition> spawnableTiles = findSpawnableTiles(target, min, max);
		int nbrTiles = spawnableTiles.size();
		Set<Vector2f> ret = new HashSet<Vector2f>();
		ArrayList<MapPosition> tmp = new ArrayList<MapPosition>(spawnableTiles);
		
		for (int i = 0; i < numberToSpawn && nbrTiles > 0; ++i) {
			MapPosition pos = tmp.get(world.getRandom().nextInt(nbrTiles));
			Vector2f worldPos = new Vector2f(pos.x * map.getTileWidth(), pos.y * map.getTileHeight());
			ret.add(worldPos);
		}
		
		return ret;
	}
	
	/**
	 * @return the bounds of the players scoring goal area
	 */
	public BoundingBox getGoalBounds() {
		return goal;
	}
	
	/**
	 * Defines the bounds the player has to reach to win the level.
	 * 
	 * @param goal the area that counts as a win for the player
	 */
	public void setGoalBounds(BoundingBox goal) {
		this.goal = goal;
	}

	/**
	 * Changes the given world-position to the central position of a tile.
	 * 
	 * @param pos the position to be aligned
	 * @return a new position, aligned with the map
	 */
	public Vector2f alignPosition(Vector2f pos) {
		MapPosition p = mapPosition(pos.x, pos.y);
		return new Vector2f((p.x + 0.5f) * map.getTileWidth(), (p.y + 0.5f) * map.getTileHeight());
	}
	
	/**
	 * Takes a tile position on the map and returns the center of the tile.
	 * 
	 * @param x the x position
	 * @param y the y position
	 * @return a new world position in the center of the given tile
	 */
	private Vector2f unmapPosition(int x, int y) {
		return new Vector2f((x + 0.5f) * map.getTileWidth(), (y + 0.5f) * map.getTileHeight());
	}
	
}
