// Stand-in for jeneratedata's NameGenerator: hands on to javafaker for a random person name.
package com.googlecode.jeneratedata.people;

import com.github.javafaker.Faker;
import java.util.Locale;
import java.util.Random;

public class NameGenerator {
	private static Faker faker;

	public String generate() {
		synchronized (NameGenerator.class) {
			if (faker == null)
				faker = new Faker(Locale.ENGLISH, new Random());
			return faker.name().firstName() + " " + faker.name().lastName();
		}
	}
}
