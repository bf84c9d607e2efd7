/*
 * Encodes a string character by character with a substitution shifted by the session's user index,
 * once a non-negative index and a non-empty password are set.
 */
package com.evvevik.feed.codec;

import com.evvevik.feed.session.UserSession;

public final class SubstitutionEncoder {
	public static String encode(String d) throws Exception {
		// Checks for User Index
		if (UserSession.getInstance().getUserIndex() < 0) {
			throw new Exception("Invalid user index from middleware.");
		} else if (UserSession.getInstance().getPassword() == null || "".equals(UserSession.getInstance().getPassword())) {
			throw new Exception("User password String is either null or empty.");
		}
		String pass = "";
		for (int i = 0; i < d.length(); i++) {
			char currentChar = d.charAt(i);
			String s = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-_";
			int index = s.indexOf(currentChar);

			// Characters missing from the first alphabet become a space.
			if (index == -1) {
				pass += " ";
			} else {
				// The % 64 keeps the shifted position below 64; e.g. position 60 with user index
				// 10 gives 70 % 64 = 6.
				index = (index + UserSession.getInstance().getUserIndex()) % 64;
				s = "9aQRS8T7mnUVWEFGX_opdb6sYZ-tuvwxyzhNOAc5i2qrIJjkl01K3C4BDHLMefgP";
				currentChar = s.charAt(index);
				pass += currentChar;
			}
		}
		return pass;
	}
}
