/*
 * Loads one language's vocabulary, phrase and comment translations, either from files already
 * stored under main's internal content path or by downloading them. A load first checks for the
 * cached text files and the app id recorded for that language. Otherwise it probes the main
 * server, falls back to the test server if the probe fails, and then chains the downloads in
 * order: vocs, then phrases, then comments. Each download starts only after the previous zip was
 * copied, checked and unzipped. Every job completion lands in the resumable JobDone handler, which
 * dispatches on the job name, updates the matching status field and reports to main through the
 * sub named in _eventsub. Only when all three statuses read success is the app id written to
 * langversions.fst, and that is what makes the next load count as cached.
 */
package com.garvotix.german;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;

import b4a.example.dateutils;
import b4a.example.sd_ziplibrary;

import java.lang.reflect.Method;
import java.util.HashMap;

public class loadtrans extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Reflection table of this class's subs, built on the first instance and reused by every later
     * one.
     */
    private static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        // The BA is created only on the first call, but the class_globals run below happens on
        // every call and resets all fields.
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.garvotix.german.loadtrans");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // In shell mode class_globals is called through reflection, otherwise it is raised as an
        // event; both paths reset the fields to their defaults.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", com.garvotix.german.loadtrans.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Set by _initialize and used only as a URL path segment for the phrase and comment downloads.
 */
public String  _currentlanguagename = "";
/**
 * Set by _loadlanguage and part of every cache, zip and map file name, e.g. "phrases_" + it +
 * ".txt".
 */
public String  _currentlanguage = "";
/**
 * Set to main's server path by _testserver, or to main's test path after a failed probe; it
 * prefixes every download URL.
 */
public String  _serverurl = "";
/**
 * Name of the sub on main that receives "success", "failure" or main._cachedresult through
 * CallSubDelayed2.
 */
public String  _eventsub = "";
public String  _resultsub = "";
// waiting, success or failure
public String  _phrasesstatus = "";
public String  _commentsstatus = "";
public String  _vocsstatus = "";
public String  _appid = "";
public String  _zipextension = "";
public String  _ciphkey = "";
public b4a.example.dateutils _dateutils = null;
public com.garvotix.german.main _main = null;
public com.garvotix.german.starter _starter = null;
public com.garvotix.german.notification _notification = null;
public com.garvotix.german.notificationdaily _notificationdaily = null;
public com.garvotix.german.downloadmp3s _downloadmp3s = null;
public com.garvotix.german.httputils2service _httputils2service = null;
public com.garvotix.german.xuiviewsutils _xuiviewsutils = null;
public String  _initialize(anywheresoftware.b4a.BA _ba,String _language,String _event,String _appid) throws Exception{
// Must run before the assignments below, because it triggers class_globals, which would otherwise
// reset these fields to empty strings.
innerInitialize(_ba);
_currentlanguagename = _language;
_eventsub = _event;
this._appid = _appid;
return "";
}
public String  _class_globals() throws Exception{
_currentlanguagename = "";
_currentlanguage = "";
_serverurl = "";
_eventsub = "";
_resultsub = "";
_phrasesstatus = "";
_commentsstatus = "";
_vocsstatus = "";
_appid = "";
_zipextension = ".zip";
_ciphkey = "CIPHER_KEY_PLACEHOLDER";
return "";
}
public String  _finishifalldone() throws Exception{
// All three must equal "success"; a "waiting" or "failure" in any of them means main is not
// notified here.
if ((_commentsstatus).equals("success")==anywheresoftware.b4a.keywords.Common.True && (_phrasesstatus).equals("success")==anywheresoftware.b4a.keywords.Common.True && (_vocsstatus).equals("success")==anywheresoftware.b4a.keywords.Common.True) { 
// The version is recorded before main is told, and the notification is delayed, so a load started
// from that callback already sees the language as current.
_registerlanguageversion();
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,main.getObject(),_eventsub,"success");
 };
return "";
}
public boolean  _islanguagecached() throws Exception{
// A missing file or a version mismatch makes the result False, which sends _loadlanguage to the
// server.
if (anywheresoftware.b4a.keywords.Common.File.Exists(main._internalcontentpath,"comments_"+_currentlanguage+".txt")==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return anywheresoftware.b4a.keywords.Common.False;
 };
if (anywheresoftware.b4a.keywords.Common.File.Exists(main._internalcontentpath,"phrases_"+_currentlanguage+".txt")==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return anywheresoftware.b4a.keywords.Common.False;
 };
if (_islanguageversioncurrent()!=anywheresoftware.b4a.keywords.Common.True) { 
if (true) return anywheresoftware.b4a.keywords.Common.False;};
if (true) return anywheresoftware.b4a.keywords.Common.True;
return false;
}
public String  _loadlanguage(String _language) throws Exception{
_currentlanguage = _language;
// When cached, main gets main._cachedresult and no network work happens; the call is delayed, so
// it runs after this method returns.
if (_islanguagecached()) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,main.getObject(),_eventsub,main._cachedresult);
 }else { 
// check the server before downloading
_testserver();
 };
