package net.renretra.pixelfarm;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.os.UnityPlayerup;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Every Unity callback, including interstitial and consent ones, is sent to the single object
 * named by RV_UNITY_OBJ, so Init must run before any ad or consent event can be reported.
 */
public class AdsActivity extends UnityPlayerActivity implements RewardedVideoAdListener {
	enum AD_TYPE{ BANNER, INTERSTITIAL, REWARDVIDEO, }

	public static AdsActivity ads_activity;
	public static FrameLayout adRootLayout;
	private static AdView admobBnAd;
	protected static LinearLayout adsLayout;	
	private FirebaseAnalytics mFirebaseAnalytics; 
	protected int w, h;
	private Handler handler = new Handler();
	private boolean init_banner = false, init_layout = false;

	public String LOGTAG = "", PRIVACY_POLICY_URL = "" ;
	public String PUBLISHER_ID = "",  
	ADMOB_APP_ID = "", ADMOB_BN_UNITID = "", ADMOB_IS_UNITID = "", ADMOB_RV_UNITID = "",
	RV_UNITY_OBJ = "";
	
	String TEST_DEVICE =  "F437C8A40DAE75D40366A4B1D1FBAF6C";
	static final String KEY_ADS = "ads", PREF_ADS = "pref";
	static final String ChangedConsentState = "changedConsentState";
	static final boolean debug = false;
	
	public void Init(String logtag, String publisherId, String admob_app_id, String admobBn_unitId, String admobIs_unitId, String admob_rv_unitId, String privacyPolicyUrl, String rv_unity_obj){
		LOGTAG = logtag;
		PUBLISHER_ID = publisherId;
		ADMOB_APP_ID = admob_app_id;
		ADMOB_BN_UNITID = admobBn_unitId;
		ADMOB_IS_UNITID = admobIs_unitId;
		ADMOB_RV_UNITID = admob_rv_unitId;
		PRIVACY_POLICY_URL = privacyPolicyUrl;
		RV_UNITY_OBJ = rv_unity_obj;
		
		// Ad objects are built in a runnable on the handler's thread, the thread that constructed
		// this activity. It reads ads_activity, so onCreate must have run first. An empty unit id
		// leaves that ad unset. Consent is requested only after the ads exist.
		handler.post(new Runnable() {
	        @Override
	        public void run() {
	        	if(!"".equals(ads_activity.ADMOB_IS_UNITID)){
	        		admobIsAd = new InterstitialAd(ads_activity);
	        		admobIsAd.setAdUnitId(ads_activity.ADMOB_IS_UNITID);
	        		admobIsAd.setAdListener(admobIsAdListener);
	        	}
	        	if(!"".equals(ads_activity.ADMOB_RV_UNITID)){
	        		admobRvAd = MobileAds.getRewardedVideoAdInstance(ads_activity);
	        		admobRvAd.setRewardedVideoAdListener(ads_activity);
	        	}
	        	initGDPR();
	        }
		});
        
	}
	
	/**
	 * The ids are read when each ad is built or loaded, and Init overwrites them with its
	 * arguments, so this must run after Init, before the ads are built and loaded, to affect every ad.
	 */
	void SetDebugUnitId(){
		ADMOB_BN_UNITID = "ca-app-pub-3940256099942544/6300978111";
		ADMOB_IS_UNITID = "ca-app-pub-3940256099942544/1033173712";
		ADMOB_RV_UNITID = "ca-app-pub-3940256099942544/5224354917";
	}
	
	private AdRequest CreateAdRequest(AD_TYPE adType){
		AdRequest adRequest = null;
		if(adType == AD_TYPE.REWARDVIDEO)
		{
			Bundle extras = new Bundle();
	        extras.putBoolean("_noRefresh", true);
	        AdBuilder();
	        adRequest = AdBuilder().build();
		} else {
			adRequest = AdBuilder().build();
		}
		
		return adRequest;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	// LOGTAG is still empty here because Init has not run yet.
    	Log.d(LOGTAG, "<AdsActivity onCreate>");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);    	
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ads_activity = this;
        
