// Stand-in for AndEngine's AudioOptions.
package org.andengine.engine.options;

public class AudioOptions {
	private boolean needsSound;

	public AudioOptions setNeedsSound(boolean n) {
		needsSound = n;
		return this;
	}

	public boolean needsSound() { return needsSound; }
}
