// Stand-in for AndEngine's Engine: options, managers and the current scene; update-thread work runs
// at once; nothing is drawn.
package org.andengine.engine;

import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Engine {
	private final EngineOptions options;
	private final TextureManager textureManager = new TextureManager();
	private final FontManager fontManager = new FontManager();
	private final SoundManager soundManager = new SoundManager();
	private final VertexBufferObjectManager vbom = new VertexBufferObjectManager();
	private Scene scene;

	public Engine(EngineOptions options) { this.options = options; }

	public EngineOptions getEngineOptions() { return options; }
	public Camera getCamera() { return options.getCamera(); }
	public TextureManager getTextureManager() { return textureManager; }
	public FontManager getFontManager() { return fontManager; }
	public SoundManager getSoundManager() { return soundManager; }
	public VertexBufferObjectManager getVertexBufferObjectManager() { return vbom; }
	/**
	 * Runs the task at once on the caller's thread. AndEngine instead queues it for the next
	 * update-thread pass.
	 */
	public void runOnUpdateThread(Runnable r) { r.run(); }
	public void setScene(Scene scene) { this.scene = scene; }
	public Scene getScene() { return scene; }
}
