package s;

/**
 * One entry of a status frame: a status code and two values, a grid cell for tiles and players.
 */
public class Item {

	// tiles at (x, y)
	public static final int JET_PACK = 0;
	public static final int SHOVEL = 1;
	public static final int BOOSTER = 2;
	public static final int EXTRA_LIFE = 3;
	public static final int POISON = 4;
	public static final int WALL = 5;
	public static final int HOUSE = 6;
	public static final int PATH1 = 7;
	public static final int PATH2 = 8;
	public static final int GRASS = 9;

	// counters: the count in x, the player id in y
	public static final int JET_PACKS = 11;
	public static final int SHOVELS = 12;
	public static final int LIVES = 13;

	// level width in x, height in y
	public static final int LEVEL_SIZE = 14;

	// a player at (x, y): PLAYER with its id in the low bit, and FLYING or DIGGING added
	public static final int PLAYER = 0x100;
	/**
	 * The flags are separate bits, so flying and digging can be set together: 0x100|0x200|0x400 =
	 * 0x700.
	 */
	public static final int FLYING = 0x200;
	public static final int DIGGING = 0x400;

	/**
	 * What x and y mean depends on status: a cell, a count and player id, or the level size.
	 */
	private int status, x, y;


	public Item(int status, int x, int y)
	{
		this.status = status;
		this.x = x;
		this.y = y;
	}

	public int getStatus() { return status; }

	public int getX() { return x; }

	public int getY() { return y; }

}
