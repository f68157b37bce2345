package app.export;

/**
 * The block coder behind both Base64OutputStream classes: three bytes to four characters and back,
 * in the standard alphabet with '=' padding.
 */
public final class Base64Codec
{
	private static final byte[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.getBytes(java.nio.charset.StandardCharsets.US_ASCII);

	// -9 an invalid character, -5 white space, -1 the '=' pad, else the 6-bit value
	private static final byte[] DECODABET = new byte[128];

	static
	{
		java.util.Arrays.fill(DECODABET, (byte) -9);
		// White space has its own code, -5, which decode4to3 still rejects inside a block.
		DECODABET[' '] = DECODABET['\t'] = DECODABET['\n'] = DECODABET['\r'] = -5;
		DECODABET['='] = -1;
		for (int i = 0; i < ALPHABET.length; i++)
		{
			DECODABET[ALPHABET[i]] = (byte) i;
		}
	}

	private Base64Codec()
	{
	}

	/** The decoding table for the options (one alphabet serves them all). */
	public static byte[] getDecodeTable(int options)
	{
		// options is ignored; every caller gets the same table.
		return DECODABET;
	}

	/**
	 * Encodes the first numSigBytes (1 to 3) of threeBytes into b4, padding with '=', and returns b4.
	 */
	public static byte[] encode3to4(byte[] b4, byte[] threeBytes, int numSigBytes, int options)
	{
		// Packs up to three bytes into 24 bits, e.g. 0x4D 0x61 0x6E give 0x4D616E and encode to
		// "TWFu".
		int in = (numSigBytes > 0 ? (threeBytes[0] & 0xff) << 16 : 0)
				| (numSigBytes > 1 ? (threeBytes[1] & 0xff) << 8 : 0)
				| (numSigBytes > 2 ? (threeBytes[2] & 0xff) : 0);
		b4[0] = ALPHABET[(in >>> 18) & 0x3f];
		b4[1] = ALPHABET[(in >>> 12) & 0x3f];
		// One significant byte gives two characters and "==", two bytes give three characters and
		// "=".
		b4[2] = numSigBytes > 1 ? ALPHABET[(in >>> 6) & 0x3f] : (byte) '=';
		b4[3] = numSigBytes > 2 ? ALPHABET[in & 0x3f] : (byte) '=';
		return b4;
	}

	/**
	 * Decodes the four characters at source[srcOffset] into destination[destOffset] and returns the
	 * number of bytes written (1 to 3, fewer when the block ends in '=').
	 */
	public static int decode4to3(byte[] source, int srcOffset, byte[] destination, int destOffset, int options)
	{
		int[] v = new int[4];
		for (int i = 0; i < 4; i++)
		{
			// & 0x7f folds any byte into the table's 128 entries.
			byte c = DECODABET[source[srcOffset + i] & 0x7f];
			// '=' is accepted only in the last two positions; any other negative code throws.
			if (c < 0 && !(c == -1 && i >= 2))
			{
				throw new IllegalArgumentException("Invalid Base64 block");
			}
			v[i] = c;
		}
		// Pad positions count as zero bits.
		int out = (v[0] << 18) | (v[1] << 12) | ((v[2] < 0 ? 0 : v[2]) << 6) | (v[3] < 0 ? 0 : v[3]);
		destination[destOffset] = (byte) (out >>> 16);
		if (v[2] < 0)
		{
			return 1;
		}
		destination[destOffset + 1] = (byte) (out >>> 8);
		if (v[3] < 0)
		{
			return 2;
		}
		destination[destOffset + 2] = (byte) out;
		return 3;
	}
}
