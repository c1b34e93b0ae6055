// Stand-in for AndEngine's SimpleBaseGameActivity; nothing is drawn. onCreate does what the GL
// surface does on a device: engine options, the Engine, the resolution policy measured with the
// display's size, then the resources and the scene.
package org.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View.MeasureSpec;

import java.io.IOException;

import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class SimpleBaseGameActivity extends Activity {
	protected Engine mEngine;
	/** The surface size the resolution policy reported. */
	protected int mSurfaceWidth, mSurfaceHeight;

	public abstract EngineOptions onCreateEngineOptions();
	protected abstract void onCreateResources() throws IOException;
	protected abstract Scene onCreateScene();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EngineOptions options = onCreateEngineOptions();
		mEngine = new Engine(options);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		options.getResolutionPolicy().onMeasure((w, h) -> { mSurfaceWidth = w; mSurfaceHeight = h; },
				MeasureSpec.makeMeasureSpec(dm.widthPixels, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(dm.heightPixels, MeasureSpec.EXACTLY));
		try {
			onCreateResources();
		} catch(IOException e) {
			throw new RuntimeException(e);
		}
		mEngine.setScene(onCreateScene());
	}

	public Engine getEngine() { return mEngine; }
	public TextureManager getTextureManager() { return mEngine.getTextureManager(); }
	public FontManager getFontManager() { return mEngine.getFontManager(); }
	public SoundManager getSoundManager() { return mEngine.getSoundManager(); }
	public VertexBufferObjectManager getVertexBufferObjectManager() { return mEngine.getVertexBufferObjectManager(); }
	public void runOnUpdateThread(Runnable r) { mEngine.runOnUpdateThread(r); }
}
