/*
 * Keeps the process-wide audio, speech, timer, network and billing state for the main activity
 * inside a long-lived Android service. Service lifecycle callbacks are routed into processBA
 * events, and service_create sets up billing, TTS, the media player, phone events and the timers.
 * Playback alternates two phases: _playcurrent either speaks via TTS or plays phrase audio, and
 * the end of either one arms timer1, timer2 or repeattimer, whose ticks flip main._playstate,
 * possibly advance the item and call _playcurrent again. Most state read and written here lives in
 * static fields of main, so main's exercises, counts and delays must be set before _start_play.
 * Billing flows filter purchases by two product ids and hand each match to _handleadspurchase,
 * which verifies, acknowledges and calls back into main.
 */
package com.garvotix.german;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.audio.SoundPoolWrapper;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.obejcts.TTS;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.BillingClientWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.MediaPlayerWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.phone.PhoneEvents;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.dateutils;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

public class starter extends  android.app.Service{
	/**
	 * Receives broadcasts meant for the service and restarts the starter service to handle them.
	 */
	public static class starter_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			BA.LogInfo("** Receiver (starter) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, starter.class);
			// The triggering intent travels as the "b4a_internal_intent" extra; a null intent
			// starts the service with no extra.
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			ServiceHelper.StarterHelper.startServiceFromReceiver (context, in, true, BA.class);
		}

	}
    /**
     * Reassigned on every onCreate, so it points at the latest service instance.
     */
    static starter mostCurrent;
    /**
     * Built once per process and reused if Android re-creates the service, because onCreate builds
     * it only while it is null; static so the other modules can reach it.
     */
    public static BA processBA;
    private ServiceHelper _service;

    public static Class<?> getObject() {
        return starter.class;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // Only the first creation in a process builds the BA, loads main's process globals and
        // indexes the subs; a later re-creation skips all of this and only rebinds the helper
        // below.
        if (processBA == null) {
            processBA = new BA(this, null, null, "com.garvotix.german", "com.garvotix.german.starter");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            try {
                   // main's initializeProcessGlobals is found by package name at runtime; any
                   // reflective failure is rethrown unchecked, so service creation fails.
                   Class<?> c = Class.forName(BA.applicationContext.getPackageName() + ".main");
                   c.getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Fills processBA.htSubs with this class's methods; handleStart later looks up
            // "service_start" in it by name.
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        // A fresh ServiceHelper is made per instance, and processBA.service is repointed here even
        // when the BA was reused.
        _service = new ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
            processBA.raiseEvent2(null, true, "CREATE", true, "com.garvotix.german.starter", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
        }
		processBA.setActivityPaused(false);
        BA.LogInfo("*** Service (starter) Create ***");
        // Runs _service_create, which starts the asynchronous ResumableSub_Service_Create setup.
        processBA.raiseEvent(null, "service_create");
        processBA.runHook("oncreate", this, null);
        ServiceHelper.StarterHelper.runWaitForLayouts();
    }
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	// When StarterHelper.onStartCommand returns false, the runnable below is queued through
    	// addWaitForLayout instead; when it runs, it raises service_create, then handles the
    	// start, then removes its wait entry.
    	if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
			ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (starter) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
        // The hook runs whether the start was handled now or queued.
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// START_NOT_STICKY means Android does not re-create the service after it is killed until
		// something starts it again.
		return android.app.Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        processBA.raiseEvent(null, "service_taskremoved");
    }
    /**
     * The start event is raised with an IntentWrapper only when the service_start sub declares
     * parameters, and nothing is raised when no such sub exists; _service_start takes one
     * IntentWrapper, so the first branch applies.
     */
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (starter) Start **");
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		if (startEvent.getParameterTypes().length > 0) {
    			anywheresoftware.b4a.objects.IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    			processBA.raiseEvent(null, "service_start", iw);
    		} else {
    			processBA.raiseEvent(null, "service_start");
    		}
    	}
    }
    
    @Override
	public void onDestroy() {
        super.onDestroy();
        // Only logs; no service_destroy event is raised, so _service_destroy is not called from
        // here.
        BA.LogInfo("** Service (starter) Destroy (ignored)**");
    }

    @Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		// Binding is not supported; callers always get null.
		return null;
	}
public Common __c = null;
/**
 * Last isSpeaking value seen by _tmrtts_tick; a change from true to false marks the end of speech.
 */
public static boolean _tts_speaking = false;
/**
 * Updated only after a language is set successfully, so a language that failed is tried again on
 * the next call.
 */
public static String _lastlanguage = "";
/**
 * In network mode it records whether the audio phase has already been replayed once: 0 means not
 * yet, 1 means done.
 */
public static int _repeatstep = 0;
public static SoundPoolWrapper _soundpool = null;
public static int _sessioncount = 0;
public static MediaPlayerWrapper _mediaplayer = null;
public static int _laststate = 0;
public static Phone.PhoneWakeState _wakestate = null;
public static TTS _tts = null;
public dateutils _dateutils = null;
/**
 * timer1 leads to phase 2 of the same item and timer2 leads to the next item; start_play sets
 * their intervals from main's delays.
 */
public static Timer _timer1 = null;
public static Timer _timer2 = null;
/**
 * Replays the current phase once after 2000 ms.
 */
public static Timer _repeattimer = null;
/**
 * Polls the TTS engine every 100 ms to detect when speech ends.
 */
