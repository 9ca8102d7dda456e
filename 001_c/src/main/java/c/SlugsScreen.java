/*
 * Draws one player's game view on a MIDP canvas. Each status passed to update is drawn as a 5x5
 * tile into the offscreen image buf at a grid position shifted by offsets derived from the level
 * size; player counters are kept as ready-made strings. paint shows a title on the first call,
 * then either a game-over notice while lives is zero or less, or the buffer with an fps counter,
 * field border and status row on top. Key presses become action codes sent to the event client as
 * type 2 events, so initialize must run before any key press.
 */
package c;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import s.EventClient;
import s.Item;
import s.PlayerActions;

public class SlugsScreen extends Screen implements PlayerActions
{

	private EventClient client;
	private int lives, playerId;
	private Image buf;
	private Graphics buf_g;

	private static final int white = 0xffffff;
	private static final int black = 0x000000;
	private static final int blue = 0x0000ff;
	private static final int red = 0xff0000;
	private static final int orange = 0xffc800;
	private static final int yellow = 0xffff00;
	private static final int green = 0x00ff00;
	private static final int grass_green = 0x00c000;
	private static final int gray = 0x808080;
	private static final int purple = 0x8000c0;
	private static final int pink = 0xffafaf;
	private static final int lightGray = 0xc0c0c0;
	private static final int darkGray = 0x404040;

	/**
	 * Each pattern is 25 characters read as five rows of five, and the order here must match the
	 * index constants below.
	 */
	private static final String[] IMG_PATTERN =
	{
		"gGgGg" +
		"!GG!!" +
		"G!GGG" +
		"GGG!G" +
		"gG!Gg",

		"rrgrr" +
		"rgbgr" +
		"gbbbg" +
		"rgbgr" +
		"rrgrr",

		"rrgrr" +
		"rgygr" +
		"gyyyg" +
		"rgygr" +
		"rrgrr",

		"gyyyg" +
		"yXyXy" +
		"yyyyy" +
		"yXXXy" +
		"gyyyg",

		"####B" +
		"#gggB" +
		"#gggB" +
		"#gggB" +
		"#BBBB",

		"@@@@Y" +
		"@gggY" +
		"@gggY" +
		"@gggY" +
		"@YYYY",

		"ggggg" +
		"ggggg" +
		"ggggg" +
		"ggggg" +
		"ggggg",

		"gnnng" +
		"NnNNN" +
		"NnNnN" +
		"NnnnN" +
		"gNNNg",

		"ggrgg" +
		"grrrg" +
		"grrrg" +
		"ggrgg" +
		"grgrg",

		"ggggg" +
		"g##Bg" +
		"g#bBg" +
		"g#BBg" +
		"ggggg",

		"ggggg" +
		"g@@Yg" +
		"g@yYg" +
		"g@YYg" +
		"ggggg",

		"####B" +
		"#bbbB" +
		"#bbbB" +
		"#bbbB" +
		"#BBBB",

		"@@@@Y" +
		"@yyyY" +
		"@yyyY" +
		"@yyyY" +
		"@YYYY",

		"g...g" +
		".g.g." +
		"g...g" +
		"g.g.g" +
		"ggggg",

		"gnnng" +
		"ggngg" +
		"ggngg" +
		"gaaag" +
		"ggagg",

		"YYAKK" +
		"YYAKK" +
		"AAAAA" +
		"KKAYY" +
		"KKAYY"

	};

	/**
	 * Indices into IMG_PATTERN and img_list; WALL, 15, is the last pattern.
	 */
	private static final int BOOSTER = 0;
	private static final int DIG1 = 1;
	private static final int DIG2 = 2;
	private static final int EXTRA_LIFE = 3;
	private static final int FLY1 = 4;
	private static final int FLY2 = 5;
	private static final int GRASS = 6;
	private static final int HOUSE = 7;
	private static final int JET_PACK = 8;
	private static final int PATH1 = 9;
	private static final int PATH2 = 10;
	private static final int PLAYER1 = 11;
	private static final int PLAYER2 = 12;
	private static final int POISON = 13;
	private static final int SHOVEL = 14;
	private static final int WALL = 15;


	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * Line height plus two pixels of spacing, used to step title lines and to reserve the status
	 * row at the bottom.
	 */
	private int font_offset = font.getHeight() + 2;

