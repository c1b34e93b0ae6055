/*
 * Runs as a started service that downloads theme adverts in the background and stores them as
 * Theme rows and files. onStartCommand spawns a thread for checkThemes, which records the external
 * themes already known and requests the advert list. The reply goes into resultsArray and
 * downloadTheme walks it by index: each advert moves on to the next one only from its final
 * callback or error branch, so at most one download is in flight at a time. After the last index
 * the service saves the new-themes flag if any advert's id was not known before the run, then
 * stops itself.
 */
package com.ks.lastcard.themes;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.ks.lastcard.LastcardScreen;
import com.ks.lastcard.Utils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeDownloadService extends Service {
  
    /**
     * Advert list shared by the whole downloadTheme chain; set once from the list request's reply.
     */
    JSONArray resultsArray;
    AQuery aq;
    /**
     * Snapshot taken before any download, so themes saved during this run are still judged as new.
     */
    ArrayList<Theme> availableThemes;

    /**
     * Set only after both files of an advert download and its id is absent from availableThemes.
     */
    boolean newThemes = false;
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {    	
    	
    	Utils.log("Starting download service");
        super.onStartCommand(intent, flags, startId);
                
        // The advert request and the database reads behind getThemes start on this thread rather
        // than the one that called onStartCommand.
        new Thread(new Runnable(){
            public void run(){
            	checkThemes(LastcardScreen.gs);                
            }
        }).start();
        
        return Service.START_STICKY;
    }

    private void checkThemes(final Context c) {
    	// Without the game context there is nothing to load or save, so the check is skipped.
    	if(c==null){
    		return;
    	}

    	Utils.log("Checking themes");
    	
    	availableThemes = ThemeFunctions.getThemes(ThemeResourceType.EXTERNAL);
    	    	
    	aq = new AQuery(c);    	
    	
        aq.ajax("http://themes.example/api/adverts/", JSONArray.class,
                new AjaxCallback<JSONArray>() {

                    @Override
                    public void callback(String url, JSONArray json, AjaxStatus status) {
                    	// A null body means the request failed; the service stops without touching
                    	// any theme.
                    	if(json != null){
                    		Utils.log("Got themes");
                    		resultsArray = json;
                    		downloadTheme(0);                        	
                    	}
                    	else{
                    		Utils.log("Error getting themes");
                    		stopSelf();
                    	}
                    }
                });		  
    }
    
    // Processes the advert at the given index, then moves on to the next one
    private void downloadTheme(final int counter) {

    	
    	// End of the chain: every path below reaches this point by calling downloadTheme with
    	// counter + 1.
    	if(counter >= resultsArray.length()){
    		Utils.log("Stopping download service");
    		if(newThemes){
    			Utils.saveNewThemesStatus(true);
    		}
    		stopSelf();
    		return;
    	}
    	
    	Utils.log("Downloading theme: " + counter);

    	try {
			JSONObject advert = resultsArray.getJSONObject(counter).getJSONObject("Advert");
			final Theme t = new Theme();
			t.id = advert.getInt("id");
			t.name = advert.getString("title");
			t.fontColor = advert.getString("color");
			t.startDateString = advert.getString("startDate");
			t.endDateString = advert.getString("endDate");
			// Reuses the folder stored for this id, so a re-download overwrites the earlier files.
			t.assetPath = t.getFilePath();

			// A missing cost defaults to 4000; otherwise the text is parsed, for example "2500"
			// gives 2500 coins.
			if(!advert.has("cost")){
				t.coins = 4000;
			}
			else{
				t.coins = Integer.parseInt(advert.getString("cost"));
			}
			
			final String fileURL = advert.getString("themeFile");
			final String thumbURL = advert.getString("thumbNail");
            final File downloadFile = new File(t.assetPath + "/theme.png");
            final File downloadFileThumb = new File(t.assetPath + "/thumbnail.png");
            int themeFileSize = advert.getInt("themeFileSize");
            int thumbFileSize = advert.getInt("thumbnailSize");
            
            // Both files on disk matching the advert's byte sizes counts as already downloaded;
            // only the row is refreshed, and the theme is never flagged as new.
            if(downloadFile.length() == themeFileSize && downloadFileThumb.length() == thumbFileSize){
            	Utils.log(t.name + " already downloaded, just updating");
            	t.save();
            	downloadTheme(counter + 1);
            }
            else{
            	Utils.log(t.name + " re-downloading");
                aq.download(fileURL, downloadFile, new AjaxCallback<File>() {
                    @Override
                    public void callback(String url, File file, AjaxStatus status) {   
                    	// The thumbnail is requested only after the theme image succeeds, so a
                    	// failed image skips the advert without fetching its thumbnail.
                    	if(file != null){
                    		
                            aq.download(thumbURL, downloadFileThumb, new AjaxCallback<File>() {
                                @Override
                                public void callback(String url, File file, AjaxStatus status) {
                                	
                                	if(file != null){
                                		// The row is saved only once both files are on disk.
                                		t.save();
                                		boolean isNewTheme = true;
                                		for(Theme theme : availableThemes){
                                			if(theme.id == t.id){
                                				isNewTheme = false;
                                				break;
                                			}
                                		}
                                		if(isNewTheme){
                                			newThemes = true;
                                		}
                                		downloadTheme(counter + 1);                                		
                                	}
                                	else{
                                		Utils.log("Error downloading thumbnail file: " + status.getMessage());
                                		downloadTheme(counter + 1);
                                	}
                                }
                            });    			                    			                    		
                    		
                    	}
                    	else{
                    		Utils.log("Error downloading theme file: " + status.getMessage());
                    		downloadTheme(counter + 1);
                    	}
                    }
                }); 	
            }
		} catch (Exception e) {
			Utils.log("Error processing themes: " + e.getMessage());
			downloadTheme(counter + 1);
		}    	
    }

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
