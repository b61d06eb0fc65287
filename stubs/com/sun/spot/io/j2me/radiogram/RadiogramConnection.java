package com.sun.spot.io.j2me.radiogram;

import com.sun.spot.peripheral.NoRouteException;
import com.sun.spot.peripheral.TimeoutException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.microedition.io.Connection;

/**
 * Stand-in for the Sun SPOT library's RadiogramConnection, over a radio carried in this process.
 * "radiogram://ADDRESS:PORT" sends to one address, "radiogram://:PORT" receives what is sent to
 * its own address or broadcast on PORT, and "radiogram://broadcast:PORT" sends to every address
 * receiving on PORT.
 */
public class RadiogramConnection implements Connection {

   public static final String BROADCAST = "broadcast";

   /** Receiving connections, by "address:port" */
   private static final Map<String, RadiogramConnection> receivers = new ConcurrentHashMap<String, RadiogramConnection>();

   /** Put in the inbox when the connection closes, to wake a waiting receive */
   private static final Radiogram CLOSED = new Radiogram(null);

   private final String local;
   private final String address;
   private final int port;
   private final LinkedBlockingQueue<Radiogram> inbox = new LinkedBlockingQueue<Radiogram>();
   private long timeout = 0;

   /**
    * @param local the address of the radio this connection belongs to
    * @param address the address sent to, "" to receive, or BROADCAST
    * @param port the port
    */
   public RadiogramConnection(String local, String address, int port) {
      this.local = local;
      this.address = address;
      this.port = port;
      if (address.isEmpty() && receivers.putIfAbsent(local + ":" + port, this) != null)
         throw new IllegalArgumentException("radiogram://:" + port + " is already open on " + local);
   }

   /** Every radio in this process is in range, so the hop count changes nothing. */
   public void setMaxBroadcastHops(int hops) {
   }

   /** @param ms how long receive waits; 0 waits for ever */
   public void setTimeout(long ms) {
      timeout = ms;
   }

   public int getMaximumLength() throws IOException {
      return 1260;
   }

   public Radiogram newDatagram(int size) throws IOException {
      return new Radiogram(address);
   }

   public void send(Radiogram rg) throws IOException {
      byte[] bytes = rg.written();
      if (address.equals(BROADCAST)) {
         for (RadiogramConnection r : receivers.values()) {
            if (r.port == port && !r.local.equals(local))
               r.deliver(bytes, local);
         }
         return;
      }
      String to = address.isEmpty() ? rg.getAddress() : address;
      RadiogramConnection r = receivers.get(to + ":" + port);
      if (r == null)
         throw new NoRouteException("No route to " + to + ":" + port);
      r.deliver(bytes, local);
   }

   private void deliver(byte[] bytes, String from) {
      Radiogram rg = new Radiogram(from);
      rg.take(from, bytes);
      inbox.add(rg);
   }

   public void receive(Radiogram rg) throws IOException {
      Radiogram got;
      try {
         got = (timeout > 0) ? inbox.poll(timeout, TimeUnit.MILLISECONDS) : inbox.take();
      }
      catch (InterruptedException ex) {
         throw new InterruptedIOException("Interrupted while receiving on " + port);
      }
      if (got == null)
         throw new TimeoutException("Nothing received on port " + port + " in " + timeout + " ms");
      if (got == CLOSED) {
         inbox.add(CLOSED);
         throw new IOException("Connection closed");
      }
      rg.take(got.getAddress(), got.data());
   }

   public void close() throws IOException {
      if (address.isEmpty())
         receivers.remove(local + ":" + port, this);
      inbox.add(CLOSED);
   }
}