	/**
	 * Set only by a LEVEL_SIZE update, so the field is drawn at offset zero until one arrives.
	 */
	private int x_offset, y_offset, level_width, level_height;

	private Image[] img_list;
	private String life_string, shovel_string, jetpack_string, score_string;


	// -- info screen variables

	private boolean showTitle;


	public SlugsScreen()
	{

		showTitle = true;

		// The buffer matches the canvas size and starts black.
		buf = Image.createImage(getWidth(), getHeight());
		buf_g = buf.getGraphics();
		buf_g.setColor(black);
		buf_g.fillRect(0, 0, getWidth(), getHeight());

		// 17 key characters and 17 colours; setColors throws if the counts differ, and createImage
		// throws if called before it.
		Pixelator.setColors("g!GrybX@Y#BnN.aKA",
			new int[] {
				grass_green,
				0x78d000,
				0x006818,
				red, yellow, blue, black,
				0xf8f098,
				0xf0b000,	// dull yellow
				0x00ffff, 0x000080, 0xbe7e1e,
				0x5f3f1e, white, lightGray,
				0x800000,	// maroon
				gray
			});

		img_list = new Image[IMG_PATTERN.length];
		for (int i=0; i<IMG_PATTERN.length; i++)
			img_list[i] = Pixelator.createImage(IMG_PATTERN[i], 5);


		// With lives at zero, paint shows game over after the title until a LIVES update for this
		// player raises it.
		setLives(0);
		setShovels(0);
		setJetpacks(0);
		setScore(0);
	}



	public void initialize(EventClient evc, int id)
	{
		client = evc;
		playerId = id;
	}



	private void setLives(int i)
	{
	  lives = i;
	  life_string = "" + i;
	}


	/**
	 * Only lives is kept as a number, because paint tests it; the other counters are needed only
	 * as text.
	 */
	private void setShovels(int i)
	{
	  shovel_string = "" + i;
	}


	private void setJetpacks(int i)
	{
	  jetpack_string = "" + i;
	}


	private void setScore(int i)
	{
	  score_string = "Score: " + i;
	}



	/**
	 * Game actions map to moves first, then the raw codes '1' and '3' overwrite the result; any
	 * other key leaves event at -1 and nothing is sent.
	 */
	public void keyPressed(int keyCode)
	{
		int action = getGameAction(keyCode);
		int event = -1;

		switch (action)
		{
		case LEFT: event = MOVE_LEFT; break;
		case RIGHT: event = MOVE_RIGHT; break;
		case UP: event = MOVE_UP; break;
		case DOWN: event = MOVE_DOWN; break;
		}

		// '1' flies, '3' digs
		switch (keyCode)
		{
		case '1': event = FLY; break;
		case '3': event = DIG; break;
		}

		// event type 2 is a user action
		if (event >= 0) client.handleEvent(2, event);
	}



	public void keyReleased(int keyCode)
	{
	}



