package game;

/**
 * An ordered enum for application state
 * 
 */
public enum MollysNightmareState {
    title, game, end
}
