// Stand-in for AndEngine's EngineOptions.
package org.andengine.engine.options;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.resolutionpolicy.IResolutionPolicy;

public class EngineOptions {
	private final IResolutionPolicy policy;
	private final Camera camera;
	private final AudioOptions audioOptions = new AudioOptions();

	/**
	 * Drops fullscreen and orientation, which AndEngine's EngineOptions keeps.
	 */
	public EngineOptions(boolean fullscreen, ScreenOrientation orientation, IResolutionPolicy policy, Camera camera) {
		this.policy = policy;
		this.camera = camera;
	}

	public IResolutionPolicy getResolutionPolicy() { return policy; }
	public Camera getCamera() { return camera; }
	public AudioOptions getAudioOptions() { return audioOptions; }
}
