package s;

/**
 * Action codes carried by a user action message (type 2).
 */
public interface PlayerActions {

	/**
	 * These values are the body of a type 2 message, so they must match the server's codes.
	 */
	public static final int MOVE_LEFT = 0;
	public static final int MOVE_RIGHT = 1;
	public static final int MOVE_UP = 2;
	public static final int MOVE_DOWN = 3;
	public static final int FLY = 4;
	public static final int DIG = 5;

}
