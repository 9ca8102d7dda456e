/*
 * Abstract game canvas given an event client, player id, then status updates.
 */
package c;

import javax.microedition.lcdui.Canvas;

import s.EventClient;

abstract public class Screen extends Canvas {

	abstract public void initialize(EventClient evc, int id);

	abstract public void update(int what, int idx, int value);

}
