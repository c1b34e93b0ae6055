// Stand-in for AndEngine's Sound: play() only counts.
package org.andengine.audio.sound;

import java.util.concurrent.atomic.AtomicInteger;

public class Sound {
	private final AtomicInteger plays = new AtomicInteger();

	Sound() {}

	public void play() { plays.incrementAndGet(); }
	public int getPlayCount() { return plays.get(); }
}