return "";
}
public String  _savecomments() throws Exception{
// The extracted .map is read from the translations folder, but the resulting .txt is written to
// the content path root, where _islanguagecached looks for it.
String _path = main._internalcontentpath+"/translations/";
List _list = new List();
_list.Initialize();
Map _map = anywheresoftware.b4a.keywords.Common.File.ReadMap(_path,"comments_"+_currentlanguage+".map");
final int _count = main._entrycount;
// Index 0 of main._commentkeys is never read, and output line n holds the translation of key n;
// e.g. keys [_, "a", "|", "b"] with count 3 give map(a), "|", map(b).
for (int _i = 1; _i <= _count; _i++) {
String _entry = main._commentkeys[_i];
// "|" entries are separators and are written unchanged
if (!_entry.equals("|")) { 
_entry = BA.ObjectToString(_map.Get(_entry));
 };
_list.Add(_entry);
}
anywheresoftware.b4a.keywords.Common.File.WriteList(main._internalcontentpath,"comments_"+_currentlanguage+".txt",_list);
return "";
}
public String  _savephrases() throws Exception{
// Same scheme as _savecomments, using main._phrasekeys and the phrases map.
String _path = main._internalcontentpath+"/translations/";
List _list = new List();
_list.Initialize();
Map _map = anywheresoftware.b4a.keywords.Common.File.ReadMap(_path,"phrases_"+_currentlanguage+".map");
final int _count = main._entrycount;
for (int _i = 1; _i <= _count; _i++) {
String _entry = main._phrasekeys[_i];
// "|" entries are separators and are written unchanged
if (!_entry.equals("|")) { 
_entry = BA.ObjectToString(_map.Get(_entry));
 };
_list.Add(_entry);
}
anywheresoftware.b4a.keywords.Common.File.WriteList(main._internalcontentpath,"phrases_"+_currentlanguage+".txt",_list);
return "";
}
public String  _clearlanguageversion() throws Exception{
// Creating an empty file first lets ReadMap below succeed on the first run.
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.File.Exists(main._internalcontentpath,"langversions.fst"))) { 
anywheresoftware.b4a.keywords.Common.File.WriteString(main._internalcontentpath,"langversions.fst","");
 };
