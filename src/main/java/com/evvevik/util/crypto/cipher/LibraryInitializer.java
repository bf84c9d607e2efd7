package com.evvevik.util.crypto.cipher;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The middleware payload cipher: Blowfish, 64-bit blocks, ECB, no padding of its own. encrypt pads
 * the text with zeros to a whole block; decrypt expects whole blocks (the reader pads them).
 */
public final class LibraryInitializer {
	private static final String ALGORITHM = "Blowfish";
	private static final int BLOCK = 8;

	private static boolean initialized = false;

	private LibraryInitializer() {
	}

	/**
	 * Checks once that the platform offers the cipher.
	 */
	public static synchronized void initialize() {
		if (!initialized) {
			try {
				Cipher.getInstance(ALGORITHM + "/ECB/NoPadding");
				initialized = true;
			} catch (Exception e) {
				throw new IllegalStateException(ALGORITHM + " is not available", e);
			}
		}
	}

	public static byte[] encrypt(byte[] data, byte[] key) {
		int length = (data.length + BLOCK - 1) / BLOCK * BLOCK;
		return run(Cipher.ENCRYPT_MODE, Arrays.copyOf(data, Math.max(length, BLOCK)), key);
	}

	public static byte[] decrypt(byte[] data, byte[] key) {
		return run(Cipher.DECRYPT_MODE, data, key);
	}

	private static byte[] run(int mode, byte[] data, byte[] key) {
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM + "/ECB/NoPadding");
			cipher.init(mode, new SecretKeySpec(key, ALGORITHM));
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new IllegalStateException("Middleware cipher failed", e);
		}
	}
}