public static Timer _ttstimer = null;
public static PhoneEvents _pevents = null;
public static JavaObject _ttsjava = null;
/**
 * Cleared by _start_play; while it is true, the tmr1 and tmr2 ticks return at once.
 */
public static boolean _isstopped = false;
/**
 * Starts at a 10000 ms interval and is set to 1000 ms on its first tick.
 */
public static Timer _gtimer = null;
public static int _pendingcount = 0;
public static float _speechrate = 0f;
public static float _pitch = 0f;
public static boolean _busy = false;
public static BillingClientWrapper _billingclient = null;
public static boolean _billingready = false;
public main _main = null;
public notification _notification = null;
public notificationdaily _notificationdaily = null;
public downloadmp3s _downloadmp3s = null;
public httputils2service _httputils2service = null;
public xuiviewsutils _xuiviewsutils = null;

/**
 * Runs only on a successful result; each purchase whose SKU equals either product id goes to
 * _handleadspurchase tagged "purchaseupdated", and other SKUs or an empty list do nothing.
 */
public static String  _billing_purchasesupdated(BillingClientWrapper.BillingResultWrapper _billingresult, List _purchases) throws Exception{
if (_billingresult.getIsSuccess()) { 
new BillingClientWrapper.PurchaseWrapper();
final int count = _purchases.getSize();
for (int i = 0; i < count; i++) {
BillingClientWrapper.PurchaseWrapper _p = (BillingClientWrapper.PurchaseWrapper) AbsObjectWrapper.ConvertToWrapper(new BillingClientWrapper.PurchaseWrapper(), (Purchase) _purchases.Get(i));
if ((_p.getSku()).equals(main._currentproductid) || (_p.getSku()).equals(main._discountproductid)) { 
_handleadspurchase(_p,"purchaseupdated");
 }
 }
 }
return "";
}

/**
 * Returns true only when the availability check reports 0; otherwise it asks GoogleApiAvailability
 * to make the services available and returns false, and any exception is recorded and also gives
 * false.
 */
public static boolean  _checkgoogleplayservices() throws Exception{
try {
JavaObject _api = new JavaObject();
_api = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _api.InitializeStatic("com.google.android.gms.common.GoogleApiAvailability").RunMethod("getInstance", (Object[]) Common.Null));
JavaObject _activity = new JavaObject();
_activity.InitializeContext(processBA);
// 0 means Google Play services are available
if (0 != BA.ObjectToNumber(_api.RunMethod("isGooglePlayServicesAvailable", new Object[]{_activity.getObject()}))) { 
_api.RunMethod("makeGooglePlayServicesAvailable", new Object[]{_activity.getObject()});
return false;
 }
return true;
 } 
       catch (Exception e) {
			processBA.setLastException(e);
return false;
 }
}

/**
 * Applies permitAll to the calling thread's StrictMode policy, only when SDK_INT is greater than
 * GINGERBREAD.
 */
public static String  _relaxstrictmode() throws Exception{
JavaObject _buildversion = new JavaObject();
_buildversion.InitializeStatic("android.os.Build.VERSION");
// GINGERBREAD is API level 9, so the policy is replaced on API 10 and above.
if (BA.ObjectToNumber(_buildversion.GetField("SDK_INT")) > android.os.Build.VERSION_CODES.GINGERBREAD) { 
JavaObject _policy = new JavaObject().InitializeNewInstance("android.os.StrictMode.ThreadPolicy.Builder", (Object[]) Common.Null).RunMethodJO("permitAll", (Object[]) Common.Null).RunMethodJO("build", (Object[]) Common.Null);
new JavaObject().InitializeStatic("android.os.StrictMode").RunMethod("setThreadPolicy", new Object[]{_policy.getObject()});
 }
return "";
}

/**
 * Searches forward for the next bookmarked exercise over the 1-based range, wrapping from
 * exercisecount back to 1. Example: current 5, count 5, only item 2 bookmarked: i goes 6→1, 1 is
 * not bookmarked, then 2 is bookmarked, so currentindex becomes 2. main._exercises must hold
 * entries up to index exercisecount.
 */
public static String  _advanceitem() throws Exception{
int _i = main._currentindex + 1;
if (_i > main._exercisecount) { 
_i = 1;}
// look for the next bookmarked exercise, stopping once we wrap back to the current one
while (!main._exercises[_i].bk && _i != main._currentindex) {
_i = _i + 1;
if (_i > main._exercisecount) { 
_i = 1;}
 }
// Reached only when the search came full circle, which happens even when the current item itself
// is bookmarked but no other one is; bookmarked-only mode is then turned off and the index stays
// the same.
if (_i == main._currentindex) { 
main._bookmarkedonly = false;
Common.ToastMessageShow(BA.ObjectToCharSequence(main._defaulttext), true);
 }else {
main._currentindex = _i;
 }
return "";
}

public static void  _get_sku_item_details() throws Exception{
 // Returns at once; prices are filled in later, once the billing callbacks resume the sub.
 new ResumableSub_Get_SKU_Item_Details(null).resume(processBA, null);
 }

/**
 * In random mode the index is read from random_data at random_index; in either mode it is then
 * clamped to 1..exercisecount. Example: a random_data value of 0 becomes 1, and 120 with a count
 * of 100 becomes 100.
 */
public static String  _updatecurrentindex() throws Exception{
int _i = main._currentindex;
if (main._randomenabled) { 
_i = (int) BA.ObjectToNumber(main._random_data.Get(main._random_index));
 }
if (_i < 1) { 
_i = 1;}
if (_i > main._exercisecount) { 
_i = main._exercisecount;}
main._currentindex = _i;
return "";
}