Map _map = anywheresoftware.b4a.keywords.Common.File.ReadMap(main._internalcontentpath,"langversions.fst");
// Blanks this language's recorded app id and keeps the other languages' entries.
_map.Put(_currentlanguage,"");
anywheresoftware.b4a.keywords.Common.File.WriteMap(main._internalcontentpath,"langversions.fst",_map);
return "";
}
public String  _downloadcomments() throws Exception{
// The status is "waiting" during the request, and JobDone later sets "success" or "failure".
_commentsstatus = "waiting";
httpjob _job = new httpjob();
_job._initialize(ba,"comments",this);
// The URL is server + language name + comments folder + language + ".zip", and the job name
// "comments" routes the reply in JobDone.
_job._download(_serverurl+_currentlanguagename+main._commentsfolder+_currentlanguage+_zipextension);
return "";
}
public String  _downloadphrases() throws Exception{
_phrasesstatus = "waiting";
httpjob _job = new httpjob();
_job._initialize(ba,"phrases",this);
_job._download(_serverurl+_currentlanguagename+main._phrasesfolder+_currentlanguage+_zipextension);
return "";
}
public String  _downloadvocs() throws Exception{
_vocsstatus = "waiting";
httpjob _job = new httpjob();
_job._initialize(ba,"vocs",this);
// Unlike the phrase and comment URLs, the vocabulary URL has no language-name segment.
_job._download(_serverurl+main._vocsfolder+_currentlanguage+_zipextension);
return "";
}
public void  _jobdone(httpjob _job) throws Exception{
// The handler runs until its first WaitFor, so this call can return while an unzip is still in
// progress.
new ResumableSub_JobDone(this,_job).resume(ba, null);
}
public static class ResumableSub_JobDone extends BA.ResumableSub {
public ResumableSub_JobDone(com.garvotix.german.loadtrans parent,httpjob _job) {
this.parent = parent;
this._job = _job;
}
com.garvotix.german.loadtrans parent;
httpjob _job;
sd_ziplibrary _ziplibrary = null;
boolean _success = false;
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _outstream = null;
String _zippath = "";
String _extractpath = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{
while (true) {
try {

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_ziplibrary = new sd_ziplibrary();
// Each job gets a fresh unzipper whose finish event uses the "zip7" prefix awaited below.
_ziplibrary._initialize(ba,parent,"zip7");
_success = anywheresoftware.b4a.keywords.Common.False;
continue;

case 1:
//try
this.state = 48;
this.catchState = 47;
this.state = 3;
continue;

case 3:
this.state = 4;
this.catchState = 47;
continue;

case 4:
//if
this.state = 45;
if (_job._success) { 
this.state = 6;
}else {
this.state = 36;
}
continue;

case 6:
this.state = 7;
continue;

case 7:
//select
this.state = 34;
// A successful "test" starts the vocabulary download, while the other three names save and unzip
// their payload; an unknown name falls through to the release.
switch (BA.switchObjectToInt(_job._jobname ,"test","vocs","phrases","comments")) {
case 0: {
this.state = 9;
break;
}
case 1: {
this.state = 11;
break;
}
case 2: {
this.state = 19;
break;
}
case 3: {
this.state = 27;
break;
}
}
continue;

case 9:
this.state = 34;
parent._downloadvocs();
continue;

case 11:
this.state = 12;
// Copies the response body into a local zip; False overwrites any existing file instead of
// appending.
_outstream = anywheresoftware.b4a.keywords.Common.File.OpenOutput(main._internalcontentpath ,"vocs_"+parent._currentlanguage+parent._zipextension,anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.File.Copy2(_job._getinputstream().getObject(),_outstream.getObject());
_outstream.Close();
_zippath = main._internalcontentpath +"/vocs_"+parent._currentlanguage+parent._zipextension;
_extractpath = main._internalcontentpath +"/translations/";
// Throws IOException if any entry would resolve outside the translations folder; that reaches the
// catch state, so nothing is unzipped and main gets "failure".
parent._checkzipentries(_zippath,_extractpath);
_ziplibrary._unzip(_zippath,_extractpath);
// Suspends until zip7_finish is raised, then resumes at state 49 with the success flag in
// result[0].
anywheresoftware.b4a.keywords.Common.WaitFor("zip7_finish", ba, this, null);
this.state = 49;
return;

case 12:
//if
this.state = 17;
if (_success) { 
this.state = 14;
}else {
this.state = 16;
}
continue;

case 14:
this.state = 17;
// _loadvocs returns at its first Sleep, so with more than 1000 entries the status change and the
// phrases download below happen while the map is still being rewritten.
parent._loadvocs();
parent._vocsstatus = "success";
parent._downloadphrases();
continue;

case 16:
this.state = 17;
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,main.getObject(),parent._eventsub,"failure");
continue;

case 17:
this.state = 34;
continue;

case 19:
this.state = 20;
_outstream = anywheresoftware.b4a.keywords.Common.File.OpenOutput(main._internalcontentpath ,"phrases_"+parent._currentlanguage+parent._zipextension,anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.File.Copy2(_job._getinputstream().getObject(),_outstream.getObject());
_outstream.Close();
_zippath = main._internalcontentpath +"/phrases_"+parent._currentlanguage+parent._zipextension;
_extractpath = main._internalcontentpath +"/translations/";
parent._checkzipentries(_zippath,_extractpath);
_ziplibrary._unzip(_zippath,_extractpath);
anywheresoftware.b4a.keywords.Common.WaitFor("zip7_finish", ba, this, null);
this.state = 50;
return;

case 20:
//if
this.state = 25;
if (_success) { 
this.state = 22;
}else {
this.state = 24;
}
continue;

case 22:
this.state = 25;
// The phrases text file is written before comments are requested, so only one download runs at a
// time.
parent._savephrases();
parent._phrasesstatus = "success";
parent._downloadcomments();
continue;

case 24:
this.state = 25;
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,main.getObject(),parent._eventsub,"failure");
continue;

case 25:
this.state = 34;
continue;

case 27:
this.state = 28;
_outstream = anywheresoftware.b4a.keywords.Common.File.OpenOutput(main._internalcontentpath ,"comments_"+parent._currentlanguage+parent._zipextension,anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.File.Copy2(_job._getinputstream().getObject(),_outstream.getObject());
_outstream.Close();
_zippath = main._internalcontentpath +"/comments_"+parent._currentlanguage+parent._zipextension;
_extractpath = main._internalcontentpath +"/translations/";
parent._checkzipentries(_zippath,_extractpath);
_ziplibrary._unzip(_zippath,_extractpath);
anywheresoftware.b4a.keywords.Common.WaitFor("zip7_finish", ba, this, null);
this.state = 51;
return;

case 28:
//if
this.state = 33;
if (_success) { 
this.state = 30;
}else {
this.state = 32;
}
continue;

case 30:
this.state = 33;
parent._savecomments();
parent._commentsstatus = "success";
// This is the last step of the chain, and main hears "success" only if all three statuses already
// read "success".
parent._finishifalldone();
continue;

case 32:
this.state = 33;
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,main.getObject(),parent._eventsub,"failure");
continue;

case 33:
this.state = 34;
continue;

case 34:
this.state = 45;
continue;

case 36:
this.state = 37;
continue;

case 37:
//select
this.state = 44;
// Failed jobs are matched in a different name order than in the success branch, but each name
// still reaches its own case.
switch (BA.switchObjectToInt(_job._jobname ,"test","phrases","comments","vocs")) {
case 0: {
this.state = 39;
break;
}
case 1: {
this.state = 41;
break;
}
case 2: {
this.state = 43;
break;
}
case 3: {
this.state = 52;
break;
}
}
continue;

case 39:
this.state = 44;
// main server unreachable: use the test server
parent._serverurl = main._testpath ;
// The whole chain restarts from the vocabulary download against the fallback server, and no second
// probe is made.
parent._downloadvocs();
continue;

case 41:
this.state = 44;
// The failure is recorded and main is notified at once; no later download is started.
parent._phrasesstatus = "failure";
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,main.getObject(),parent._eventsub,"failure");
continue;

case 43:
this.state = 44;
parent._commentsstatus = "failure";
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,main.getObject(),parent._eventsub,"failure");
continue;

case 52:
this.state = 44;
parent._vocsstatus = "failure";
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,main.getObject(),parent._eventsub,"failure");
continue;

case 44:
this.state = 45;
continue;

case 45:
this.state = 48;
// Normal paths release the job here, while the catch state releases it itself.
_job._release();
continue;

case 47:
//catch
this.state = 48;
// Cleared so that an exception thrown while handling this one is rethrown instead of looping back
// here.
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,main.getObject(),parent._eventsub,"failure");
_job._release();
continue;