        // Captured once at creation and not refreshed later.
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        w = display.getWidth();
        h = display.getHeight();
        
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        UnityPlayerup.c(this, 19709);
    }
	
	private void rvAdLoaded(){UnityPlayer.UnitySendMessage(RV_UNITY_OBJ, "videoAdLoaded", "");}
	private void rvAdFailedToLoad(){UnityPlayer.UnitySendMessage(RV_UNITY_OBJ, "videoAdFailedToLoad", "");}
	private void rvAdPlayed(){UnityPlayer.UnitySendMessage(RV_UNITY_OBJ, "videoAdPlayed", "");}
	private void rvAdFailedToPlay(){UnityPlayer.UnitySendMessage(RV_UNITY_OBJ, "videoAdFailedToPlay", "");}
	
	private void isAdLoaded(){UnityPlayer.UnitySendMessage(RV_UNITY_OBJ, "interstitialAdLoaded", "");}
	private void isAdFailedToLoad(){UnityPlayer.UnitySendMessage(RV_UNITY_OBJ, "interstitialAdFailedToLoad", "");}
	private void isAdShowed(){UnityPlayer.UnitySendMessage(RV_UNITY_OBJ, "interstitialAdShowed", "");}
	private void isAdFailedToShow(){UnityPlayer.UnitySendMessage(RV_UNITY_OBJ, "interstitialAdFailedToShow", "");}
	
	private InterstitialAd admobIsAd;

	private RewardedVideoAd admobRvAd;
	
	@Override
	protected void onResume() {
		// The ads are resumed before the Unity player resumes.
		if(admobBnAd != null) admobBnAd.resume();
		if(admobRvAd != null) admobRvAd.resume(this);
		
		super.onResume();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onPause() {
		if(admobBnAd != null) {
			admobBnAd.pause();
			if(admobRvAd != null) admobRvAd.pause(this);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if(admobBnAd != null) {
			admobBnAd.destroy();
			if(admobRvAd != null) admobRvAd.destroy(this);
			cleanupView(adsLayout);
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
 	/**
 	 * Drops image and background drawables down the whole view tree so the tree stops holding
 	 * their bitmaps.
 	 */
 	protected static final void cleanupView(View view) {
		if (view == null) return;
		if (view instanceof ImageView) ((ImageView) view).setImageDrawable(null);
		view.setBackgroundDrawable(null);
		if (view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;
			for (int i = 0, l = vg.getChildCount(); i < l; ++i) cleanupView(vg.getChildAt(i));
		}
	}
	private boolean isLocaleJapan(){
		// This is an exact match on ja_JP, so a bare "ja" locale returns false.
		return Locale.getDefault().equals(Locale.JAPAN);
	}
	
	public String getVersion(){
		PackageManager pm = ads_activity.getPackageManager();
		String versionName = "";
		try {
			versionName = pm.getPackageInfo(ads_activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Returns an empty string if the package lookup fails.
		return versionName;
	}

	public void quit(){
		Log.v(LOGTAG, "FINISH");
		finish();
	}

	public void doTweet(String message, String imgFilePath){
	    Intent intent = new Intent(Intent.ACTION_SEND);
	    intent.setType("text/plain");
	    intent.putExtra(Intent.EXTRA_TEXT, message);
	    // A null path sends the text only. If no app can handle the intent, a toast is shown
	    // instead of crashing.
	    if(imgFilePath != null) intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(imgFilePath))); 

	    try {
	        startActivity(intent);
	    }catch(ActivityNotFoundException ex){
	        Toast.makeText(this, "Client not found.", Toast.LENGTH_LONG).show();
	    }
	}

	public void doSaveGallery(String filepath){
		MediaScannerConnection.scanFile(this, new String[] { filepath }, null, null);
	}

	public void InitAdsLayout(){
		if(init_layout == false) 
		{
			// Inflated only once, then laid over the Unity view at full size.
			adRootLayout = (FrameLayout) View.inflate(ads_activity, R.layout.ad, null);
			addContentView(adRootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			init_layout = true;
		}
	}
	
	public void showBanner(){
		handler.post(new Runnable() {
	        @Override
	        public void run() {
	        	Log.d(LOGTAG, "AdsActivity : showBanner (init_admob=" + init_banner + ")");
	    		// init_banner becomes true only in the first onAdLoaded. Until a load succeeds,
	    		// each call destroys admobBnAd and builds a fresh AdView. Every call issues a new
	    		// load.
	    		if(!init_banner)
	    		{
	    			InitAdsLayout();
	    			LinearLayout.LayoutParams params;
	    			float s = w * 1.5f;
	    			// The condition holds when 0.75*w exceeds h/2. Example: 1080x1920 gives 810 +
	    			// 960 = 1770, which is not above 1920.
	    			if(( s / 2 + h / 2) > h) 
	    				params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    			else
	    				params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    			params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			        adsLayout =  ads_activity.findViewById(R.id.adsLayout);
			        adsLayout.setLayoutParams(params);
			        
			        if(admobBnAd != null) admobBnAd.destroy();
			        admobBnAd = new AdView(ads_activity);
			        admobBnAd.setAdUnitId(ADMOB_BN_UNITID);
			        admobBnAd.setAdSize(AdSize.BANNER);
			        admobBnAd.setDrawingCacheEnabled(true);
			        admobBnAd.setAdListener(admobBnAdListener);
			        
	    		}
    			admobBnAd.loadAd(CreateAdRequest(AD_TYPE.BANNER));
    			admobBnAd.setVisibility(View.VISIBLE);
    			adRootLayout.setVisibility(View.VISIBLE);
	        }
		});
	}
	
	private AdListener admobBnAdListener = new AdListener() {
		@Override
		public void onAdLoaded() {
			if (!init_banner) {
				// The AdView is attached only once, after its first successful load.
				adsLayout.addView(admobBnAd);
				init_banner = true;
			}
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			String log = String.format("AdsActivity : onAdFailedToLoad <%s>", getErrorReason(errorCode));
			Log.d(LOGTAG, log);
		}

		@Override
		public void onAdClosed() {}
		@Override
		public void onAdLeftApplication() {}
		@Override
		public void onAdOpened() {}
	};
	
	public void removeBanner(){
		handler.post(new Runnable() {
	        @Override
	        public void run() {
	        	if(adRootLayout != null) adRootLayout.setVisibility(View.GONE);
	        }
		});
	}
	
	public void loadInterstitial(){
		handler.post(new Runnable() {
	        @Override
	        public void run() {
	        	// An ad that is already loaded is reported at once with no new request. While a
	        	// load is running, the call is dropped and the listener reports the result.
	        	if (admobIsAd.isLoaded()){
	        		isAdLoaded();
	        	}else if(!admobIsAd.isLoading()){
	        		admobIsAd.loadAd(CreateAdRequest(AD_TYPE.INTERSTITIAL));
	        	} 
	        }
		});
	}
	
	public void showInterstitial()
	{
		handler.post(new Runnable() {
	        @Override
	        public void run() {
	        	if (admobIsAd.isLoaded()){
	        		admobIsAd.show();
	        	}else{
	        		String log = "AdsActivity : showInterstitial <ad was not ready to be shown.>";
					Log.d(LOGTAG, log);
					isAdFailedToShow();	
	        	}
	        }
		});
	}

	private AdListener admobIsAdListener = new AdListener() {
		@Override
		public void onAdLoaded() {
			isAdLoaded();
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			String log = String.format("AdsActivity : onAdFailedToLoad <%s>", getErrorReason(errorCode));
			Log.d(LOGTAG, log);
			isAdFailedToLoad();
		}

		@Override
		public void onAdClosed() {
			isAdShowed();	
		}
	};
	
	private boolean isRvLoading = false;

	public void loadVideo()
	{
		handler.post(new Runnable() {
	        @Override
	        public void run() {
	        	if (admobRvAd.isLoaded()){
	        		rvAdLoaded();
	        		isRvLoading = false;
	        	}else{
	        		// isRvLoading blocks a second request while one is running. It is cleared on
	        		// load, on failure, and when an ad is found already loaded.
	        		if(!isRvLoading){
	        			admobRvAd.loadAd(ADMOB_RV_UNITID, CreateAdRequest(AD_TYPE.REWARDVIDEO));
	        			isRvLoading = true;
	        		}
	        	}
	        }
		});
	}
	
	public void showVideo()
	{
		// The flag is reset on the calling thread before the show is posted, so a reward from an
		// earlier video cannot count for this one.
		finishedReward = false;
		handler.post(new Runnable() {
	        @Override
	        public void run() {
				if (admobRvAd.isLoaded()){
					admobRvAd.show();
				} else{
					String log = "AdsActivity : showRewardVideo <ad was not ready to be shown.>";
					Log.d(LOGTAG, log);
					rvAdFailedToPlay();	
				}
	        }
		});
	}
	
	boolean finishedReward = false;
	
	@Override
	public void onRewarded(RewardItem rewardItem) {
		Log.d(LOGTAG , "onRewarded");
		finishedReward =  true;
	}

	@Override
	public void onRewardedVideoAdClosed() {
		// Closing without onRewarded having fired is reported to Unity as a failure to play.
		if(finishedReward) {
			Log.d(LOGTAG , "onRewardedVideoAdClosed");
			rvAdPlayed();
		} else {
			rvAdFailedToPlay();
		}
	}

	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode) {
		String log = String.format("AdsActivity : onRewardedVideoAdFailedToLoad <%s>", getErrorReason(errorCode));
		Log.d(LOGTAG, log);
		rvAdFailedToLoad();
		isRvLoading = false;
	}

	@Override
	public void onRewardedVideoAdLeftApplication() {
		
	}

	@Override
	public void onRewardedVideoAdLoaded() {
		isRvLoading = false;
		rvAdLoaded();
	}

	@Override
	public void onRewardedVideoAdOpened() {
		
	}
	
	@Override
	public void onRewardedVideoStarted() {
		
	}
	
	@Override
	public void onRewardedVideoCompleted() {
		
	}
	
	/**
	 * The stored consent choice is read on every request, so a consent change applies from the
	 * next load. Non-personalized mode passes npa=1 to the AdMob adapter and also writes the Unity
	 * Ads metadata on each call.
	 */
	AdRequest.Builder AdBuilder(){
		if( GetNonPersonalizedAds() == true ) {
			SetMediationNpa(true);
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			return new AdRequest.Builder()
			.addNetworkExtrasBundle(AdMobAdapter.class, extras);
		} else {
			SetMediationNpa(false);
			return new AdRequest.Builder();
		}
	}

	public List<String> filePaths = new ArrayList<String>();

	ConsentInformation consentInformation;
	
	void initGDPR(){
		consentInformation = ConsentInformation.getInstance(AdsActivity.this);
		String[] publisherIds = {PUBLISHER_ID}; 
		
		consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
		    @Override
		    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
		    	Log.d(LOGTAG, "AdsActivity : onConsentInfoUpdated - " + consentStatus);
		        // User's consent status successfully updated.
		    	
		    	if(isEEA(consentInformation)){
		    		if(consentStatus == ConsentStatus.UNKNOWN) {
		    			SetNonPersonalizedAds(false);
			    		_setConsentForm();	
		    		} else if (consentStatus == ConsentStatus.PERSONALIZED) {
		    			SetNonPersonalizedAds(false);
		        		UnityPlayer.UnitySendMessage(RV_UNITY_OBJ, ChangedConsentState, "");
		    		} else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
		        		
		        		SetNonPersonalizedAds(true);
		        		UnityPlayer.UnitySendMessage(RV_UNITY_OBJ, ChangedConsentState, "");
		        	}
		    	} else {
		    		UnityPlayer.UnitySendMessage(RV_UNITY_OBJ, ChangedConsentState, "");
		    	}
		    }

		    @Override
		    public void onFailedToUpdateConsentInfo(String errorDescription) {
		    	Log.d(LOGTAG, "AdsActivity : onFailedToUpdateConsentInfo --- " + errorDescription);
		        // User's consent status failed to update.
		    }
		});
	}


	boolean isEEA(){
		return isEEA(consentInformation);
	}
	
	boolean isEEA(ConsentInformation info){

		return info.isRequestLocationInEeaOrUnknown();
	}

	ConsentForm form;
	public void setConsentForm(){
		handler.post(new Runnable() {
	        @Override
	        public void run() {
	        	Log.d(LOGTAG, "setConsentForm");
	        	_setConsentForm();
	        }
		});
	}
	
	void _setConsentForm(){
		URL privacyUrl = null;
		try {
		  // A malformed URL is only logged, and the builder then receives null.
		  privacyUrl = new URL(PRIVACY_POLICY_URL);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		form = new ConsentForm.Builder(this, privacyUrl)
		        .withListener(new ConsentFormListener() {
		            @Override
		            public void onConsentFormLoaded() {
		                // Consent form loaded successfully.
		            	Log.d(LOGTAG, "onConsentFormLoaded");
		            	
		            	// The form is shown as soon as it finishes loading.
		            	form.show();
		            }

		            @Override
		            public void onConsentFormOpened() {
		                // Consent form was displayed.
		            	Log.d(LOGTAG, "onConsentFormOpened");
		            }

		            @Override
		            public void onConsentFormClosed(
		                    ConsentStatus consentStatus, Boolean userPrefersAdFree) {
		                // Consent form was closed.
		            	Log.d(LOGTAG, "onConsentFormClosed: " + consentStatus + " userPrefersAdFree="+userPrefersAdFree);
		            	// A close with any other status, such as UNKNOWN, sends no message and
		            	// leaves the stored value unchanged.
		            	if (consentStatus == ConsentStatus.PERSONALIZED) {
		            		SetNonPersonalizedAds(false);
		            		
		            		UnityPlayer.UnitySendMessage(RV_UNITY_OBJ, ChangedConsentState, "");
		            	} else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
		            		SetNonPersonalizedAds(true);
		            		UnityPlayer.UnitySendMessage(RV_UNITY_OBJ, ChangedConsentState, "");
		            	}
		            }

		            @Override
		            public void onConsentFormError(String errorDescription) {
		                // Consent form error.
		            	Log.d(LOGTAG, "onConsentFormError: " + errorDescription);
		            	// Unity is notified on error as well, so it is not left waiting for the
		            	// consent result.
		            	UnityPlayer.UnitySendMessage(RV_UNITY_OBJ, ChangedConsentState, "");
		            }
		        })
		        .withNonPersonalizedAdsOption()
		        .withPersonalizedAdsOption()
		        .build();
		form.load();
	}
	
	void SetNonPersonalizedAds(boolean value){
		Log.d(LOGTAG, "[SetNonPersonalizedAds] value=" + value);
		
		SharedPreferences pref = getSharedPreferences( PREF_ADS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(KEY_ADS, value);
		// commit writes synchronously, so the next request built by AdBuilder already sees the new
		// value.
		editor.commit();
	}

	boolean GetNonPersonalizedAds(){
		SharedPreferences pref = getSharedPreferences(PREF_ADS, Context.MODE_PRIVATE);
		// A value that was never stored reads as false, which means personalized ads.
		boolean value = pref.getBoolean(KEY_ADS, false);
		Log.d(LOGTAG, "[GetNonPersonalizedAds] value=" + value);
		return value;
	}
	
	void SetMediationNpa(boolean value){
		MetaData npaMetaData = new MetaData(this);
		// Inverted on purpose: value means non-personalized, while gdpr.consent true means
		// personalized ads are allowed.
		npaMetaData.set("gdpr.consent", !value);
		npaMetaData.commit();
	}
	
	public static boolean isOnline( Context context  ){  
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService( Context.CONNECTIVITY_SERVICE );  
		boolean isOnline = false;  
		// Returns false when there is no connectivity service or no active network.
		if( cm != null ){  
				NetworkInfo ni = cm.getActiveNetworkInfo();  
				if( ni != null ){  
						isOnline = ni.isConnected();  
				}  
		}  
		return isOnline;  
}

	
	public void createChooser(String message, String imgFilePath){
		try {
			// An empty path shares text only. A null path throws inside the try and is only
			// logged.
			Intent chooserIntent = createAppIntent(null, Intent.ACTION_SEND ,imgFilePath.equals("")?"text/plain":getIntentTypeForImage(imgFilePath));
			if(chooserIntent != null){
				chooserIntent.putExtra(Intent.EXTRA_TEXT, message);
				if(!imgFilePath.equals("")){
					File imageFile = new File(imgFilePath);
					// The authority is the package name plus ".provider", and it must match a
					// FileProvider with that authority. A file outside its configured paths makes
					// getUriForFile throw, and this is logged below.
					chooserIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", imageFile));
				}
				chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				chooserIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);	
				UnityPlayer.currentActivity.startActivity(Intent.createChooser(chooserIntent, "Share"));
			}
		} catch (Exception e) {
			Log.e(LOGTAG, "createChooser", e);
		}
	}
	
	private String getIntentTypeForImage(String imgFileName){
		// The extension is compared in lower case, so "shot.PNG" gives image/png. Anything else,
		// including a name without a dot, gives image/jpg. With no dot, lastIndexOf returns -1, so
		// the whole name is compared.
		return imgFileName.substring(imgFileName.lastIndexOf(".")+1).toLowerCase(Locale.getDefault()).equals("png") ? "image/png" : "image/jpg";
	}

	private Intent createAppIntent(String packageName, String intentAction ,String type) throws Exception {
		try {
			Intent intent = new Intent(intentAction);
			intent.setType(type);

			PackageManager packageManager = UnityPlayer.currentActivity.getPackageManager();
			List<ResolveInfo> lract = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

			// With no package name, the generic intent is returned only if at least one activity
			// can handle it, otherwise null. With a name, the intent is pinned to that package's
			// first matching activity, or null if none matches.
			if (packageName == "" || packageName == null) {
				if (lract.isEmpty()) {
					return null;
				} else {
					return intent;
				}
			} else {
				for (ResolveInfo resInfo : lract) {
					if (resInfo.activityInfo.packageName.equals(packageName)) {
						intent.setClassName(
								resInfo.activityInfo.packageName, 
								resInfo.activityInfo.name);
						return intent;
					}
				}
			}
		} catch (Exception ex) {
			throw ex;
		}
		return null;
	}
	
	public void initFilePathData(){
		filePaths.clear();
	}
	
	public void addFilePathData(String fileName){
		filePaths.add(fileName);
	}
	
	public void postReportMail() {
		try {
			Intent mailIntent = createAppIntent(null, Intent.ACTION_SEND_MULTIPLE, "message/rfc822");
			if(mailIntent != null) {
				mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@mail.example" });
				mailIntent.putExtra(Intent.EXTRA_SUBJECT, "Data File");
				ArrayList<Uri> fileUris = new ArrayList<Uri>();
				// Every path collected through addFilePathData is attached. The list is not
				// cleared after sending, so call initFilePathData before building a new set.
				for (Iterator<String> i = filePaths.iterator(); i.hasNext();) {
					File f = new File(i.next());
					Uri contentUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", f);
					fileUris.add(contentUri);
				}
				mailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
				mailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				UnityPlayer.currentActivity.startActivity(mailIntent);
			}
		} catch (Exception e) {
			Log.e(LOGTAG, "postMail", e);
		}
	}
	
   	private String getErrorReason(int errorCode) {

		String errorReason = "";
        switch(errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
            	errorReason = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
            	errorReason = "No fill";
                break;
        }
		// An unlisted error code gives an empty reason.
		return errorReason;
    }
}