/**
 * Counts ticks only while main is paused and playing, which measures background playback time in
 * gtimer intervals.
 */
public static String  _gtimer_tick() throws Exception{
if (Common.IsPaused(processBA, main.getObject())) { 
if (main._isplaying) { 
main._backgroundticks++;}
 }
if (_gtimer.getInterval() > 1000L) { 
_gtimer.setInterval(1000L);}
return "";
}

public static void  _handleadspurchase(BillingClientWrapper.PurchaseWrapper _p, String _caller) throws Exception{
 // Returns before verification or acknowledgement has finished.
 new ResumableSub_HandleAdsPurchase(null, _p, _caller).resume(processBA, null);
 }

/**
 * While nothing is playing, it disables all four playback timers and returns true so callers
 * abort; during playback it changes nothing and returns false. gtimer is never touched.
 */
public static boolean  _stoptimers() throws Exception{
if (!main._isplaying) { 
_timer1.setEnabled(false);
_timer2.setEnabled(false);
_ttstimer.setEnabled(false);
_repeattimer.setEnabled(false);
return true;
 }
return false;
}

/**
 * Raised when the media player finishes, under the "mplayer" event prefix set in service_create;
 * it picks which timer fires next, using the same branching as _tts_finishedspeaking.
 */
public static String  _mplayer_complete() throws Exception{
// Unlike _tts_finishedspeaking, this path does not call _stoptimers; it only resets playphase and
// returns.
if (!main._isplaying) { 
main._playphase = 0;}
if (!main._isplaying) { 
return "";}
// Forward order: playstate 1 was the English phase, so timer1 moves to the audio of the same item.
// In the audio phase, offline mode (networkmode 0) arms timer2 for the next item. Network mode
// first replays once through repeattimer (repeatstep 0→1), and the second completion arms timer2.
if (!main._reverseorder) { 
if (main._playstate == 1) { 
_timer1.setEnabled(true);
_repeatstep = 0;
 }else {
if (main._networkmode == 0) { 
_timer2.setEnabled(true);
 }else {
if (_repeatstep == 0) { 
_repeatstep = _repeatstep + 1;
_repeattimer.setEnabled(true);
 }else {
_timer2.setEnabled(true);
 }
 }
 }
 }else {
// Reverse order mirrors this with the roles swapped: English is phase 2 and arms timer2 for the
// next item, while the audio phase (optionally repeated) arms timer1 to speak English for the same
// item.
if (main._playstate == 2) { 
_timer2.setEnabled(true);
_repeatstep = 0;
 }else {
if (main._networkmode == 0) { 
_timer1.setEnabled(true);
 }else {
if (_repeatstep == 0) { 
_repeatstep = _repeatstep + 1;
_repeattimer.setEnabled(true);
 }else {
_timer1.setEnabled(true);
 }
 }
 }
 }
return "";
}

/**
 * Random mode steps random_index and wraps from random_max to 1, for example 3 with a max of 3
 * becomes 1, then reads the exercise number. Bookmark mode defers to _advanceitem. Otherwise the
 * index grows but stops at exercisecount, so with a count of 50 item 50 repeats.
 */
public static String  _advancerandomindex() throws Exception{
if (main._randomenabled) { 
main._random_index++;
if (main._random_index > main._random_max) { 
main._random_index = 1;
 }
main._currentindex = (int) BA.ObjectToNumber(main._random_data.Get(main._random_index));
 }else {
if (main._bookmarkedonly) { 
_advanceitem();}
else {
main._currentindex++;
if (main._currentindex > main._exercisecount) { 
main._currentindex = main._exercisecount;}
 }
 }
return "";
}

public static String  _pevents_connectivitychanged(String _networktype1, String _networkstate1, IntentWrapper _intent1) throws Exception{
// Only the exact state "CONNECTED" counts as connected; in both branches the type and state are
// copied into main.
if ((_networkstate1).equals("CONNECTED")) { 
main._network_type = _networktype1;
main._network_state = _networkstate1;
main._connected = true;
Common.LogImpl("029032458", _networktype1, 0);
Common.LogImpl("029032459", _networkstate1, 0);
 }else {
main._network_type = _networktype1;
main._network_state = _networkstate1;
main._connected = false;
Common.LogImpl("029032465", _networktype1, 0);
Common.LogImpl("029032466", _networkstate1, 0);
 }
return "";
}

public static String  _playexerciseaudio() throws Exception{
// The recording name comes from phr, reversed by _normalizereversed; for example "Guten Tag!"
// gives "gatnetug.fas" when no replacement word matches.
String _s = _normalizereversed(main._exercises[main._currentindex].phr);
if (File.Exists(main._internalcontentpath, _s + ".fas")) { 
try {
_mediaplayer.Load(main._internalcontentpath, _s + ".fas");
_mediaplayer.Play();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
Common.LogImpl("028049421", Common.LastException(processBA).getMessage(), 0);
// as with the mp3, a recording that fails to load or play is spoken by TTS instead
_speakphrase();
 }
 }else {
try {
String _dir;
// the first exercises ship their audio in the assets, later ones are downloaded
if (main._currentindex <= main._bundledaudiocount) { 
// Asset mp3 names use phrorig with spaces kept; for example, language code "de" and phrase "Guten
// Tag!" give "de__guten tag.mp3" when no replacement word matches.
_s = main._languagecode + "__" + _normalizetext(main._exercises[main._currentindex].phrorig) + ".mp3";
_dir = File.getDirAssets();
 }else {
_s = _normalizetext(main._exercises[main._currentindex].phrorig) + ".mp3";
_dir = File.Combine(main._internalcontentpath, "downloadedaudio");
 }
// Any failure to load or play, such as a missing file, falls through to _speakphrase in the catch
// below.
_mediaplayer.Load(_dir, _s);
_mediaplayer.Play();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
_speakphrase();
 }
 }
return "";
}

