package com.evvevik.util.crypto;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Encodes the sign-in "ep" parameter: URL-safe Base64 of UTF-8 text without padding, so it can
 * stand in a URL as it is.
 */
public final class EncryptionHandler
{
    private EncryptionHandler()
    {
    }

    public static String encrypt(String text)
    {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
