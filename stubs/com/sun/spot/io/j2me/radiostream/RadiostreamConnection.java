package com.sun.spot.io.j2me.radiostream;

import com.sun.spot.peripheral.TimeoutException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.microedition.io.Connection;

/**
 * Stand-in for the Sun SPOT library's RadiostreamConnection, over a radio carried in this process:
 * "radiostream://ADDRESS:PORT" is one end of a two-way byte stream whose other end is opened at
 * ADDRESS with this end's address and the same port.
 */
public class RadiostreamConnection implements Connection {

   /** Bytes on their way, by "from>to:port" */
   private static final Map<String, LinkedBlockingQueue<Integer>> air = new ConcurrentHashMap<String, LinkedBlockingQueue<Integer>>();

   /** Put in the inbox when the connection closes, to wake a waiting read */
   private static final Integer CLOSED = -1;

   private final String inKey;
   private final String outKey;
   private final LinkedBlockingQueue<Integer> inbox;
   private long timeout = 0;
   private volatile boolean closed = false;

   /**
    * @param local the address of the radio this end belongs to
    * @param address the address of the other end
    * @param port the port both ends use
    */
   public RadiostreamConnection(String local, String address, int port) {
      inKey = address + ">" + local + ":" + port;
      outKey = local + ">" + address + ":" + port;
      inbox = queue(inKey);
   }

   private static LinkedBlockingQueue<Integer> queue(String key) {
      return air.computeIfAbsent(key, k -> new LinkedBlockingQueue<Integer>());
   }

   /** @param ms how long a read waits; 0 waits for ever */
   public void setTimeout(long ms) {
      timeout = ms;
   }

   public DataInputStream openDataInputStream() throws IOException {
      return new DataInputStream(new InputStream() {
         @Override
         public int read() throws IOException {
            if (closed)
               throw new IOException("Connection closed");
            Integer b;
            try {
               b = (timeout > 0) ? inbox.poll(timeout, TimeUnit.MILLISECONDS) : inbox.take();
            }
            catch (InterruptedException ex) {
               throw new InterruptedIOException("Interrupted while reading " + inKey);
            }
            if (b == null)
               throw new TimeoutException("Nothing read from " + inKey + " in " + timeout + " ms");
            if (b == CLOSED) {
               inbox.add(CLOSED);
               throw new IOException("Connection closed");
            }
            return b;
         }
      });
   }

   public DataOutputStream openDataOutputStream() throws IOException {
      return new DataOutputStream(new OutputStream() {
         @Override
         public void write(int b) throws IOException {
            if (closed)
               throw new IOException("Connection closed");
            queue(outKey).add(b & 0xff);
         }
      });
   }

   public void close() throws IOException {
      closed = true;
      air.remove(inKey, inbox);
      inbox.add(CLOSED);
   }
}
