package app.export;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A {@link Base64OutputStream} will write data to another
 * <tt>OutputStream</tt>, given in the constructor, and
 * encode/decode to/from Base64 notation on the fly.
 */
public final class Base64OutputStream extends FilterOutputStream
{

	private boolean encode;
	private int position;
	private byte[] buffer;
	private int blockSize;
	private boolean breakLines;
	private int lineLength;

	private byte[] b4; // Scratch used in a few places
	private boolean suspendEncoding;

	private int options; // Record for later
	private byte[] decodabet; // Decoding table for the options

	/**
	 * Constructs a {@link Base64OutputStream} that encodes or decodes
	 * depending on the given options.
	 *
	 * @param out the <tt>java.io.OutputStream</tt> to which data will be sent
	 * @param options bit 1 selects encoding, bit 8 breaks encoded lines
	 */
	public Base64OutputStream(final OutputStream out, int options)
	{
		super(out);
		breakLines = (options & 8) != 0;
		encode = (options & 1) != 0;
		// Encoding turns 3 raw bytes into 4 characters. Decoding turns 4 characters back into up
		// to 3 bytes. So the buffer holds one such group.
		blockSize = encode ? 3 : 4;
		buffer = new byte[blockSize];
		position = 0;
		lineLength = 0;
		suspendEncoding = false;
		b4 = new byte[4];
		this.options = options;
		decodabet = Base64Codec.getDecodeTable(options);
	}

	@Override
	public final void write(int theByte) throws IOException
	{
		// Encode?

		if (this.encode)
		{
			this.buffer[this.position++] = (byte) theByte;
			if (this.position >= this.blockSize)
			{ // Enough to encode.

				this.out.write(Base64Codec.encode3to4(this.b4, this.buffer, this.blockSize, this.options));

				this.lineLength += 4;
				// lineLength counts only output characters, so the newline comes after every 19th
				// group of 4 (76 characters).
				if (this.breakLines && this.lineLength >= 76)
				{
					this.out.write('\n');
					this.lineLength = 0;
				} // end if: end of line

				this.position = 0;
			} // end if: enough to output

		} // end if: encoding

		// Else, Decoding
		else
		{
			// Meaningful Base64 character? (-5 marks white space)
			if (this.decodabet[theByte & 0x7f] > -5)
			{
				// The & 0x7f keeps the table index within 0..127. Only characters whose table
				// value is above -5 are buffered; -5 (white space) is skipped silently.
				this.buffer[this.position++] = (byte) theByte;

				if (this.position >= this.blockSize)
				{ // Enough to output.

					// Returns how many bytes the group yields, which is fewer than 3 when the
					// group ends in padding.
					int len = Base64Codec.decode4to3(this.buffer, 0, this.b4, 0, this.options);
					this.out.write(this.b4, 0, len);

					this.position = 0;

				} // end if: enough to output
			} // end if: meaningful base64 character
			else if (this.decodabet[theByte & 0x7f] != -5)
			{
				// Table values below -5 mark characters outside the alphabet.
				throw new IOException("Invalid character in Base64 data.");
			}
		} // end else: decoding

	} // end write

	/**
	 * Calls {@link #write(int)} repeatedly until <var>len</var> bytes are written.
	 *
	 * @param theBytes array from which to read bytes
	 * @param off      offset for array
	 * @param len      number of bytes to write
	 */
	@Override
	public final void write(final byte[] theBytes, final int off, final int len) throws IOException
	{
		for (int i = 0; i < len; i++)
		{
			// The byte widens to a signed int here; the encode path casts it back and the decode
			// path masks it, so no bits are lost.
			write(theBytes[off + i]);
		} // end for: each byte written
	} // end write

	/**
	 * Pads the buffer without closing the stream.
	 *
	 * @throws IOException if there's an error.
	 */
	private void flushBase64() throws IOException
	{
		// When encoding, a leftover 1 or 2 bytes become a final short group. When decoding,
		// leftover characters mean the input length was not a multiple of 4.
		if (this.position > 0)
		{
			if (this.encode)
			{
				this.out.write(Base64Codec.encode3to4(this.b4, this.buffer, this.position, this.options));
				this.position = 0;
			} // end if: encoding
			else { throw new IOException("Base64 input not properly padded."); }
		} // end if: buffer partially full

	} // end flush

	/**
	 * Writes pending data and closes the stream.
	 */
	@Override
	public final void close()
	{
		try
		{
			// 1. Ensure that pending characters are written
			this.flushBase64();
			// 2. Actually close the stream
			// Base class both flushes and closes.
			super.close();
			this.buffer = null;
			this.out = null;
		} catch (IOException e)
		{
			// close() declares no checked exception, so the IOException is rethrown unwrapped
			// through sneakyThrow.
			throw sneakyThrow(e);
		}
	} // end close

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast is erased at runtime, so the checked exception passes through undeclared.
		throw (T) thrown;
	}

} // end class
