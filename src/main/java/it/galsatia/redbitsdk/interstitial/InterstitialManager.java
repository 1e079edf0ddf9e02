/*
 * Loads app-install campaigns and shows one of them as a full-screen image dialog. The constructor
 * reuses the JSON cached in the default SharedPreferences while it is fresh, or starts
 * JsonFetchTask, which calls loadFetchedAds back. loadAds builds Advertisement entries and either
 * attaches each image already in the files directory or starts FileDownloadTask, which calls
 * attachCachedFile. maybeShowAd checks the timing, first-run and repeat-counter preferences, picks
 * an ad with chooseAd and shows it after a delay; the shown flag, shared by these callbacks,
 * blocks a second ad while one is up.
 */
package it.galsatia.redbitsdk.interstitial;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.content.Intent;
import android.net.Uri;

import it.ixnolix.allright.AndroidLauncher;
import it.ixnolix.allright.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;

public class InterstitialManager {
	/** address of the ads service the campaigns are fetched from (system property redbitsdk.adsService) */
	public static String adsService = System.getProperty("redbitsdk.adsService", "http://ads-service.example");

	/**
	 * Only ever appended to, by loadAds; attachCachedFile fills in each entry's cachedFile once
	 * its image is on disk.
	 */
	private ArrayList<Advertisement> ads;
	AndroidLauncher activity;

	public InterstitialManager(AndroidLauncher context) {
		activity = context;
		ads = new ArrayList<Advertisement>();

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity);

