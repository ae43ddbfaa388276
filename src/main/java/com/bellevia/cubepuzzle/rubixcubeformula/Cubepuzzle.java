/*
 * Runs the Unity game inside an Android activity and connects it to sign-in, achievements,
 * leaderboards, ads, in-app billing, cloud saves and two-player real-time matches. Unity sends
 * "kind|value1|value2" strings to GetCSMessage, which turns them into Message objects for
 * InnerHandler; results go back to named Unity objects through UnityPlayer.UnitySendMessage.
 * Actions that need sign-in wait in mSignInNextAction until onSignInSucceeded posts them. A match
 * moves through room callbacks, 13-byte opcode packets and a workThread loop whose mThreadType
 * goes from matching to connection check, turn-order draw, stage agreement and play. Purchases run
 * setup, inventory query, purchase and consume, and then report the item index to Unity.
 */
package com.bellevia.cubepuzzle.rubixcubeformula;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.mobirix.moregames.callShop;
import com.mobirix.plugins.FacebookPage;
import com.mobirix.plugins.Share;
import com.mobirix.plugins.YoutubePage;
import com.mobirix.util.Admob;
import com.mobirix.util.CrossManager;
import com.mobirix.util.IabBroadcastReceiver;
import com.mobirix.util.IabHelper;
import com.mobirix.util.IabResult;
import com.mobirix.util.Inventory;
import com.mobirix.util.MoreManager;
import com.mobirix.util.Purchase;
import com.unity3d.player.UnityPlayer;

import google.utils.google.BaseGameActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

/**
 * One live instance is assumed: onCreate stores it in the static mAct, and the handler, the worker
 * thread and the static helpers reach activity state through that field rather than through
 * references of their own.
 */
