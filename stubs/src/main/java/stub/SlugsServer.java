/*
 * Stand-in for the Slugs game server, which is not part of this project: a plain server on
 * port 8042 that lets the client's code run. It keeps one small level for up to two players and
 * answers the clients' messages (package s) with what they change; it is not the real game.
 */
package stub;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import s.Item;
import s.Message;
import s.PlayerActions;

public class SlugsServer
{

	private static final int WIDTH = 30, HEIGHT = 20, EMPTY = -1, OUTSIDE = -2;

	private int[][] level = new int[WIDTH][HEIGHT];
	private Player[] players = new Player[2];
	private Vector clients = new Vector();


	private class Player
	{
		int id, x, y, flags, lives = 3, jetpacks = 1, shovels = 1;

		Player(int id) { this.id = id; x = 2; y = (id == 0) ? 2 : HEIGHT - 3; }

		int status() { return Item.PLAYER | flags | id; }
	}


	private class Client implements Runnable
	{
		Socket socket;
		DataInputStream in;
		DataOutputStream out;
		int frame_no;
		Player player;

		Client(Socket socket) throws IOException
		{
			this.socket = socket;
			in = new DataInputStream(socket.getInputStream());
			out = new DataOutputStream(socket.getOutputStream());
		}

		void send(Message msg)
		{
			try { msg.archive(out); }
			catch (IOException e) { System.out.println("could not send " + msg + ": " + e); }
		}

		void sendFrame(Vector items)
		{
			int[] body = new int[items.size()];
			for (int i=0; i<body.length; i++)
				body[i] = ((Integer) items.elementAt(i)).intValue();
			send(new Message(frame_no++, 3, body));
		}

		public void run()
		{
			try {
				while (true) {
					Message msg = Message.createFromStream(in);
					System.out.println("received " + msg);
					synchronized (SlugsServer.this) { handle(this, msg); }
				}
			}
			catch (IOException e) {
				System.out.println("client gone: " + e);
			}
			synchronized (SlugsServer.this) {
				signOff(this);
				clients.removeElement(this);
			}
			try { socket.close(); } catch (IOException e) {}
		}
	}


	public SlugsServer()
	{
		for (int x=0; x<WIDTH; x++)
		for (int y=0; y<HEIGHT; y++)
			level[x][y] = (x == 0 || y == 0 || x == WIDTH-1 || y == HEIGHT-1) ? Item.WALL : EMPTY;
		for (int y=3; y<HEIGHT-3; y++)
			level[20][y] = Item.WALL;
		level[5][5] = Item.JET_PACK;
		level[8][5] = Item.SHOVEL;
		level[11][5] = Item.BOOSTER;
		level[14][5] = Item.EXTRA_LIFE;
		level[17][5] = Item.POISON;
		level[WIDTH-3][HEIGHT-3] = Item.HOUSE;
		for (int x=5; x<15; x++)
			level[x][10] = Item.GRASS;
	}


	private static void add(Vector items, int status, int x, int y)
	{
		items.addElement(new Integer(status));
		items.addElement(new Integer(x));
		items.addElement(new Integer(y));
	}


	private static void addCounters(Vector items, Player p)
	{
		add(items, Item.JET_PACKS, p.jetpacks, p.id);
		add(items, Item.SHOVELS, p.shovels, p.id);
		add(items, Item.LIVES, p.lives, p.id);
	}


	private void broadcast(Vector items)
	{
		for (int i=0; i<clients.size(); i++) {
			Client c = (Client) clients.elementAt(i);
			if (c.player != null) c.sendFrame(items);
		}
	}


	void handle(Client client, Message msg)
	{
		Player p = client.player;
		switch (msg.getType()) {
		case 0:
			int id = (players[0] == null) ? 0 : (players[1] == null) ? 1 : -1;
			if (p != null || id < 0) {
				client.send(new Message(-1, 4));
				return;
			}
			p = players[id] = new Player(id);
			client.send(new Message(-1, 1, id));
			// the others see the new player; this client gets the whole level next
			Vector joined = new Vector();
			add(joined, p.status(), p.x, p.y);
			broadcast(joined);
			client.player = p;

			Vector all = new Vector();
			add(all, Item.LEVEL_SIZE, WIDTH, HEIGHT);
			for (int x=0; x<WIDTH; x++)
			for (int y=0; y<HEIGHT; y++)
				if (level[x][y] != EMPTY) add(all, level[x][y], x, y);
			for (int i=0; i<players.length; i++)
				if (players[i] != null) add(all, players[i].status(), players[i].x, players[i].y);
			addCounters(all, p);
			client.sendFrame(all);
			break;

		case 2:
			if (p == null || p.lives <= 0) {
				client.send(new Message(-1, 4));
				return;
			}
			broadcast(act(p, msg.getBody()[0]));
			break;

		case 5:
			signOff(client);
			break;
		}
	}


	private void signOff(Client client)
	{
		if (client.player != null) players[client.player.id] = null;
		client.player = null;
	}


	private Vector act(Player p, int action)
	{
		Vector items = new Vector();
		if (action == PlayerActions.FLY && p.jetpacks > 0) {
			p.jetpacks--;
			p.flags |= Item.FLYING;
		}
		else if (action == PlayerActions.DIG && p.shovels > 0) {
			p.shovels--;
			p.flags |= Item.DIGGING;
		}
		else if (action <= PlayerActions.MOVE_DOWN) {
			int nx = p.x + new int[] { -1, 1, 0, 0 }[action];
			int ny = p.y + new int[] { 0, 0, -1, 1 }[action];
			int cell = (nx < 0 || ny < 0 || nx >= WIDTH || ny >= HEIGHT) ? OUTSIDE : level[nx][ny];
			boolean blocked = cell == Item.WALL || cell == Item.POISON || cell == Item.PATH1 || cell == Item.PATH2;
			Player other = players[1 - p.id];
			if (cell == OUTSIDE || (blocked && p.flags == 0) || (other != null && other.x == nx && other.y == ny))
				p.lives--;
			else {
				level[p.x][p.y] = Item.PATH1 + p.id;
				add(items, level[p.x][p.y], p.x, p.y);
				p.x = nx; p.y = ny;
				if (cell == Item.JET_PACK) p.jetpacks++;
				if (cell == Item.SHOVEL) p.shovels++;
				if (cell == Item.EXTRA_LIFE) p.lives++;
				if (cell == Item.JET_PACK || cell == Item.SHOVEL || cell == Item.EXTRA_LIFE || cell == Item.BOOSTER)
					level[nx][ny] = EMPTY;
			}
			p.flags = 0;
		}
		add(items, p.status(), p.x, p.y);
		addCounters(items, p);
		return items;
	}


	public static void main(String[] args) throws IOException
	{
		SlugsServer server = new SlugsServer();
		ServerSocket listener = new ServerSocket(8042);
		System.out.println("Slugs server stand-in listening on port 8042");
		while (true) {
			Client client = server.new Client(listener.accept());
			synchronized (server) { server.clients.addElement(client); }
			new Thread(client).start();
		}
	}

}
