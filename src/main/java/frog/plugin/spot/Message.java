package frog.plugin.spot;

/**
 * Messages are added to one of the SpotConnection tx queues that are
 * asynchronously sent to the receiver device.
 */
public class Message {

   /** Type identifier */
   final byte type;

   /** Two byte value: the sample order to resend or the new sample rate */
   final short order;

   /** Index of the filter */
   final byte index;

   /** Binary classname conforming to UTF-8 */
   final String utf;

   /**
    * Message with a single byte type and a two byte order index. This is
    * aimed for type MSG_RESEND
    *
    * @param type the type of the message
    * @param order the two byte index for the order
    */
   public Message(byte type, short order) {
      this.type = type;
      // For MSG_SAMPLE_RATE this field carries the rate, not a sample number. Rates are capped at
      // 1000, so they fit in a short.
      this.order = order;
      // Fields a message type does not use are set to -1 or null. TXThread writes only the fields
      // that belong to the type.
      this.index = -1;
      this.utf = null;
   }

   /**
    * Message with a single byte type and no other fields
    *
    * @param type the type of the message
    */
   public Message(byte type) {
      this.type = type;
      this.index = -1;
      this.order = -1;
      this.utf = null;
   }

   /**
    * Message with a byte type, index, and a UTF String
    */
   public Message(byte type, byte index, String utf) {
      this.type = type;
      this.index = index;
      this.utf = utf;
      order = -1;
   }
}
