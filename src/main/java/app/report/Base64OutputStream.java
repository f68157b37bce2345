package app.report;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.export.Base64Codec;

/**
 * <p>A {@link FilterOutputStream} that encodes or decodes Base64 notation
 * on the fly while writing to the <tt>OutputStream</tt> given in the
 * constructor.</p>
 */
public final class Base64OutputStream extends FilterOutputStream {

  /* ********  P R I V A T E    F I E L D S  ******** */
    
  private boolean encode;
  /**
   * Block size: 3 input bytes when encoding, 4 characters when decoding.
   */
  private int lineLength;
  private int column;
  private int position;
  private byte[] buffer;
  private byte[] encodeBuffer;
  private int options;
  private byte[] decodeTable;
  private boolean breakLines; // Break lines at 76 characters
  private boolean closed;
   
  
  
  /* ********  C O N S T R U C T O R S  ******** */
  
  /**
   * Constructs a Base64OutputStream.
   * 
   * @param out the <tt>OutputStream</tt> to write data to
   * @param options specified options
   */
  public Base64OutputStream( OutputStream out, int options )
  {
    super( out );
    // Bit 8 turns on line breaks and bit 1 selects encoding; the full options value is also passed
    // to Base64Codec.
    this.breakLines  = (options & 8) != 0;
    this.encode      = (options & 1) != 0;
    this.lineLength  = encode ? 3 : 4;
    this.buffer      = new byte[ lineLength ];
    this.position    = 0;
    this.column      = 0;
    this.closed      = false;
    // Four bytes is enough for both directions: one encoded block, or up to three decoded bytes.
    this.encodeBuffer = new byte[ 4 ];
    this.options = options;
    this.decodeTable = Base64Codec.getDecodeTable(options);
  }   // end constructor
  
  
  /**
   * Writes the byte to the output stream after
   * converting to/from Base64 notation.
   * When encoding, bytes are buffered three
   * at a time before the output stream actually
   * gets a write() call.
   * When decoding, bytes are buffered four
   * at a time.
   * 
   * @param theByte the byte to write
   */
  @Override
  public final void write( int theByte ) throws java.io.IOException
  {
    
    if( encode ) {

      buffer[  position++ ] = (byte)theByte;
      if( position >= lineLength ) { // Enough to encode.
        out.write( Base64Codec.encode3to4( encodeBuffer, buffer, lineLength, this.options ) );

        // Each full block emits 4 characters, so a newline follows every 19 blocks (76
        // characters).
        column += 4;
        if( breakLines && column >= 76 /*MAX_LINE_LENGTH*/ ) {
          out.write( '\n' );
          column = 0;
        }
        position = 0;
      }

    } else {

      // -5 marks white space in the decode table
      if( decodeTable[ theByte & 0x7f] > -5 ) {
        buffer[  position++ ] = (byte)theByte;
        if( position >= lineLength ) { // Enough to output.
          // The returned length tells how many bytes this 4-character block yields.
          int len = Base64Codec.decode4to3( buffer, 0 /* src offset */, encodeBuffer, 0 /* dest offset */, this.options );
          out.write(encodeBuffer, 0, len);
          position = 0;
        }   // end if: enough to output
      } else if( decodeTable[ theByte & 0x7f] != -5) {
        throw new IOException("Invalid character in Base64 data.");
      }   // end else

    }   // end else: decode
    
  }   // end write
  
  
  
  /**
   * Calls {@link #write(int)} repeatedly until <var>len</var> 
   * bytes are written.
   * 
   * @param theBytes array from which to read bytes
   * @param off offset for array
   * @param len number of bytes to write
   */
  @Override
  public final void write( byte[] theBytes, int off, int len ) throws java.io.IOException
  {
    
    // Every byte goes through write(int), so buffering and line breaks stay correct across calls.
    for( int i = 0; i < len; i++ ) { write( theBytes[ off + i ] ); }
    
  }   // end write
    
  
  
  /**
   * Writes any pending bytes and closes the stream.
   */
  public final void close() {
    // 1. Ensure that pending characters are written
    try {
      // The partial block is written before the underlying stream closes; buffer and out are
      // cleared afterwards, so later writes throw.
      flushBase64();
    
    // 2. Actually close the stream
    // Base class both flushes and closes.
      super.close();
    
      buffer = null;
      out    = null;
    } catch (IOException e) {
      // close() declares no checked exceptions, so failures are rethrown unchecked
      throw rethrowUnchecked(e);
    }
  }   // end close
  
  
  /**
   * Pads the buffer without closing the stream.
   * 
   * @throws IOException if there's an error.
   */
  private void flushBase64() throws java.io.IOException {
    // A partial block while decoding means the input length was not a multiple of 4.
    if( position > 0 ) {
      if( encode ) {
        out.write( Base64Codec.encode3to4( encodeBuffer, buffer, this.position, this.options ) );
        position = 0;
      } else {
        throw new IOException("Base64 input not properly padded.");
      }
    }   // end if: buffer partially full
     
  }   // end flush

  /**
   * Lets the checked IOException leave close(), which declares none, without wrapping it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    throw (T) thrown;
  }
  
}