/**
 * Speaks the target-language phrase and starts tmrtts polling so that the end of speech reaches
 * _tts_finishedspeaking; the second argument of Speak being true clears any queued speech. On
 * failure, playback is marked stopped and main is asked, through delayed calls, to redraw and show
 * an error box.
 */
public static String  _speakphrase() throws Exception{
try {
_setttslanguage(main._languagecode);
_ttstimer.setEnabled(true);
_tts.Speak(main._exercises[main._currentindex].phr, true);
 } 
       catch (Exception e) {
			processBA.setLastException(e);
main._isplaying = false;
Common.CallSubDelayed(processBA, main.getObject(), "arrangeareas");
Common.CallSubDelayed3(processBA, main.getObject(), "mymsgbox1", "Error while trying to play audio", "");
 }
return "";
}

public static String  _speakenglish() throws Exception{
try {
// The English text is spoken with an "en" voice only when it equals the replacement answer at the
// same index; otherwise main._targetlanguage is used.
if ((main._exercises[main._currentindex].eng).equals(main._replacementanswers[main._currentindex])) { 
_setttslanguage("en");
 }else {
_setttslanguage(main._targetlanguage);
 }
_tts.Speak(main._exercises[main._currentindex].eng, true);
_ttstimer.setEnabled(true);
 } 
       catch (Exception e) {
			processBA.setLastException(e);
main._isplaying = false;
Common.CallSubDelayed(processBA, main.getObject(), "arrangeareas");
Common.CallSubDelayed3(processBA, main.getObject(), "mymsgbox1", "Error while trying to play audio", "");
 }
return "";
}

/**
 * Only creates the wrapper objects and resets the values; the TTS, player, phone events and timers
 * are initialized later in service_create.
 */
public static String  _process_globals() throws Exception{
_mediaplayer = new MediaPlayerWrapper();
_tts = new TTS();
_ttsjava = new JavaObject();
_isstopped = false;
_gtimer = new Timer();
_pendingcount = 0;
_speechrate = 0f;
_pitch = 0f;
_pevents = new PhoneEvents();
_timer1 = new Timer();
_timer2 = new Timer();
_busy = false;
_repeattimer = new Timer();
_ttstimer = new Timer();
_tts_speaking = false;
_lastlanguage = "";
_repeatstep = 0;
_billingclient = new BillingClientWrapper();
_billingready = false;
_soundpool = new SoundPoolWrapper();
_sessioncount = 0;
_laststate = 0;
_wakestate = new Phone.PhoneWakeState();
return "";
}

public static void  _restorepurchases() throws Exception{
 new ResumableSub_RestorePurchases(null).resume(processBA, null);
 }

public static void  _service_create() throws Exception{
 new ResumableSub_Service_Create(null).resume(processBA, null);
 }

/**
 * Does nothing when the code equals the last language that was set successfully. On failure main's
 * alerttts is called later and _lastlanguage keeps its old value, so the next call tries again;
 * exceptions are logged and swallowed.
 */
public static String  _setttslanguage(String _code_language) throws Exception{
if (!_lastlanguage.equals(_code_language)) { 
try {
boolean _langnotinstalled;
if ((_code_language).equals("es")) { 
// Through short-circuiting, the ES region is tried only when MX fails.
_langnotinstalled = !_tts.SetLanguage(_code_language, "MX") && !_tts.SetLanguage(_code_language, "ES");
 }else {
_langnotinstalled = !_tts.SetLanguage(_code_language, "");
 }
if (_langnotinstalled) { 
Common.CallSubDelayed2(processBA, main.getObject(), "alerttts", "Language " + _code_language + " not installled");
 }else {
_lastlanguage = _code_language;
 }
return "";
 } 
       catch (Exception e) {
			processBA.setLastException(e);
Common.LogImpl("027721766", Common.LastException(processBA).getMessage(), 0);
return "";
 }
 }
return "";
}

/**
 * Loads main's delays into timer1 and timer2 and keeps both disabled until a phase ends. Playback
 * starts in playstate 1, or in 2 when startmode is 1, with no repeat done yet.
 */
public static String  _start_play() throws Exception{
_isstopped = false;
_timer1.setInterval(main._audio_delay);
_timer1.setEnabled(false);
_timer2.setInterval(main._audio_delay1);
_timer2.setEnabled(false);
main._playstate = 1;
_repeatstep = 0;
if (main._startmode == 1) { 
main._playstate = 2;}
_playcurrent();
return "";
}

/**
 * Forward order speaks English in playstate 1 and plays audio otherwise; reverse order speaks
 * English in playstate 2. So in reverse order an item plays its audio first and then English,
 * because tmr2 sets playstate to 1.
 */
public static String  _playcurrent() throws Exception{
if (!main._reverseorder) { 
if (main._playstate == 1) { 
_speakenglish();}
else {
_playexerciseaudio();}
 }else {
if (main._playstate == 2) { 
_speakenglish();}
else {
_playexerciseaudio();}
 }
return "";
}

