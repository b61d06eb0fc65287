package frog.plugin.spot;

import com.sun.spot.io.j2me.radiogram.Radiogram;
import com.sun.spot.io.j2me.radiogram.RadiogramConnection;
import com.sun.spot.io.j2me.radiostream.RadiostreamConnection;
import com.sun.spot.peripheral.NoRouteException;
import com.sun.spot.peripheral.TimeoutException;

import frog.Accel3D;
import frog.Log;
import frog.plugin.Device;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;

import javax.microedition.io.Connector;

/**
 * This is a container class for a single SPOT connection. This object holds
 * the radio connections used to communicate and implements communication
 * protocol.
 */
public class SpotConnection implements Frog_Spot_Constants {

   /**
    * TX Thread services outgoing requests to the remote device. The thread
    * stays alive for the lifetime of the owning SpotConnection.
    */
   private final TXThread txThread;

   /**
    * The the RX Thread for receiving incoming {@link Accel3D} data. The thread
    * stays alive for the lifetime of the owning SpotConnection.
    */
   private final RXThread rxThread;

   /** The remote address string */
   private final String address;

   /** The port used to receive from the remote SPOT */
   private final short rxPort;

   /** The port used to send to the remote SPOT */
   private final short txPort;

   /** The Device attached to this connection */
   private final Device device;

   /** The connection between the RXThread and a remote TXThread */
   private final RadiostreamConnection rxConn;

   /** Receiving input stream from a remote TXThread */
   private final DataInputStream in;

   /** The connection between the TXThread and a remote RXThread */
   private final RadiogramConnection txConn;

   /** Sends outgoing messages to a recipient on this.txConn */
   private final Radiogram tx;

   /** The sampling rate on the SPOT */
   private int sampleRate = 100;

   /** Whether or not the connection is still alive */
   private volatile boolean connected = true;

   /** Store the names of active filters */
   final Vector<String> activeFilters = new Vector<String>();

   /**
    * Creates a new SpotConnection to the specified receiver and throws an
    * Exception if it could not be made.
    *
    * @param address the address of the SPOT to connect to
    * @param txPort the port to use when connecting to this SPOT
    * @param rxPort the port to use when receiving from this SPOT
    * @param device a reference to the Device needing this connection
    *
    * @throws IOException if something goes wrong
    */
   public SpotConnection(String address, short txPort, short rxPort, Device device) throws IOException {
      this.address = address;
      this.txPort = txPort;
      this.rxPort = rxPort;
      this.device = device;

      try {
         txConn = (RadiogramConnection)Connector.open("radiogram://" + address + ":" + txPort);
         rxConn = (RadiostreamConnection)Connector.open("radiostream://" + address + ":" + rxPort);
      }
      catch (IllegalArgumentException ex) {
         // The text of the original exception is appended to the new message.
         throw new IllegalArgumentException("SpotConnection cannot be created. " +
                                            "A duplicate connection has already been made!" + ex);
      }

      //complete the connection settings
      txConn.setMaxBroadcastHops(1); //only go to directly in-range clients
      // With a 4000 ms read timeout and four allowed timeouts in RXThread, a silent SPOT is
      // dropped after about 16 seconds.
      rxConn.setTimeout(4000); //wait 4 seconds

      //create the input stream
      try {
         in = rxConn.openDataInputStream();
         // A single datagram of maximum size is reused for every outgoing packet. Only TXThread
         // writes to it and resets it before each message.
         tx = (Radiogram)txConn.newDatagram(txConn.getMaximumLength());
      }
      catch (IOException ex) {
         System.err.println("Failed to make a DataInputStream: " + ex);
         // Both connections are closed before rethrowing, so a failed constructor does not keep
         // them open.
         if (rxConn != null)
            rxConn.close();
         if (txConn != null)
            txConn.close();
         throw ex;
      }

      //set up the send and receive thread components
      txThread = new TXThread();
      // The threads start only after every final field is assigned, so they never see a null
      // stream or connection.
      txThread.start();
      rxThread = new RXThread();
      rxThread.start();
   }

   /**
    * Lets all message threads end their while loops and attempts to close all
    * initialized streams.
    */
   private void badClose() {
      // This path is used when the remote end is gone or failing, so no MSG_DISCONNECT is sent,
      // unlike close().
      System.err.println("Bad Closing " + toString());

      //if anything throws an Exception here, best to let it go
      try {
         // Closing the input first makes any read in progress fail instead of waiting out its
         // timeout.
         in.close();
         rxConn.close();
         txConn.close();
      }
      catch (IOException ex) { }

      //notify that we're no longer connected
      connected = false;
      // The interrupt wakes TXThread from take(). With connected false, its loop then ends.
      // RXThread is not interrupted, because the callers shown run on RXThread itself.
      txThread.interrupt();
      // This marks the device disconnected and clears its listeners. It runs on the calling thread
      // and waits for every listener, including any dialog.
      device.notifyDisconnect();

      System.err.println("Bad Close Complete");

      //make the ports available again
      SpotPlugin.availPorts.add(rxPort);
      // The ports go back to the pool and the entry keyed by address is removed, so the same SPOT
      // can be connected again.
      SpotPlugin.availPorts.add(txPort);
      SpotPlugin.connections.remove(address);
   }

