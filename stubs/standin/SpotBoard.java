package standin;

import com.sun.spot.io.j2me.radiogram.Radiogram;
import com.sun.spot.io.j2me.radiogram.RadiogramConnection;
import com.sun.spot.io.j2me.radiostream.RadiostreamConnection;

import frog.Accel3D;
import frog.Filter;
import frog.Frog;
import frog.plugin.spot.Frog_Spot_Constants;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Stand-in for the Sun SPOT sensor boards, which are devices: boards with the addresses SPOT1 and
 * SPOT2 on the stand-in radio, switched on when the program is started with -Dspot.gestures=DIR.
 * A line typed on standard input performs a gesture: "NAME" on board 1, "N NAME" on board N. The
 * board sends the next instance of DIR/NAME.txt, whose lines are "(x, y, z)" samples and where any
 * other line ends an instance; a NAME with no file is sent as a failed gesture.
 */
public class SpotBoard implements Frog_Spot_Constants {

   private static final SpotBoard[] boards = new SpotBoard[2];

   private final String address;
   private final File gestures;
   private final RadiogramConnection bcast;
   private RadiogramConnection commands = null;
   private RadiostreamConnection stream = null;
   private DataOutputStream out = null;
   private volatile boolean connected = false;
   private volatile int sampleRate = 100;
   private final Vector<Filter> filters = new Vector<Filter>();
   private final Map<String, Integer> nextInstance = new HashMap<String, Integer>();

   /**
    * Switches the boards on, and has standard input perform their gestures.
    *
    * @param dir the folder of the gesture files
    */
   public static synchronized void switchOn(File dir) {
      String[] addresses = { SPOT1, SPOT2 };
      for (int i = 0; i < boards.length; i++)
         boards[i] = new SpotBoard(addresses[i], dir);

      start("SPOT stand-in standard input", new Work() {
         public void run() throws IOException {
            BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
            for (String line = reader.readLine(); line != null; line = reader.readLine())
               perform(line);
         }
      });
   }

   /**
    * Performs a gesture typed as "NAME" (board 1) or "N NAME" (board N).
    *
    * @param line the typed line
    */
   public static void perform(String line) {
      String[] words = line.trim().split("\\s+");
      if (words[0].isEmpty())
         return;
      try {
         int n = (words.length > 1) ? Integer.parseInt(words[0]) : 1;
         boards[n - 1].gesture(words[words.length - 1]);
      }
      catch (RuntimeException ex) {
         System.err.println("Type NAME for board 1, or N NAME for board 1 to " + boards.length);
      }
   }

   /** A board's work, which ends on an IOException. */
   private interface Work {
      void run() throws IOException;
   }

   private static void start(String name, final Work work) {
      Thread t = new Thread(name) {
         public void run() {
            try {
               work.run();
            }
            catch (IOException ex) {
               System.err.println(getName() + " stopped: " + ex);
            }
         }
      };
      t.setDaemon(true);
      t.start();
   }

   private SpotBoard(String address, File gestures) {
      this.address = address;
      this.gestures = gestures;
      bcast = new RadiogramConnection(address, "", PORT_BCAST);
      start("SPOT stand-in " + address, new Work() {
         public void run() throws IOException {
            listen();
         }
      });
   }

   /** Answers discovery, and connects on MSG_ACK. */
   private void listen() throws IOException {
      Radiogram rg = bcast.newDatagram(bcast.getMaximumLength());
      while (true) {
         try {
            bcast.receive(rg);
            byte type = rg.readByte();
            if (type == MSG_DISCOVER) {
               RadiogramConnection reply = new RadiogramConnection(address, rg.getAddress(), PORT_REPLY);
               Radiogram answer = reply.newDatagram(reply.getMaximumLength());
               answer.writeByte(MSG_DISCOVER);
               reply.send(answer);
               reply.close();
            }
            else if (type == MSG_ACK) {
               connect(rg.getAddress(), rg.readShort(), rg.readShort());
            }
         }
         catch (IOException ex) {
            System.err.println(address + ": " + ex);
         }
      }
   }