/**
 * Reverses the string one char at a time, so "abc" gives "cba".
 */
public static String  _reversestring(String _s) throws Exception{
StringBuilderWrapper _sb = new StringBuilderWrapper();
_sb.Initialize();
for (int _i = _s.length() - 1; _i >= 0; _i--) {
_sb.Append(BA.ObjectToString(_s.charAt(_i)));
 }
return _sb.ToString();
}

/**
 * Moves to phase 2 of the same item without advancing. If main is paused, only the index is
 * re-resolved and clamped; otherwise main's gline and arrangeareas run synchronously before
 * playback.
 */
public static String  _tmr1_tick() throws Exception{
if (_isstopped) { 
return "";}
if (_stoptimers()) { 
return "";}
_timer1.setEnabled(false);
main._playstate = 2;
main._isready = true;
if (Common.IsPaused(processBA, main.getObject())) { 
_updatecurrentindex();}
else {
Common.CallSubNew(processBA, main.getObject(), "gline");
Common.CallSubNew(processBA, main.getObject(), "arrangeareas");
 }
_playcurrent();
return "";
}

/**
 * Starts the next item in playstate 1. With startmode 1 it forces playstate 2 instead, so in
 * forward order only the audio plays for each item and in reverse order only English does.
 */
public static String  _tmr2_tick() throws Exception{
if (_isstopped) { 
return "";}
if (_stoptimers()) { 
return "";}
_timer2.setEnabled(false);
main._playstate = 1;
main._isready = false;
if (main._startmode == 1) { 
main._playstate = 2;
main._isready = true;
_repeatstep = 0;
 }
// While main is paused the index is advanced here; while it is visible, main's nline, gline and
// arrangeareas subs are called instead.
if (Common.IsPaused(processBA, main.getObject())) { 
_advancerandomindex();
_updatecurrentindex();
 }else {
Common.CallSubNew(processBA, main.getObject(), "nline");
Common.CallSubNew(processBA, main.getObject(), "gline");
Common.CallSubNew(processBA, main.getObject(), "arrangeareas");
 }
_playcurrent();
return "";
}

public static String  _tmrrepeat_tick() throws Exception{
// Acts as a one-shot: it disables itself and replays the same phase. repeatstep stays 1, so the
// next completion moves on to a phase timer.
_repeattimer.setEnabled(false);
_playcurrent();
return "";
}

public static String  _tmrtts_tick() throws Exception{
// polls the TTS engine to detect the end of speech
if (BA.ObjectToBoolean(_ttsjava.RunMethod("isSpeaking", (Object[]) Common.Null))) { 
_tts_speaking = true;
 }else if(_tts_speaking) { 
_tts_speaking = false;
_tts_finishedspeaking();
 }
return "";
}

/**
 * Lowercases first, so sourcewords only match lowercase text, then applies the replacement pairs
 * in index order and strips punctuation and apostrophes while keeping spaces. For example, "¿Wie
 * geht's?" gives "wie gehts"; a replacementcount of 0 skips the loop, and null gives "".
 */
public static String  _normalizetext(String _s) throws Exception{
_s = (_s == null ? "" : _s).toLowerCase();
final int _n = main._replacementcount - 1;
for (int _i = 0; _i <= _n; _i++) {
_s = _s.replace(main._sourcewords[_i], main._targetwords[_i]);
 }
_s = _s.replace(",","");
_s = _s.replace(".","");
_s = _s.replace(":","");
_s = _s.replace("?","");
_s = _s.replace("!","");
_s = _s.replace("¿","");
_s = _s.replace("¡","");
_s = _s.replace("'","");
return _s;
}

/**
 * Like _normalizetext, except that apostrophes stay, spaces are removed and the result is
 * reversed. For example, "Guten Tag!" becomes "gutentag" and then "gatnetug".
 */
public static String  _normalizereversed(String _s) throws Exception{
_s = (_s == null ? "" : _s).toLowerCase();
final int _n = main._replacementcount - 1;
for (int _i = 0; _i <= _n; _i++) {
_s = _s.replace(main._sourcewords[_i], main._targetwords[_i]);
 }
_s = _s.replace(",","");
_s = _s.replace(".","");
_s = _s.replace(":","");
_s = _s.replace("?","");
_s = _s.replace("!","");
_s = _s.replace("¿","");
_s = _s.replace("¡","");
_s = _s.replace(" ","");
return _reversestring(_s);
}

/**
 * Called from _tmrtts_tick when speech ends. It branches like _mplayer_complete, but returns
 * through _stoptimers, which also disables every playback timer when nothing is playing.
 */
public static String  _tts_finishedspeaking() throws Exception{
if (!main._isplaying) { 
main._playphase = 0;}
if (_stoptimers()) { 
return "";}
if (!main._reverseorder) { 
if (main._playstate == 1) { 
_timer1.setEnabled(true);
_repeatstep = 0;
 }else {
if (main._networkmode == 0) { 
_timer2.setEnabled(true);
 }else {
if (_repeatstep == 0) { 
_repeatstep = _repeatstep + 1;
_repeattimer.setEnabled(true);
 }else {
_timer2.setEnabled(true);
 }
 }
 }
 }else {
if (main._playstate == 2) { 
_timer2.setEnabled(true);
_repeatstep = 0;
 }else {
if (main._networkmode == 0) { 
_timer1.setEnabled(true);
 }else {
if (_repeatstep == 0) { 
_repeatstep = _repeatstep + 1;
_repeattimer.setEnabled(true);
 }else {
_timer1.setEnabled(true);
 }
 }
 }
 }
return "";
}