public class Cubepuzzle extends BaseGameActivity
	implements RoomUpdateListener, RealTimeMessageReceivedListener, RoomStatusUpdateListener,
	GoogleApiClient.OnConnectionFailedListener,GoogleApiClient.ConnectionCallbacks,
	IabBroadcastReceiver.IabBroadcastListener{
	/**
	 * These codes are the kind field of GetCSMessage strings and the what of InnerHandler
	 * messages. A code that may wait for sign-in is stored in a byte in mSignInNextAction, so it
	 * must stay at or below 127.
	 */
	public static final int MSG_FACEBOOK_LINK				= 101;
	public static final int MSG_YOUTUBE_LINK				= 102;
	public static final int MSG_MOREGAME					= 103;
	public static final int MSG_GOOGLELOGIN					= 104;
	public static final int MSG_NATIONINFO					= 105;
	public static final int MSG_REVIEW						= 106;
	public static final int MSG_ACHIEVEMENT_VIEW			= 107;
	public static final int MSG_LEADERBOARD_VIEW			= 108;
	public static final int MSG_MULTIGAME					= 109;
	public static final int MSG_PING						= 110;
	public static final int MSG_HELP_LINK					= 111;
	public static final int MSG_SHARE_LINK					= 112;
	public static final int MSG_SAVEDGAME_SAVE				= 113;
	public static final int MSG_SAVEDGAME_LOAD				= 114;
	public static final int MSG_GMOBIRIXLINK				= 115;
	public static final int MSG_REWARD						= 116;
	public static final int MSG_GETUUID						= 117;
	public static final int MSG_GETMYPATH					= 118;
	public static final int MSG_GETOPPPATH					= 119;
	public static final int MSG_SHOWBANDAD					= 120;
	public static final int MSG_HIDEBANDAD					= 121;
	public static final int MSG_SHOWMIDAD					= 122;
	public static final int MSG_HIDEMIDAD					= 123;
	public static final int MSG_SHOWFULLAD					= 124;
	public static final int MSG_PURCHASE					= 125;
	public static final int MSG_MULTIAIMODE					= 126;
	public static final int MSG_MULTIAISTART				= 127;
	/**
	 * Each leaderboard code maps to one score-submission case in InnerHandler, where arg1 is the
	 * score. Code 300 instead carries an achievement kind in arg1 and a step count in arg2.
	 */
	public static final int MSG_ACHIEVEMENT_RECORD			= 300;
	public static final int MSG_LEADERBOARD_STAGE_RANK		= 301;
	public static final int MSG_LEADERBOARD_STAR_RANK		= 302;
	public static final int MSG_LEADERBOARD_MULTI_RANK		= 303;
	public static final int MSG_LEADERBOARD_GOLD_RANK		= 304;
	public static final int MSG_LEADERBOARD_2x2x2_RANK		= 305;
	public static final int MSG_LEADERBOARD_3x3x3_RANK		= 306;
	public static final int MSG_LEADERBOARD_4x4x4_RANK		= 307;
	public static final int MSG_LEADERBOARD_5x5x5_RANK		= 308;
	public static final int MSG_LEADERBOARD_6x6x6_RANK		= 309;
	public static final int MSG_LEADERBOARD_7x7x7_RANK		= 310;
	public static final int MSG_LEADERBOARD_8x8x8_RANK		= 311;
	public static final int MSG_LEADERBOARD_3x3x3_MISSION2	= 312;
	public static final int MSG_LEADERBOARD_3x3x3_MISSION3	= 313;
	public static final int MSG_LEADERBOARD_3x3x3_MISSION4	= 314;
	public static final int MSG_LEADERBOARD_3x3x3_MISSION5	= 315;
	public static final int MSG_LEADERBOARD_3x3x3_MISSION6	= 316;
	public static final int MSG_LEADERBOARD_3x3x3_MISSION7	= 317;
	public static final int MSG_LEADERBOARD_3x3x3_MISSION8	= 318;
	/**
	 * From here on the codes drive the two-player session: some become 13-byte packets for the
	 * opponent, and others leave the room.
	 */
	public static final int MSG_ITEM						= 500;
	public static final int MSG_MATCHING					= 501;
	public static final int MSG_MULTISTART					= 502;
	public static final int MSG_MULTICANCEL					= 503;
	public static final int MSG_UPGRADE						= 504;
	public static final int MSG_MOVECUBE					= 505;
	public static final int MSG_EXIT						= 506;
	public static final int MSG_SUCCESS						= 507;
	public static final int MSG_RETRY						= 508;
	public static final int MSG_REWARDAD_SHOW				= 509;

	/**
	 * Achievement kinds arrive as arg1 of MSG_ACHIEVEMENT_RECORD. Kinds 2 to 6 are progressive and
	 * use arg2 as the step count; every other kind is unlocked outright.
	 */
	public static final int achievement_Clear_1_stage				= 0;
	public static final int achievement_First_Multiplayer_Win		= 1;
	public static final int achievement_Get_50_stars				= 2;
	public static final int achievement_Get_100_stars				= 3;
	public static final int achievement_Get_500_stars				= 4;
	public static final int achievement_Win_multiplayer_50_times	= 5;
	public static final int achievement_Win_multiplayer_100_times	= 6;
	public static final int achievement_Use_hint_items				= 7;
	public static final int achievement_2x2x2_Clear					= 8;
	public static final int achievement_3x3x3_Clear					= 9;
	public static final int achievement_4x4x4_Clear					= 10;
	public static final int achievement_5x5x5_Clear					= 11;
	public static final int achievement_6x6x6_Clear					= 12;
	public static final int achievement_7x7x7_Clear					= 13;
	public static final int achievement_8x8x8_Clear					= 14;

	/**
	 * Set in onCreate and read everywhere, including from background threads and from the static
	 * doReward and getDeviceUuid paths.
	 */
	public static Cubepuzzle mAct;
	public CrossManager	crossManager;
	public MoreManager	moreManager;
	/**
	 * Holds the network country ISO code from the telephony service, or "zz" when that is empty.
	 * Its bytes also go to the opponent in the turn-order packet.
	 */
	public String strCountry = "";
	public String strLanguage = "";
	/**
	 * These language codes are sent to Unity after the country, as in "kr|1" for a Korean network
	 * with the Korean language.
	 */
	public final int NATIONKIND_ENG		= 0;
	public final int NATIONKIND_KR		= 1;
	public final int NATIONKIND_JP		= 2;
	public final int NATIONKIND_ZH_TW	= 3;
	public final int NATIONKIND_ES		= 4;
	public final int NATIONKIND_RU		= 5;
	public final int NATIONKIND_PT		= 6;
	public final int NATIONKIND_DE		= 7;
	public final int NATIONKIND_FR		= 8;
	public final int NATIONKIND_ZH_CN	= 9;
	public final int NATIONKIND_IT		= 10;
	public final int NATIONKIND_TH		= 11;
	public final int NATIONKIND_IN		= 12;
	public final int NATIONKIND_VI		= 13;
	public final int NATIONKIND_HI		= 14;
	public final int NATIONKIND_TR		= 15;
	
	public String strOppCountry="";
	/***************デバイスID取得Start****************/
	protected static final String PREFS_FILE = "device_id.xml";
	/**
	 * Key under which getDeviceUuid caches the UUID string it generates, inside the PREFS_FILE
	 * preferences.
	 */
	protected static final String PREFS_DEVICE_ID = "device_id";
	/**
	 * These static strings are filled by GetCSMessage when its second value is 99; mStrUUID
	 * becomes the idx field that doReward posts.
	 */
	public static String mStrUUID=null;
	public static String mSavePath=null;
	public static String mMyIconFullPath=null;
	public static String mOppIconFullPath=null;
	/***************デバイスID取得End****************/
	/***************インアピStart****************/
	public static String[] ITEM_CODE={"cmk_gold_3000", "cmk_gold_5000", "cmk_gold_10000", "cmk_gold_30000", "cmk_gold_50000", "cmk_gold_100000"};
	/**
	 * Request code passed to launchPurchaseFlow. onActivityResult hands every result to mHelper
	 * first, so the billing helper can recognise this code.
	 */
	static final int RC_REQUEST = 10003; // 구매 요청 시 사용할 request Code
	public static IabHelper mHelper = null; // IAB 관련 헬퍼 객체
	/**
	 * Passed to the IabHelper constructor together with GAMEID.
	 */
	public final String FREE_GAME = "0";
	public final String CHARGE_GAME = "1";
	/*****************************************/
	/**********************AdMobStart**********************/
	Admob myAdmob=null;
	/**
	 * Set just before a full-screen ad is shown. The next onResume, which comes when the ad
	 * closes, clears the flag instead of telling Unity to run its resume check.
	 */
	public boolean isFullAD=false;
    //AD_UNIT_ID
    private static final String MY_AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
  	//INTER_AD_UNIT_ID
  	private static final String MY_INTERAD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
  	//MID_AD_UNIT_ID
  	private static final String MY_MIDAD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    //REWARD_AD_UNIT_ID
    private static final String MY_REWARDAD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    
    //ADX_MID_AD_UNIT_ID
    private static final String ADX_MIDAD_UNIT_ID = "YOUR_ADX_MIDDLE_AD_UNIT_ID";
    //ADX_AD_UNIT_ID
    private static final String ADX_AD_UNIT_ID = "YOUR_ADX_BANNER_AD_UNIT_ID";
  	//ADX_INTER_AD_UNIT_ID
  	private static final String ADX_INTERAD_UNIT_ID = "YOUR_ADX_INTERSTITIAL_AD_UNIT_ID";
    
    /**********************AdMobEnd**********************/
    /**************Thread関連Start**************/
    //mThreadType
    public final int THREAD_NONE				= 0;
    /**
     * These are the states of the workThread loop. The normal path is CH_CHANGE, CONNECT_CHECK,
     * FIRST, START_READY, GAME_START and then GAME_ING. Any value the loop does not handle,
     * THREAD_NONE included, makes it stop itself.
     */
    public final int THREAD_GAME_START			= 1;
    public final int THREAD_GAME_ING			= 2;
    public final int THREAD_CH_CHANGE			= 3;
    public final int THREAD_FIRST				= 4;
    public final int THREAD_START_READY			= 5;
    public final int THREAD_CONNECT_CHECK		= 6;
    //mThreadType
    public int mThreadType=THREAD_NONE;
    /**
     * Counts ping intervals that pass with no incoming packet. onRealTimeMessageReceived resets it
     * to 0, and workThread leaves the room once it passes 5.
     */
    public int mPingTimer=0;
    /**
     * Static loop flag for workThread: false keeps the loop running, and true makes it exit on its
     * next 100 ms tick. leaveRoom and every failure path set it to true.
     */
    public static boolean  mbThreadEnd	= true;
    public static int RoomConnectTime=0;
    /**
     * Handshake flags. mbSendConfirm means our own turn-order or stage packet has gone out,
     * mbRecvConfirm means a packet from the opponent has arrived, and mbRecvUpgrade means a
     * P_UPGRADE stage packet has arrived.
     */
    boolean mbSendConfirm=false;
    boolean mbRecvConfirm=false;
    boolean mbRecvUpgrade=false;
    /****************メッセージStart****************/
    final int MESSAGE_LEN=13;
    /**
     * Our turn-order packet: byte 0 is P_CONFIRM, bytes 1 to 4 are random draws and bytes 5 to 8
     * hold the country code. It is kept so checkFirstAfter can compare it with the opponent's copy
     * in mRecvFirstMsg.
     */
    public byte[] mSendFirstMsg=new byte[MESSAGE_LEN];
    public byte[] mRecvFirstMsg=new byte[MESSAGE_LEN];
    /**
     * Opcodes that go in byte 0 of every 13-byte packet. onRealTimeMessageReceived switches on
     * this byte and ignores packets of any other length.
     */
    public final byte P_CONFIRM=(byte)'C'; //ゲーム開始前
    public final byte P_START  =(byte)'S'; //ゲーム開始準備
    public final byte P_PING   =(byte)'P'; //Ping
    public final byte P_NATION =(byte)'N'; //国
    public final byte P_CONNECTCHECK =(byte)'K';
    public final byte P_CONNECTSUCC=(byte)'U';
    public final byte P_UPGRADE=(byte)'G';
    public final byte P_GOALIN =(byte)'I';
    public final byte P_EXIT=(byte)'E';
    public final byte P_RETRY=(byte)'R';
    public final byte P_ITEM =(byte)'T';
    public final byte P_SUCCESS =(byte)'A';
    public final byte FIRST_S = 0;
    public final byte AFTER_R = 6;
    /**
     * Filled from the room in onConnectedToRoom and onRoomConnected, and cleared by leaveRoom and
     * onRoomCreated. While it is null, broadcastMessage sends nothing.
     */
    ArrayList<Participant> mParticipants = null;
    /**
     * Holds the player's display name after sign-in until onConnectedToRoom replaces it with the
     * room participant id. broadcastMessage and onRoomConnected compare against that participant
     * id.
     */
    String mMyId = null;
    String mRoomId = null;
    /**
     * RecvCheck is set when the opponent's P_CONNECTCHECK arrives, and RecvCheckTwo when its
     * P_CONNECTSUCC arrives. onRoomCreated resets both.
     */
    public boolean RecvCheck=false;
    public boolean RecvCheckTwo=false;
    /**
     * Counts connection-check rounds. onRoomConnected resets it, and once it passes 10 workThread
     * abandons the match.
     */
    public int MatchingCheckDelay=0;
    /****************メッセージEnd****************/
    /**************Thread関連End**************/
    //Google
    final static int REQ_WAITING_ROOM	= 1000;
    /**
     * Request codes for the achievements and leaderboards screens; onActivityResult checks for
     * them.
     */
    final static int REQ_ACHIEVEMENT	= 10001;
    final static int REQ_LEADERBOARD	= 10002;

    /**
     * Only element 0 is used: it holds a message code to post once sign-in succeeds, or 0 for
     * none. The codes stored here are 107, 108, 109 and 127, and all fit in a byte.
     */
    public byte[] mSignInNextAction = new byte[4];
	/**
	 * Created during field initialisation, so the handler binds to the looper of the thread that
	 * constructs the activity and runs its cases there.
	 */
	public InnerHandler mHandler = new InnerHandler(this);
	/**
	 * True from onSignInSucceeded until sign-out or a failed sign-in. It is checked before showing
	 * achievements or leaderboards, before matching and before cloud saves.
	 */
	public boolean isConnected = false;
	private boolean isGooSaving = false;
    /* Google */
	private String GAMEID="1310";
	/**
	 * Product id for MSG_MOREGAME, supplied as text through GetCSMessage with 99 as the second
	 * value.
	 */
	public String mstrPid = null;
	
	/**
	 * Time of the last accepted quick-match request, in milliseconds. onCreate seeds it, so
	 * requests in the first two seconds after creation are also ignored.
	 */
	long mStartTime = 0;
	/**
	 * Static, so it persists across handler calls. Null means no dialog is shown or pending.
	 */
	static ProgressDialog waitDialog=null;
	/**
	 * True from a successful onRoomCreated until leaveRoom. onPause and MSG_EXIT use it to decide
	 * whether a room must be left.
	 */
	public boolean nowIsMultiPlay=false;
	
	/**
	 * Relays rewarded-video events to Unity as plain notifications; the reward amount is not
	 * passed on.
	 */
	Admob.adReawrdListenerCallback listenerCallback = new Admob.adReawrdListenerCallback() {
		
		@Override
		public void onRewardedVideoAdLoaded() {
            UnityPlayer.UnitySendMessage("hNetworkMessage", "RewardAdLoaded", "");
		}
		
		@Override
		public void onRewarded(int p_nReward) {
	        UnityPlayer.UnitySendMessage("hNetworkMessage", "RewardAdOnRewarded", "");
		}
	};

	/**
	 * The callback body is empty, so the delivery results of reliable messages are not acted on.
	 */
	RealTimeMultiplayer.ReliableMessageSentCallback reliableMessageCallback = new RealTimeMultiplayer.ReliableMessageSentCallback() {
		@Override
		public void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId) {
		}
	};
	
	/**
	 * Stores the instance, starts billing setup, reports country, language and version name to
	 * Unity, and creates the ad units. Billing and ads report later through their listeners, so
	 * Unity may receive the price list after this method returns.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		mAct = this;
		// Because mbThreadEnd is static, any workThread still looping sees the flag and exits.
		mAct.mbThreadEnd=true;
		
		mStartTime = new Date().getTime();
		
		crossManager = new CrossManager();
		crossManager.init(this, "AOS_PACKAGE", "png", "720", 1);		
		moreManager = new MoreManager();
		moreManager.init(mAct, "AOS_PACKAGE", "png", 1);
		
		// The helper is static and shared with the MSG_PURCHASE case. Setup runs asynchronously,
		// so inventory and prices arrive only after onIabSetupFinished.
		mHelper = new IabHelper(this, GAMEID, FREE_GAME);
		mHelper.enableDebugLogging(false);
		
		/***********PlugIn Start*************/
		// IAB 초기화 시작, 초기화가 완료되면 mGotInventoryListener 호출
        mHelper.startSetup(new
            IabHelper.OnIabSetupFinishedListener() {
                // If setup fails, nothing is queried and Unity receives no price list in this
                // session.
                public void onIabSetupFinished(IabResult result){
                    if (!result.isSuccess()) {//실패면 리턴
                        return;
                    }
                    try{
                        	// Builds the SKU list from ITEM_CODE so that the query returns details
                        	// for every product and mGotInventoryListener can read a price for
                        	// each index.
                        	List<String> moreSkus = new ArrayList<String>();
                            for(int i=0; i<ITEM_CODE.length; i++){
                                    moreSkus.add(ITEM_CODE[i]);
                             }
                           // Passing true asks for SKU details as well as owned purchases, and the
                           // price loop in mGotInventoryListener needs those details.
                           mHelper.queryInventoryAsync(true, moreSkus, mGotInventoryListener); 
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
       });
		
		//通信国家取得
		TelephonyManager mng = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        strCountry = mng.getNetworkCountryIso();
        
        //国言語取得
		strLanguage = Locale.getDefault().getLanguage();
		// An empty country code becomes "zz", the same fallback that checkEnemyNation uses.
		if (strCountry.length() == 0)
		{
			strCountry = "zz";
		}

		// Maps the language to a NATIONKIND code; for example "ja" gives 2. Chinese is split on
		// the full locale, so zh_CN gives 9 and any other Chinese locale, such as zh_TW, gives 3.
		// Languages not listed fall back to 0.
		int LanguageCode;
		if (strLanguage.equals("ko")) {
			LanguageCode = NATIONKIND_KR;
		} else if (strLanguage.equals("ja")) {
			LanguageCode = NATIONKIND_JP;
		} else if (strLanguage.equals("zh")) {
			if (Locale.getDefault().toString().equals("zh_CN")) {
				LanguageCode = NATIONKIND_ZH_CN;
			}
			else {
				LanguageCode = NATIONKIND_ZH_TW;
			}
		} else if (strLanguage.equals("es")) {
			LanguageCode = NATIONKIND_ES;
		} else if (strLanguage.equals("ru")) {
			LanguageCode = NATIONKIND_RU;
		} else if (strLanguage.equals("pt")) {
			LanguageCode = NATIONKIND_PT;
		} else if (strLanguage.equals("de")) {
			LanguageCode = NATIONKIND_DE;
		} else if (strLanguage.equals("fr")) {
			LanguageCode = NATIONKIND_FR;
		} else if (strLanguage.equals("it")) {
			LanguageCode = NATIONKIND_IT;
		} else if (strLanguage.equals("th")) {
			LanguageCode = NATIONKIND_TH;
		} else if (strLanguage.equals("in")) {
			LanguageCode = NATIONKIND_IN;
		} else if (strLanguage.equals("vi")) {
			LanguageCode = NATIONKIND_VI;
		} else if (strLanguage.equals("hi")) {
			LanguageCode = NATIONKIND_HI;
		} else if (strLanguage.equals("tr")) {
			LanguageCode = NATIONKIND_TR;
		} else {
			LanguageCode = NATIONKIND_ENG;
		}

        // Sent as "country|code", for example "jp|2".
        String CountryMsg=strCountry+"|"+String.valueOf(LanguageCode);
        UnityPlayer.UnitySendMessage("hNetworkMessage", "NativeNationAndLanguage", CountryMsg);
        
        try
        {
    		// The version name comes from the package manager. If the lookup fails, Unity never
    		// receives SetVersionCode.
    		String verName = mAct.getPackageManager().getPackageInfo(mAct.getPackageName(), PackageManager.GET_META_DATA).versionName;
    		UnityPlayer.UnitySendMessage("hDataManager", "SetVersionCode", verName);
        } catch (PackageManager.NameNotFoundException e) {
        	e.printStackTrace();
        }

        try
  		{
  		myAdmob=new Admob(this);
  		// One wrapper holds the banner, medium-rectangle, full-screen and rewarded units. An
  		// exception in any of these calls skips the rest, and the InnerHandler ad cases only check
  		// myAdmob for null.
  		myAdmob.createBannerAd(AdSize.BANNER, Gravity.CENTER_HORIZONTAL|Gravity.TOP, MY_AD_UNIT_ID, MY_AD_UNIT_ID, 130, 1280);
  		myAdmob.createMiddleAd(AdSize.MEDIUM_RECTANGLE, Gravity.CENTER_HORIZONTAL|Gravity.TOP, MY_MIDAD_UNIT_ID, MY_MIDAD_UNIT_ID);
  		myAdmob.createFullAd(MY_INTERAD_UNIT_ID, MY_INTERAD_UNIT_ID);
  		myAdmob.createRewardAd(MY_REWARDAD_UNIT_ID, listenerCallback);
  		}catch(Exception e)
  		{
  			e.printStackTrace();
  		}
        /***********PlugIn End***********/
	}

	@Override
	protected void onPause(){
		super.onPause();
		// Clearing keep-screen-on lets the device sleep while the app is paused; onResume sets the
		// flag again.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Unity gets NativeMeExit on every pause. If matching was still in progress, the room is
		// left and MultiCancelBt is sent first, and the else branch then sends NativeMeExit as
		// well. A pause during play leaves the room before NativeMeExit is sent.
		if(mAct.nowIsMultiPlay && mAct.mThreadType!=THREAD_GAME_ING)
		{
			mAct.leaveRoom();
			UnityPlayer.UnitySendMessage("matchingSuccessBg", "MultiCancelBt", "");
		}
		if(mAct.nowIsMultiPlay && mAct.mThreadType==THREAD_GAME_ING)
		{
			mAct.leaveRoom();
			UnityPlayer.UnitySendMessage("hNetworkMessage", "NativeMeExit", "abc");
		}
		else
		{
			UnityPlayer.UnitySendMessage("hNetworkMessage", "NativeMeExit", "abc");
		}
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The resume that follows a full-screen ad is skipped once. Any other resume asks Unity to
		// run onResumeCheck.
		if(mAct.isFullAD)
		{
			mAct.isFullAD=false;
		}
		else
		{
			UnityPlayer.UnitySendMessage("GameManager", "onResumeCheck", "");
		}
		
	}
	/**
	 * Shows an OK-only dialog; the billing listeners call it when a purchase or consume fails.
	 */
	public void purError(String errorMsg){
        AlertDialog.Builder bid = new AlertDialog.Builder(this);
        bid.setMessage(errorMsg);
        bid.setNeutralButton("OK", null);
        bid.create().show();
   }
	  /* 구매 성공 후 실행 하는 메소드 */
	public static void chargeResult(int p_nRing){
		// Unity receives the purchased product's index in ITEM_CODE as text, for example "3" for
		// the fourth product.
		String purchaseKind = String.valueOf(p_nRing);
		UnityPlayer.UnitySendMessage("hNetworkMessage", "RecvInappPurchase", purchaseKind);
	}
	
    // IAB Helper를 초기화한 이후 인벤토리에서 아이템 정보가 Load 되었는지 판단하는 리스너
    // 보유 중인 아이템을 소비하고 가격 목록을 Unity로 보낸다.
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Runs after the inventory query: it consumes at most one owned product and then sends
        // every price in ITEM_CODE order.
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            if (!result.isFailure()) {
            	String strChargePrice="";
                  //소모성
               for (int i = 0; i < ITEM_CODE.length; i++) {
                     // Consuming here credits a purchase that was left unconsumed earlier, because
                     // mConsumeFinishedListener reports the item to Unity.
                     if (inv.hasPurchase(ITEM_CODE[i])) {
                       try {
                          mHelper.consumeAsync(inv.getPurchase(ITEM_CODE[i]), mConsumeFinishedListener);
                          // Only the first owned product is consumed per query; any others stay
                          // owned until a later query.
                          break;
                       } catch (Exception e) {
                          e.printStackTrace();
                       }
                    }
                 }
              // Prices are joined with '|' in index order, giving six fields for six products,
              // such as "p0|p1|p2|p3|p4|p5". If any SKU lacks details, the call throws and the
              // list is not sent.
              try {
            	  for (int i=0; i<ITEM_CODE.length; i++) {
            		  if (i==0) {
            			  strChargePrice = inv.getSkuDetails(ITEM_CODE[i]).getPrice();
            		  }
            		  else {
            			  strChargePrice += "|"+inv.getSkuDetails(ITEM_CODE[i]).getPrice();
					}
				  }
            	  UnityPlayer.UnitySendMessage("hNetworkMessage", "RecvInappList", strChargePrice);
                }catch (Exception e) {
                	e.printStackTrace();
                 }
            }
        }
    };

    // IAB 인벤토리에 아이템에 대한 구매가 이루어졌을 경우에 대한 동작 리스너
    // 구매한 소비성 아이템의 소비 Request를 보낸다.
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // On success, consumes the purchase only if its SKU is one of ITEM_CODE. The crediting
        // happens later, in mConsumeFinishedListener, not here.
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase info) {//구매가 끝날 경우
            if (!result.isFailure()) {//구매 실패가 아닐경우
            	
            	for (int i=0; i<ITEM_CODE.length; i++) {
                	if (info.getSku().equals(ITEM_CODE[i]))
                	{
                		try {                            
                			mHelper.consumeAsync(info, mConsumeFinishedListener);
						} catch (Exception e) {
						}
                		return;
                	}
				}
			}
            else 
            {
                // Any failed result is logged with its response code and shown to the player in an
                // error dialog.
                Log.d("mylog","errorCode : " +result.getResponse());
            	purError("Failed to purchase the Item");
			}
        }
    };

    // IAB 인벤토리에 아이템을 소비했을 경우에 대한 동작 변화를 확인하기 위한 콜백 메소드
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Maps the consumed SKU back to its ITEM_CODE index and reports it through chargeResult. A
        // SKU outside ITEM_CODE is ignored.
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {//소비 완료가 되면 실행되는 메소드
            if (result.isSuccess()) {//소비 완료 성공
            	for (int i=0; i<ITEM_CODE.length; i++) {
            		if (purchase.getSku().equals(ITEM_CODE[i])) {
            			chargeResult(i);
            			return;
                	}
				}
        	}
        	else 
        	{
            	purError("Failed to purchase the Item2");
			}
        }
    };
    //구글 로그아웃
    void mySignOut()
	{
		// Signs out and resets the state: Unity is sent -1, any action waiting for sign-in is
		// dropped and the wait dialog closes.
		signOut();
		mAct.isConnected=false;
		UnityPlayer.UnitySendMessage("hNetworkMessage", "GoogleSignResult", "-1");
		mSignInNextAction[0] = 0;
		dismisWaitDialog();
	}
	// "種類|値1|値2" 形式のメッセージを解析してハンドラへ送る
	void GetCSMessage(String strMessage)
	{
		// Splits the message on '|' into three fields and ignores any text after a third '|'. For
		// example, "301|1500|0" gives what 301, arg1 1500 and arg2 0. An empty or non-numeric kind
		// or second field makes Integer.parseInt throw NumberFormatException.
		String msgKindStr = "";
		String msg1Str = "";
		String msg2Str = "";
		int nValueCount = 0;

		for (int i = 0; i < strMessage.length(); i++) {
			char temp = strMessage.toCharArray()[i];
			if (temp == '|') {
				nValueCount++;
				continue;
			} else if (nValueCount == 0) {
				msgKindStr += temp;
			} else if (nValueCount == 1) {
				msg1Str += temp;
			} else if (nValueCount == 2) {
				msg2Str += temp;
			}
		}
		int msgKind = Integer.parseInt(msgKindStr);
       	int msg2 = Integer.parseInt(msg2Str);
		int msg1 = 0;
       	// When the second value is 99, the first field is text stored in a field chosen by kind,
       	// as with "116|id|99" for mStrUUID. arg1 stays 0, and the message is still posted, for
       	// other kinds too.
       	if(msg2==99)
       	{
           	if(msgKind==MSG_MOREGAME)
           	{
           		mstrPid=msg1Str;
        	}
           	else if(msgKind==MSG_REWARD)
           	{
           		mStrUUID=msg1Str;
        	}
           	else if(msgKind==MSG_GETMYPATH)
           	{
           		mSavePath=msg1Str;
        	}
           	else if(msgKind==MSG_GETOPPPATH)
           	{
           		mOppIconFullPath=msg1Str;
        	}
       	}
       	else
       	{
       		msg1 = Integer.parseInt(msg1Str);
       	}
       	// Posting instead of acting directly runs the action on the handler's looper thread,
       	// whichever thread called in.
       	Message msg = Message.obtain(mAct.mHandler, msgKind, msg1, msg2);
       	mAct.mHandler.sendMessage(msg);
	}
	/**
	 * Returns a stable id for this install. It reuses a stored UUID when one exists. Otherwise it
	 * derives one from ANDROID_ID, or from the telephony device id when ANDROID_ID equals the one
	 * value this code rejects, or else makes a random one. The result is saved so later calls
	 * return the same string.
	 */
	public static String getDeviceUuid() {
	    SharedPreferences prefs = CrossManager.activity.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
	    String id = prefs.getString(PREFS_DEVICE_ID, null);

	    UUID uuid;
	    if (id != null) {
	        // この重複しない端末ID（filesフォルダ/shared_prefs/PREFS_FILE.xml）がすでに作られていたら再利用する
	        uuid = UUID.fromString(id);
	    } else {
	        final String androidId = Settings.Secure.getString(CrossManager.activity.getContentResolver(), Settings.Secure.ANDROID_ID);

	        // UUID.nameUUIDFromBytes is deterministic, so the same id bytes always produce the
	        // same UUID.
	        final boolean isBrokenAndroidId = "9774d56d682e549c".equals(androidId);
	        try {
	            if (!isBrokenAndroidId) {
	            	// ANDROID_ID自体は持っているならこれを使う
	            	uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
	            } else {
	            	// 終わっているANDROID_IDだった場合TelephonyManagerからIDを取る
	                final TelephonyManager tm = (TelephonyManager) CrossManager.activity.getSystemService(Context.TELEPHONY_SERVICE);
	                final String deviceId = tm.getDeviceId();

	                if (deviceId != null) {
	                    uuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
	                } else {
	                	// TelepnoyManagerでも取れなかったらランダムに作る
	                    uuid = UUID.randomUUID();
	                }
	            }
	        } catch (UnsupportedEncodingException e) {
	            throw new RuntimeException(e);
	        }

	        // 端末IDを保存する
	        prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
	    }
	    return uuid.toString();
	}
	/**
	 * Dismissal runs on the UI thread. Resetting waitDialog to null lets the next showWaitDialog
	 * create a fresh dialog.
	 */
	public void dismisWaitDialog()
	{
		if(waitDialog!=null)
		{
			mAct.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAct.runOnUiThread(new Runnable() { 
						@Override
						public void run() {
							if(waitDialog!=null&&waitDialog.isShowing())
							{
								waitDialog.dismiss();
							}
							waitDialog=null;
						}
					});
				}
			});
		}
	}
    /**
     * Creates an indeterminate progress dialog on the UI thread, but only when none exists.
     * Sign-in results, room events and mySignOut close it through dismisWaitDialog.
     */
    private void showWaitDialog()
	{
		if(waitDialog==null)
		{
			mAct.runOnUiThread(new Runnable() { 
			@Override
			public void run() {
				waitDialog = ProgressDialog.show(mAct, "", 
	                 mAct.getResources().getString(R.string.please_wait), true);
				}
			});
		}
	}
    /**
     * Static and holding only a weak reference, so queued messages do not keep a finished activity
     * reachable. Handling stops once the reference is cleared, but the cases themselves act
     * through the static mAct.
     */
    static class InnerHandler extends Handler {
        private final WeakReference<Cubepuzzle> _activity;

        InnerHandler(Cubepuzzle activity) {
            _activity = new WeakReference<Cubepuzzle>(activity);
        }

        public void handleMessage(Message msg) {
           Cubepuzzle activity = _activity.get();
            if (activity != null) {
       		super.handleMessage(msg);
       		try
       		{
       			// Exceptions thrown by any case are caught below and dropped, so a failed action
       			// sends Unity no reply.
       			switch (msg.what) {
       			case MSG_FACEBOOK_LINK:
       				// 開発者Facebookページへ移動
					mAct.startActivity(FacebookPage.openFacebookPage(true));
       				break;
       			case MSG_YOUTUBE_LINK:
       				YoutubePage.openYoutubePage(mAct);
    				break;
       			case MSG_NATIONINFO:
					break;
       			case MSG_MOREGAME:
       				mAct.startActivity(callShop.shopProductGoogle(mAct.mstrPid));
					break;
       			// Works as a toggle: it signs out when connected and otherwise starts sign-in,
       			// whose result arrives in onSignInSucceeded or onSignInFailed.
       			case MSG_GOOGLELOGIN:
       				if(mAct.isConnected)
       				{
						mAct.mySignOut();
       				}
       				else
       				{
						mAct.beginUserInitiatedSignIn();
       				}
       				break;
       			case MSG_REVIEW:
						// Google Play Storeへ移動
					mAct.startActivity(callShop.shopProductGoogle("com.bellevia.cubepuzzle.rubixcubeformula"));
                    break;
                case MSG_HELP_LINK:
                   	// A Korean language setting opens a Korean help page; every other language
                   	// opens the store listing.
                   	if(mAct.strLanguage.equals("ko"))
					{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.example/hc/ko"));
						mAct.startActivity(intent);
					}
					else
					{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.bellevia.cubepuzzle.rubixcubeformula"));
						mAct.startActivity(intent);
					}

					break;
                case MSG_SHARE_LINK:
        			try {
						mAct.startActivity(Share.showShareList("Cube Puzzle King", "https://play.google.com/store/apps/details?id=com.bellevia.cubepuzzle.rubixcubeformula"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					break;	
                case MSG_SAVEDGAME_SAVE:
                	break;	
                // mStrUUID must already be set, which a "116|id|99" string does before it posts
                // this same message.
                case MSG_REWARD:
                	doReward(mStrUUID);
                	break;
                case MSG_ACHIEVEMENT_VIEW:
                	if(mAct.isConnected)
					{
						mAct.showAchievement();
					}
					else
					{
						mAct.showWaitDialog();
						// Shows the wait dialog and stores the request. onSignInSucceeded posts it
						// again, so the screen opens once sign-in completes without Unity
						// resending anything.
						mAct.mSignInNextAction[0] = MSG_ACHIEVEMENT_VIEW;
						mAct.beginUserInitiatedSignIn();
					}
					break;
                case MSG_ACHIEVEMENT_RECORD:
					mAct.achievementsRecord(msg.arg1, msg.arg2);
					break;
                case MSG_LEADERBOARD_VIEW:
					if(mAct.isConnected)
					{
						mAct.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mAct.getApiClient()), REQ_LEADERBOARD);
					}
					else
					{
						mAct.showWaitDialog();
						mAct.mSignInNextAction[0] = MSG_LEADERBOARD_VIEW;
						mAct.beginUserInitiatedSignIn();
					}
					break;
                // Score submissions do not check isConnected; arg1 is the score submitted.
                case MSG_LEADERBOARD_STAGE_RANK:
                	Games.Leaderboards.submitScore(mAct.getApiClient(), 
                			mAct.getString(R.string.LEADERBOARD_STAGE_RANGKING), msg.arg1);
					break;
                case MSG_LEADERBOARD_STAR_RANK:
                	Games.Leaderboards.submitScore(mAct.getApiClient(), 
                			mAct.getString(R.string.LEADERBOARD_STAR_RANGKING), msg.arg1);
					break;
                case MSG_LEADERBOARD_MULTI_RANK:
                	Games.Leaderboards.submitScore(mAct.getApiClient(), 
                			mAct.getString(R.string.LEADERBOARD_MULTIPLAYER_RANKING), msg.arg1);
                	break;
                case MSG_LEADERBOARD_GOLD_RANK:
                	Games.Leaderboards.submitScore(mAct.getApiClient(), 
                			mAct.getString(R.string.LEADERBOARD_GOLD_RANKING), msg.arg1);
					break;
                case MSG_LEADERBOARD_2x2x2_RANK:
					Games.Leaderboards.submitScore(mAct.getApiClient(), 
								mAct.getString(R.string.LEADERBOARD_2x2x2_CLEAR_RANKING), msg.arg1);
					break;
                case MSG_LEADERBOARD_3x3x3_RANK:
		           	Games.Leaderboards.submitScore(mAct.getApiClient(), 
		           				mAct.getString(R.string.LEADERBOARD_3x3x3_CLEAR_RANKING), msg.arg1);        		
        			break;
        		case MSG_LEADERBOARD_4x4x4_RANK:
					Games.Leaderboards.submitScore(mAct.getApiClient(), 
								mAct.getString(R.string.LEADERBOARD_4x4x4_CLEAR_RANKING), msg.arg1);
					break;
        		case MSG_LEADERBOARD_5x5x5_RANK:
				   	Games.Leaderboards.submitScore(mAct.getApiClient(), 
				   			mAct.getString(R.string.LEADERBOARD_5x5x5_CLEAR_RANKING), msg.arg1);
					break;
        		case MSG_LEADERBOARD_6x6x6_RANK:
			   		Games.Leaderboards.submitScore(mAct.getApiClient(), 
			   					mAct.getString(R.string.LEADERBOARD_6x6x6_CLEAR_RANKING), msg.arg1);
        			break;
        		case MSG_LEADERBOARD_7x7x7_RANK:
				   	Games.Leaderboards.submitScore(mAct.getApiClient(), 
				   				mAct.getString(R.string.LEADERBOARD_7x7x7_CLEAR_RANKING), msg.arg1);
        			break;
        		case MSG_LEADERBOARD_8x8x8_RANK:
			   		Games.Leaderboards.submitScore(mAct.getApiClient(), 
			   					mAct.getString(R.string.LEADERBOARD_8x8x8_CLEAR_RANKING), msg.arg1);
        			break;
        		case MSG_LEADERBOARD_3x3x3_MISSION2:
					Games.Leaderboards.submitScore(mAct.getApiClient(), 
								mAct.getString(R.string.LEADERBOARD_3x3x3_MISSON2), msg.arg1);
					break;
        		case MSG_LEADERBOARD_3x3x3_MISSION3:
					Games.Leaderboards.submitScore(mAct.getApiClient(), 
							mAct.getString(R.string.LEADERBOARD_3x3x3_MISSON3), msg.arg1);
					break;
        		case MSG_LEADERBOARD_3x3x3_MISSION4:
					Games.Leaderboards.submitScore(mAct.getApiClient(), 
							mAct.getString(R.string.LEADERBOARD_3x3x3_MISSON4), msg.arg1);
					break;
        		case MSG_LEADERBOARD_3x3x3_MISSION5:
					Games.Leaderboards.submitScore(mAct.getApiClient(), 
							mAct.getString(R.string.LEADERBOARD_3x3x3_MISSON5), msg.arg1);
					break;
        		case MSG_LEADERBOARD_3x3x3_MISSION6:
					Games.Leaderboards.submitScore(mAct.getApiClient(), 
							mAct.getString(R.string.LEADERBOARD_3x3x3_MISSON6), msg.arg1);
					break;
        		case MSG_LEADERBOARD_3x3x3_MISSION7:
					Games.Leaderboards.submitScore(mAct.getApiClient(), 
							mAct.getString(R.string.LEADERBOARD_3x3x3_MISSON7), msg.arg1);
					break;
        		case MSG_LEADERBOARD_3x3x3_MISSION8:
					Games.Leaderboards.submitScore(mAct.getApiClient(), 
							mAct.getString(R.string.LEADERBOARD_3x3x3_MISSON8), msg.arg1);
					break;
                // A connected player goes straight to auto-matching. The wait dialog stays open
                // until onRoomCreated or a failure path closes it.
                case MSG_MULTIGAME:
                	if(mAct.isConnected)
					{
                		mAct.showWaitDialog();
						mAct.startQuickGame();
					}
					else
					{
						mAct.showWaitDialog();
						mAct.mSignInNextAction[0] = MSG_MULTIGAME;
						mAct.beginUserInitiatedSignIn();
					}
                	break;
                case MSG_MULTICANCEL:
                	mAct.leaveRoom();
                	break;
                case MSG_GMOBIRIXLINK:
                	Intent intent = callShop.shopDeveloperSiteGoogle(mAct);
					mAct.startActivity(intent);
                	break;
                case MSG_GETUUID:
                	break;
                case MSG_GETMYPATH:
                	
                	break;
                case MSG_GETOPPPATH:
                	
                	break;
                // Packets carry the opcode in byte 0, with zeros elsewhere, and are padded to
                // MESSAGE_LEN so that the receiver's length check accepts them.
                case MSG_ITEM:
               		byte[] itemM = new byte[mAct.MESSAGE_LEN];
               		itemM[0]=mAct.P_ITEM;
               		mAct.broadcastMessage(itemM);
                	break;
                case MSG_MOVECUBE:
               		byte[] moveM = new byte[mAct.MESSAGE_LEN];
               		moveM[0]=mAct.P_GOALIN;
               		// arg1 is cast to a byte, so only values from -128 to 127 arrive unchanged.
               		// For example, 200 reaches the opponent's OppMoveCube as -56.
               		moveM[1]=(byte)msg.arg1;
               		mAct.broadcastMessage(moveM);
                	break;
                case MSG_EXIT:
                	if(mAct.nowIsMultiPlay)mAct.leaveRoom();
                	break;
                // The rematch value goes in byte 1 and is cast to a byte, as in MSG_MOVECUBE.
                case MSG_RETRY:
               		byte[] rtM = new byte[mAct.MESSAGE_LEN];
               		rtM[0]=mAct.P_RETRY;
               		rtM[1]=(byte)msg.arg1;
               		mAct.broadcastMessage(rtM);
                	break;
                case MSG_SUCCESS:
               		byte[] srM = new byte[mAct.MESSAGE_LEN];
               		srM[0]=mAct.P_SUCCESS;
               		mAct.broadcastMessage(srM);
                	break;
                // If the wrapper could not be created in onCreate, the ad cases do nothing.
                case MSG_SHOWBANDAD:
                	if(mAct.myAdmob!=null)
                	{
                		mAct.myAdmob.bannerOnlyView(true);
                	}
                	break;
                case MSG_HIDEBANDAD:
                	if(mAct.myAdmob!=null)
                	{
                		mAct.myAdmob.bannerOnlyView(false);
                	}
                	break;
                case MSG_HIDEMIDAD:
                	if(mAct.myAdmob!=null)
                	{
                		mAct.myAdmob.admobsView(false,false,false);
                	}
                	break;
                case MSG_SHOWMIDAD:
                	if(mAct.myAdmob!=null)
                	{
                		mAct.myAdmob.admobsView(false,true,false);
                	}
                	break;
                // isFullAD is set before the ad is shown, so the pause and resume the ad causes do
                // not trigger onResumeCheck.
                case MSG_SHOWFULLAD:
                	if(mAct.myAdmob!=null)
                	{
                		mAct.isFullAD=true;
                		mAct.myAdmob.fullOnlyView();
                	}
                	break;
                case MSG_REWARDAD_SHOW:
                	if(mAct.myAdmob!=null)
                	{
                		mAct.myAdmob.showRewardAd();
                	}
                	break;
                // A connected player reaches MSG_MULTIAISTART through the queue; otherwise that
                // code waits for sign-in. Both paths end in the same AI match start.
                case MSG_MULTIAIMODE:
                	if(mAct.isConnected)
					{
                		mAct.showWaitDialog();
                		Log.d("mylog","start!");
                    	Message aiStartMsg = Message.obtain(mAct.mHandler, MSG_MULTIAISTART);
                    	mAct.mHandler.sendMessage(aiStartMsg);
                	}
                	else
                	{
                		Log.d("mylog","logIn!");
                		mAct.showWaitDialog();
						mAct.mSignInNextAction[0] = MSG_MULTIAISTART;
						mAct.beginUserInitiatedSignIn();
                	}
                	break;
                // Closes the wait dialog that MSG_MULTIAIMODE opened and starts the AI match in
                // Unity.
                case MSG_MULTIAISTART:
                	mAct.dismisWaitDialog();
					UnityPlayer.UnitySendMessage("StageSelectManager", "MultiAIModeStart", "");
					break;
         		case MSG_PURCHASE:
         			// arg1 is the index into ITEM_CODE, from 0 to 5; the flow ends in
         			// mPurchaseFinishedListener.
         			if(mHelper != null) mHelper.launchPurchaseFlow(mAct, ITEM_CODE[msg.arg1], RC_REQUEST, mAct.mPurchaseFinishedListener);
					break;
         		}
       		}catch(Exception e)
       		{
       			
       		}
        }
    }
    }
    
	  /**
	   * Reports -1 to Unity and drops any waiting action, so a failed sign-in does not open a
	   * deferred screen later.
	   */
	  @Override
	  public void onSignInFailed() {
		  dismisWaitDialog();
		  mAct.isConnected = false;
	      UnityPlayer.UnitySendMessage("hNetworkMessage", "GoogleSignResult", "-1");
	      mSignInNextAction[0] = 0;
	    }

	    /** Called when we are connected to the Google services successfully. */
	@Override
	  public void onSignInSucceeded() {
		  mAct.isConnected = true;
          dismisWaitDialog();
		  UnityPlayer.UnitySendMessage("hNetworkMessage", "GoogleSignResult", "1");
		  // id取得
		  mMyId = Games.Players.getCurrentPlayer(getApiClient()).getDisplayName();
		  UnityPlayer.UnitySendMessage("hNetworkMessage", "PlayerName", mMyId);
		  // Every successful sign-in also loads the cloud save into Unity.
		  mySavedGameLoad();
	      // The waiting code is posted rather than run inline, and cleared straight after, so it
	      // runs only once.
	      if(mSignInNextAction[0] != 0)
	      {
	    	  Message msg = Message.obtain(mAct.mHandler, mSignInNextAction[0]);
	    	  mAct.mHandler.sendMessage(msg);
	      }
	      mSignInNextAction[0] = 0;
	    }
	  void showAchievement()
		{
			Intent achiIntent = Games.Achievements.getAchievementsIntent(getApiClient());
			startActivityForResult(achiIntent, REQ_ACHIEVEMENT);
		}
		/**
		 * Every result goes to the billing helper first. A response of 10001 from the achievements
		 * or leaderboards screen disconnects the client and signs out.
		 */
		@Override
		protected void onActivityResult(int request, int response, Intent data) {
			super.onActivityResult(request, response, data);
				// Pass on the activity result to the helper for handling
            if (!mHelper.handleActivityResult(request, response, data)) {
                // not handled by the in-app billing helper
            }
			switch (request) {
			case REQ_ACHIEVEMENT:
				if(response == 10001)
					{
					    getApiClient().disconnect();
                    	mAct.mySignOut();
					}
				break;
			case REQ_LEADERBOARD:
				if(response == 10001)
				{
				    getApiClient().disconnect();
                	mAct.mySignOut();
				}
				break;
			}
		}
        /**
         * Unlocks one-shot achievements and sets step counts for progressive ones. setSteps takes
         * a total rather than an increment, so Unity must send the current count, such as 37 for
         * the 50-star achievement.
         */
        void achievementsRecord(int achievementKind, int steps) 
        {
            switch(achievementKind)
            {
            case achievement_Clear_1_stage:	//"Clear 1 stage
            	Games.Achievements.unlock(mAct.getApiClient(), mAct.getString(R.string.achievement_Clear_1_stage));        		
        		break;
            case achievement_First_Multiplayer_Win:	//First Multiplayer Win
            	Games.Achievements.unlock(mAct.getApiClient(), mAct.getString(R.string.achievement_First_Multiplayer_Win));
        		break;
            case achievement_Get_50_stars:	//"Get 50 star
            	Games.Achievements.setSteps(mAct.getApiClient(), mAct.getString(R.string.achievement_Get_50_stars), steps);
        		break;
            case achievement_Get_100_stars:	//"Get 100 stars
            	Games.Achievements.setSteps(mAct.getApiClient(), mAct.getString(R.string.achievement_Get_100_stars), steps);
        		break;
            case achievement_Get_500_stars:	//"Get 500 stars
            	Games.Achievements.setSteps(mAct.getApiClient(), mAct.getString(R.string.achievement_Get_500_stars), steps);
        		break;
            case achievement_Win_multiplayer_50_times:	//"Win multiplayer 50 time
            	Games.Achievements.setSteps(mAct.getApiClient(), mAct.getString(R.string.achievement_Win_multiplayer_50_times), steps);
        		break;
            case achievement_Win_multiplayer_100_times:	//"Win multiplayer 100 time
            	Games.Achievements.setSteps(mAct.getApiClient(), mAct.getString(R.string.achievement_Win_multiplayer_100_times), steps);
        		break;
            case achievement_Use_hint_items:	//"Use hint items
            	Games.Achievements.unlock(mAct.getApiClient(), mAct.getString(R.string.achievement_Use_hint_items));                               		
        		break;                    		
            case achievement_2x2x2_Clear:	//"2x2x2 Clear
            	Games.Achievements.unlock(mAct.getApiClient(), mAct.getString(R.string.achievement_2x2x2_Clear));                               		
        		break;                    		
            case achievement_3x3x3_Clear:	//"3x3x3 Clear
            	Games.Achievements.unlock(mAct.getApiClient(), mAct.getString(R.string.achievement_3x3x3_Clear));                               		
        		break;                    		
            case achievement_4x4x4_Clear:	//"4x4x4 Clear
            	Games.Achievements.unlock(mAct.getApiClient(), mAct.getString(R.string.achievement_4x4x4_Clear));                               		
        		break;                    		
            case achievement_5x5x5_Clear:	//"5x5x5 Clear
            	Games.Achievements.unlock(mAct.getApiClient(), mAct.getString(R.string.achievement_5x5x5_Clear));                               		
        		break;                    		
            case achievement_6x6x6_Clear:	//"6x6x6 Clear
            	Games.Achievements.unlock(mAct.getApiClient(), mAct.getString(R.string.achievement_6x6x6_Clear));                               		
        		break;                    		
            case achievement_7x7x7_Clear:	//"7x7x7 Clear
            	Games.Achievements.unlock(mAct.getApiClient(), mAct.getString(R.string.achievement_7x7x7_Clear));                               		
        		break;                    		
            case achievement_8x8x8_Clear:	//"8x8x8 Clear
            	Games.Achievements.unlock(mAct.getApiClient(), mAct.getString(R.string.achievement_8x8x8_Clear));                               		
        		break;                                	
            }
        }
        /**
         * Posts idx and gameid as a URL-encoded form on a new thread and reports the first line of
         * the response to Unity. A positive number such as "300" is passed on as it is; 0, a
         * negative number, non-numeric text or any exception gives "-1".
         */
        public static void doReward(String p_strUuid){
    		Thread thread = new Thread(new Runnable(){
    			@Override
    			public void run() {
    				HttpURLConnection urlConnection = null;
    				try
    				{
    					// A null uuid makes URLEncoder throw, and the catch turns that into "-1".
    					String strEncodeUuid = URLEncoder.encode(p_strUuid, "UTF-8");
    					String strEncodeGameId = URLEncoder.encode(mAct.GAMEID, "UTF-8");
    					String body = "idx=" + strEncodeUuid + "&gameid=" + strEncodeGameId;

    					URL url = new URL("http://rewards.example:33364/GameData/GameReward.aspx");
    					urlConnection = (HttpURLConnection)url.openConnection();
    					// 接続設定
    					urlConnection.setConnectTimeout(5000);
    					// With five-second connect and read limits, a stalled server ends in the
    					// catch, and Unity gets "-1".
    					urlConnection.setReadTimeout(5000);
    					urlConnection.setRequestMethod("POST");
    					urlConnection.setDoOutput(true);
    					urlConnection.setDoInput(true);
    					urlConnection.setUseCaches(false);
    					urlConnection.setDefaultUseCaches(false);
    					
    					// データ送信
    					DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
    					wr.write(body.getBytes("UTF-8"));
    					wr.flush();

    					// データ受信
    					BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
    					String strResponse = br.readLine();
    					
    					wr.close();
    					br.close();
    					
    					// readLine returns null on an empty body, parseInt then throws and Unity
    					// gets "-1".
    					int nResponse = Integer.parseInt(strResponse);
    					if(nResponse > 0){
    						UnityPlayer.UnitySendMessage("hNetworkMessage", "NativeRewardResult", String.valueOf(nResponse));
    					}
    					else{
    						UnityPlayer.UnitySendMessage("hNetworkMessage", "NativeRewardResult", "-1");	
    					}
    				}
    				catch (Exception e)
    				{
    					UnityPlayer.UnitySendMessage("hNetworkMessage", "NativeRewardResult", "-1");
    				}
    				finally
    				{
    					// disconnect runs on every path, releasing the connection even after a
    					// failure.
    					if(urlConnection != null)
    					{
    						urlConnection.disconnect();
    					}
    				}
    			}
    		});
    		thread.start();
    	}
        /**
         * Ignores a request made within 2000 ms of the last accepted one or of onCreate. For
         * example, a call 1500 ms later does nothing, while one 2500 ms later creates a room.
         * Auto-matching asks for exactly one opponent.
         */
        public void startQuickGame() {

        	Date now = new Date();
        	long endTime = now.getTime();
        	if(endTime-mStartTime>2000)
        	{
        		mStartTime=now.getTime();
            	// auto-match criteria to invite one random automatch opponent.
                Bundle am = RoomConfig.createAutoMatchCriteria(1, 1, 0);
               
                // build the room config:
                RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(this);
                // This activity receives both the messages and the room status, and
                // RoomConfig.builder(this) also routes room creation results to onRoomCreated.
                roomConfigBuilder.setMessageReceivedListener(this);
                roomConfigBuilder.setRoomStatusUpdateListener(this);
                roomConfigBuilder.setAutoMatchCriteria(am);
                RoomConfig roomConfig = roomConfigBuilder.build();
               
                // create room:
                Games.RealTimeMultiplayer.create(getApiClient(), roomConfig);
        	}
        }
        /**
         * Sends a reliable copy to every joined participant except this player. It does nothing
         * before the room supplies participants or after leaveRoom clears them.
         */
        void broadcastMessage(byte[] msg)
        {
        	ArrayList<Participant> participants = mParticipants;
        	if (participants != null)
        	{
	        	for (Participant p : participants)
	        	{
	        		// Comparing with mMyId skips this player, and the status check skips peers
	        		// that have not joined or have gone.
	        		if (!p.getParticipantId().equals(mMyId) && p.getStatus() == Participant.STATUS_JOINED)
	        		{
	        			Games.RealTimeMultiplayer.sendReliableMessage(getApiClient(), reliableMessageCallback, msg, mRoomId, p.getParticipantId()); 
	        		}
	        	}
        	}
        }
        /**
         * Acts only while a room id is held, so any later call does nothing. Setting mbThreadEnd
         * stops workThread on its next tick, and clearing mParticipants stops further sends.
         */
        public void leaveRoom() {
            if (mRoomId != null) {
                Games.RealTimeMultiplayer.leave(getApiClient(), this, mRoomId);
                mAct.mbThreadEnd=true;
                mRoomId = null;
                dismisWaitDialog();
                nowIsMultiPlay=false;
                mParticipants=null;
            }
        }
        /**
         * Opens the "cubeSave" snapshot off the UI thread, creating it if absent, then writes the
         * given string's bytes and commits them. Nothing happens while signed out.
         */
        void mySavedGameSave(final String dataStr)
		{
			if(isConnected)
			{
				AsyncTask<Void, Void, Snapshots.OpenSnapshotResult> task =		
						new AsyncTask<Void, Void, Snapshots.OpenSnapshotResult>() {
						    @Override
						    protected Snapshots.OpenSnapshotResult doInBackground(Void... params) {
						    	Snapshots.OpenSnapshotResult result=null;
						    	// Connection is checked again because a sign-out can happen
						    	// between scheduling the task and running it.
						    	if(!isConnected)
								{
							    	return null;
								}
						        try {
						        	// await blocks the calling thread, which is why the open
						        	// happens in doInBackground.
						        	result = Games.Snapshots.open(getApiClient(),
							                "cubeSave", true).await();
								} catch (Exception e) 
								{
									e.printStackTrace();
								}
						        return result;
						    }
						    @Override
						    protected void onPostExecute(Snapshots.OpenSnapshotResult result) 
						    {
						    	if (result != null)
						    	{
						    		try {
						    			// processSnapshotOpenresult returns null for any status it
						    			// does not handle, and then no write happens.
						    			Snapshot toWrite = processSnapshotOpenresult(result,0);
							    		if (toWrite != null)
							    		{
							    			// getBytes uses the platform default charset, and
							    			// loadFromSnapshot decodes with new String in the same
							    			// charset, so the text comes back as written.
							    			writeSnapshot(toWrite, dataStr.getBytes(), null, null);
							    		}
						    		} catch (Exception e)
						    		{
						    		}
						    	}
						    }
						};
				task.execute();
			}
		}
        /**
         * Chooses which snapshot to write: the opened one on success or status 4002, the newer of
         * the two on conflict, and null otherwise. For example, timestamps 1000 and 2000 pick the
         * conflicting snapshot stamped 2000, while equal timestamps keep the opened one.
         */
        Snapshot processSnapshotOpenresult(Snapshots.OpenSnapshotResult result, int retryCount){
     	    
     	   Snapshot resolvedSnapshot = null;
     	   
     	   Snapshot snapshot = null;
     	   
     	   Snapshot conflictSnapshot = null;
     	   
     	   int status = result.getStatus().getStatusCode();
     	   retryCount++;

     	   if (status == GamesStatusCodes.STATUS_OK){
     		       resolvedSnapshot = result.getSnapshot();
     		       
     	    } else if (status == 4002){
     	    	    // スナップショットの内容が取得できなかった場合もそのまま使う
     		       resolvedSnapshot = result.getSnapshot();
     		       
     	    } else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT){
     	    	    snapshot = result.getSnapshot();
     	    	    conflictSnapshot = result.getConflictingSnapshot();
     	    	    
     	    	    // Resolve between conflicts by selecting the newest of the conflicting snapshots.
     	    	    resolvedSnapshot = snapshot;
     	    	    
     	    	    if (snapshot.getMetadata().getLastModifiedTimestamp() < conflictSnapshot.getMetadata().getLastModifiedTimestamp())
     	    	    {
     	    	    	resolvedSnapshot = conflictSnapshot;
     	    	    }
     	    }
     	    return resolvedSnapshot;
     	}
        /**
         * Overwrites the contents, then commits with an empty metadata change and closes the
         * snapshot. The commit outcome is seen only in the callback, and the method returns null,
         * so callers cannot wait on it.
         */
        public PendingResult<Snapshots.CommitSnapshotResult> writeSnapshot(Snapshot snapshot,
                byte[] data, Bitmap coverImage, String desc) {
        	snapshot.getSnapshotContents().writeBytes(data);

    		// Create the change operation
    		SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
    		.build();

    		try
    		{
    		// commitAndClose closes the snapshot, so the same Snapshot object must not be written
    		// again afterwards.
    		Games.Snapshots.commitAndClose(getApiClient(), snapshot, metadataChange)
    		.setResultCallback(new ResultCallback<Snapshots.CommitSnapshotResult>() {

    			@Override
    			public void onResult(@NonNull
    					Snapshots.CommitSnapshotResult result) {

    				if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK)
    				{

    				}
    			}
    		});
    		}catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    		return null;
        }
        void mySavedGameLoad()
    	{
        	loadFromSnapshot();
    	}
        /**
         * Reads "cubeSave" in the background and passes its text to Unity's NativeLoadData; an
         * empty save sends nothing. isGooSaving is cleared on each path that does not throw.
         */
        public void loadFromSnapshot() {
    		if(isConnected)
			{
        		AsyncTask<Void, Void, Integer> task =
                        new AsyncTask<Void, Void, Integer>() {
                            @Override
                            protected Integer doInBackground(Void... params) {
                            	if(!isConnected)
            					{
                        			mAct.isGooSaving = false;
                            		return -1;
            					}
                                // Opening with create set to true means a player with no save gets
                                // an empty snapshot, which the length check below turns into no
                                // message.
                                Snapshots.OpenSnapshotResult result =
                                		Games.Snapshots.open(getApiClient(),
                                                "cubeSave", true).await();

                                if (result.getStatus().isSuccess()) {
                                    // Read the byte content of the saved game.
                                    Snapshot snapshot = result.getSnapshot();
                                    try {
                                    	String jsonData = new String(snapshot.getSnapshotContents().readFully());
                                    	Games.Snapshots.discardAndClose(getApiClient(), snapshot);
                                    	// With empty contents, NativeLoadData is not sent and the
                                    	// status code is returned.
                                    	if(jsonData.length()==0)
                                    	{
                                			mAct.isGooSaving = false;
                                    		return result.getStatus().getStatusCode();
                                    	}
                                		UnityPlayer.UnitySendMessage("hDataManager", "NativeLoadData", jsonData);
                                    	mAct.isGooSaving=false;
                                    } catch (IOException e) {
                                		mAct.isGooSaving = false;
                                        e.printStackTrace();
                                    }
                                } else if (result.getStatus().getStatusCode() ==
                                         GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT){
                                	
                                    Snapshot snapshot = result.getSnapshot();
                                    Snapshot conflict = result.getConflictingSnapshot();
                                    
                                    // Resolve between conflicts by selecting the newest of the conflicting snapshots.
                                    Snapshot resolvedSnapshot = snapshot;
                                    // Uses the same newest-wins rule as processSnapshotOpenresult,
                                    // but only reads the chosen snapshot; no resolution is
                                    // committed.
                                    if (snapshot.getMetadata().getLastModifiedTimestamp() <
                                             conflict.getMetadata().getLastModifiedTimestamp()) {
                                        resolvedSnapshot = conflict;
                                    }
                                    
                                    snapshot = resolvedSnapshot;
                                    try {
		                                    String jsonData = new String(snapshot.getSnapshotContents().readFully());
		                                    Games.Snapshots.discardAndClose(getApiClient(), snapshot);
                                		if(jsonData.length()==0)return result.getStatus().getStatusCode();
		                            	UnityPlayer.UnitySendMessage("hDataManager", "NativeLoadData", jsonData);
                                    	mAct.isGooSaving=false;
                                    } catch (IOException e) {
                                		mAct.isGooSaving = false;
                                        e.printStackTrace();
                                    }
                                }
                                // The status is returned, but onPostExecute does nothing with it.
                                return result.getStatus().getStatusCode();
                            }

                            @Override
                            public void onPostExecute(Integer status) {
                            }
                        };
                    task.execute();
			}
    		else
    		{
    			mAct.isGooSaving = false;
    		}
        }
        @Override
        public void onConnected(@Nullable Bundle bundle) {

        }
        @Override
        public void onConnectionSuspended(int i) {

        }
        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

        }
        @Override
        public void onRoomConnecting(Room room) {
        	
    	}
        @Override
        public void onRoomAutoMatching(Room room) {}
        @Override
        public void onPeerInvitedToRoom(Room room, List<String> arg1) {}
        @Override
        public void onPeerDeclined(Room room, List<String> arg1) {}
        @Override
        public void onPeerJoined(Room room, List<String> arg1) {}
        /**
         * When the opponent leaves, the match ends for this player too: the room is left and Unity
         * gets NativeOppExit.
         */
        @Override
        public void onPeerLeft(Room room, List<String> peersWhoLeft) {
        	leaveRoom();
        	mParticipants=null;
    	    UnityPlayer.UnitySendMessage("hNetworkMessage", "NativeOppExit", "abc");
        }
        /**
         * Stores the room id, the participants and this player's participant id; broadcastMessage
         * needs all three.
         */
        @Override
        public void onConnectedToRoom(Room room) {
    		mRoomId = room.getRoomId();
            mParticipants = room.getParticipants();
            mMyId = room.getParticipantId(Games.Players.getCurrentPlayerId(getApiClient()));
        }
        @Override
        public void onDisconnectedFromRoom(Room room) {
        	
        }
        @Override
        public void onPeersConnected(Room room, List<String> arg1) {
        	
        }
        @Override
        public void onPeersDisconnected(Room room, List<String> arg1) {
        	
        }
        @Override
      	public void onP2PConnected(String participantId)
        {
        	RoomConnectTime++;
      	}
        /**
         * Losing the peer connection leaves the room, which also stops workThread.
         */
        @Override
      	public void onP2PDisconnected(String participantId)
        {
        	leaveRoom();
      	}
	    /**
	     * On success, marks multiplayer as active, shows the waiting screen and starts workThread
	     * in THREAD_CH_CHANGE. On failure, it clears keep-screen-on and calls leaveRoom.
	     */
	    @Override
      	public void onRoomCreated(int code, Room room) {

		    dismisWaitDialog();
			if(code != GamesStatusCodes.STATUS_OK){
				// let screen go to sleep
				getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				leaveRoom();
			}
			else
			{
				mAct.nowIsMultiPlay=true;
				mRoomId = room.getRoomId();
		        // Participants are not known until onRoomConnected, so sends stay disabled until
		        // then.
		        mParticipants = null;
		        UnityPlayer.UnitySendMessage("hNetworkMessage", "MultiWatingShow", "");
		        // Clearing the check flags stops results left from an earlier match from skipping
		        // this match's connection check.
		        RecvCheck=false;
		        RecvCheckTwo=false;
          		// In this state, workThread waits up to about 25 s (more than 250 ticks of 100 ms)
          		// for onRoomConnected before falling back to an AI match.
          		mAct.mThreadType=THREAD_CH_CHANGE;
           		mAct.mbThreadEnd	=false;
           		workThread chThread = new workThread();
           		chThread.start();
			}
      	}
        /**
         * Only failure is handled here; success is followed up in onRoomConnected.
         */
        @Override
        public void onJoinedRoom(int statusCode, Room arg1) {
        	if(statusCode!=GamesStatusCodes.STATUS_OK)
        	{
        		leaveRoom();
                dismisWaitDialog();
        	}
        }
        @Override
        public void onLeftRoom(int arg0, String arg1) {
        	
        }
        /**
         * Once every peer is connected, sends the opponent names to Unity and moves workThread to
         * THREAD_CONNECT_CHECK. MatchingCheckDelay restarts so the check gets its full count of
         * rounds.
         */
        @Override
        public void onRoomConnected(int statusCode, Room room) {
			if(statusCode != GamesStatusCodes.STATUS_OK)
			{
				// let screen go to sleep
				getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				leaveRoom();
			}
			else
			{
				RoomConnectTime++;
				MatchingCheckDelay=0;
				mParticipants = room.getParticipants();
                // mRoomId is null if leaveRoom already ran, for example after the matching
                // timeout, so a late connection does not restart the handshake.
                if (mRoomId != null)
                {
            	   for (Participant p : mParticipants) 
            	   {
                	   String pid = p.getParticipantId();
                	   	if (p.getStatus() == Participant.STATUS_JOINED && (!pid.equals(mMyId)))
						{
                	   		UnityPlayer.UnitySendMessage("hNetworkMessage", "OppName", p.getDisplayName());
						}
                   }
            	   mThreadType=THREAD_CONNECT_CHECK;
                }
			}
        }
        /**
         * Any incoming packet, pings included, resets mPingTimer, so traffic of any kind keeps the
         * in-game timeout from firing.
         */
        @Override
        public void onRealTimeMessageReceived(RealTimeMessage realTimeMessage) {
        	byte[] buf = realTimeMessage.getMessageData();
        	mAct.mPingTimer=0;
			// Packets are fixed at MESSAGE_LEN bytes; any packet of another length is dropped
			// after the ping reset.
			if(buf.length==MESSAGE_LEN)
			{
				switch(buf[0])
				{
					// The opponent's turn-order packet is copied so that checkFirstAfter and
					// checkEnemyNation can read it after this callback returns.
					case P_CONFIRM:
						mbRecvConfirm=true;
						System.arraycopy(buf, 0, mRecvFirstMsg, 0, MESSAGE_LEN);
						break;
					case P_START:
						mbRecvConfirm=true;
						break;
					case P_PING:
						break;
					case P_NATION:
						mbRecvConfirm=true;
						break;
					case P_CONNECTCHECK:
					    RecvCheck=true;
						break;
					case P_CONNECTSUCC:
						RecvCheckTwo=true;
						break;
					// Stage packet: byte 1 is the stage kind chosen by the side that won the draw,
					// or -1 from the side that lost. Only a real kind is forwarded, so both
					// players load the winner's stage.
					case P_UPGRADE:
						mbRecvConfirm=true;
						mbRecvUpgrade=true;
						if(buf[1]!=-1)
						{
							UnityPlayer.UnitySendMessage("hDataManager", "GetStageDataKind","" + buf[1]);
						}
						break;
					// Byte 1 is the move value from MSG_MOVECUBE, passed on as a signed decimal
					// string.
					case P_GOALIN:
	                	UnityPlayer.UnitySendMessage("MultiOppCube", "OppMoveCube", String.valueOf(buf[1]));
						break;
					case P_EXIT:
						break;
					case P_RETRY:
	                	UnityPlayer.UnitySendMessage("hNetworkMessage", "RecvMultiRematch", String.valueOf(buf[1]));
						break;
					case P_ITEM:
	                	UnityPlayer.UnitySendMessage("MultiOppCube", "OppItem", "");
						break;
					case P_SUCCESS:
	                	UnityPlayer.UnitySendMessage("MultiOppCube", "OppSuccess", "");
						break;
				}
			}
        }
        @Override
      	public void receivedBroadcast(){
      		
      	}
	    /**
	     * Draws four random bytes, each from 0 to 126, adds the country code and sends the result
	     * as a P_CONFIRM packet. mbSendConfirm marks it as sent for the THREAD_FIRST check.
	     */
	    void broadcastFirstAfter()
	    {
	   		Random random = new Random();
	   		mSendFirstMsg[0]=P_CONFIRM;
	   		mSendFirstMsg[1]=(byte)random.nextInt(127);
	   		mSendFirstMsg[2]=(byte)random.nextInt(127);
	   		mSendFirstMsg[3]=(byte)random.nextInt(127);
	   		mSendFirstMsg[4]=(byte)random.nextInt(127);
	   		byte[] byNation = new byte[4];
	   		// The country bytes must fit the four-byte slot. A two-letter code such as "zz" fills
	   		// bytes 5 and 6 and leaves bytes 7 and 8 at zero.
	   		System.arraycopy(strCountry.getBytes(), 0, byNation, 0, strCountry.getBytes().length);
	   		System.arraycopy(byNation,0,mSendFirstMsg,5,byNation.length);
	   		broadcastMessage(mSendFirstMsg);
	   		mbSendConfirm=true;
	    }
	    /**
	     * Compares bytes 1 to 4 of our packet with the opponent's, in order, and the first
	     * difference decides: 1 if ours is larger, -1 if smaller, 0 if all four match. For
	     * example, ours 40,7 against theirs 40,3 ties on byte 1 and returns 1 on byte 2. The
	     * opponent gets the opposite sign, so exactly one side picks the stage.
	     */
	    int checkFirstAfter()
	    {
	        int result=0;
	        if(mSendFirstMsg[1]>mRecvFirstMsg[1])
	        {
	            result=1;
	        }
	        else
	        {
	            if(mSendFirstMsg[1]<mRecvFirstMsg[1])
	            {
	                result=-1;
	            }
	            else
	            {
	                if(mSendFirstMsg[2]>mRecvFirstMsg[2])
	                {
	                    result=1;
	                }
	                else
	                {
	                    if(mSendFirstMsg[2]<mRecvFirstMsg[2])
	                    {
	                        result=-1 ;
	                    }
	                    else
	                    {
	                        if(mSendFirstMsg[3]>mRecvFirstMsg[3])
	                        {
	                            result = 1;
	                        }
	                        else
	                        {
	                            if(mSendFirstMsg[3]<mRecvFirstMsg[3])
	                            {
	                                result = -1;
	                            }
	                            else
	                            {
	                                if(mSendFirstMsg[4]>mRecvFirstMsg[4])
	                                {
	                                    result = 1;
	                                }
	                                else 
	                                {
	                                    if(mSendFirstMsg[4]<mRecvFirstMsg[4])
	                                    {
	                                    	result = -1;
	                                    }
	                                    else
	                                    {
		                        			result = 0;
	                                    }
	                                }
	                            }
	                        }
	                    }
	                }
	            }
	        }
			return result;
	    }
	    /**
	     * Reads the two bytes at offsets 5 and 6 of the received turn-order packet as the
	     * opponent's country code; the bytes of "kr" give "kr".
	     */
	    String checkEnemyNation(byte[] msg)
	    {
	    	byte[] temp = new byte[2];
	   		System.arraycopy(msg, 5, temp, 0, 2);
	    	String enemyNation = new String(temp);
	    	if(enemyNation=="zz"||enemyNation=="")
	    	{
	    		enemyNation="zz";
	    	}
	    	return enemyNation;
	    }
	    
		/**
		 * Polls every 100 ms while mbThreadEnd is false and acts on mThreadType, which both this
		 * loop and the room callbacks change. Counters run in ticks, so 10 ticks is about one
		 * second.
		 */
		class workThread extends Thread {
			/**
			 * MAX_WAIT plus 50 gives the 250-tick matching limit. MAX_PING is 50 ticks, about 5 s,
			 * between pings.
			 */
			final int MAX_WAIT=200;
			final int MAX_PING=50;
			/**
			 * nCnt is shared by all states and is not reset on entering THREAD_CONNECT_CHECK.
			 * After a long wait for the room, the first check round can therefore fire on the very
			 * next tick.
			 */
			int nCnt=0;
		  public void run() {

			while (!mAct.mbThreadEnd) {
				try {
					sleep(100);
				if (mThreadType == THREAD_CH_CHANGE) {

					nCnt++;
					// If more than 250 ticks (about 25 s) pass without reaching the connection
					// check, matching ends and Unity is asked to start an AI match.
					if (nCnt > MAX_WAIT+50) {
						nCnt = 0;
						mAct.mbThreadEnd = true;
						mAct.leaveRoom();
						UnityPlayer.UnitySendMessage("hNetworkMessage", "MatchingFailAIStart", "abc");
					}
				} 
				else if(mThreadType == THREAD_CONNECT_CHECK)
				{
					nCnt++;
					// Each round, every 11 ticks, sends P_CONNECTCHECK until the opponent's check
					// or success packet has arrived, and P_CONNECTSUCC after that. Receiving the
					// opponent's success moves on to the turn-order draw, so each side advances
					// only after learning that the other has heard it.
					if (nCnt > 10) {
						nCnt = 0;
                   		byte[] sendM = new byte[MESSAGE_LEN];
                   		if(!RecvCheck&& !RecvCheckTwo)
                   		{
                       		sendM[0]=P_CONNECTCHECK;
                  		}
                   		else
                   		{
                   			sendM[0]=P_CONNECTSUCC;
                   		}
                   		broadcastMessage(sendM);
                   		if(RecvCheckTwo)
                   		{
                   			mAct.RecvCheckTwo=false;
                   			mAct.mbSendConfirm = false;
		               		mThreadType=THREAD_FIRST;
		               		broadcastFirstAfter();
                   		}
                   		// Once more than 10 rounds (about 12 s) have passed, matching ends with
                   		// the AI fallback.
                   		MatchingCheckDelay++;
                   		if(MatchingCheckDelay>10)
                   		{
                   			MatchingCheckDelay=0;
	       					mAct.mbThreadEnd=true;
	       					mAct.leaveRoom();
	       					UnityPlayer.UnitySendMessage("hNetworkMessage", "MatchingFailAIStart", "abc");
                   		}
					}
				}
				else
				{
					// GAME_START lasts a single tick: it clears the handshake flags and the ping
					// counter, switches to GAME_ING and tells Unity to start play.
					if (mThreadType == THREAD_GAME_START) {
						mAct.mThreadType = THREAD_GAME_ING;
						mAct.mPingTimer = 0;
						nCnt = 0;
						mAct.mbRecvConfirm = false;
						mAct.mbSendConfirm = false;
						UnityPlayer.UnitySendMessage("hNetworkMessage", "MultiPlayStart", "");
					} else if (mThreadType == THREAD_GAME_ING) {
						// Every 50 ticks (about 5 s) a ping goes out, unless more than 5 intervals
						// have passed with no incoming packet. The sixth silent interval, roughly
						// 30 s, ends the match as an opponent exit.
						nCnt++;
						if (nCnt >= MAX_PING) {
							nCnt = 0;
							mAct.mPingTimer++;
							if (mAct.mPingTimer > 5) {
								mAct.mPingTimer = 0;
								mAct.mbThreadEnd=true;
       							mAct.leaveRoom();
       	            	    	UnityPlayer.UnitySendMessage("hNetworkMessage", "NativeOppExit", "abc");
							} else {
								byte[] SendM = new byte[MESSAGE_LEN];
								SendM[0] = P_PING;
								broadcastMessage(SendM);
							}
						}
					} 
					else if (mThreadType == THREAD_FIRST) 
					{
						// Waits until our draw has been sent and the opponent's has arrived before
						// comparing.
						if (mAct.mbRecvConfirm && mAct.mbSendConfirm) 
						{
				               int result=mAct.checkFirstAfter();
				               // The winner picks a stage kind from 0 to 98, loads it locally and
				               // sends it, and Unity's OppNation gets "0|" plus the opponent's
				               // country. The loser sends -1 as its stage, gets "1|" plus the
				               // country, and waits for the winner's stage.
				               if(result>0)
				               {
			               		mAct.mThreadType=THREAD_START_READY;
			               		UnityPlayer.UnitySendMessage("hNetworkMessage", "OppNation", "0|"+checkEnemyNation(mRecvFirstMsg));
			               		int multiKind=new Random().nextInt(99);
			               		UnityPlayer.UnitySendMessage("hDataManager", "GetStageDataKind", "" + multiKind);
			               		mAct.mbSendConfirm = true;
			               		mAct.mbRecvConfirm = false;
			               		byte[] sendM = new byte[MESSAGE_LEN];
			               		sendM[0]=P_UPGRADE;
			               		sendM[1]=(byte)multiKind;
			               		broadcastMessage(sendM);
				               }
				               else if(result<0)
				               {
			               		mAct.mThreadType=THREAD_START_READY;
			               		UnityPlayer.UnitySendMessage("hNetworkMessage", "OppNation", "1|"+checkEnemyNation(mRecvFirstMsg));
			               		mAct.mbSendConfirm = true;
			               		mAct.mbRecvConfirm = false;
			               		byte[] sendM = new byte[MESSAGE_LEN];
			               		sendM[0]=P_UPGRADE;
			               		sendM[1]=(byte)-1;
			               		broadcastMessage(sendM);
				               }
				               else
				               {
								// A full tie on all four bytes means redrawing and resending. The
								// opponent's comparison gives the same tie, so it redraws as well.
								mAct.mbRecvConfirm=false;
								mAct.mbSendConfirm = false;
			               		mAct.broadcastFirstAfter();
				               }
						}
					}
					else if (mThreadType == THREAD_START_READY) 
					{
						// Each side leaves START_READY once its own stage packet has been sent and
						// the opponent's has arrived; that arrival sets mbRecvUpgrade as well as
						// mbRecvConfirm.
						if (mAct.mbSendConfirm && (mAct.mbRecvConfirm||mbRecvUpgrade)) 
						{
	           	        	Log.d("mylog","THREAD_START_READY");
							mAct.mbSendConfirm = false;
							mAct.mbRecvConfirm = false;
							mAct.mThreadType = THREAD_GAME_START;
							mAct.mbRecvUpgrade=false;
						}
					}
					else
					{
						// Any other state, THREAD_NONE included, stops the loop.
						mAct.mThreadType = THREAD_NONE;
						mAct.mbThreadEnd=true;
					}
				}
				} catch (InterruptedException e) {
					e.printStackTrace();
					// An interrupt ends the loop in the same way as a normal stop.
					mAct.mThreadType = THREAD_NONE;
   					mAct.mbThreadEnd=true;
				}
			}
			// After the loop exits, the state goes back to THREAD_NONE until onRoomCreated sets
			// CH_CHANGE for the next room.
			mAct.mThreadType = THREAD_NONE;
		  }
		}
}