		// The cache lasts three minutes (180000 ms): saved at T, it is reused up to T+179999 and
		// refetched from T+180000, or whenever the date or the body is missing.
		long cachedJsonDate = prefs.getLong("CACHED_JSON_DATE", 0);
		String jsonCached = prefs.getString("CACHED_JSON", "");
		if ((cachedJsonDate == 0)
				|| (cachedJsonDate + 3 * 60 * 1000 <= System.currentTimeMillis())
				|| (jsonCached.isEmpty())) {
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

			int version = 0;
			try {
				PackageInfo info = activity.getPackageManager().getPackageInfo(
						activity.getPackageName(), 0);
				version = info.versionCode;

			} catch (NameNotFoundException e) {

			}

			StringBuilder sb = new StringBuilder();
			sb.append(adsService + "/service/1/?");
			sb.append("os_ver=" + android.os.Build.VERSION.SDK_INT);
			sb.append("&");
			sb.append("os=" + "AND");
			sb.append("&");
			sb.append("c=" + "APP_CODE");
			sb.append("&");
			sb.append("l=" + Locale.getDefault().getLanguage());
			sb.append("&");
			sb.append("sdk_ver=" + "1.1.2");
			sb.append("&");
			sb.append("h=" + dm.heightPixels);
			sb.append("&");
			sb.append("w=" + dm.widthPixels);
			sb.append("&");
			sb.append("v=" + version+"");
			sb.append("&");
			sb.append("cmd=" + "interstitial");
			sb.append("&");
			sb.append("country=" + Locale.getDefault().getISO3Country());
			// The fetch is asynchronous, so ads stays empty until JsonFetchTask hands the body to
			// loadFetchedAds; a maybeShowAd call before then returns without showing.
			new JsonFetchTask(this).execute(new String[] { sb.toString() });
		} else {

			loadAds(jsonCached);
		}


	}

	/**
	 * Set once a queued ad has been displayed and cleared when it is closed or tapped; while it is
	 * true, maybeShowAd queues nothing.
	 */
	boolean shown = false;

	/** a body fetched from the ads service is cached with its date, then loaded */
	public void loadFetchedAds(String json) {
		// A null body from a failed fetch is not cached, so the old CACHED_JSON_DATE stays and the
		// next construction fetches again; loadAds then ignores the null.
		if (json != null) {
			saveCachedJson(json);
		}
		loadAds(json);
	}

	/**
	 * Status 0 entries are skipped. countInstalled drops before the check, so the sixth status-1
	 * entry ends the loop without being added: statuses 1,2,1,1,1,1,1 add the five 1s and the 2.
	 * Any exception is swallowed, and because both loops share the try, a parse error leaves no
	 * image attached or downloaded.
	 */
	public void loadAds(String json) {
		if (json != null) {
			try {

				int countInstalled = 5;
				JSONArray rootArray = new JSONArray(json);
				for (int i = 0; i < rootArray.length(); i++) {
					if (!rootArray.getJSONObject(i).getString("status")
							.equals("0")) {
						if (rootArray.getJSONObject(i).getString("status")
								.equals("1")) {
							--countInstalled;
						}
						if (countInstalled < 0) {
							break;
						}
						Advertisement ad = new Advertisement(
								rootArray.getJSONObject(i));
						ads.add(ad);
					}
				}

				for (Advertisement ad : ads) {
					String path = activity.getFilesDir().getAbsolutePath();
					String fileName = ad.getFileName();
					File cached = new File(path + "/" + fileName);
					// Such an ad stays without a cachedFile, which both tiers of chooseAd require.
					if (!isInsideFilesDir(cached)) {
						continue;
					}
					// The file is attached without checking that it is complete; decoding in
					// showAd is the only check.
					if (cached.exists()) {
						attachCachedFile(ad.getFileName());
					} else {
						// The orientation at load time picks which URL is downloaded, but the file
						// name is the same for both, so an image cached in one orientation is
						// reused in the other.
						Configuration config = activity.getResources()
								.getConfiguration();
						new FileDownloadTask(this, fileName, path)
								.execute(config.orientation == Configuration.ORIENTATION_LANDSCAPE ? ad
										.getImageUrlLandscape() : ad
										.getImageUrlPortrait());
					}
				}

			} catch (Exception e) {
			}
		}

	}

	private boolean isInsideFilesDir(File file) {
		try {
			String base = activity.getFilesDir().getCanonicalPath();
			return file.getCanonicalPath().startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Called from loadAds for files already on disk and from FileDownloadTask after a complete
	 * write; only the first ad with a matching name gets the file.
	 */
	public void attachCachedFile(String fileName) {
		for (Advertisement ad : ads) {
			if (ad.getFileName().equals(fileName)) {
				ad.cachedFile = new File(activity.getFilesDir()
						.getAbsolutePath() + "/" + fileName);
				break;
			}
		}
	}

	/**
	 * The first tier takes the first qualifying ad in list order, counts a repeat when online and
	 * stamps TIMESTAMP; the fallback tier picks at random and touches neither.
	 */
	public Advertisement chooseAd() {
		ArrayList<Advertisement> installable = new ArrayList<Advertisement>();
		// We start with installable and not installed and file cached and
		// repeats left ad
		for (Advertisement ad : ads) {
			if (ad.getStatus() == 1 && isEligible(ad, true, true, true)) {
				installable.add(ad);
			}
		}

		if (installable.size() <= 0) {
			// We look for installable and not installed and file cached ad
			for (Advertisement ad : ads) {
				if (ad.getStatus() == 1 && isEligible(ad, true, true, false)) {
					installable.add(ad);
				}
			}
			
			if (installable.size() > 0) {// We choose randomly if any otherwise
											// no ad is shown
				return installable.get(new Random().nextInt(installable.size()));
			} else {
				return null;
			}

		} else {
			Advertisement ad = installable.get(0);
			if (activity.isNetworkAvailable()) {
				incrementRepeatCounter(ad);
			}
			saveTimestamp();
			return ad;
		}

	}


	private boolean isPackageInstalled(String packagename) {
		PackageManager pm = activity.getPackageManager();
		boolean installed = true;
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}


	/**
	 * Removes every key that starts with REPEAT_COUNTER_ (indexOf 0 means prefix) in one commit,
	 * which resets the counts of all ads, including ones no longer in the list.
	 */
	private void clearRepeatCounters() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity);
		Editor edit = prefs.edit();

		Map<String, ?> keys = prefs.getAll();
		for (Map.Entry<String, ?> entry : keys.entrySet()) {
			String key = entry.getKey();
			if (key.indexOf("REPEAT_COUNTER_") == 0) {
				edit.remove(key);	
			}
		}
		
		edit.commit();
	}
	
	/**
	 * Unlike in chooseAd, the cached-file test is off here, so a status-1 ad whose image is still
	 * downloading but has repeats left keeps the counters from being cleared.
	 */
	private boolean noEligibleAds() {
		boolean ret = true;
		for (Advertisement ad : ads) {
			if (ad.getStatus() == 1 && isEligible(ad, false, true, true)) {
				ret = false;
				break;
			}
		}
		return ret;
	}


	/**
	 * Keyed by file name, so ads that share a file share a count. With maxRepeats 3, a stored 2
	 * becomes 3 and is saved; a stored 3 is left as it is and false is returned.
	 */
	private boolean incrementRepeatCounter(Advertisement ad) {
		boolean ret = false;

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity);
		int count = prefs.getInt("REPEAT_COUNTER_" + ad.getFileName(), 0);
		count++;
		if (count <= ad.getMaxRepeats()) {
			Editor edit = prefs.edit();
			edit.putInt("REPEAT_COUNTER_" + ad.getFileName(), count);
			edit.commit();
			ret = true;
		}

		return ret;
	}

	/**
	 * No stored timestamp counts as elapsed; otherwise more than 30 minutes (1800000 ms) must have
	 * passed since chooseAd last stamped it.
	 */
	private boolean isIntervalElapsed() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity);
		long timestamp = prefs.getLong("TIMESTAMP", 0);
		return timestamp == 0
				|| (System.currentTimeMillis() > timestamp + 1000 * 30 * 60);
	}

	private void saveTimestamp() {
		Editor edit = PreferenceManager.getDefaultSharedPreferences(activity)
				.edit();
		edit.putLong("TIMESTAMP", System.currentTimeMillis());
		edit.commit();
	}

	public void markFirstExecutionDone() {
		if (isFirstExecution()) {

			Editor edit = PreferenceManager.getDefaultSharedPreferences(
					activity).edit();
			edit.putBoolean("FIRST_EXECUTION", false);
			edit.commit();
		}
	}



	private boolean isFirstExecution() {
		return PreferenceManager.getDefaultSharedPreferences(activity)
				.getBoolean("FIRST_EXECUTION", true);
	}

	private void saveCachedJson(String json) {
		Editor edit = PreferenceManager.getDefaultSharedPreferences(activity)
				.edit();
		edit.putString("CACHED_JSON", json);
		edit.putLong("CACHED_JSON_DATE", System.currentTimeMillis());
		edit.commit();
	}

	/**
	 * ON_PAUSE_TIME is only read here; if it holds P, nothing happens before P+120000 ms. The very
	 * first call only clears FIRST_EXECUTION. The delay before showing comes from
	 * rb_internalInterstitialTimeout, or 1500 ms if it is absent.
	 */
	public void maybeShowAd() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity);
		long timestamp = prefs.getLong("ON_PAUSE_TIME", 0);
		if (System.currentTimeMillis() >= timestamp + 120 * 1000) {
			if (shown == false) {
				if (isFirstExecution()) {
					markFirstExecutionDone();
				} else {
					if (isIntervalElapsed()) {
						if (ads.size() == 0) {
							return;
						}
						if(noEligibleAds()) {//If all elegibile have reached their repeat count we clear the counters
							clearRepeatCounters();
						}
						final Advertisement ad= chooseAd();
						if (ad!= null) {
							// The Handler binds to the calling thread's Looper, so maybeShowAd
							// must run on a thread that has one, and showAd and the shown update
							// then run there.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									showAd(ad);
									shown = true;
								}
							},prefs.getLong("rb_internalInterstitialTimeout", 1500));
						
						} 

					}
				}

			}
		}

	}

	private void showAd(final Advertisement ad) {
		int width, height;
		FrameLayout.LayoutParams advertisementLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT
		,Gravity.CENTER);
		Bitmap image = BitmapFactory.decodeFile(ad.cachedFile.getPath());
		// a truncated or broken cached image decodes to nothing: no ad, and the next start
		// downloads it again
		if (image == null) {
			ad.cachedFile.delete();
			return;
		}
		final ImageView advertisement = new ImageView(activity);
		advertisement.setLayoutParams(advertisementLayoutParams);
		advertisement.setImageBitmap(image);
		advertisement.setScaleType(ImageView.ScaleType.FIT_CENTER);
		float ratio =(float) image.getHeight()/ (float)image.getWidth();
		boolean isPortrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		
		
		final float widthWithoutMargin;
		
		// On screens of at most 6 inches the factor is (586-30)/640 = 0.86875 of the screen width
		// in portrait and 640/526 ≈ 1.2167 of the screen height in landscape.
		if(isPortrait){
			if(activity.getScreenDiagonalInches()<=6){
				widthWithoutMargin=(586-30)/640f;
			}else{
				widthWithoutMargin=0.68619794f;
			}
		}else{
			if(activity.getScreenDiagonalInches()<=6){
				widthWithoutMargin=640f/(586-60);
			}else{
				widthWithoutMargin=1.4573056f;
			}
		}
		
		// Portrait on a 1080 px wide small screen with a 600x900 image (ratio 1.5) gives width
		// (int)938.25 = 938 and height (int)1407.375 = 1407; landscape instead fixes the height
		// from the screen height.
		if(isPortrait){
			width = (int)(activity.getScreenWidth()* widthWithoutMargin);
			height = (int)(activity.getScreenWidth()* widthWithoutMargin * ratio);
		}else{
			width = (int)(activity.getScreenHeight()* widthWithoutMargin/ratio);
			height = (int)(activity.getScreenHeight()* widthWithoutMargin);			
		}	
		
		advertisement.getLayoutParams().width = width;
		advertisement.getLayoutParams().height = height;
		advertisement.bringToFront();

		final Dialog adDialog = new Dialog(activity);
		adDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		adDialog.setContentView(advertisement,
				advertisement.getLayoutParams());

		Window window = adDialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		// Removing status bar
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(window.getAttributes());
		// This makes the dialog take up the full width
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);

		// Displays Advertisement
		adDialog.show();

		// Animations for the advertisement
		Animation shake = AnimationUtils.loadAnimation(
				advertisement.getContext(), R.anim.shake);

		Animation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(800);

		AnimationSet animation = new AnimationSet(false);
		animation.addAnimation(fadeIn);
		animation.addAnimation(shake);
		advertisement.startAnimation(animation);
		
	    float density = activity.getResources().getDisplayMetrics().density;

		// Close (cross) button for the advertisement, at least 0.3 inch wide
		int btnCrossHeightWidth  = 3 * (isPortrait?width:height) / 24;
		btnCrossHeightWidth = (int)(btnCrossHeightWidth / (density * DisplayMetrics.DENSITY_DEFAULT) < 0.3 ? 0.3 * density * DisplayMetrics.DENSITY_DEFAULT : btnCrossHeightWidth);

		    
		final FrameLayout.LayoutParams closePreviewParams = new FrameLayout.LayoutParams(btnCrossHeightWidth, btnCrossHeightWidth,Gravity.NO_GRAVITY);
		if(isPortrait){
			// In both orientations the margins put the button's centre on the image's top-left
			// corner, assuming the image is centred in a screen of getScreenWidth by
			// getScreenHeight.
			closePreviewParams.topMargin = -btnCrossHeightWidth / 2 + ((activity.getScreenHeight() - height) / 2);
			closePreviewParams.leftMargin = -btnCrossHeightWidth / 2 + ((activity.getScreenWidth() - width) / 2);
		}else{
			closePreviewParams.topMargin = ((activity.getScreenHeight() - height) / 2)- btnCrossHeightWidth / 2;
			closePreviewParams.leftMargin = -btnCrossHeightWidth / 2 + ((activity.getScreenWidth() - width) / 2);
		}
		
		
		final ImageView closePreview = new ImageView(activity);
		closePreview.setId(R.id.btnClosePreview);
		closePreview.setLayoutParams(closePreviewParams);
		closePreview.setImageResource(R.drawable.btnclose_preview);
		closePreview.bringToFront();
		// The button is hidden and disabled at once so a second click cannot restart the fade-out;
		// the dialog is dismissed and shown is cleared 1000 ms later, after the 800 ms fade.
		closePreview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Animation vanish = AnimationUtils.loadAnimation(advertisement.getContext(), R.anim.vanish);

				Animation fadeOut = new AlphaAnimation(1, 0);
				fadeOut.setInterpolator(new DecelerateInterpolator());
				fadeOut.setDuration(800);

				AnimationSet animation = new AnimationSet(false);
				animation.addAnimation(fadeOut);
				animation.addAnimation(vanish);
				advertisement.startAnimation(animation);
				
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						adDialog.dismiss();
						shown = false;
					}
				}, 1000);
				closePreview.setVisibility(View.INVISIBLE);
				closePreview.setEnabled(false);
				
				
			}
		});

		final GestureDetector detector = new GestureDetector(
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapConfirmed(MotionEvent event) {
						shown = false;
						adDialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(ad.getStoreUrl()));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
						return true;
					}
				});
		// For the first 2000 ms there is no close button and taps on the image are not tracked.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				adDialog.addContentView(closePreview, closePreviewParams);
				advertisement.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						return !detector.onTouchEvent(motionEvent);
					}
				});
			}
		}, 2000);

	}

	

	/**
	 * The comparison is strictly less-than: with maxRepeats 3, the counts 0, 1 and 2 leave repeats
	 * and 3 does not.
	 */
	private boolean hasRepeatsLeft(Advertisement ad) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity);
		return prefs.getInt("REPEAT_COUNTER_" + ad.getFileName(), 0) < ad
				.getMaxRepeats();
	}

	/**
	 * A false flag turns that test off, and every enabled test must pass; chooseAd uses (true,
	 * true, true) and (true, true, false), and noEligibleAds uses (false, true, true).
	 */
	private boolean isEligible(Advertisement ad, boolean considerCachedFile,
			boolean considerInstalled, boolean considerRepeats) {
		boolean ret = true;
		ret = (!considerCachedFile || (considerCachedFile && ad.cachedFile != null))
				&& ret;
		ret = (!considerInstalled || (considerInstalled && !isPackageInstalled(ad
				.getTargetPackage()))) && ret;
		ret = (!considerRepeats || (considerRepeats && hasRepeatsLeft(ad)))
				&& ret;
		return ret;
	}

}
