package frog.plugin.spot;

import com.sun.spot.io.j2me.radiogram.Radiogram;
import com.sun.spot.io.j2me.radiogram.RadiogramConnection;
import com.sun.spot.peripheral.TimeoutException;

import frog.Frog;
import frog.plugin.Device;
import frog.plugin.Plugin;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;

/**
 * The Plugin for Sun SPOT boards. Boards are found by a broadcast on PORT_BCAST, and each
 * connected board gets a {@link SpotConnection} on two ports taken from availPorts.
 */
public class SpotPlugin implements Plugin, Frog_Spot_Constants {

   /** How long discover waits for a reply, in milliseconds */
   private static final int DISCOVER_TIMEOUT = 1000;

   /** Free ports; a connection takes two and gives them back when it closes */
   static final Vector<Short> availPorts = new Vector<Short>();

   /** The open connections, by board address */
   static final Hashtable<String, SpotConnection> connections = new Hashtable<String, SpotConnection>();

   /** The MSG_ADD_FILTER messages in force on each connection, in order */
   private final Hashtable<SpotConnection, Vector<Message>> filterMessages = new Hashtable<SpotConnection, Vector<Message>>();

   static {
      // Both ends are included. PORT_MAX must be below Short.MAX_VALUE, or port++ wraps around and
      // the loop never ends.
      for (short port = PORT_START; port <= PORT_MAX; port++)
         availPorts.add(port);
   }

   /**
    * Returns the connection of a Device.
    *
    * @throws IOException if the Device is not connected
    */
   private SpotConnection connection(Device d) throws IOException {
      // Connections are keyed by the board address in d.id.
      SpotConnection c = connections.get(d.id);
      if (c == null)
         throw new IOException(d + " is not connected");
      return c;
   }

   /**
    * Makes the list on first use, so every connection has one from then on.
    */
   private Vector<Message> messagesOf(SpotConnection c) {
      Vector<Message> messages = filterMessages.get(c);
      if (messages == null) {
         messages = new Vector<Message>();
         filterMessages.put(c, messages);
      }
      return messages;
   }

   public void addFilter(Device d, int ordinal, String arg) throws IOException {
      SpotConnection c = connection(d);
      // A bad ordinal throws here, before anything is sent or recorded.
      String name = getAvailFilters()[ordinal];
      // The filter's number goes out as a single byte.
      Message msg = new Message(MSG_ADD_FILTER, (byte)ordinal, arg);
      c.send(msg);
      // Recorded only after the send succeeds, so a failed send leaves both lists unchanged.
      messagesOf(c).add(msg);
      c.activeFilters.add(name);
   }

   /**
    * The SPOT messages have no calibration, so this always throws.
    */
   public void calibrate(Device d) throws IOException {
      // Checked first, so an unconnected device gets the "not connected" error instead.
      connection(d);
      throw new IOException("SPOT boards are not calibrated from here: the SPOT messages have no calibration.");
   }

   public void connect(Device d) throws IOException {
      if (connections.containsKey(d.id))
         throw new IOException(d + " is already connected");
      if (availPorts.size() < 2)
         throw new IOException("No free ports to connect " + d);
      // The two oldest free ports; the first one taken is txPort.
      short txPort = availPorts.remove(0);
      short rxPort = availPorts.remove(0);

      try {
         //tell the board which ports to use
         RadiogramConnection conn = (RadiogramConnection)Connector.open("radiogram://" + d.id + ":" + PORT_BCAST);
         try {
            Radiogram rg = (Radiogram)conn.newDatagram(conn.getMaximumLength());
            // The board reads MSG_ACK, then the transmit port, then the receive port, each as a
            // short.
            rg.writeByte(MSG_ACK);
            rg.writeShort(txPort);
            rg.writeShort(rxPort);
            conn.send(rg);
         }
         finally {
            conn.close();
         }
         // Recorded only once the board has been told, so a failed send leaves no connection
         // entry.
         connections.put(d.id, new SpotConnection(d.id, txPort, rxPort, d));
      }
      catch (IOException ex) {
         // The ports go back to the free list when the board could not be told.
         availPorts.add(txPort);
         availPorts.add(rxPort);
         throw ex;
      }
   }

