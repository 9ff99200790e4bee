/*
 * Lifecycle contract for components driven by the game: initialize once with the container, then
 * update with elapsed delta, then render.
 */
package game.engine;

import game.MolyJamGame;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

public interface Updateable
{
	void init(MolyJamGame game, GameContainer container);
	void update(MolyJamGame game, GameContainer container, int delta);
	void render(MolyJamGame game, GameContainer container, Graphics g);
}
