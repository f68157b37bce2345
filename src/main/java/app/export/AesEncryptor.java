/*
 * Encrypts a string with AES in CBC mode with PKCS5 padding and returns the ciphertext as Base64.
 * The static encrypt method first builds a throwaway instance through the private constructor.
 * That constructor fills the static key, IV and cipher fields that cipher.init then reads, so this
 * order of steps is required.
 */
package app.export;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.DatatypeConverter;

public final class AesEncryptor
{
	private static String algorithm = "AES";
	private static String transformation = "AES/CBC/PKCS5Padding";
	private static String ivBase64 = "Dt8lyToo17X/XkXaQvihuA==";
	private static SecretKeySpec secretKey;
	private static Cipher cipher;
	private static IvParameterSpec ivSpec;

	public AesEncryptor()
	{
	}

	public static String encrypt(String keyHex, String value) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		// The instance is discarded; it is built only so that the constructor sets the static
		// fields used on the next line.
		new AesEncryptor(keyHex);
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
		// PKCS5 padding rounds up to the next full 16-byte block: a 5-byte value gives 16 bytes
		// and a 16-byte value gives 32. The bytes come from the platform default charset.
		byte[] encryptedBytes = cipher.doFinal(value.getBytes());
		// Base64 turns every 3 bytes into 4 characters, so 16 ciphertext bytes become 24
		// characters.
		return new String(DatatypeConverter.printBase64Binary(encryptedBytes));
	}

	private AesEncryptor(String keyHex) throws NoSuchAlgorithmException, NoSuchPaddingException
	{
		ivSpec = new IvParameterSpec(DatatypeConverter.parseBase64Binary(ivBase64));
		// The hex key must decode to 16, 24 or 32 bytes, or cipher.init in encrypt throws
		// InvalidKeyException.
		secretKey = new SecretKeySpec(DatatypeConverter.parseHexBinary(keyHex), algorithm);
		cipher = Cipher.getInstance(transformation);
	}
}