public static boolean  _application_error(B4AException _error, String _stacktrace) throws Exception{
return true;
}

/**
 * These empty subs carry the event names that the resumable subs pass to WaitFor; the results are
 * read there.
 */
public static void  _billing_acknowledgecompleted(BillingClientWrapper.BillingResultWrapper _billingresult) throws Exception{
}

public static void  _billing_connected(BillingClientWrapper.BillingResultWrapper _billingresult) throws Exception{
}

public static void  _billing_purchasesquerycompleted(BillingClientWrapper.BillingResultWrapper _billingresult, List _purchases) throws Exception{
}

public static void  _billing_skuquerycompleted(BillingClientWrapper.BillingResultWrapper _billingresult, List _skudetails) throws Exception{
}

public static void  _listener_event(String _methodname, Object[] _args) throws Exception{
}

public static String  _service_destroy() throws Exception{
return "";
}

/**
 * Its single parameter makes handleStart pass the starting IntentWrapper.
 */
public static String  _service_start(IntentWrapper _startingintent) throws Exception{
return "";
}

public static String  _service_taskremoved() throws Exception{
return "";
}

/**
 * Connects if needed and waits for billing_connected, then queries "inapp" details for the two
 * product ids. It logs each entry and stores the matching prices in main._regularprice and
 * main._discountprice. A failed connection ends the sub silently, and exceptions jump to catch
 * state 25, which ends it.
 */
public static class ResumableSub_Get_SKU_Item_Details extends BA.ResumableSub {
/**
 * The loop cursor is kept in fields because the sub's progress lives in fields across resume
 * calls.
 */
BA.IterableList group6;
int groupLen6;
int index6;
BillingClientWrapper.BillingResultWrapper _result = null;
Object _sf = null;
List _skudetails = null;
BillingClientWrapper.SkuDetailsWrapper _sk = null;
starter parent;

public ResumableSub_Get_SKU_Item_Details(starter parent) {
this.parent = parent;
}

@Override
public void resume(BA ba, Object[] result) throws Exception{
    while (true) {
        try {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        continue;
                    case 1:
                        state = 26;
                        catchState = 25;
                        state = 3;
                        continue;
                    case 3:
                        state = 4;
                        catchState = 25;
                        // WaitFor registers this sub for the event and returns; state 27 is the
                        // resume point that reads the result.
                        Common.WaitFor("billing_connected", starter.processBA, this, starter._billingclient.ConnectIfNeeded(starter.processBA));
                        state = 27;
                        return;
                    case 4:
                        state = 23;
                        if (_result.getIsSuccess()) {
                            state = 6;
                        }
                        continue;
                    case 6:
                        state = 7;
                        _sf = starter._billingclient.QuerySkuDetails(starter.processBA, "inapp", Common.ArrayToList(new Object[]{main._currentproductid, main._discountproductid}));
                        Common.WaitFor("billing_skuquerycompleted", starter.processBA, this, _sf);
                        state = 28;
                        return;
                    case 7:
                        state = 22;
                        _sk = new BillingClientWrapper.SkuDetailsWrapper();
                        group6 = _skudetails;
                        index6 = 0;
                        groupLen6 = group6.getSize();
                        state = 29;
                        continue;
                    case 9:
                        state = 10;
                        Common.LogImpl("027066378", _sk.getTitle(), 0);
                        Common.LogImpl("027066379", _sk.getPrice(), 0);
                        Common.LogImpl("027066380", _sk.getSku(), 0);
                        Common.LogImpl("027066381", _sk.getDescription(), 0);
                        continue;
                    case 10:
                        state = 15;
                        if ((_sk.getSku()).equals(main._currentproductid)) {
                            state = 12;
                        }
                        continue;
                    case 12:
                        state = 15;
                        main._regularprice = _sk.getPrice();
                        continue;
                    case 15:
                        state = 16;
                        continue;
                    case 16:
                        state = 21;
                        if ((_sk.getSku()).equals(main._discountproductid)) {
                            state = 18;
                        }
                        continue;
                    case 18:
                        state = 21;
                        main._discountprice = _sk.getPrice();
                        continue;
                    case 21:
                        state = 30;
                        continue;
                    case 22:
                        state = 23;
                        continue;
                    case 23:
                        state = 26;
                        continue;
                    case 25:
                        state = 26;
                        catchState = 0;
                        continue;
                    case 26:
                        state = -1;
                        catchState = 0;
                        continue;
                    case 27:
                        state = 4;
                        _result = (BillingClientWrapper.BillingResultWrapper) result[0];
                        continue;
                    case 28:
                        state = 7;
                        _result = (BillingClientWrapper.BillingResultWrapper) result[0];
                        _skudetails = (List) result[1];
                        continue;
                    case 29:
                        state = 22;
                        // Case 29 is the loop test and case 30 steps the index; when the list is
                        // exhausted, flow goes through 22 and 23 to the end.
                        if (index6 < groupLen6) {
                            state = 9;
                            _sk = (BillingClientWrapper.SkuDetailsWrapper) AbsObjectWrapper.ConvertToWrapper(new BillingClientWrapper.SkuDetailsWrapper(), (ProductDetails) group6.Get(index6));
                        }
                        continue;
                    case 30:
                        state = 29;
                        index6++;
                        continue;
                    default:
                        continue;
                }
            }
        } catch (Exception e) {
            // A catchState of 0 means the failure happened outside the try region, so it is
            // rethrown; otherwise flow jumps to the catch state and the exception is recorded.
            if (catchState == 0) {
                throw e;
            }
            state = catchState;
            starter.processBA.setLastException(e);
        }
    }
}
}

