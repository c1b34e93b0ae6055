/*
 * Creates and loads fonts in a colour given as a string for Color.parseColor, either from a file
 * under fonts/ in the assets or from the default system typeface. Each call makes a new texture
 * and font, so callers should keep the result rather than asking again. The variants differ only
 * in glyph source and atlas size.
 */
package com.ks.lastcard;

import android.content.Context;
import android.graphics.Typeface;

import org.andengine.engine.Engine;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class FontManager {
	
	private Engine mEngine;
	private Context context;

	public FontManager (Engine engine ,Context context){
		this.mEngine = engine;
		this.context = context;
	}

	public Font getFont(float size , String color, boolean antiAlias, String font){
		
		// The asset base path is global state on FontFactory and is set again on each call.
		FontFactory.setAssetBasePath("fonts/");
		final ITexture fontTexture = new BitmapTextureAtlas(mEngine.getTextureManager(), 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		Font fon = FontFactory.createFromAsset(mEngine.getFontManager(), fontTexture, context.getAssets(), font, size, antiAlias, android.graphics.Color.parseColor(color));
		fon.load();
		// Only lowercase letters and digits are rendered ahead of time. Capitals and punctuation
		// are not part of this set.
		fon.prepareLetters("abcdefghijklmnopqrstuvwxyz1234567890".toCharArray());
		return fon;
	}
	
	public Font getFont(float size , String color){
		FontFactory.setAssetBasePath("fonts/");
		
		// Uses the system default typeface, so no asset file or antialias flag is involved.
		Font fon = FontFactory.create(mEngine.getFontManager(), mEngine.getTextureManager(), 256, 256, Typeface.create(Typeface.DEFAULT, Typeface.NORMAL), size, android.graphics.Color.parseColor(color));
		fon.load();
		fon.prepareLetters("abcdefghijklmnopqrstuvwxyz1234567890".toCharArray());
		return fon;
	}

	public Font getFontLarge(float size , String color, boolean antiAlias, String font){
		
		FontFactory.setAssetBasePath("fonts/");
		// A 768x768 atlas leaves room for larger glyph sizes than the 256x256 one in getFont.
		final ITexture fontTexture = new BitmapTextureAtlas(mEngine.getTextureManager(), 768, 768, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		Font fon = FontFactory.createFromAsset(mEngine.getFontManager(), fontTexture, context.getAssets(), font, size, antiAlias, android.graphics.Color.parseColor(color));
		fon.load();
		fon.prepareLetters("abcdefghijklmnopqrstuvwxyz1234567890".toCharArray());
		return fon;
	}
}