   public void disconnect(Device d) throws IOException {
      SpotConnection c = connection(d);
      filterMessages.remove(c);
      c.close();
   }

   public void disconnectAll() throws IOException {
      // A copy is iterated, so the loop holds even if closing removes entries from connections.
      for (SpotConnection c : connections.values().toArray(new SpotConnection[0])) {
         filterMessages.remove(c);
         c.close();
      }
   }

   /**
    * Broadcasts MSG_DISCOVER and adds each board that replies within DISCOVER_TIMEOUT.
    */
   public void discover(Vector<Device> devices) throws IOException {
      // The reply port is opened before the broadcast, so replies that arrive early are not lost.
      RadiogramConnection reply = (RadiogramConnection)Connector.open("radiogram://:" + PORT_REPLY);
      RadiogramConnection bcast = null;
      try {
         bcast = (RadiogramConnection)Connector.open("radiogram://broadcast:" + PORT_BCAST);
         // One hop: only boards in direct radio range answer.
         bcast.setMaxBroadcastHops(1);
         Radiogram rg = (Radiogram)bcast.newDatagram(bcast.getMaximumLength());
         rg.writeByte(MSG_DISCOVER);
         bcast.send(rg);

         // Each receive waits up to 1000 ms; the loop ends at the first 1 s gap, so replies can
         // extend the total wait.
         reply.setTimeout(DISCOVER_TIMEOUT);
         // One datagram is reused for every reply.
         Radiogram answer = (Radiogram)reply.newDatagram(reply.getMaximumLength());
         while (true) {
            try {
               reply.receive(answer);
            }
            catch (TimeoutException ex) {
               break;
            }
            Device d = new Device(answer.getAddress(), "SPOT", this);
            // Boards already listed, as judged by Device.equals, are not added again.
            if (!devices.contains(d))
               devices.add(d);
         }
      }
      finally {
         reply.close();
         if (bcast != null)
            bcast.close();
      }
   }

   public String[] getActiveFilters(Device d) throws IOException {
      return connection(d).activeFilters.toArray(new String[0]);
   }

   /**
    * A board runs the filters of Frog.availFilters.
    */
   public String[] getAvailFilters() {
      // The names are in the order of Frog.availFilters, so a name's index is the ordinal that
      // addFilter takes.
      String[] names = new String[Frog.availFilters.length];
      for (int i = 0; i < names.length; i++)
         names[i] = Frog.availFilters[i].getName();
      return names;
   }

   public int getSampleRate(Device d) throws IOException {
      return connection(d).getSampleRate();
   }

   /**
    * The board is told to remove all its filters, and the others are added again in order.
    */
   public void removeFilter(Device d, int ordinal) throws IOException {
      SpotConnection c = connection(d);
      Vector<Message> messages = messagesOf(c);
      // Here ordinal is a position in the active list, not a filter number. With A, B, C active,
      // removing 1 drops B, then A and C are sent again.
      messages.remove(ordinal);
      c.activeFilters.remove(ordinal);
      // Removing all filters and then adding the rest back keeps the board's filters in the same
      // order as the lists.
      c.send(new Message(MSG_REMOVE_FILTERS));
      for (Message msg : messages)
         c.send(msg);
   }

   public void resetFilters(Device d) throws IOException {
      SpotConnection c = connection(d);
      // Sent first; the records are cleared only if the send succeeds.
      c.send(new Message(MSG_REMOVE_FILTERS));
      messagesOf(c).clear();
      c.activeFilters.clear();
   }

   public void setSampleRate(Device d, int rate) throws IOException {
      connection(d).setSampleRate(rate);
   }
}
