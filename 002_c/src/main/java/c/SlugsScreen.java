/*
 * Draws a two-player slug game with MIDP graphics and turns key presses into player actions. Each
 * update call draws one 5-pixel tile into an off-screen image, or stores a counter of the local
 * player. Paint copies that image to the screen and adds a frame rate, a level border and a bottom
 * status line. The level-size update must come before any tile, since it sets the tile offsets and
 * clears the image, and initialize must be called before the first key press. The first paint
 * shows a title screen, and later paints show game over while lives are zero or below.
 */
package c;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import s.EventClient;
import s.Item;
import s.PlayerActions;

public class SlugsScreen extends Screen implements PlayerActions {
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
   * Each pattern is 25 characters, written as five rows of five, and sits at the position given by
   * the image indices below. Every character must be one of the keys passed to Pixelator.setColors
   * in the constructor.
   */
  private static final String[] IMG_PATTERN = {
    "gGgGg"+
    "!GG!!"+
    "G!GGG"+
    "GGG!G"+
    "gG!Gg",
    "rrgrr"+
    "rgbgr"+
    "gbbbg"+
    "rgbgr"+
    "rrgrr",
    "rrgrr"+
    "rgygr"+
    "gyyyg"+
    "rgygr"+
    "rrgrr",
    "gyyyg"+
    "yXyXy"+
    "yyyyy"+
    "yXXXy"+
    "gyyyg",
    "####B"+
    "#gggB"+
    "#gggB"+
    "#gggB"+
    "#BBBB",
    "@@@@Y"+
    "@gggY"+
    "@gggY"+
    "@gggY"+
    "@YYYY",
    "ggggggggggggggggggggggggg",
    "gnnngNnNNNNnNnNNnnnNgNNNg",
    "ggrgg"+
    "grrrg"+
    "grrrg"+
    "ggrgg"+
    "grgrg",
    "ggggg"+
    "g##Bg"+
    "g#bBg"+
    "g#BBg"+
    "ggggg",
    "ggggg"+
    "g@@Yg"+
    "g@yYg"+
    "g@YYg"+
    "ggggg",
    "####B"+
    "#bbbB"+
    "#bbbB"+
    "#bbbB"+
    "#BBBB",
    "@@@@Y"+
    "@yyyY"+
    "@yyyY"+
    "@yyyY"+
    "@YYYY",
    "g...g"+
    ".g.g."+
    "g...g"+
    "g.g.g"+
    "ggggg",
    "gnnng"+
    "ggngg"+
    "ggngg"+
    "gaaag"+
    "ggagg",
    "YYAKK"+
    "YYAKK"+
    "AAAAA"+
    "KKAYY"+
    "KKAYY"
  };

  /**
   * These are indices into IMG_PATTERN and img_list, so they must follow the order of the patterns
   * above.
   */
  private static final int BOOSTER = 0;
  private static final int DIG1    = 1;
  private static final int DIG2    = 2;
  private static final int EXTRA_LIFE = 3;
  private static final int FLY1    = 4;
  private static final int FLY2    = 5;
  private static final int GRASS   = 6;
  private static final int HOUSE   = 7;
  private static final int JET_PACK   = 8;
  private static final int PATH1    = 9;
  private static final int PATH2    = 10;
  private static final int PLAYER1 = 11;
  private static final int PLAYER2 = 12;
  private static final int POISON  = 13;
  private static final int SHOVEL  = 14;
  private static final int WALL    = 15;

  private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  /**
   * This is the line height for text and also the height kept free for the status line at the
   * bottom of the game view.
   */
  private int font_offset = font.getHeight() + 2;

  /**
   * Tiles drawn by update stay in this image between paints, and paintGame copies it to the screen
   * each frame.
   */
  private Image buf;
  private Graphics buf_g;
  private Image[] img_list;

  /**
   * fps counts paintGame calls within the wall-clock second held in last.
   */
  private int fps;
  private long last;
  private String fps_string;

  private EventClient client;
  /**
   * These give the screen position of cell (0,0) and the level size in cells, all set by the
   * LEVEL_SIZE update.
   */
  private int x_offset, y_offset, level_width, level_height;

