/*
 * Describes one card-table theme and manages its lifecycle: the constructors and fields hold its
 * metadata, loadResources cuts a single 1024x1024 theme.png into sprites and picks fonts, and
 * unLoadResources frees that atlas. save, delete and getFilePath keep the theme's row in the
 * themes table and its folder on disk in step. buy and isPurchased record ownership through the
 * shared LastcardScreen.purchases array. loadResources must run before any sprite, region or font
 * field is read; until then they are null.
 */
package com.ks.lastcard.themes;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ks.lastcard.Card;
import com.ks.lastcard.CardSprite;
import com.ks.lastcard.DatabaseManager;
import com.ks.lastcard.LastcardScreen;
import com.ks.lastcard.TableSprite;
import com.ks.lastcard.Utils;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.source.FileBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.json.JSONException;
import org.json.JSONObject;

public class Theme {

	public String fontColor;
	public int coins;
	public String name;
	public int id;
	public String assetPath;
	public ThemeResourceType resourceType;

	public Date startDate, endDate;
	public String startDateString, endDateString;

	/**
	 * One CardSprite per Card value, all drawing the same card-back region; stays null until
	 * loadResources fills it.
	 */
	public HashMap<Card, CardSprite> cardBacks = null;

	public TextureRegion cardBackTextureRegion;
	public TextureRegion pauseButtonTextureRegion;
	public Sprite inactiveTurnSprite;
	public Sprite activeTurnSprite;
	public Sprite background;
	public TableSprite table;
	public BitmapTextureAtlas themeTextureAtlas;
	public Font themeFont, themeFontSmall;
	public Sprite logoSprite;

	public Theme() {
		this.coins = 4000;
	}

	public Theme(String name, String assetName, String fontColor, ThemeResourceType resourceType) {
		this.assetPath = assetName;
		this.name = name;
		this.fontColor = fontColor;
		this.resourceType = resourceType;
		this.coins = 4000;
	}