   /**
    * Attempts to write a {@link Frog_Spot_Constants}.MSG_DISCONNECT to the
    * recipient, closes the streams and connections, and then removes this
    * SpotConnection from SpotPlugin.connections.
    *
    * @throws IOException if something goes wrong
    */
   public void close() throws IOException {
      //tell the other end to close
      send(new Message(MSG_DISCONNECT));

      //give the other side a chance
      try { Thread.sleep(500); } catch (InterruptedException ex) { }

      //the other thread(s) might block for a full timeout period, so just
      //cancel them here and get over with it.
      connected = false;
      // The 500 ms sleep above gives TXThread time to send MSG_DISCONNECT. Messages still queued
      // after connected turns false are never sent.
      txThread.interrupt();

      //close the streams
      in.close();
      // Closing the stream makes RXThread's pending read fail. It logs the error, sees connected
      // false and exits.
      rxConn.close();
      txConn.close();

      //make the ports available again
      SpotPlugin.availPorts.add(rxPort);
      SpotPlugin.availPorts.add(txPort);
      SpotPlugin.connections.remove(address);
   }

   /**
    * Returns this sample rate for this connection
    *
    * @return this.sampleRate
    */
   public int getSampleRate() {
      return sampleRate;
   }

   /**
    * Sends a message to the TXThread to be written to the Device
    * connected to this stream.
    *
    * @param msg
    */
   public void send(Message msg) {
      try {
         // Null messages are dropped. The queue is unbounded, so put only fails if interrupted.
         // Messages queued after TXThread has ended are never sent.
         if (msg != null)
            txThread.txQueue.put(msg);
      }
      catch (InterruptedException ex) { ex.printStackTrace(); }
   }

   /**
    * Sets the new sampling rate for this device. This sends a
    * MSG_SAMPLE_RATE with its paired new rate to the Device connected to this
    * connection. If the rate is out of range, this will throw an
    * IOException.
    *
    * @param rate the new sampling rate for the device
    */
   public void setSampleRate(int rate) throws IOException {
      // Valid rates are 1 to 1000 inclusive.
      if (rate <= 0)
         throw new IOException("Invalid sample rate (too small)");
      if (rate > 1000)
         throw new IOException("Invalid sample rate (too big)");

      // The cast to short loses nothing because 1000 is well below 32767.
      send(new Message(MSG_SAMPLE_RATE, (short)rate));
      // The rate is recorded when the message is queued, not when the SPOT has received it.
      sampleRate = rate;
   }

   /**
    * Returns a String representation of this object.
    *
    * @return <code>"SpotConnection://" + address + ":" + txPort + "|" + rxPort</code>
    */
   @Override
   public String toString() {
      return "SpotConnection://" + address + ":" + txPort + "|" + rxPort;
   }
   
   //======================================================================== inner classes
   
   /**
    * This thread receives incoming {@link Accel3D} data.
    */
   private class RXThread extends Thread {

      public RXThread() {
         super("SPOT RXThread://" + address + ":" + rxPort);
      }