  private String life_string;
  private String shovel_string;
  private String jetpack_string;
  private String score_string;
  /**
   * lives is kept as a number as well as a string because paint tests it to choose the game-over
   * screen.
   */
  private int player_id, lives;

  private boolean showTitle;

  public SlugsScreen() {
    fps = 0;
    fps_string = "fps: " + fps;
    showTitle = true;

    // The buffer covers the whole screen and starts black, so a paint before any level arrives
    // shows a black field.
    buf = Image.createImage(getWidth(), getHeight());
    buf_g = buf.getGraphics();

    buf_g.setColor(black);
    buf_g.fillRect(0, 0, getWidth(), getHeight());

    int[] colors = {
      grass_green, 0x78d000, 0x006818, red, yellow, blue, black, 0xf8f098, 0xf0b000, 0x00ffff, 0x000080, 0xbe7e1e, 0x5f3f1e, white, lightGray, 0x800000, gray
    };

    // Keys and colors pair by position, 17 of each, so 'g' maps to grass_green and 'r' to red.
    Pixelator.setColors("g!GrybX@Y#BnN.aKA", colors);

    img_list = new Image[IMG_PATTERN.length];
    // The 5 here matches the 5-pixel cell step used by update and by the level border.
    for (int i = 0; i < IMG_PATTERN.length; i++)
      img_list[i] = Pixelator.createImage(IMG_PATTERN[i], 5);

    // Lives start at 0, so after the title the game-over screen shows until a LIVES update for
    // this player arrives.
    setLives(0);
    setShovels(0);
    setJetpacks(0);
    setScore(0);
  }

  /////////////////
  // INITIALIZE
  /////////////////
  public void initialize(EventClient client, int player_id) {
    // client must be set before any key press, and player_id selects which counter updates belong
    // to this screen.
    this.client = client;
    this.player_id = player_id;
  }

  /**
   * Counters are cached as strings so paintGame does not build them every frame.
   */
  private void setLives(int i) { lives = i; life_string = "" + i; }
  private void setShovels(int i) { shovel_string = "" + i; }
  private void setJetpacks(int i) { jetpack_string = "" + i; }
  private void setScore(int i) { score_string = "Score: " + i; }

  /////////////////
  // INPUT
  /////////////////

  /////////////////
  //   BUTTONS
  public void keyPressed(int key) {
    int ga = getGameAction(key);
    // player action code sent to the client
    int pa = -1;
    switch (ga) {
      case UP:
        pa = MOVE_UP;
        break;
      case DOWN:
        pa = MOVE_DOWN;
        break;
      case RIGHT:
        pa = MOVE_RIGHT;
        break;
      case LEFT:
        pa = MOVE_LEFT;
        break;
    }
    // Numeric keys are checked after game actions, so if a key maps to both, FLY or DIG wins.
    switch(key)  {
      case KEY_NUM1:
        pa = FLY;
        break;
      case KEY_NUM3:
        pa = DIG;
        break;
    }
    // Keys that map to nothing leave pa at -1 and send no event.
    if (pa >= 0) { client.handleEvent(2, pa); }
  }

  public void keyReleased(int key) {
  }