case 48:
this.state = -1;
this.catchState = 0;
continue;

case 49:
this.state = 12;
// WaitFor delivers zip7_finish's boolean argument as the first result element.
_success = (Boolean) result[0];
continue;

case 50:
this.state = 20;
_success = (Boolean) result[0];
continue;

case 51:
this.state = 28;
_success = (Boolean) result[0];
continue;

default:
continue;
            }
        }
    }
    catch (Exception e) {
        // With no active catch state the exception leaves resume; otherwise it is stored and
        // execution moves to the catch state.
        if (this.catchState == 0)
            throw e;
        this.state = this.catchState;
        ba.setLastException(e);
    }
}
}
}
/**
 * Has no body; JobDone reads the event's success flag through WaitFor.
 */
public void  _zip7_finish(boolean _success) throws Exception{
}
private void _checkzipentries(String _zippath, String _extractpath) throws Exception{
// The canonical form resolves "..", so an entry such as "../x.map" ends up outside the base and
// fails the prefix test.
java.io.File _base = new java.io.File(_extractpath).getCanonicalFile();
String _basepath = _base.getPath();
java.util.zip.ZipFile _zf = new java.util.zip.ZipFile(_zippath);
try {
java.util.Enumeration<? extends java.util.zip.ZipEntry> _en = _zf.entries();
while (_en.hasMoreElements()) {
String _p = new java.io.File(_base, _en.nextElement().getName()).getCanonicalPath();
// Appending the separator stops a sibling such as "translations2/a" from passing as a prefix match
// of "translations".
if (!_p.equals(_basepath) && !_p.startsWith(_basepath + java.io.File.separator)) {
throw new java.io.IOException("Invalid zip entry: " + _p);
}
}
} finally {
// Closes the archive on both the normal path and the throwing path.
_zf.close();
}
}
public void  _loadvocs() throws Exception{
new ResumableSub_loadvocs(this).resume(ba, null);
}
/**
 * Rewrites every main._vocsmap key without apostrophes and yields to the UI during long maps.
 */
