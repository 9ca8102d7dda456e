package s;

/**
 * Sink for the player's game events; the screens call it, the client sends each one to the
 * server.
 */
public interface EventClient {

	/**
	 * The screens pass type 2, a user action, with its action code as value.
	 */
	public void handleEvent(int type, int value);

}