  /////////////////
  //   UPDATE
  /////////////////
  public void update(int type, int data1, int data2) {
    // The method draws one tile at cell (data1, data2), or it stores a counter or the level layout
    // and returns without drawing. img stays -1 only on paths that return or throw.
    int img = -1;
    // Any bit in 0x7f00 marks a player; for example, a type with the digging bit and low bit 1
    // draws DIG2.
    if ((type & 0x7f00) != 0) {
      // player: the low bit selects the player, the higher bits hold its state
      int state = type & ~1;
      // Digging is tested before flying, so a state with both bits shows the dig sprite.
      if ((state & Item.DIGGING) != 0) {
        if ((type & 1) == 0) { img = DIG1; }
        else { img = DIG2; }
      }
      else if ((state & Item.FLYING) != 0) {
        if ((type & 1) == 0) { img = FLY1; }
        else { img = FLY2; }
      }
      else {
        if ((type & 1) == 0) { img = PLAYER1; }
        else { img = PLAYER2; }
      }
    }
    else {
      switch (type) {
        case Item.JET_PACK:
          img = JET_PACK;
          break;
        case Item.SHOVEL:
          img = SHOVEL;
          break;
        case Item.BOOSTER:
          img = BOOSTER;
          break;
        case Item.EXTRA_LIFE:
          img = EXTRA_LIFE;
          break;
        case Item.POISON:
          img = POISON;
          break;
        case Item.WALL:
          img = WALL;
          break;
        case Item.HOUSE:
          img = HOUSE;
          break;
        case Item.PATH1:
          img = PATH1;
          break;
        case Item.PATH2:
          img = PATH2;
          break;
        case Item.GRASS:
        case 10:
          img = GRASS;
          break;
        // Counter updates carry the value in data1 and the owning player id in data2, and the
        // other player's counts are ignored.
        case Item.JET_PACKS:
          if (data2 == player_id)
            setJetpacks(data1);
          return;
        case Item.SHOVELS:
          if (data2 == player_id)
            setShovels(data1);
          return;
        case Item.LIVES:
          if (data2 == player_id)
            { setLives(data1); }
          return;
        // The level is centered in the screen above the status line; for example, a 176x208
        // screen, a 30x30 level and a font_offset of 14 give x_offset (176-150)/2 = 13 and
        // y_offset (208-14-150)/2+1 = 23.
        case Item.LEVEL_SIZE:
          level_width = data1;
          level_height = data2;
          x_offset = (getWidth() - 5 * level_width)/2;
          y_offset = (getHeight() - font_offset - 5 * level_height)/2 + 1;
          // Filling the buffer wipes every tile of an earlier level before new tiles arrive.
          buf_g.setColor(grass_green);
          buf_g.fillRect(0, 0, getWidth(), getHeight());
          return;
        default:
          // Any type not listed throws, so each new item type needs a case here.
          throw new RuntimeException("should not reach here");
      }
    }

    // data2 is y-axis
    buf_g.drawImage(img_list[img], x_offset + data1 * 5, y_offset + data2 * 5, Graphics.TOP|Graphics.LEFT);
  }

  /////////////////
  //   PAINT
  /////////////////
  public void paint(Graphics g) {
    // The title appears on the first paint only, because the flag is cleared right after it.
    if (showTitle) {
      paintTitle(g);
      showTitle = false;
    }
    else if (lives <= 0) {
      paintGameOver(g);
    }
    else {
      paintGame(g);
    }
  }

  private void paintGameOver(Graphics g) {
    g.setFont(font);
    g.setColor(grass_green);
    g.fillRect(0, 0, getWidth(), getHeight());

    g.setColor(white);

    g.drawString("G A M E  O V E R", getWidth()/2, getHeight()/2, Graphics.HCENTER|Graphics.TOP);
  }