/**
 * Stops unless the purchase is in state 1 and VerifyPurchase accepts it with main._licensekey. An
 * unacknowledged purchase is acknowledged first, and then main's sub named by main._purchasesub is
 * called with the caller tag.
 */
public static class ResumableSub_HandleAdsPurchase extends BA.ResumableSub {
String _key = "";
boolean _bk = false;
BillingClientWrapper.BillingResultWrapper _result = null;
starter parent;
BillingClientWrapper.PurchaseWrapper _p;
String _caller;

public ResumableSub_HandleAdsPurchase(starter parent, BillingClientWrapper.PurchaseWrapper _p, String _caller) {
this.parent = parent;
this._p = _p;
this._caller = _caller;
}

@Override
public void resume(BA ba, Object[] result) throws Exception{
    while (true) {
        switch (state) {
            case -1:
                return;
            case 0:
                state = 1;
                continue;
            case 1:
                state = 6;
                // 1 = purchased
                if (_p.getPurchaseState() != 1) {
                    state = 3;
                }
                continue;
            case 3:
                // Returning with no WaitFor pending ends the sub for good.
                state = 6;
                return;
            case 6:
                state = 7;
                _key = "";
                _key = main._licensekey;
                _bk = starter._billingclient.VerifyPurchase(_p, _key);
                continue;
            case 7:
                state = 10;
                if (!_bk) {
                    state = 9;
                }
                continue;
            case 9:
                state = 10;
                return;
            case 10:
                state = 13;
                if (!_p.getIsAcknowledged()) {
                    state = 12;
                }
                continue;
            case 12:
                state = 13;
                // Resumes in state 14; the stored result is not examined, so main is called back
                // whatever the acknowledgement outcome.
                Common.WaitFor("billing_acknowledgecompleted", starter.processBA, this, starter._billingclient.AcknowledgePurchase(starter.processBA, _p.getPurchaseToken(), ""));
                state = 14;
                return;
            case 13:
                state = -1;
                Common.CallSubNew2(starter.processBA, main.getObject(), main._purchasesub, _caller);
                continue;
            case 14:
                state = 13;
                _result = (BillingClientWrapper.BillingResultWrapper) result[0];
                continue;
            default:
                continue;
        }
    }
}
}

/**
 * Needs Play services and a billing connection, then queries "inapp" purchases. Each one matching
 * a product id goes to _handleadspurchase tagged "restorepurchases"; if none matched, main's sub
 * named by main._restoresub is called. A failed connection or query ends the sub without calling
 * main.
 */
public static class ResumableSub_RestorePurchases extends BA.ResumableSub {
BA.IterableList group7;
int groupLen7;
int index7;
BillingClientWrapper.BillingResultWrapper _result = null;
List _purchases = null;
boolean _found = false;
BillingClientWrapper.PurchaseWrapper _p = null;
starter parent;

public ResumableSub_RestorePurchases(starter parent) {
this.parent = parent;
}

@Override
public void resume(BA ba, Object[] result) throws Exception{
    while (true) {
        switch (state) {
            case -1:
                return;
            case 0:
                state = 1;
                continue;
            case 1:
                state = 23;
                if (starter._checkgoogleplayservices()) {
                    state = 3;
                }
                continue;
            case 3:
                state = 4;
                Common.WaitFor("billing_connected", starter.processBA, this, starter._billingclient.ConnectIfNeeded(starter.processBA));
                state = 24;
                return;
            case 4:
                state = 22;
                if (_result.getIsSuccess()) {
                    state = 6;
                }
                continue;
            case 6:
                state = 7;
                Common.WaitFor("billing_purchasesquerycompleted", starter.processBA, this, starter._billingclient.QueryPurchases(starter.processBA, "inapp"));
                state = 25;
                return;
            case 7:
                state = 21;
                if (_result.getIsSuccess()) {
                    state = 9;
                }
                continue;
            case 9:
                state = 10;
                _found = false;
                continue;
            case 10:
                state = 17;
                _p = new BillingClientWrapper.PurchaseWrapper();
                group7 = _purchases;
                index7 = 0;
                groupLen7 = group7.getSize();
                state = 26;
                continue;
            case 12:
                state = 13;
                continue;
            case 13:
                state = 16;
                if ((_p.getSku()).equals(main._currentproductid) || (_p.getSku()).equals(main._discountproductid)) {
                    state = 15;
                }
                continue;
            case 15:
                state = 16;
                // _found is set before any verification, so even a purchase that
                // _handleadspurchase later rejects keeps _restoresub from being called.
                _found = true;
                // Each match starts its own resumable sub, so several verifications can be in
                // progress at once.
                starter._handleadspurchase(_p, "restorepurchases");
                continue;
            case 16:
                state = 27;
                continue;
            case 17:
                state = 20;
                if (!_found) {
                    state = 19;
                }
                continue;
            case 19:
                state = 20;
                Common.CallSubNew(starter.processBA, main.getObject(), main._restoresub);
                continue;
            case 20:
                state = 21;
                continue;
            case 21:
                state = 22;
                continue;
            case 22:
                state = 23;
                continue;
            case 23:
                state = -1;
                continue;
            case 24:
                state = 4;
                _result = (BillingClientWrapper.BillingResultWrapper) result[0];
                continue;
            case 25:
                state = 7;
                _result = (BillingClientWrapper.BillingResultWrapper) result[0];
                _purchases = (List) result[1];
                continue;
            case 26:
                state = 17;
                if (index7 < groupLen7) {
                    state = 12;
                    _p = (BillingClientWrapper.PurchaseWrapper) AbsObjectWrapper.ConvertToWrapper(new BillingClientWrapper.PurchaseWrapper(), (Purchase) group7.Get(index7));
                }
                continue;
            case 27:
                state = 26;
                index7++;
                continue;
            default:
                continue;
        }
    }
}
}

