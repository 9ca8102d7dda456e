package s;

/**
 * The items of one status frame.
 */
public class Frame {

	private Item[] items;


	/**
	 * Holds count items of the given array, starting at offset.
	 */
	public Frame(Item[] items, int offset, int count)
	{
		// Copies the references into a new array, so later writes to the given array don't reach
		// the frame. An offset plus count past its end throws.
		this.items = new Item[count];
		for (int i=0; i<count; i++)
			this.items[i] = items[offset + i];
	}


	/**
	 * Replaces the items with those of a status body: status, x and y for each item.
	 */
	public void initFromIntegerArray(int[] body)
	{
		// A trailing partial triple is dropped: a body of 7 ints gives 2 items.
		items = new Item[body.length/3];
		for (int i=0; i<items.length; i++)
			items[i] = new Item(body[3*i], body[3*i+1], body[3*i+2]);
	}

	public int getItemCount() { return items.length; }

	public Item getItemAt(int i) { return items[i]; }

}