      public void run() {
         byte msg = 0;
         // order is the sample number expected next. It restarts at 0 after each gesture end or
         // error.
         short order = 0, got;
         double x = 0, y = 0, z = 0;
         int timeouts = 0, errors = 0;
         long lastResend = 0;
         Accel3D a3d;

         //work until disconnected
         while (connected) {
            try {
               //wait for the next message
               msg = in.readByte();

               //we got data in a timely manner, so reset the timeout count
               timeouts = 0;

               // Unknown types consume only their type byte; any payload bytes after them would be
               // read as the next message type.
               switch (msg) {
                  case MSG_ERROR:
                     Log.out(device, toString() + " Received an ERROR message from the SPOT");
                     // An ERROR from the SPOT ends the current gesture as a failure.
                     device.notifyGestureEnd(false);
                     order = 0;
                     break;
                  case MSG_END_OF_DATA:
                     //tell all application listeners that the gesture is complete.
                     device.notifyGestureEnd(true);
                     order = 0;
                     break;
                  case MSG_DISCONNECT:
                     // badClose sets connected to false, so the loop ends after this pass.
                     badClose();
                     break;
                  case MSG_GESTURE:
                     // Layout after the type byte: a short sample number, then three ints for x, y
                     // and z. For example, 150000000 becomes 1.5.
                     got = in.readShort();
                     //values from the SPOT are fixed-point ints scaled by 10^8 to avoid using floats and doubles;
                     //they are read even out of order, so that the next read starts at a message type
                     x = in.readInt() / 100000000d;
                     y = in.readInt() / 100000000d;
                     z = in.readInt() / 100000000d;

                     // Out-of-order samples are dropped. A resend of the expected number is
                     // requested at most once every 3000 ms; for example, expecting 5 and getting
                     // 7 drops 7 and asks for 5.
                     if (order == got) {
                        //forward the data to the front-end who will distribute to the correct listeners
                        a3d = new Accel3D(x, y, z);
                        device.notifyAcceleration(a3d);

                        //expect the next sample
                        order++;
                     }
                     else if (System.currentTimeMillis() - lastResend > 3000) {
                        send(new Message(MSG_RESEND,order));
                        lastResend = System.currentTimeMillis();
                     }

                     break;
               }

               //reset error count for next run if nothing broke
               errors = 0;
            }
            catch (TimeoutException ex) {
               // Only consecutive timeouts count, because any byte read resets the counter. The
               // warning and the close both come on the fourth timeout.
               if (timeouts == 3)
                  Log.out(device, SpotConnection.this.toString() + " is about to time out. " +
                                  "Move closer or check the SPOT's battery.");

               //inc the number of timeouts
               timeouts++;

               //check to see if this device's stream has timed out
               if (timeouts >= 4) {
                  Log.out(device, "Too many timeouts in " + getName());
                  badClose();
                  return;
               }
               //if crap blows up, it doesn't really matter because the
               //connection will be closed anyway
               else
                  send(new Message(MSG_ALIVE));
            }
            catch (IOException ex) {
               Log.out(device, getName() + ": " + ex);
               // Five consecutive IOExceptions close the connection. Any fully handled message
               // resets the count.
               if (++errors >= 5) {
                  Log.out(device, "Too many errors in " + getName());
                  badClose();
                  return;
               }
            }
            //incase something really fucked up happens so we can fix the thread
            catch (Throwable ex) {
               // The loop keeps running. Neither the timeout count nor the error count changes
               // here.
               Log.out(device, getName() + " still running but encountered this error:");
               ex.printStackTrace();
            }
         }
      }
   }

   /**
    * TXThread is used to send messages to a device received from receiver.
    * This allows the class calling {@link SpotConnection#send} not
    * to care about connection state and handle the Exceptions.
    */
   private class TXThread extends Thread {
      /**
       * A linked queue of messages to transmit. These are asynchronously
       * pushed to the remote device. If txConn.send(this.tx) throws an
       * IOException, it is logged and the thread keeps running.
       */
      private final LinkedBlockingQueue<Message> txQueue = new LinkedBlockingQueue<Message>();

      public TXThread() {
         super("SPOT TXThread://" + address + ":" + txPort);
         // TXThread runs one step above normal priority.
         setPriority(NORM_PRIORITY + 1);
      }

      public void run() {
         Message msg = null;

         while (connected) {

            try {
               msg = txQueue.take();

               if (msg == null)
                  continue;

               //construct the tx packet
               tx.reset();
               // Each layout must match what the SPOT reads: a type byte, then only the fields
               // that type uses.
               switch (msg.type) {
                  case MSG_DISCONNECT:
                  case MSG_ERROR:
                  case MSG_ALIVE:
                  case MSG_REMOVE_FILTERS:
                     tx.writeByte(msg.type);
                     break;
                  case MSG_RESEND:
                     tx.writeByte(msg.type);
                     // The resend request carries the sample number RXThread expects next.
                     tx.writeShort(msg.order);
                     break;
                  case MSG_ADD_FILTER:
                     tx.writeByte(msg.type);
                     tx.writeByte(msg.index);
                     // writeUTF sends a two-byte length followed by the bytes of the class name.
                     tx.writeUTF(msg.utf);
                     break;
                  case MSG_SAMPLE_RATE:
                     tx.writeByte(MSG_SAMPLE_RATE);
                     tx.writeShort(msg.order);
                     break;
                  default:
                     // Types with no layout here are dropped unsent; the finally block still
                     // yields.
                     continue;
               }

               //send the packet
               txConn.send(tx);
            }
            //interrupted on close; the loop condition ends the thread
            catch (InterruptedException ex) { }
            //the remote SPOT could not be reached
            catch (NoRouteException ex) {
               Log.out(device, getName() + ": " + ex + " The SPOT to send to didn't exist!");
            }
            catch (IOException ex) {
               Log.out(device, getName() + ": " + ex);
            }
            //incase something really fucked up happens so we can fix the thread
            catch (Throwable ex) {
               Log.out(device, getName() + " still running but encountered this error:");
               ex.printStackTrace();
            }
            finally { Thread.yield();}
         }
      }
   }
}