/**
 * Initializes billing under the "billing" event prefix and starts the price fetch. It sets up TTS
 * once, the media player ("mplayer") and phone events ("pevents"). It then installs the security
 * provider asynchronously and waits for its listener. Only after that does state 18 set up the
 * sound pool, speech settings and all timers.
 */
public static class ResumableSub_Service_Create extends BA.ResumableSub {
JavaObject _jo = null;
JavaObject _context = null;
Object _listener = null;
String _methodname = "";
Object[] _args = null;
starter parent;

public ResumableSub_Service_Create(starter parent) {
this.parent = parent;
}

@Override
public void resume(BA ba, Object[] result) throws Exception{
    while (true) {
        try {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        starter._billingclient.Initialize(starter.processBA, "billing");
                        starter._get_sku_item_details();
                        continue;
                    case 1:
                        state = 6;
                        if (!starter._tts.IsInitialized()) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 6;
                        starter._tts.Initialize(starter.processBA, "tts1");
                        continue;
                    case 6:
                        state = 7;
                        starter._mediaplayer.Initialize2(starter.processBA, "mplayer");
                        starter._pevents.Initialize(starter.processBA, "pevents");
                        _jo = new JavaObject();
                        continue;
                    case 7:
                        state = 18;
                        catchState = 17;
                        state = 9;
                        continue;
                    case 9:
                        state = 10;
                        catchState = 17;
                        _jo.InitializeStatic("com.google.android.gms.security.ProviderInstaller");
                        _context = new JavaObject();
                        _context.InitializeContext(starter.processBA);
                        starter._relaxstrictmode();
                        // The proxy implements ProviderInstallListener; each callback raises
                        // listener_event with the method name and arguments, which resumes the sub
                        // in state 19.
                        _listener = _jo.CreateEventFromUI(starter.processBA, "com.google.android.gms.security.ProviderInstaller.ProviderInstallListener", "listener", Common.Null);
                        Common.LogImpl("027131924", "Installing security provider if needed...", 0);
                        _jo.RunMethod("installIfNeededAsync", new Object[]{_context.getObject(), _listener});
                        Common.WaitFor("listener_event", starter.processBA, this, null);
                        state = 19;
                        return;
                    case 10:
                        state = 15;
                        // Any method name other than onProviderInstalled is logged as a failure.
                        if ((_methodname).equals("onProviderInstalled")) {
                            state = 12;
                            continue;
                        }
                        state = 14;
                        continue;
                    case 12:
                        state = 15;
                        Common.LogImpl("027131928", "Provider installed successfully", 0);
                        continue;
                    case 14:
                        state = 15;
                        Common.LogImpl("027131930", "Error installing provider: ", 0);
                        continue;
                    case 15:
                        state = 18;
                        continue;
                    case 17:
                        state = 18;
                        catchState = 0;
                        continue;
                    case 18:
                        state = -1;
                        catchState = 0;
                        // Runs after the listener answers or the install block throws, because
                        // catch state 17 also leads here; the timers exist only from this point
                        // on.
                        starter._soundpool.Initialize(5);
                        starter._tts.setSpeechRate(0.8F);
                        starter._tts.setPitch(0.8F);
                        starter._speechrate = 0.8F;
                        starter._pitch = 0.8F;
                        starter._mediaplayer.SetVolume(1.0F, 1.0F);
                        starter._gtimer.Initialize(starter.processBA, "gtimer", 10000L);
                        starter._gtimer.setEnabled(true);
                        starter._timer1.Initialize(starter.processBA, "tmr1", 1000000L);
                        starter._timer1.setEnabled(false);
                        starter._timer2.Initialize(starter.processBA, "tmr2", 1000000L);
                        starter._timer2.setEnabled(false);
                        starter._ttstimer.Initialize(starter.processBA, "tmrtts", 100L);
                        starter._ttstimer.setEnabled(false);
                        starter._repeattimer.Initialize(starter.processBA, "tmrrepeat", 2000L);
                        starter._repeattimer.setEnabled(false);
                        // Gives _tmrtts_tick reflective access to the TTS engine's isSpeaking.
                        starter._ttsjava = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), starter._tts.getObject());
                        continue;
                    case 19:
                        state = 10;
                        _methodname = (String) result[0];
                        _args = (Object[]) result[1];
                        continue;
                    default:
                        continue;
                }
            }
        } catch (Exception e) {
            // Same rule as above: a catchState of 0 rethrows, and otherwise flow jumps to state
            // 17, which skips the remaining provider steps.
            if (catchState == 0) {
                throw e;
            }
            state = catchState;
            starter.processBA.setLastException(e);
        }
    }
}
}
}
