/*
 * Generates random test data: a person's name, a 10-digit numeric phone string and a string of
 * random printable ASCII characters.
 */
package com.ks.lastcard;

import com.googlecode.jeneratedata.people.NameGenerator;

import org.apache.commons.lang.RandomStringUtils;

public class TestManager {

	public static boolean isRegistered;

	public static String getRandomNickname() {
		NameGenerator g = new NameGenerator();
		return g.generate();		
	}

	public static String getRandomPhone() {
		return RandomStringUtils.randomNumeric(10);
	}

	public static String getRandomString(int length) {
		return RandomStringUtils.randomAscii(length);		
	}

}