   private synchronized void connect(String host, short txPort, short rxPort) throws IOException {
      if (connected)
         disconnect();
      commands = new RadiogramConnection(address, "", txPort);
      stream = new RadiostreamConnection(address, host, rxPort);
      out = stream.openDataOutputStream();
      sampleRate = 100;
      filters.clear();
      connected = true;

      final RadiogramConnection conn = commands;
      start("SPOT stand-in " + address + ":" + txPort, new Work() {
         public void run() throws IOException {
            obey(conn);
         }
      });
   }

   private synchronized void disconnect() throws IOException {
      connected = false;
      commands.close();
      stream.close();
   }

   /** Carries out the host's messages until it disconnects. */
   private void obey(RadiogramConnection conn) throws IOException {
      Radiogram rg = conn.newDatagram(conn.getMaximumLength());
      while (connected && commands == conn) {
         try {
            conn.receive(rg);
            switch (rg.readByte()) {
               case MSG_ALIVE:
                  write(MSG_ALIVE);
                  break;
               case MSG_SAMPLE_RATE:
                  sampleRate = rg.readShort();
                  break;
               case MSG_ADD_FILTER:
                  Filter f = (Filter)Frog.availFilters[rg.readByte()].getDeclaredConstructor().newInstance();
                  f.setup(rg.readUTF());
                  filters.add(f);
                  break;
               case MSG_REMOVE_FILTERS:
                  filters.clear();
                  break;
               case MSG_DISCONNECT:
                  disconnect();
                  break;
            }
         }
         catch (Exception ex) {
            if (connected && commands == conn)
               System.err.println(address + ": " + ex);
         }
      }
   }

   private void write(byte type) throws IOException {
      synchronized (out) {
         out.writeByte(type);
      }
   }

   /** Sends the next instance of the named gesture, through the board's filters. */
   private void gesture(String name) {
      if (!connected) {
         System.err.println(address + " is not connected");
         return;
      }
      try {
         Vector<Accel3D> instance = nextInstance(name);
         if (instance == null) {
            write(MSG_ERROR);
            return;
         }
         short order = 0;
         for (Accel3D a : instance) {
            Thread.sleep(1000 / sampleRate);
            for (Filter f : filters.toArray(new Filter[0]))
               a = f.filter(a);
            if (a == null)
               continue;
            synchronized (out) {
               out.writeByte(MSG_GESTURE);
               out.writeShort(order++);
               out.writeInt((int)Math.round(a.getX() * 100000000d));
               out.writeInt((int)Math.round(a.getY() * 100000000d));
               out.writeInt((int)Math.round(a.getZ() * 100000000d));
            }
         }
         write(MSG_END_OF_DATA);
      }
      catch (Exception ex) {
         System.err.println(address + " could not perform " + name + ": " + ex);
      }
   }

   /** @return the next instance of DIR/NAME.txt, or null if there is none */
   private Vector<Accel3D> nextInstance(String name) throws IOException {
      File file = new File(gestures, name + ".txt");
      if (!file.isFile())
         return null;
      Vector<Vector<Accel3D>> set = new Vector<Vector<Accel3D>>();
      Vector<Accel3D> instance = new Vector<Accel3D>();
      BufferedReader in = new BufferedReader(new FileReader(file));
      try {
         for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.startsWith("(")) {
               StringTokenizer tokens = new StringTokenizer(line, " ,()");
               instance.add(new Accel3D(Double.parseDouble(tokens.nextToken()),
                     Double.parseDouble(tokens.nextToken()), Double.parseDouble(tokens.nextToken())));
            }
            else if (!instance.isEmpty()) {
               set.add(instance);
               instance = new Vector<Accel3D>();
            }
         }
      }
      finally {
         in.close();
      }
      if (set.isEmpty())
         return null;
      int next = nextInstance.containsKey(name) ? nextInstance.get(name) : 0;
      nextInstance.put(name, next + 1);
      return set.get(next % set.size());
   }
}