	/**
	 * Keys name, path and color match the themes table columns; if a put throws, the partly filled
	 * object is still returned.
	 */
	public JSONObject toJSONObject() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("name", this.name);
			obj.put("path", this.assetPath);
			obj.put("color", this.fontColor);
			obj.put("type", this.resourceType.toString());
		} catch (JSONException e) {
			Utils.log("Error converting theme to JSON Object");
		}
		return obj;
	}

	/**
	 * Layout expected of theme.png: the background sits at 0,0 (800x480), the table starts at row
	 * 481 below it, and the card back, pause button, turn markers and logo lie in the strip from x
	 * 807 rightwards.
	 */
	public void loadResources() {
		Utils.log("Loading Theme Resources: " + this.name);
		themeTextureAtlas = new BitmapTextureAtlas(LastcardScreen.gs.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		String pathOnDisk = null;

		if (resourceType == ThemeResourceType.ASSETS) {
			BitmapTextureAtlasTextureRegionFactory.createFromAsset(themeTextureAtlas, LastcardScreen.gs, "themes/" + assetPath + "/theme.png", 0, 0);
		} else {
			try {
				pathOnDisk = assetPath;
				File f = new File(pathOnDisk + "/theme.png");
				long fsize = f.length();
				// File.length() is 0 both for an empty file and for a missing one, so either case
				// takes the fallback.
				if (fsize != 0) {
					FileBitmapTextureAtlasSource source = FileBitmapTextureAtlasSource.create(new File(pathOnDisk + "/theme.png"));
					BitmapTextureAtlasTextureRegionFactory.createFromSource(themeTextureAtlas, source, 0, 0);

				} else {
					// Fall back to the active theme's bundled image
					Utils.log("No file found for: " + this.name);
					// Both fallbacks also replace the global LastcardScreen.theme with the active
					// theme and load that theme's bundled image into this atlas, so the regions
					// below are always cut from some image.
					LastcardScreen.theme = ThemeFunctions.getActiveTheme();
					BitmapTextureAtlasTextureRegionFactory.createFromAsset(themeTextureAtlas, LastcardScreen.gs, "themes/" + LastcardScreen.theme.assetPath + "/theme.png", 0, 0);
				}
			} catch (Exception e) {
				Utils.log("Error loading external theme, sometimes due to low disk space -> " + this.name);
				LastcardScreen.theme = ThemeFunctions.getActiveTheme();
				BitmapTextureAtlasTextureRegionFactory.createFromAsset(themeTextureAtlas, LastcardScreen.gs, "themes/" + LastcardScreen.theme.assetPath + "/theme.png", 0, 0);
			}
		}

		TextureRegion backgroundRegion = TextureRegionFactory.extractFromTexture(themeTextureAtlas, 0, 0, 800, 480);
		TextureRegion tableRegion = TextureRegionFactory.extractFromTexture(themeTextureAtlas, 0, 481, 569, 250);
		TextureRegion inactiveTurnRegion = TextureRegionFactory.extractFromTexture(themeTextureAtlas, 807, 112, 32, 23);
		TextureRegion activeTurnRegion = TextureRegionFactory.extractFromTexture(themeTextureAtlas, 857, 112, 31, 23);
		pauseButtonTextureRegion = TextureRegionFactory.extractFromTexture(themeTextureAtlas, 886, 0, 79, 75);
		TextureRegion cardBackTextureRegion = TextureRegionFactory.extractFromTexture(themeTextureAtlas, 808, 0, 72, 95);
		TextureRegion logoRegion = TextureRegionFactory.extractFromTexture(themeTextureAtlas, 907, 97, 108, 37);

		logoSprite = new Sprite(710, 448, logoRegion, LastcardScreen.vertexBufferObjectManager);
		table = new TableSprite(300, 240, tableRegion);
		background = new Sprite(400, 240, backgroundRegion, LastcardScreen.vertexBufferObjectManager);
		inactiveTurnSprite = new Sprite(-50, 240, inactiveTurnRegion, LastcardScreen.vertexBufferObjectManager);
		activeTurnSprite = new Sprite(-50, 240, activeTurnRegion, LastcardScreen.vertexBufferObjectManager);
		this.cardBackTextureRegion = cardBackTextureRegion;
		cardBacks = new HashMap<Card, CardSprite>();
		for (Card card : Card.values()) {
			cardBacks.put(card, new CardSprite(0, 0, cardBackTextureRegion, card));
		}

		// The atlas is loaded only after every region and sprite has been created from it.
		themeTextureAtlas.load();
		
		// Colours may be stored without a leading hash, for example "ff0000" becomes "#ff0000"
		// before the font manager receives it.
		if (!this.fontColor.startsWith("#")) {
			this.fontColor = "#" + this.fontColor;
		}
		FontFactory.setAssetBasePath("fonts/");
		themeFont = LastcardScreen.fontManager.getFont(35, this.fontColor, false, "HVD_Comic_Serif_Pro.otf");
		themeFontSmall = LastcardScreen.fontManager.getFont(10, this.fontColor, false, "HVD_Comic_Serif_Pro.otf");

	}

	public void unLoadResources() {
		themeTextureAtlas.unload();
	}

	/**
	 * The row is always written with active set to 1, and the coin count is stored as encrypted
	 * decimal text, for example 4000 becomes getEncrypted("4000").
	 */
	public void save() {		
		DatabaseManager dm = new DatabaseManager(LastcardScreen.gs);
		SQLiteDatabase writableDB = dm.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("name", this.name);
		cv.put("color", this.fontColor);
		cv.put("path", this.assetPath);
		cv.put("active", 1);
		cv.put("cost", Utils.getEncrypted(Integer.toString(this.coins)));
		cv.put("end_date", this.endDateString);
		cv.put("start_date", this.startDateString);

		Cursor c = writableDB.rawQuery("SELECT * FROM themes WHERE id = " + this.id, null);

		// An existing id is updated in place; otherwise the id is added to the values and a new
		// row is inserted, so repeated calls never create duplicates.
		if (c.moveToFirst()) {
			Utils.log("Updating Theme: " + this.name);
			writableDB.update("themes", cv, "id = ?", new String[] { Integer.toString(this.id) });
		} else {
			Utils.log("Inserting new Theme: " + this.name);
			cv.put("id", this.id);
			writableDB.insert("themes", null, cv);
		}
		c.close();
		writableDB.close();
	}

	public void delete() {
		DatabaseManager dm = new DatabaseManager(LastcardScreen.gs);
		SQLiteDatabase writableDB = dm.getWritableDatabase();
		// The stored path is read before the row is deleted, because the folder can only be found
		// through it; with no row the path is empty.
		Cursor c = writableDB.rawQuery("SELECT path FROM themes WHERE id = " + this.id, null);
		String path = c.moveToFirst() ? c.getString(0) : "";
		String deleteQuery = "DELETE FROM themes WHERE id = " + this.id;
		writableDB.execSQL(deleteQuery);

		File toDelDir = new File(path);
		if (toDelDir.isDirectory()) {
			// Only the folder's direct files are removed, then the folder itself.
			File[] toDelList = toDelDir.listFiles();
			for (File file : toDelList) {
				file.delete();
			}
			toDelDir.delete();
		}
		c.close();
		writableDB.close();

	}

	/**
	 * Prefers the path already stored for this id, so a theme keeps the same folder across
	 * downloads.
	 */
	public String getFilePath() {
		DatabaseManager dm = new DatabaseManager(LastcardScreen.gs);
		SQLiteDatabase sqliteDB = dm.getReadableDatabase();
		String filePath;

		Cursor c = sqliteDB.rawQuery("SELECT path FROM themes WHERE id = " + this.id, null);
		if (c.moveToFirst()) {
			filePath = c.getString(0);
		} else {
			// getName keeps only the last path segment of the name; for example a theme "Winter"
			// with id 7 becomes the themes directory plus "Winter_7", then passed through
			// getCleanString.
			String dirName = new File(String.valueOf(this.name)).getName();
			filePath = Utils.getCleanString(ThemeFunctions.getThemesDir(LastcardScreen.gs) + dirName + "_" + this.id);
		}
		c.close();
		sqliteDB.close();
		return filePath;
	}

	public void buy() {
		Utils.log("Buying: " + this.name);
		// Purchases are reloaded from storage before the id is appended, so the in-memory array
		// matches what gets saved; calling buy twice appends the id twice, which isPurchased
		// tolerates.
		LastcardScreen.purchases = Utils.getPurchases();
		LastcardScreen.purchases.put(this.id);
		Utils.savePurchases(LastcardScreen.purchases);
	}

	public boolean isPurchased() {
		// Bundled themes count as owned; downloaded ones need their id in
		// LastcardScreen.purchases, and entries that are not integers are logged and skipped.
		if (resourceType == ThemeResourceType.ASSETS) {
			return true;
		} else {
			boolean isPurchased = false;
			for (int t = 0; t < LastcardScreen.purchases.length(); t++) {
				try {
					if (LastcardScreen.purchases.getInt(t) == this.id) {
						isPurchased = true;
						break;
					}
				} catch (JSONException e) {
					Utils.log("Error getting purchase state: " + e.getMessage());
				}
			}
			return isPurchased;
		}
	}
}