  private void paintTitle(Graphics g) {
    g.setFont(font);
    g.setColor(grass_green);
    g.fillRect(0, 0, getWidth(), getHeight());

    g.setColor(white);

    int pad = 3;
    int y = pad;
    String in;

    in = "-- S L U G S --";
    g.drawString(in, getWidth()/2, y, Graphics.TOP|Graphics.HCENTER);

    int img_x_pad = 8;
    int img_step = 8;
    int img_y = y + font_offset;
    int img_y_off = font_offset/3;

    in = "Find home: ";
    g.drawString(in, img_x_pad, img_y, Graphics.TOP|Graphics.LEFT);
    // The icon follows the measured text width, and img_y_off = font_offset/3 lowers the small
    // icon toward the middle of the text line.
    g.drawImage(img_list[HOUSE], img_x_pad + font.stringWidth(in), img_y_off + img_y, Graphics.TOP|Graphics.LEFT);

    img_y += font_offset;
    g.drawString("Avoid opponent, and", img_x_pad, img_y, Graphics.TOP|Graphics.LEFT);
    // A 3/4 step keeps the wrapped sentence lines closer together than the separate lines.
    img_y += font_offset * 3/4;

    in = "these:            (unless";
    g.drawString(in, img_x_pad, img_y, Graphics.TOP|Graphics.LEFT);
    // substringWidth(in, 0, 7) is the width of "these: ", and the four icons sit 8 pixels apart in
    // the run of spaces before "(unless".
    g.drawImage(img_list[WALL], img_x_pad + font.substringWidth(in, 0, 7) + 0*img_step, img_y_off + img_y, Graphics.TOP|Graphics.LEFT);
    g.drawImage(img_list[POISON], img_x_pad + font.substringWidth(in, 0, 7) + 1*img_step, img_y_off + img_y, Graphics.TOP|Graphics.LEFT);
    g.drawImage(img_list[PATH1], img_x_pad + font.substringWidth(in, 0, 7) + 2*img_step, img_y_off + img_y, Graphics.TOP|Graphics.LEFT);
    g.drawImage(img_list[PATH2], img_x_pad + font.substringWidth(in, 0, 7) + 3*img_step, img_y_off + img_y, Graphics.TOP|Graphics.LEFT);

    img_y += font_offset * 3/4;
    g.drawString("flying or digging)", img_x_pad, img_y, Graphics.TOP|Graphics.LEFT);

    img_y += font_offset;
    in = "Fly:    + '1'";
    g.drawString(in, img_x_pad, img_y, Graphics.TOP|Graphics.LEFT);
    // The width of "Fly: " places the icon in the gap before "+ '1'"; the Dig line below uses the
    // same layout.
    g.drawImage(img_list[JET_PACK], img_x_pad + font.substringWidth(in, 0, 5), img_y_off + img_y, Graphics.TOP|Graphics.LEFT);

    img_y += font_offset;
    in = "Dig:    + '3'";
    g.drawString(in, img_x_pad, img_y, Graphics.TOP|Graphics.LEFT);
    g.drawImage(img_list[SHOVEL], img_x_pad + font.substringWidth(in, 0, 5), img_y_off + img_y, Graphics.TOP|Graphics.LEFT);

    img_y += font_offset;
    in = "Extra life: ";
    g.drawString(in, img_x_pad, img_y, Graphics.TOP|Graphics.LEFT);
    g.drawImage(img_list[EXTRA_LIFE], img_x_pad + font.stringWidth(in), img_y_off + img_y, Graphics.TOP|Graphics.LEFT);

    img_y += font_offset;
    in = "Boost speed: ";
    g.drawString(in, img_x_pad, img_y, Graphics.TOP|Graphics.LEFT);
    g.drawImage(img_list[BOOSTER], img_x_pad + font.stringWidth(in), img_y_off + img_y, Graphics.TOP|Graphics.LEFT);
  }

  private void paintGame(Graphics g) {
    final int x_pad = 5;
    final int y_pad = 4;
    final int info_x_pad = 7;
    final int img_y_off = 3;

    g.setFont(font);
    // The buffer is drawn first so the text and border land on top of the tiles.
    g.drawImage(buf, 0, 0, Graphics.TOP|Graphics.LEFT);

    // The count grows before the second check, so the frame that crosses a second counts toward
    // the closing one; because last starts at 0, the first call shows "fps: 1".
    ++fps;
    long curr = System.currentTimeMillis() / 1000;
    if (curr != last) {
      fps_string = "fps: " + fps;
      fps = 0;
      last = curr;
    }
    g.setColor(white);
    g.drawString(fps_string, x_pad, y_pad, Graphics.TOP|Graphics.LEFT);
    // This border frames the 5*level_width by 5*level_height area where update draws tiles.
    g.drawRect(x_offset, y_offset, level_width*5, level_height*5);

    // The status line uses the bottom font_offset pixels, the strip that y_offset leaves free.
    int img_y = getHeight() - font_offset;
    int x = x_pad;

    // life
    g.drawImage(img_list[EXTRA_LIFE], x, img_y + img_y_off, Graphics.TOP|Graphics.LEFT);
    g.drawString(life_string, x + info_x_pad, img_y, Graphics.TOP|Graphics.LEFT);

    // shovel
    x += 20;
    g.drawImage(img_list[SHOVEL], x, img_y + img_y_off, Graphics.TOP|Graphics.LEFT);
    g.drawString(shovel_string, x + info_x_pad, img_y, Graphics.TOP|Graphics.LEFT);

    // jetpacks
    x += 20;
    g.drawImage(img_list[JET_PACK], x, img_y + img_y_off, Graphics.TOP|Graphics.LEFT);
    g.drawString(jetpack_string, x + info_x_pad, img_y, Graphics.TOP|Graphics.LEFT);

    // score
    x += 20;
    g.drawString(score_string, x, img_y, Graphics.TOP|Graphics.LEFT);
  }
}
