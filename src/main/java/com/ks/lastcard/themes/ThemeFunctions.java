/*
 * Builds and runs the theme picker screen and keeps the chosen theme in shared preferences as
 * JSON. showThemes clears the scene and calls loadSprites, which merges stored external themes
 * with three built-in asset themes and makes one thumbnail per theme. It then places the fixed
 * controls and calls show. Arrow taps, thumbnail drags (through applyMoveAction and show), buying
 * and selecting all act on currentPosition, which indexes both the themes and thumbs lists held in
 * static fields. show, refreshActionButtons and the buy path use sprites that only showThemes
 * creates, so showThemes must run first.
 */
package com.ks.lastcard.themes;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.ks.lastcard.CommonGameFunctions;
import com.ks.lastcard.DatabaseManager;
import com.ks.lastcard.LastcardScreen;
import com.ks.lastcard.ResourceManager;
import com.ks.lastcard.ScreenType;
import com.ks.lastcard.Utils;
import com.ks.lastcard.iap.PurchaseFunctions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import ly.count.android.api.Countly;

import org.andengine.entity.Entity;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.source.FileBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeFunctions {

    /**
     * getThemes reads SELECT * results by position 0 to 7 rather than by these names, so the
     * table's real column order has to match the order listed here.
     */
    public static final String TABLE_NAME = "themes";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_PATH = "path";
    public static final String COLUMN_COLOR = "color";
    public static final String COLUMN_COST = "cost";
    public static final String COLUMN_ACTIVE = "active";
    public static final String COLUMN_START_DATE = "start_date";
    public static final String COLUMN_END_DATE = "end_date";

    /**
     * Holds one sprite per entry of themes at the same index; it is rebuilt by loadSprites on
     * every visit.
     */
    private static ArrayList<Sprite> thumbs;
    private static Sprite leftArrow;
    private static Sprite rightArrow;
    private static Sprite lock;
    private static Sprite buy;
    private static Sprite select;
    private static Sprite titleBackground;
    private static Text titleText;
    private static Text costText;
    private static Sprite costBg;
    private static Text coinsText;

    /**
     * Index into both themes and thumbs; it survives between visits and is clamped again in
     * showThemes and show.
     */
    public static int currentPosition = 0;
    private static SharedPreferences preferences;
    private static ArrayList<Theme> themes;

    public static String getThemesDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/themes/";
    }

    /**
     * Reads the JSON stored under "active_theme". If nothing is stored, the default theme is saved
     * first and then parsed. Malformed JSON is replaced by the default, both in the result and in
     * preferences. JSON without a "type" key is read as ASSETS.
     */
    public static Theme getActiveTheme() {
        Theme theme = new Theme();
        // The preferences handle is fetched from LastcardScreen.gs on every call, so the activity
        // must already exist.
        preferences = LastcardScreen.gs.getSharedPreferences(Utils.PREFS_NAME, Context.MODE_PRIVATE);
        String json = preferences.getString("active_theme", null);
        if (json == null) {
            json = new Theme("Default", "default", "#aa0000", ThemeResourceType.ASSETS).toJSONObject().toString();
            saveActiveTheme(json);
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            theme.name = jsonObject.getString("name");
            theme.assetPath = jsonObject.getString("path");
            theme.fontColor = jsonObject.getString("color");
            if (jsonObject.has("type"))
                theme.resourceType = ThemeResourceType.valueOf(jsonObject.getString("type"));
            else
                theme.resourceType = ThemeResourceType.ASSETS;
        } catch (JSONException e) {
            theme = new Theme("Default", "default", "#aa0000", ThemeResourceType.ASSETS);
            saveActiveTheme(theme.toJSONObject().toString());
        }
        return theme;
    }

    /**
     * Overwrites the single "active_theme" entry; commit() writes synchronously on the calling
     * thread.
     */
    public static void saveActiveTheme(String json) {
        preferences = LastcardScreen.gs.getSharedPreferences(Utils.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("active_theme", json);
        edit.commit();
    }

    /**
     * ASSETS returns three hard-coded themes with ids 1, 2 and 4. Any other type reads every
     * database row and builds EXTERNAL themes from them. Expired, unbought rows are deleted as a
     * side effect.
     */
    public static ArrayList<Theme> getThemes(ThemeResourceType type) {
        ArrayList<Theme> themes = new ArrayList<Theme>();
        if (type == ThemeResourceType.ASSETS) {
            Theme theme = new Theme();
            theme.name = "Default";
            theme.assetPath = "default";
            theme.fontColor = "#9d0000";
            theme.id = 1;
            theme.resourceType = ThemeResourceType.ASSETS;
            themes.add(theme);

            Theme space = new Theme();
            space.name = "Space";
            space.assetPath = "space";
            space.fontColor = "#3ab8ec";
            space.id = 2;
            space.resourceType = ThemeResourceType.ASSETS;
            themes.add(space);

            Theme nz = new Theme();
            nz.name = "New Zealand";
            nz.assetPath = "nz";
            nz.fontColor = "#00857d";
            nz.id = 4;
            nz.resourceType = ThemeResourceType.ASSETS;
            themes.add(nz);

        } else {
            // Without an activity there is no context for the database, so an empty list is
            // returned.
            if (LastcardScreen.gs == null)
                return themes;
            DatabaseManager manager = new DatabaseManager(LastcardScreen.gs);
            SQLiteDatabase db = manager.getReadableDatabase();
            String selectQuery = "SELECT * FROM " + TABLE_NAME;
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    try {
                        Theme theme = new Theme();
                        // Columns are read by position: 0 id, 1 name, 2 path, 3 colour, 4 cost, 6
                        // start date, 7 end date.
                        theme.id = cursor.getInt(0);
                        theme.name = cursor.getString(1);
                        theme.assetPath = cursor.getString(2);
                        theme.fontColor = cursor.getString(3);
                        theme.startDateString = cursor.getString(6);
                        theme.endDateString = cursor.getString(7);
                        // The cost column holds an encrypted string. It is decrypted and parsed,
                        // and a parse failure skips the row through the catch below.
                        String coins = cursor.getString(4);
                        theme.coins = Integer.parseInt(Utils.getDecrypted(coins));
                        // A stored cost of zero is treated as 4000 coins.
                        if (theme.coins == 0)
                            theme.coins = 4000;
                        theme.resourceType = ThemeResourceType.EXTERNAL;

                        // A date without a time parses to midnight at the start of that day.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        theme.startDate = format.parse(theme.startDateString);
                        theme.endDate = format.parse(theme.endDateString);

                        GregorianCalendar cal = new GregorianCalendar();
                        Date date = cal.getTime();

                        // A theme is kept while now lies strictly between start and end, or once
                        // it is bought. For example, it is kept on its start day, since midnight
                        // is before now. It is dropped and deleted on its end day, because that
                        // day's midnight has already passed.
                        if ((theme.startDate.before(date) && theme.endDate.after(date)) || theme.isPurchased())
                            themes.add(theme);
                        else
                            theme.delete();
                    } catch (Exception e) {
                        Utils.log("Error parsing dates: " + e.getMessage());
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }
        return themes;
    }

    public static void showThemes() {
        // Removes whatever the previous screen attached before this screen builds its own
        // entities.
        LastcardScreen.scene.clearScene();
        LastcardScreen.screen = ScreenType.CUSTOMIZE;
        Countly.sharedInstance().recordEvent("CUSTOMIZE");

        // Must come before anything below that reads themes or thumbs.
        loadSprites();
        // The list may be shorter than on the last visit, e.g. after a theme expired.
        if (currentPosition > themes.size() - 1)
            currentPosition = themes.size() - 1;

        /** Background */
        Sprite background = new Sprite(400, 240, 800, 480, ResourceManager.genericBackgroundTextureRegion, LastcardScreen.vertexBufferObjectManager);
        LastcardScreen.scene.setBackground(new SpriteBackground(background));

        Sprite bg = new Sprite(400, 240, 800, 480, ResourceManager.themesBackgroundTextureRegion, LastcardScreen.vertexBufferObjectManager);
        LastcardScreen.scene.attachChild(bg);
        bg.setZIndex(1);

        Sprite title = new Sprite(400, 420, ResourceManager.themesTitleTextureRegion, LastcardScreen.vertexBufferObjectManager);
        LastcardScreen.scene.attachChild(title);
        title.setScale(0.75f);

        Sprite themesIcon = new Sprite(100, 400, ResourceManager.themesIconTextureRegion, LastcardScreen.vertexBufferObjectManager);
        LastcardScreen.scene.attachChild(themesIcon);
        themesIcon.setScale(0.8f);

        // ACTION_DOWN dims the arrow and ACTION_UP restores it and steps back one theme. A vector
        // of 1 makes the thumbnails slide in from the left. show clamps the index, so a tap on the
        // first theme stays put.
        leftArrow = new Sprite(90, 180, ResourceManager.redArrowTextureRegion, LastcardScreen.vertexBufferObjectManager) {
            @Override
            public boolean onAreaTouched(TouchEvent touchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                switch (touchEvent.getAction()) {
                    case TouchEvent.ACTION_DOWN:
                        setAlpha(0.5f);
                        break;

                    case TouchEvent.ACTION_UP:
                        setAlpha(1.0f);
                        LastcardScreen.playSound(ResourceManager.menuSelectionSound);
                        show(currentPosition - 1, 1, false);
                        break;
                }
                return true;
            }
        };
        // Both arrows share one texture, and this flip makes the left one point left.
        leftArrow.setFlippedHorizontal(true);
        LastcardScreen.scene.attachChild(leftArrow);
        LastcardScreen.scene.registerTouchArea(leftArrow);

        // Steps forward one theme with a vector of -1, so the thumbnails slide in from the right.
        rightArrow = new Sprite(710, 180, ResourceManager.redArrowTextureRegion, LastcardScreen.vertexBufferObjectManager) {
            @Override
            public boolean onAreaTouched(TouchEvent touchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                switch (touchEvent.getAction()) {
                    case TouchEvent.ACTION_DOWN:
                        setAlpha(0.5f);
                        break;

                    case TouchEvent.ACTION_UP:
                        setAlpha(1.0f);
                        LastcardScreen.playSound(ResourceManager.menuSelectionSound);
                        show(currentPosition + 1, -1, false);
                        break;
                }
                return true;
            }
        };
        LastcardScreen.scene.attachChild(rightArrow);
        LastcardScreen.scene.registerTouchArea(rightArrow);

        // Select and buy sit on the same spot. refreshActionButtons parks one at x -400, so only
        // one of them is on screen at a time.
        select = new Sprite(400, 50, ResourceManager.selectTextureRegion,
                LastcardScreen.vertexBufferObjectManager) {
            @Override
            public boolean onAreaTouched(TouchEvent touchEvent,
                                         float pTouchAreaLocalX, float pTouchAreaLocalY) {
                switch (touchEvent.getAction()) {
                    case TouchEvent.ACTION_DOWN:
                        setAlpha(0.5f);
                        break;
                    case TouchEvent.ACTION_UP:
                        setAlpha(1.0f);
                        LastcardScreen.playSound(ResourceManager.menuSelectionSound);
                        // The choice is always saved, but resources are reloaded and
                        // LastcardScreen.theme swapped only when the asset path differs, ignoring
                        // case.
                        final Theme t = themes.get(currentPosition);
                        saveActiveTheme(t.toJSONObject().toString());
                        if (!LastcardScreen.theme.assetPath.equalsIgnoreCase(t.assetPath)) {
                            t.loadResources();
                            LastcardScreen.theme = t;
                            // A Toast has to be shown from the Android UI thread, so it is posted
                            // there.
                            LastcardScreen.gs.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(LastcardScreen.gs, t.name + " theme applied", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        break;
                }
                return true;
            }
        };
        LastcardScreen.scene.attachChild(select);
        LastcardScreen.scene.registerTouchArea(select);
        select.setScale(1.25f);

        titleBackground = new Sprite(400, 345, ResourceManager.currentThemeTitleBackground, LastcardScreen.vertexBufferObjectManager);
        LastcardScreen.scene.attachChild(titleBackground);

        // The lock sits over the centre thumbnail and is shown only for unbought themes.
        lock = new Sprite(400, 240, ResourceManager.lockTextureRegion, LastcardScreen.vertexBufferObjectManager);
        LastcardScreen.scene.attachChild(lock);
        lock.setScale(0.75f);

        buy = new Sprite(400, 50, ResourceManager.buyTextureRegion,
                LastcardScreen.vertexBufferObjectManager) {
            @Override
            public boolean onAreaTouched(TouchEvent touchEvent,
                                         float pTouchAreaLocalX, float pTouchAreaLocalY) {
                switch (touchEvent.getAction()) {
                    case TouchEvent.ACTION_DOWN:
                        setAlpha(0.5f);
                        break;
                    case TouchEvent.ACTION_UP:
                        setAlpha(1.0f);
                        LastcardScreen.playSound(ResourceManager.menuSelectionSound);
                        buyCurrentTheme();
                        break;
                }
                return true;
            }
        };
        LastcardScreen.scene.attachChild(buy);
        LastcardScreen.scene.registerTouchArea(buy);
        buy.setScale(1.25f);

        // The Text is created with room for 100 characters so that later setText calls in show can
        // fit longer names.
        titleText = new Text(400, 345, ResourceManager.leaderBoardListFont, themes.get(currentPosition).name, 100, LastcardScreen.vertexBufferObjectManager);
        LastcardScreen.scene.attachChild(titleText);

        costBg = new Sprite(400, 140, ResourceManager.costBackgroundTextureRegion, LastcardScreen.vertexBufferObjectManager);
        LastcardScreen.scene.attachChild(costBg);

        // Capacity is 10 characters, enough for a cost such as "4,000".
        costText = new Text(420, 140, ResourceManager.leaderBoardListFont, Integer.toString(themes.get(currentPosition).coins), 10, LastcardScreen.vertexBufferObjectManager);
        LastcardScreen.scene.attachChild(costText);

        Sprite coinSprite = new Sprite(600, 400, ResourceManager.coinTextureRegion, LastcardScreen.vertexBufferObjectManager);
        LastcardScreen.scene.attachChild(coinSprite);
        coinSprite.setScale(0.75f);

        // "%,d" adds locale grouping, so 12345 shows as "12,345" in an English locale.
        coinsText = new Text(700, 400, ResourceManager.coinShopCoinsFont, String.format("%,d", Utils.getCoins()), 10, LastcardScreen.vertexBufferObjectManager);
        LastcardScreen.scene.attachChild(coinsText);

        // The first call uses vector -1 and stop false, so the centre thumbnail slides from x 600
        // to 400.
        show(currentPosition, -1, false);
    }

    /**
     * Clamps which to the range 0 to size-1, stores it as currentPosition and animates the centre
     * thumbnail and its two neighbours into place. All other thumbnails are hidden. vector > 0
     * means a step to the previous theme, and stop true starts the centre thumbnail from where it
     * currently is.
     */
    public static void show(int which, float vector, boolean stop) {
        if (which < 0)
            which = 0;
        if (which > thumbs.size() - 1)
            which = thumbs.size() - 1;

        Utils.log("Showing: " + which + " Purchased: " + themes.get(which).isPurchased());
        currentPosition = which;
        titleText.setText(themes.get(currentPosition).name);
        // The backdrop is 50 pixels wider than the title, leaving 25 pixels on each side.
        titleBackground.setWidth(titleText.getWidth() + 50);
        // left and right are the thumbnails beside it, ending at x 200 and x 600; -1 means there is
        // none.
        int left = which - 1;
        if (left < 0 || left > thumbs.size() - 1)
            left = -1;
        int right = which + 1;
        if (right < 0 || right > thumbs.size() - 1)
            right = -1;
        // At the first theme the left arrow slides off to x -100. Elsewhere it slides back only if
        // it is not already resting at x 90.
        if (which == 0) {
            leftArrow.clearEntityModifiers();
            leftArrow.registerEntityModifier(new MoveXModifier(0.5f, 90, -100));
        } else if (leftArrow.getX() != 90) {
            leftArrow.clearEntityModifiers();
            leftArrow.registerEntityModifier(new MoveXModifier(0.5f, -100, 90));
        }

        // The right arrow follows the same rule at the last theme, moving between x 710 and 900.
        if (which == thumbs.size() - 1) {
            rightArrow.clearEntityModifiers();
            rightArrow.registerEntityModifier(new MoveXModifier(0.5f, 710, 900));
        } else if (rightArrow.getX() != 710) {
            rightArrow.clearEntityModifiers();
            rightArrow.registerEntityModifier(new MoveXModifier(0.5f, 900, 710));
        }

        // Every thumbnail that is not the centre or a neighbour is parked far off screen at x
        // 2000.
        for (int i = 0; i < thumbs.size(); i++) {
            if (i != which && i != left && i != right) {
                thumbs.get(i).setPosition(2000, 180);
            }
        }

        // The side thumbnail shrinks from 1.0 to 0.75 and is half transparent. Going forward it
        // moves from 400 to 200, where the old centre was. Going back it enters from -500.
        if (left != -1) {
            Sprite s = thumbs.get(left);
            float to = 200;
            float from = 400;
            if (vector > 0) from = -500;
            s.setZIndex(5);
            s.setAlpha(0.5f);
            MoveXModifier move = new MoveXModifier(0.5f, from, to);
            ScaleModifier scale = new ScaleModifier(0.5f, 1.0f, 0.75f);
            s.registerEntityModifier(new ParallelEntityModifier(move, scale));
        }

        // Going forward, the new centre comes from 600 to 400. Going back, it comes from 180.
        // Example: the right arrow at index 2 gives index 3 sliding from 600, index 2 from 400 to
        // 200, and index 4 from 1000 to 600.
        Sprite s = thumbs.get(which);
        float from = 600;
        float to = 400;
        if (vector > 0) from = 180;
        if (stop) from = s.getX();
        // The z index is 6 for the centre and 5 for the sides, so the centre draws on top once
        // sortChildren runs below.
        s.setZIndex(6);
        s.setAlpha(1.0f);
        MoveXModifier move = new MoveXModifier(0.5f, from, to);
        ScaleModifier scale = new ScaleModifier(0.5f, 0.75f, 1.0f);
        s.registerEntityModifier(new ParallelEntityModifier(move, scale));

        // Going forward, the right neighbour enters from 1000. Going back, it comes from 400,
        // where the old centre was.
        if (right != -1) {
            s = thumbs.get(right);
            to = 600;
            from = 1000;
            if (vector > 0) from = 400;
            s.setZIndex(5);
            s.setAlpha(0.5f);
            move = new MoveXModifier(0.5f, from, to);
            scale = new ScaleModifier(0.5f, 1.0f, 0.75f);
            s.registerEntityModifier(new ParallelEntityModifier(move, scale));
        }

        refreshActionButtons();
        LastcardScreen.playSound(ResourceManager.cardDrawSound);
        LastcardScreen.scene.sortChildren(true);
    }

    /**
     * Rebuilds themes with external ones first and the built-ins after them, then creates one 443
     * by 267 thumbnail per theme at the centre spot.
     */
    private static void loadSprites() {
        // The last visit's thumbnail atlases are released before this visit loads its own.
        if (thumbs != null)
            for (Sprite thumb : thumbs)
                thumb.getTextureRegion().getTexture().unload();
        themes = getThemes(ThemeResourceType.EXTERNAL);
        themes.addAll(getThemes(ThemeResourceType.ASSETS));
        Utils.log("Themes got: " + themes.size());

        thumbs = new ArrayList<Sprite>();
        // Kept across iterations: an external theme without a thumbnail file reuses the previous region
        TextureRegion themeTextureRegion = null;
        for (int i = 0; i < themes.size(); i++) {
            Theme theme = themes.get(i);
            // Each theme gets its own 500 by 300 atlas. The region is placed at 0,0 and, for
            // external files, taken from the whole atlas.
            BitmapTextureAtlas thumbnailAtlas = new BitmapTextureAtlas(LastcardScreen.gs.getTextureManager(), 500, 300, TextureOptions.BILINEAR);

            if (theme.resourceType == ThemeResourceType.ASSETS) {
                themeTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(thumbnailAtlas, LastcardScreen.gs, "themes/" + theme.assetPath + "/thumbnail.png", 0, 0);
            } else {
                try {
                    File file = new File(theme.assetPath + "/thumbnail.png");
                    // File.length() is 0 for a missing file, so that case is logged rather than
                    // thrown.
                    if (file.length() != 0) {
                        FileBitmapTextureAtlasSource source = FileBitmapTextureAtlasSource.create(file);
                        BitmapTextureAtlasTextureRegionFactory.createFromSource(thumbnailAtlas, source, 0, 0);
                        themeTextureRegion = TextureRegionFactory.extractFromTexture(thumbnailAtlas);
                    } else {
                        Utils.log("No file found for: " + theme.name);
                    }
                } catch (Exception e) {
                    Utils.log("Error loading external theme, sometimes due to low disk space -> " + theme.name);
                    theme.delete();
                    themeTextureRegion = null;
                }
            }

            if (themeTextureRegion != null) {
                // The atlas is loaded only when a region exists. Otherwise it is left unused.
                thumbnailAtlas.load();

                Thumbnail thumbnail = new Thumbnail(400, 180, 443, 267, themeTextureRegion, LastcardScreen.vertexBufferObjectManager, LastcardScreen.scene);
                thumbs.add(thumbnail);
                LastcardScreen.scene.attachChild(thumbnail);
                LastcardScreen.scene.registerTouchArea(thumbnail);
            } else {
                // A theme with no thumbnail leaves the list, so themes and thumbs keep one index.
                themes.remove(i--);
            }
        }
    }

    /**
     * Moves the centre thumbnail and its neighbours by x pixels without animation, for a drag. It
     * uses the same clamping and neighbour rules as show but changes neither currentPosition nor
     * the arrows.
     */
    public static void applyMoveAction(float x) {

        int which = currentPosition;
        if (which < 0)
            which = 0;
        if (which > thumbs.size() - 1)
            which = thumbs.size() - 1;

        int left = which - 1;
        if (left < 0 || left > thumbs.size() - 1)
            left = -1;
        int right = which + 1;
        if (right < 0 || right > thumbs.size() - 1)
            right = -1;

        Sprite s = thumbs.get(which);
        s.setX(s.getX() + x);

        if (left != -1) {
            s = thumbs.get(left);
            s.setX(s.getX() + x);
        }

        if (right != -1) {
            s = thumbs.get(right);
            s.setX(s.getX() + x);
        }
    }

    /**
     * Valid only after loadSprites has filled thumbs and currentPosition is in range.
     */
    public static Sprite getCurrentScrollItem() {
        return thumbs.get(currentPosition);
    }

    /**
     * A bought theme shows select and hides the lock and cost. An unbought one shows buy, the lock
     * and its cost. The hidden button stays a touch area but sits off screen at x -400.
     */
    private static void refreshActionButtons() {
        Theme theme = themes.get(currentPosition);
        if (theme.isPurchased()) {
            select.setX(400);
            buy.setX(-400);
            lock.setVisible(false);
            costBg.setVisible(false);
            costText.setVisible(false);
        } else {
            select.setX(-400);
            buy.setX(400);
            lock.setVisible(true);
            costBg.setVisible(true);
            costText.setVisible(true);
            costText.setText(String.format("%,d", theme.coins));
        }
    }

    private static void buyCurrentTheme() {
        Theme theme = themes.get(currentPosition);
        // Buying needs at least the cost, so exactly 4000 coins buys a 4000 theme.
        if (Utils.getCoins() < theme.coins) {
            showInsufficientCoinsPopUp();
        } else {
            // Coins go down by the cost, for example 5000 to 1000 for a 4000 theme, before the
            // theme is marked bought and the buttons flip to select.
            Utils.incrementCoins(-1 * theme.coins);
            theme.buy();
            refreshActionButtons();
            // The balance label is updated only while the customize screen is still showing.
            if (LastcardScreen.screen == ScreenType.CUSTOMIZE)
                coinsText.setText(String.format("%,d", Utils.getCoins()));
        }
    }

    /**
     * Opens a 400 by 240 overlay centred on the 800 by 480 screen. It offers a close button and a
     * button leading to the coin purchase menu.
     */
    private static void showInsufficientCoinsPopUp() {
        int w = 400;
        int h = 240;
        int x = 400;
        int y = 240;
        CommonGameFunctions.initializePopUpOverlay(w, h, x, y);

        // Children are positioned inside the overlay. w-10 and h-20 put the close button near its
        // top-right corner.
        Sprite closeButton = new Sprite(w - 10, h - 20, ResourceManager.closeButtonTextureRegion, LastcardScreen.vertexBufferObjectManager) {
            @Override
            public boolean onAreaTouched(TouchEvent touchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                switch (touchEvent.getAction()) {
                    case TouchEvent.ACTION_DOWN:
                        setAlpha(0.5f);
                        break;
                    case TouchEvent.ACTION_UP:
                        setAlpha(1.0f);
                        LastcardScreen.playSound(ResourceManager.menuSelectionSound);
                        CommonGameFunctions.hidePopUpOverlay();
                        break;
                }
                return true;
            }
        };
        CommonGameFunctions.popUpOverlay.attachChild(closeButton);
        LastcardScreen.scene.registerTouchArea(closeButton);
        closeButton.setScale(0.75f);

        /** Buy button */
        Sprite buyButton = new Sprite(x - 100, y - 200, ResourceManager.buyButtonTextureRegion, LastcardScreen.vertexBufferObjectManager) {
            @Override
            public boolean onAreaTouched(TouchEvent touchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                switch (touchEvent.getAction()) {
                    case TouchEvent.ACTION_DOWN:
                        setAlpha(0.5f);
                        break;
                    case TouchEvent.ACTION_UP:
                        setAlpha(1.0f);
                        LastcardScreen.playSound(ResourceManager.menuSelectionSound);
                        PurchaseFunctions.showCoinsMenu();
                        break;
                }
                return true;
            }
        };
        CommonGameFunctions.popUpOverlay.attachChild(buyButton);
        LastcardScreen.scene.registerTouchArea(buyButton);
        buyButton.setScale(0.75f);

        // The x of 200 centres both lines across the 400-wide overlay.
        Text insufficientCoinsText = new Text(200, 150, ResourceManager.leaderBoardListFont, "You have insufficient coins\n     to buy this theme.", LastcardScreen.vertexBufferObjectManager);
        CommonGameFunctions.popUpOverlay.attachChild(insufficientCoinsText);

        Text pleaseText = new Text(200, 90, ResourceManager.leaderBoardListFont, "Please buy some coins.", LastcardScreen.vertexBufferObjectManager);
        CommonGameFunctions.popUpOverlay.attachChild(pleaseText);

        CommonGameFunctions.showPopUpOverlay();
    }
}