	// this should be the only way to modify buf !!!
	public void update(int what, int idx, int value)
	{
		// The -1 values are never drawn: every path that reaches drawImage sets all three, and the
		// others return or throw.
		int img_idx = -1, val_x = -1, val_y = -1;

		// Any bit in 0x7f00 marks a player status.
		if ((what & 0x7f00) != 0)
		{
			// a player; the lowest bit selects the image variant
			int dir = what & 1;
			// Bit 0 is saved as dir and cleared before the flag tests; for example 0x0101 with
			// neither flag gives dir 1 and PLAYER2. Digging is tested first, so it wins over
			// flying.
			what &= (~1);
			if ((what & Item.DIGGING) != 0)
				// digging
				img_idx = (dir==0) ? DIG1 : DIG2;
			else
			if ((what & Item.FLYING) != 0)
				// flying
				img_idx = (dir==0) ? FLY1 : FLY2;
			else
				img_idx = (dir==0) ? PLAYER1 : PLAYER2;
			// For tiles, idx is the grid column and value the row.
			val_x = idx; val_y = value;
		}
		else
		switch (what)
		{
		case Item.JET_PACK:
			img_idx = JET_PACK; val_x = idx; val_y = value;
			break;

		case Item.SHOVEL:
			img_idx = SHOVEL; val_x = idx; val_y = value;
			break;

		case Item.BOOSTER:
			img_idx = BOOSTER; val_x = idx; val_y = value;
			break;

		case Item.EXTRA_LIFE:
			img_idx = EXTRA_LIFE; val_x = idx; val_y = value;
			break;

		case Item.POISON:
			img_idx = POISON; val_x = idx; val_y = value;
			break;

		case Item.WALL:
			img_idx = WALL; val_x = idx; val_y = value;
			break;

		case Item.HOUSE:
			img_idx = HOUSE; val_x = idx; val_y = value;
			break;

		case Item.PATH1:
			img_idx = PATH1; val_x = idx; val_y = value;
			break;

		case Item.PATH2:
			img_idx = PATH2; val_x = idx; val_y = value;
			break;

		case Item.GRASS:
		// Status 10 also draws the grass tile.
		case 10:
			img_idx = GRASS; val_x = idx; val_y = value;
			break;

		// Counter updates carry the count in idx and a player id in value; only this player's
		// counters change and nothing is drawn.
		case Item.JET_PACKS:
			if (value == playerId) setJetpacks(idx);
			return;

		case Item.SHOVELS:
			if (value == playerId) setShovels(idx);
			return;

		case Item.LIVES:
			if (value == playerId) setLives(idx);
			return;

		case Item.LEVEL_SIZE:
			// level size
			level_width = idx; level_height = value;
			// On a 160-pixel-wide canvas a 20-cell level is 100 pixels, so x_offset is (160-100)/2
			// = 30; y centres in the height above the status row, plus one.
			x_offset = (getWidth() - level_width*5)/2;
			y_offset = (getHeight() - font_offset - level_height*5)/2 + 1;
			buf_g.setColor(grass_green);
			// Refilling with grass wipes every tile drawn so far, so tiles must arrive after this
			// update.
			buf_g.fillRect(0, 0, getWidth(), getHeight());
			return;

		default:
			// Any status not listed throws.
			throw new RuntimeException("should not reach here");
		}
		// Each cell is 5 pixels, so column 3 lands at x_offset + 15.
		buf_g.drawImage(img_list[img_idx], x_offset + val_x*5, y_offset + val_y*5, Graphics.TOP | Graphics.LEFT);
	}



	public void paint(Graphics g)
	{
		if (showTitle)
		{
			paintTitle(g);
			// The title is shown only on the first paint; later repaints go to the game or
			// game-over view.
			showTitle = false;
		}
		else
		if (lives <= 0)
			paintGameOver(g);
		else
			paintGame(g);
	}



	private void paintGameOver(Graphics g)
	{
		g.setFont(font);
		g.setColor(grass_green);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(white);
		g.drawString("G A M E  O V E R", getWidth()/2, getHeight()/2, Graphics.TOP | Graphics.HCENTER);
	}



	/**
	 * fps counts paintGame calls in the current wall-clock second; fps_string shows the count from
	 * the last second that ended.
	 */
	private int fps = 0;
	private long last;
	private String fps_string = "fps: " + fps;


