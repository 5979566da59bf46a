/*
 * Runs the app's single activity. The first onCreate in a process creates processBA and runs the
 * process globals of main, starter and downloadmp3s once; every onCreate then raises
 * activity_create. activity_create reads the exercise list on the first start, builds the prompt,
 * phrase and button views, starts the starter and downloadmp3s services and requests translations,
 * fonts and the audio pack. The results come back as subs such as translationsloaded, fontsloaded
 * and downloadedaudiolist. All exercise and play state is held in static fields shared with
 * starter, and the static subs reach the views through mostCurrent.
 */
package com.garvotix.german;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;

/**
 * The app's activity and its start. The process globals of main, starter and downloadmp3s run once
 * per process. The screen shows the current exercise's prompt and, once phase 2 is reached, its
 * German phrase, with the Play/Stop button below.
 */
public class main extends Activity {
	/**
	 * One exercise row: phr and phrorig both start as the German phrase, and eng starts as the
	 * English prompt that translations later replace.
	 */
	public static class _exercise {
		public boolean IsInitialized;
		public boolean bk;
		public String phr;
		public String phrorig;
		public String eng;

		public void Initialize() {
			IsInitialized = true;
			bk = false;
			phr = "";
			phrorig = "";
			eng = "";
		}
		@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}
	}
    /**
     * The activity created last; the static subs draw on its views, so they need onCreate to have
     * run.
     */
    public static main mostCurrent;
    public static BA processBA;
    static boolean processGlobalsRun = false;

    public static Class<?> getObject() {
        return main.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
        // True only while processBA is unset, which is once per process unless something clears it
        // again.
        boolean _firsttime = processBA == null;
        if (_firsttime) {
            processBA = new BA(this, null, null, "com.garvotix.german", "com.garvotix.german.main");
            initializeProcessGlobals();
            // Loaded after the process globals, so the sub table exists before activity_create is
            // raised.
            processBA.loadHtSubs(main.class);
        }
        // dialogs need the activity that is showing
        processBA.context = this;
        BA.LogInfo("** Activity (main) Create, isFirst = " + _firsttime + " **");
        processBA.raiseEvent(null, "activity_create", _firsttime);
    }

    @Override
    public void onResume() {
        super.onResume();
        processBA.setActivityPaused(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        processBA.setActivityPaused(true);
    }

    public static void initializeProcessGlobals() {
        // The flag keeps the three modules' globals from being reset by a later call; checked
        // exceptions are wrapped because onCreate cannot throw them.
        if (!processGlobalsRun) {
            processGlobalsRun = true;
            try {
                main._process_globals();
                starter._process_globals();
                downloadmp3s._process_globals();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
public Common __c = null;
public TextView _lblprompt = null;
public TextView _lblphrase = null;
public Button _btnplay = null;
public static _exercise[] _exercises = null;
public static int _exercisecount = 0;
public static int _entrycount = 0;
public static String[] _phrasekeys = null;
public static String[] _commentkeys = null;
public static String[] _replacementanswers = null;
public static int _currentindex = 0;
public static int _playstate = 0;
public static int _playphase = 0;
public static boolean _isplaying = false;
public static boolean _isready = false;
public static int _backgroundticks = 0;
public static int _audio_delay = 0;
public static int _audio_delay1 = 0;
public static int _startmode = 0;
public static int _networkmode = 0;
public static boolean _reverseorder = false;
public static boolean _randomenabled = false;
public static boolean _bookmarkedonly = false;
public static List _random_data = null;
public static int _random_index = 0;
public static int _random_max = 0;
public static String _defaulttext = "";
public static boolean _connected = false;
public static String _network_type = "";
public static String _network_state = "";
public static String _internalcontentpath = "";
public static String _languagecode = "";
public static String _targetlanguage = "";
public static int _bundledaudiocount = 0;
public static int _replacementcount = 0;
public static String[] _sourcewords = null;
public static String[] _targetwords = null;
public static String _serverpath = "";
public static String _testpath = "";
public static String _vocsfolder = "";
public static String _phrasesfolder = "";
public static String _commentsfolder = "";
public static String _cachedresult = "";
public static Map _vocsmap = null;
public static String _licensekey = "";
public static String _currentproductid = "";
public static String _discountproductid = "";
public static String _regularprice = "";
public static String _discountprice = "";
public static String _purchasesub = "";
public static String _restoresub = "";
public static loadtrans _loadtrans = null;
public static loadfonts _loadfonts = null;

public static String  _process_globals() throws Exception{
_exercisecount = 0;
// Exercises are numbered from 1, so this points at the first one.
_currentindex = 1;
_playstate = 1;
_playphase = 0;
_isplaying = false;
_isready = false;
_backgroundticks = 0;
// delays in ms after the prompt and after the phrase
_audio_delay = 1000;
_audio_delay1 = 2000;
_startmode = 0;
_networkmode = 0;
_reverseorder = false;
_randomenabled = false;
_bookmarkedonly = false;
_random_data = new List();
// The random list keeps a placeholder at position 0, so the first real entry is at index 1.
_random_index = 1;
_random_max = 0;
_defaulttext = "No other bookmarked exercise";
_connected = false;
_network_type = "";
_network_state = "";
_languagecode = "de";
// Taken from the device locale, for example "fr" when the configuration is French; for "en"
// _startdownloads requests no translation.
_targetlanguage = java.util.Locale.getDefault().getLanguage();
_bundledaudiocount = 3;
_replacementcount = 4;
// Paired with _targetwords by index: "ä" goes with "ae", "ß" with "ss".
_sourcewords = new String[]{"ä","ö","ü","ß"};
_targetwords = new String[]{"ae","oe","ue","ss"};
_serverpath = "https://lessons.example/german";
_testpath = "http://lessons.example/test";
_vocsfolder = "/vocs_";
_phrasesfolder = "/phrases_";
_commentsfolder = "/comments_";
_cachedresult = "cached";
_vocsmap = new Map();
// no key: a purchase cannot pass the check
_licensekey = "";
_currentproductid = "com.garvotix.german.full";
_discountproductid = "com.garvotix.german.full_discount";
_regularprice = "";
_discountprice = "";
_purchasesub = "purchasecompleted";
_restoresub = "nopurchasefound";
// Both helpers are created once per process and reused by every _startdownloads and retry.
_loadtrans = new loadtrans();
_loadfonts = new loadfonts();
return "";
}

/**
 * The code's own string hiding. No decoder is written here; its only input is empty.
 */
public static String  _decrypt(byte[] _data,int _key) throws Exception{
return "";
}

public static String  _activity_create(boolean _firsttime) throws Exception{
if (_firsttime) {
// Set only on the first start; the later calls in this class that use it rely on the static value
// surviving.
_internalcontentpath = File.getDirInternal();
File.MakeDir(_internalcontentpath, "downloadedaudio");
File.MakeDir(_internalcontentpath, "translations");
_readexercises();
}
// The views belong to the new activity instance, so they are built again on every create,
// including a recreation.
LinearLayout _panel = new LinearLayout(mostCurrent);
_panel.setOrientation(LinearLayout.VERTICAL);
mostCurrent._lblprompt = new TextView(mostCurrent);
mostCurrent._lblprompt.setTextSize(22);
mostCurrent._lblphrase = new TextView(mostCurrent);
mostCurrent._lblphrase.setTextSize(26);
mostCurrent._btnplay = new Button(mostCurrent);
mostCurrent._btnplay.setOnClickListener(new View.OnClickListener() {
public void onClick(View _v) {
// The click goes through BA as the btnplay_click event and ends in _btnplay_click.
processBA.raiseEvent(_v, "btnplay_click");
}
});
_panel.addView(mostCurrent._lblprompt);
_panel.addView(mostCurrent._lblphrase);
_panel.addView(mostCurrent._btnplay);
mostCurrent.setContentView(_panel);
// Applies the font at once only when it is already on disk; otherwise fontsloaded applies it after
// the download.
if (File.Exists(File.getDirInternal() + "/fonts", "Proletarsk.ttf")) {
_applyfont();
}
// _gline fills the labels before _arrangeareas sets visibility and the button text.
_gline();
_arrangeareas();
if (_firsttime) {
// The services and downloads start only on a first start, so recreating the activity does not
// repeat them; restorepurchases is queued for starter rather than called directly.
Common.StartService(processBA, starter.getObject());
Common.StartService(processBA, downloadmp3s.getObject());
_startdownloads();
Common.CallSubDelayed(processBA, starter.getObject(), "restorepurchases");
}
return "";
}

/**
 * Lines of the asset exercises.txt are "German phrase|English prompt", read into indices 1 to
 * _exercisecount. The random order is a shuffled copy of those indices, also from index 1.
 */
public static String  _readexercises() throws Exception{
// Every line must contain "|"; a line without one makes _parts[1] throw below.
List _lines = File.ReadList(File.getDirAssets(), "exercises.txt");
_exercisecount = _lines.getSize();
_entrycount = _exercisecount;
// The arrays have one extra slot so they can be indexed 1 to _exercisecount; slot 0 stays null.
_exercises = new _exercise[_exercisecount + 1];
_phrasekeys = new String[_entrycount + 1];
_commentkeys = new String[_entrycount + 1];
_replacementanswers = new String[_entrycount + 1];
// Starts the list with the placeholder 0, so the list index equals the exercise index before
// shuffling.
_random_data.Initialize();
_random_data.Add(0);
for (int _i = 1; _i <= _exercisecount; _i++) {
// The bar is escaped because split takes a regular expression. A line "Danke|Thanks" gives phrase
// "Danke" and prompt "Thanks".
String[] _parts = BA.ObjectToString(_lines.Get(_i - 1)).split("\\|");
_exercises[_i] = new _exercise();
_exercises[_i].Initialize();
_exercises[_i].phr = _parts[0];
_exercises[_i].phrorig = _parts[0];
_exercises[_i].eng = _parts[1];
_phrasekeys[_i] = _parts[1];
_commentkeys[_i] = _parts[1];
// Keeps the original English prompt; eng may later be overwritten by a translation, and this copy
// does not change.
_replacementanswers[_i] = _parts[1];
_random_data.Add(_i);
}
// Only the view from 1 to _exercisecount is shuffled, and it writes through to the list, so the
// placeholder at 0 stays in place. With 3 exercises, [0,1,2,3] might become [0,3,1,2].
java.util.Collections.shuffle(_random_data.getObject().subList(1, _exercisecount + 1));
_random_max = _exercisecount;
return "";
}

/**
 * Translations for the device language, the fonts once, and the audio pack when version.fst is not
 * this version.
 */
public static String  _startdownloads() throws Exception{
if (!_targetlanguage.equals("en")) {
// Passes the folder "/" plus the language, the callback name and the package name;
// translationsloaded receives the result.
_loadtrans._initialize(processBA, "/" + _targetlanguage, "translationsloaded", BA.applicationContext.getPackageName());
_loadtrans._loadlanguage(_targetlanguage);
}
// Fonts are fetched only while the font file is missing, so once it is present no request is made.
if (!File.Exists(File.getDirInternal() + "/fonts", "Proletarsk.ttf")) {
_loadfonts._initialize(processBA, "fontsloaded");
_loadfonts._runtest();
}
// Downloads when version.fst is missing or does not hold this app's version name. For example, a
// file reading "1.0" with version name "1.0" means no download.
if (!File.Exists(_internalcontentpath, "version.fst") || !File.ReadString(_internalcontentpath, "version.fst").equals(Common.Application.getVersionName())) {
downloadmp3s._downloaddata _d = new downloadmp3s._downloaddata();
_d.Initialize();
_d.url = _serverpath + "/audio_" + _languagecode + ".zip";
_d.target = main.getObject();
_d.EventName = "downloadedaudiolist";
// The download data and its event name go to downloadmp3s.startdownload; on success
// downloadedaudiolist runs here.
Common.CallSubDelayed3(processBA, downloadmp3s.getObject(), "startdownload", _d, _d.EventName);
}
return "";
}

/**
 * Shows the current exercise. An exercise past the bundled ones whose audio is not here yet gets
 * its mp3 downloaded.
 */
public static String  _gline() throws Exception{
// starter may change _currentindex first, so the labels show the index it chose.
starter._updatecurrentindex();
_exercise _e = _exercises[_currentindex];
mostCurrent._lblprompt.setText(_e.eng);
mostCurrent._lblphrase.setText(_e.phr);
// The mp3 name comes from the normalized original phrase, so a replaced phr does not change which
// file is looked up.
String _mp3 = starter._normalizetext(_e.phrorig) + ".mp3";
if (_currentindex > _bundledaudiocount && !File.Exists(_internalcontentpath, starter._normalizereversed(_e.phr) + ".fas") && !File.Exists(_internalcontentpath + "/downloadedaudio", _mp3)) {
Common.CallSubDelayed2(processBA, downloadmp3s.getObject(), "downloadfile", _mp3);
}
return "";
}

public static String  _nline() throws Exception{
starter._advancerandomindex();
return "";
}

/**
 * The phrase shows once phase 2 is reached; the button tells whether a click plays or stops.
 */
public static String  _arrangeareas() throws Exception{
// INVISIBLE rather than GONE keeps the phrase's space, so the button does not move when the phrase
// appears.
mostCurrent._lblphrase.setVisibility(_isready ? View.VISIBLE : View.INVISIBLE);
mostCurrent._btnplay.setText(_isplaying ? "Stop" : "Play");
return "";
}

public static String  _btnplay_click() throws Exception{
if (_isplaying) {
_isplaying = false;
// Stopping sets starter's flag and stops its timers; pending play steps are not run.
starter._isstopped = true;
starter._stoptimers();
}else {
_isplaying = true;
// With the default _startmode 0 the phrase starts hidden; with 1 it is shown from the first step.
_isready = _startmode == 1;
// Refreshes the labels for the current exercise before starter starts playing it.
_gline();
starter._start_play();
}
// Runs on both branches, so the button always shows the action that the next click will take.
_arrangeareas();
return "";
}

public static String  _mymsgbox1(String _message,String _title) throws Exception{
Common.Msgbox(BA.ObjectToCharSequence(_message), BA.ObjectToCharSequence(_title), processBA);
return "";
}

public static String  _alerttts(String _message) throws Exception{
Common.Msgbox(BA.ObjectToCharSequence(_message), BA.ObjectToCharSequence("Text to speech"), processBA);
return "";
}

/**
 * Puts the saved translated prompts into the exercises.
 */
public static String  _translationsloaded(String _result) throws Exception{
// A fresh download ("success") and the value of _cachedresult both mean the file is on disk.
if (_result.equals("success") || _result.equals(_cachedresult)) {
List _lines = File.ReadList(_internalcontentpath, "phrases_" + _targetlanguage + ".txt");
// The file must have at least _entrycount lines; line i-1 becomes exercise i's prompt, and a
// shorter file makes Get throw.
for (int _i = 1; _i <= _entrycount; _i++) {
_exercises[_i].eng = BA.ObjectToString(_lines.Get(_i - 1));
}
// Refreshes the labels, so the translated prompt replaces the English one on screen.
_gline();
}else {
Common.ToastMessageShow(BA.ObjectToCharSequence("Translations could not be loaded"), true);
}
return "";
}

public static String  _fontsloaded(String _result) throws Exception{
if (_result.equals("success")) {
_applyfont();
}else {
Common.ToastMessageShow(BA.ObjectToCharSequence("Fonts could not be loaded"), true);
}
return "";
}

public static String  _applyfont() throws Exception{
mostCurrent._lblphrase.setTypeface(Typeface.createFromFile(File.getDirInternal() + "/fonts/Proletarsk.ttf"));
return "";
}

public static String  _downloadedmp3(String _file) throws Exception{
Common.ToastMessageShow(BA.ObjectToCharSequence("Audio downloaded: " + _file), false);
return "";
}

public static String  _errordownloadingmp3() throws Exception{
Common.ToastMessageShow(BA.ObjectToCharSequence("Audio could not be downloaded"), true);
return "";
}

public static String  _downloadedaudiolist() throws Exception{
// Written before the toast, so the next start compares this version and skips the download.
downloadmp3s._writeversionfile();
Common.ToastMessageShow(BA.ObjectToCharSequence("Audio pack installed"), false);
return "";
}

/**
 * The name matches the value stored in _purchasesub.
 */
public static String  _purchasecompleted(String _caller) throws Exception{
Common.ToastMessageShow(BA.ObjectToCharSequence("Purchase applied"), true);
return "";
}

/**
 * The name matches the value stored in _restoresub.
 */
public static String  _nopurchasefound() throws Exception{
Common.ToastMessageShow(BA.ObjectToCharSequence("No purchase to restore"), true);
return "";
}
}
