package com.sun.spot.io.j2me.radiogram;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Stand-in for the Sun SPOT library's Radiogram: the bytes of one radio packet, written and read
 * in order, and the address it was sent from (or is sent to).
 */
public class Radiogram {

   /** The sender's address once received, else the address it goes to */
   private String address;

   /** Bytes written for sending */
   private final ByteArrayOutputStream written = new ByteArrayOutputStream();
   private final DataOutputStream out = new DataOutputStream(written);

   /** Bytes received, read from the first one */
   private byte[] data = new byte[0];
   private DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));

   Radiogram(String address) {
      this.address = address;
   }

   public String getAddress() {
      return address;
   }

   /** Empties this radiogram for the next packet. */
   public void reset() {
      take(address, new byte[0]);
   }

   public void writeByte(int v) throws IOException {
      out.writeByte(v);
   }

   public void writeShort(int v) throws IOException {
      out.writeShort(v);
   }

   public void writeUTF(String s) throws IOException {
      out.writeUTF(s);
   }

   public byte readByte() throws IOException {
      return in.readByte();
   }

   public short readShort() throws IOException {
      return in.readShort();
   }

   public String readUTF() throws IOException {
      return in.readUTF();
   }

   /** @return the bytes written since the last reset */
   byte[] written() {
      return written.toByteArray();
   }

   /** Holds the bytes of a packet from the given address, to be read from the first one. */
   void take(String from, byte[] bytes) {
      address = from;
      written.reset();
      data = bytes;
      in = new DataInputStream(new ByteArrayInputStream(bytes));
   }

   /** @return the bytes received */
   byte[] data() {
      return data;
   }
}