	/**
	 * Steps y down by font_offset, or three quarters of it between wrapped lines, and draws icons
	 * a third of a line below the text top; this local y_offset hides the field.
	 */
	private void paintTitle(Graphics g)
	{
	  int y = 3;
	  int x0 = 8;
	  int x = x0;
	  int y_offset = font_offset/3;
	  int img_dx = 8;
	  int anc = Graphics.TOP | Graphics.LEFT;

	  g.setFont(font);
	  g.setColor(grass_green);
	  g.fillRect(0, 0, getWidth(), getHeight());

	  g.setColor(white);
	  g.drawString("-- S L U G S --", getWidth()/2, y, Graphics.TOP | Graphics.HCENTER);

	  y += font_offset;
	  g.drawString("Find home: ", x, y, anc);
	  x += font.stringWidth("Find home: ");
	  g.drawImage(img_list[HOUSE], x, y + y_offset, anc);
	  x = x0;

	  y += font_offset;
	  g.drawString("Avoid opponent, and", x, y, anc);
	  x = x0;

	  y += font_offset*3/4;
	  g.drawString("these:            (unless", x, y, anc);
	  // The width of the first 7 characters, "these: ", puts the icon row in the blank space after
	  // it, with icons 8 pixels apart.
	  x += font.substringWidth("these:            (unless", 0, 7);
	  g.drawImage(img_list[WALL], x + 0*img_dx, y + y_offset, anc);
	  g.drawImage(img_list[POISON], x + 1*img_dx, y + y_offset, anc);
	  g.drawImage(img_list[PATH1], x + 2*img_dx, y + y_offset, anc);
	  g.drawImage(img_list[PATH2], x + 3*img_dx, y + y_offset, anc);
	  x = x0;

	  y += font_offset*3/4;
	  g.drawString("flying or digging)", x, y, anc);
	  x = x0;

	  y += font_offset;
	  g.drawString("Fly:    + '1'", x, y, anc);
	  // The first 5 characters, "Fly: ", end where the icon sits in the gap before "+ '1'".
	  g.drawImage(img_list[JET_PACK], x + font.substringWidth("Fly:    + '1'", 0, 5), y + y_offset, anc);

	  y += font_offset;
	  g.drawString("Dig:    + '3'", x, y, anc);
	  g.drawImage(img_list[SHOVEL], x + font.substringWidth("Dig:    + '3'", 0, 5), y + y_offset, anc);

	  y += font_offset;
	  g.drawString("Extra life: ", x, y, anc);
	  g.drawImage(img_list[EXTRA_LIFE], x + font.stringWidth("Extra life: "), y + y_offset, anc);

	  y += font_offset;
	  g.drawString("Boost speed: ", x, y, anc);
	  g.drawImage(img_list[BOOSTER], x + font.stringWidth("Boost speed: "), y + y_offset, anc);
	}



	private void paintGame(Graphics g)
	{
	  int x = 5, y = 4;
	  int img_dx = 7, img_dy = 3;
	  int anc = Graphics.TOP | Graphics.LEFT;

	  g.setFont(font);
	  // The buffer goes first so the counter, border and status row are drawn over it.
	  g.drawImage(buf, 0, 0, anc);

	  fps++;
	  // When the second changes, the count is published and reset.
	  long now = System.currentTimeMillis()/1000;
	  if (now != last)
	  {
		fps_string = "fps: " + fps;
		fps = 0;
		last = now;
	  }
	  g.setColor(white);
	  g.drawString(fps_string, x, y, anc);

	  // draw border of playing field (redraw border only, not the
	  // entire background)
	  g.drawRect(x_offset, y_offset, level_width*5, level_height*5);

	  // The status row sits one line above the bottom: icons 20 pixels apart and 3 pixels lower,
	  // each value 7 pixels right of its icon.
	  y = getHeight() - font_offset;
	  g.drawImage(img_list[EXTRA_LIFE], x, y + img_dy, anc);
	  g.drawString(life_string, x + img_dx, y, anc);
	  x += 20;
	  g.drawImage(img_list[SHOVEL], x, y + img_dy, anc);
	  g.drawString(shovel_string, x + img_dx, y, anc);
	  x += 20;
	  g.drawImage(img_list[JET_PACK], x, y + img_dy, anc);
	  g.drawString(jetpack_string, x + img_dx, y, anc);
	  x += 20;
	  g.drawString(score_string, x, y, anc);
	}

}