public static class ResumableSub_loadvocs extends BA.ResumableSub {
public ResumableSub_loadvocs(com.garvotix.german.loadtrans parent) {
this.parent = parent;
}
com.garvotix.german.loadtrans parent;
String _path = "";
int _i = 0;
int _cnt = 0;
String _k = "";
String _v = "";
int step;
int limit;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_path = main._internalcontentpath +"/translations/";
continue;

case 1:
//if
this.state = 6;
// Initialising and then clearing empties any earlier map before the file is read; if the file is
// missing, the map stays empty.
if (main._vocsmap .IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 3;
}
continue;

case 3:
this.state = 6;
main._vocsmap .Initialize();
continue;

case 6:
this.state = 7;
main._vocsmap .Clear();
continue;

case 7:
//if
this.state = 18;
if (anywheresoftware.b4a.keywords.Common.File.Exists(_path,"vocs_"+parent._currentlanguage+".map")) { 
this.state = 9;
}
continue;

case 9:
this.state = 10;
// Replaces the cleared map object with the one read from disk.
main._vocsmap  = anywheresoftware.b4a.keywords.Common.File.ReadMap(_path,"vocs_"+parent._currentlanguage+".map");
_i = 0;
_cnt = 0;
continue;

case 10:
//for
this.state = 17;
step = -1;
// Walks from the last entry down: a rewritten key goes to the end, behind the entries still to read.
limit = 0;
_i = main._vocsmap .getSize()-1;
this.state = 19;
continue;

case 12:
this.state = 13;
// Key and value are read before the removal, because removing shifts later entries down by one.
_k = BA.ObjectToString(main._vocsmap .GetKeyAt(_i));
_v = BA.ObjectToString(main._vocsmap .GetValueAt(_i));
main._vocsmap .Remove(_k);
// For example "don't" becomes "dont", and if "dont" already exists its value is replaced and the
// map shrinks by one.
_k = _k.replace("'","");
// the last value counts
main._vocsmap .Put(_k,_v);
_cnt = _cnt+1;
continue;

case 13:
//if
this.state = 16;
// The counter is incremented before this test, so the pause comes on the 1001st entry and the
// count then restarts at 0.
if (_cnt>1000) { 
this.state = 15;
}
continue;

case 15:
// give the UI some time every thousand entries
this.state = 16;
_cnt = 0;
// Sleeps 10 ms on the activity's BA, then resumes at state 21, which continues the loop.
anywheresoftware.b4a.keywords.Common.Sleep(parent.getActivityBA(),this,10);
this.state = 21;
return;

case 16:
this.state = 20;
continue;

case 17:
this.state = 18;
continue;

case 18:
this.state = -1;
continue;

case 19:
this.state = 17;
// Generic loop test: with step -1 and limit 0 it runs while _i >= 0, so an empty map skips the
// body.
if (step > 0 && _i <= limit || step < 0 && _i >= limit) { 
this.state = 12;
}
continue;

case 20:
this.state = 19;
_i = _i + step;
continue;

case 21:
this.state = 16;
continue;

default:
continue;
}
}
}
}
public String  _testserver() throws Exception{
httpjob _job = new httpjob();
_job._initialize(ba,"test",this);
// Resets the base URL to the main server on every probe, undoing any earlier fallback to the test
// path.
_serverurl = main._serverpath;
_job._download(_serverurl+"/test.html");
return "";
}
public boolean  _islanguageversioncurrent() throws Exception{
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.File.Exists(main._internalcontentpath,"langversions.fst"))) { 
anywheresoftware.b4a.keywords.Common.File.WriteString(main._internalcontentpath,"langversions.fst","");
 };
Map _map = anywheresoftware.b4a.keywords.Common.File.ReadMap(main._internalcontentpath,"langversions.fst");
// True only when the language has an entry equal to the current _appid; e.g. a stored "7" against
// an _appid of "8" forces a fresh download.
return _map.ContainsKey(_currentlanguage) && _map.Get(_currentlanguage).equals(_appid);
}
public String  _registerlanguageversion() throws Exception{
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.File.Exists(main._internalcontentpath,"langversions.fst"))) { 
anywheresoftware.b4a.keywords.Common.File.WriteString(main._internalcontentpath,"langversions.fst","");
 };
Map _map = anywheresoftware.b4a.keywords.Common.File.ReadMap(main._internalcontentpath,"langversions.fst");
// Marks this language as downloaded for the current app id and keeps the other languages' entries.
_map.Put(_currentlanguage,_appid);
anywheresoftware.b4a.keywords.Common.File.WriteMap(main._internalcontentpath,"langversions.fst",_map);
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// Records the sender and reports that this override handles no sub.
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
