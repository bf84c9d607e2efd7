package com.evvevik.util.codec.text;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Decodes the sign-in token: URL-safe Base64 of UTF-8 text.
 */
public final class TextDecoder
{
    private TextDecoder()
    {
    }

    public static String decode(String text)
    {
        return new String(Base64.getUrlDecoder().decode(text.trim()), StandardCharsets.UTF_8);
    }
}
