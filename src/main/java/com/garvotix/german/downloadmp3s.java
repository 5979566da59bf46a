/*
 * Downloads audio content over HTTP and reports each outcome back to main. A caller requests a
 * list pack through _startdownload, which posts to a given URL and records the job in _pendingjobs
 * under that URL, or a single file through _downloadfile; both kinds of job finish in _jobdone. A
 * finished list pack is saved to the internal cache and unzipped into main's content path before
 * main is notified. A single file is written under downloadedaudio and reported by name. The
 * remaining code ties the class into the B4A service lifecycle, which creates the processBA that
 * the static subs use.
 */
package com.garvotix.german;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.randomaccessfile.CountingStreams;

import b4a.example.dateutils;
import b4a.example.sd_ziplibrary;

public class downloadmp3s extends Service {

	/**
	 * Record describing a list-pack request: url is both the request target and the pending-map
	 * key, and target is stored as _callbacktarget. Initialize fills every field with an empty
	 * string or a new Object, so no field is null.
	 */
	public static class _downloaddata {
		public boolean IsInitialized;
		public String url;
		public Object target;
		public String EventName;
		public String pfile;

		public void Initialize() {
			IsInitialized = true;
			url = "";
			target = new Object();
			EventName = "";
			pfile = "";
		}
		@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}
	}
	/**
	 * Record that _canceldownload looks for in httpjob._tag. If CountingStream is initialized,
	 * cancelling closes it; otherwise cancelling clears Data.url.
	 */
	public static class _jobtag {
		public boolean IsInitialized;
		public _downloaddata Data;
		public CountingStreams.CountingOutput CountingStream;
		public long Total;

		public void Initialize() {
			IsInitialized = true;
			Data = new _downloaddata();
			CountingStream = new CountingStreams.CountingOutput();
			Total = 0L;
		}
		@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}
	}
	/**
	 * Set true by _downloadfile and reset to false when any job reaches _jobdone, whichever job
	 * that is.
	 */
	public static boolean _isdownloading = false;
	public static String _internalcontentpath = "";
	public static String _decodedtext = "";
	/**
	 * Maps a request URL to its httpjob. It is created in _process_globals but only initialized in
	 * _service_create, so the service must already be created before _startdownload or
	 * _canceldownload use it.
	 */
	public static Map _pendingjobs;
	public static Phone.PhoneWakeState _wakestate;
	private ServiceHelper _service;
    /**
     * Points at the live service instance from onCreate until onDestroy; the static subs reach
     * main through it.
     */
    static downloadmp3s mostCurrent;
    public static BA processBA;
    public Common __c = null;
	public dateutils _dateutils = null;
	public main _main = null;
	public starter _starter = null;
	public notification _notification = null;
	public notificationdaily _notificationdaily = null;
	public httputils2service _httputils2service = null;
	public xuiviewsutils _xuiviewsutils = null;
public static String _fileliststoredirectory = "";
public static boolean _filelistready = false;
public static Object _callbacktarget = null;
public static boolean _busy = false;

    public static Class<?> getObject() {
        return downloadmp3s.class;
    }

    @Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // processBA is static, so process-wide setup runs only for the first instance in the
        // process: main's initializeProcessGlobals is called through reflection and the sub lookup
        // table is loaded. Later instances reuse this setup.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "", "");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
			processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
            processBA.raiseEvent2(null, true, "CREATE", true, "", processBA, _service, Common.Density);
		}
        // When the starter helper declines here, service_create is raised later by the
        // wait-for-layout runnable in onStartCommand.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false) == false) {
			
		}
            else {
				processBA.setActivityPaused(false);
                BA.LogInfo("");
                processBA.raiseEvent(null, "service_create");
            }
        processBA.runHook("oncreate", this, null);
    }
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	// If the helper accepts the start, it runs handleStart itself. Otherwise the start waits
    	// for layout and raises service_create first, so _pendingjobs is initialized before
    	// service_start runs.
    	if (ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
			;
		else {
			ServiceHelper.StarterHelper.addWaitForLayout(new Runnable() {
				public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// START_NOT_STICKY: if the process is killed, the system does not recreate the service by
		// itself.
		return Service.START_NOT_STICKY;
    }

@Override
	  public void onTaskRemoved(android.content.Intent rootIntent) {
		  super.onTaskRemoved(rootIntent);
	  }
    /**
     * Passes a wrapped intent only when the service_start sub found in htSubs declares parameters,
     * so both sub signatures work.
     */
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("");
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		if (startEvent.getParameterTypes().length > 0) {
    			anywheresoftware.b4a.objects.IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    			processBA.raiseEvent(null, "service_start", iw);
    		}
    		else {
    			processBA.raiseEvent(null, "service_start");
    		}
    	}
    }
    
    @Override
	public void onDestroy() {
        super.onDestroy();
		BA.LogInfo("");
		processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
    }

@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}
/**
 * Completion callback for the httpjobs this class starts. The resumable sub is built with a null
 * parent, but every parent access below reads a static field, which Java resolves without
 * dereferencing the reference.
 */
public static void  _jobdone(httpjob _job) throws Exception{
ResumableSub_JobDone rsub = new ResumableSub_JobDone(null,_job);
rsub.resume(processBA, null);
}
public static class ResumableSub_JobDone extends BA.ResumableSub {
public ResumableSub_JobDone(downloadmp3s parent,httpjob _job) {
this.parent = parent;
this._job = _job;
}
downloadmp3s parent;
httpjob _job;
sd_ziplibrary _ziplibrary = null;
boolean _success = false;
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _out = null;
String _zipfile = "";
String _internal = "";
String _file = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // State 0 resets flags and prepares the zip library, state 1 branches on job success, and
    // states 4 and 16 branch on a "list" tag. A successful list follows 0, 1, 3, 4, 6, pauses for
    // zip7_finish, then runs 23, 7, then 9 or 24, then 10, 13, 22, and ends at -1.
    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
parent._isdownloading = anywheresoftware.b4a.keywords.Common.False;
// Removes the job by its name; for jobs from _startdownload that name is the URL used as the map
// key.
parent._pendingjobs.Remove(_job._jobname);
_ziplibrary = new sd_ziplibrary();
// The zip7 event prefix routes unzip completion to _zip7_finish, which the Wait For below
// intercepts.
_ziplibrary._initialize(processBA,downloadmp3s.getObject(),"zip7");
_success = false;
if (true) break;

case 1:
this.state = 22;
if (_job._success) { 
this.state = 3;
}else {
this.state = 15;
}if (true) break;

case 3:
this.state = 4;
if (true) break;

case 4:
this.state = 13;
if ((_job._tag).equals("list")) { 
this.state = 6;
}else {
this.state = 12;
}if (true) break;

case 6:
this.state = 7;
// Store the downloaded file list archive, then unpack it into the content folder
_out = anywheresoftware.b4a.keywords.Common.File.OpenOutput(anywheresoftware.b4a.keywords.Common.File.getDirInternalCache(),"filelist"+parent.mostCurrent._main._languagecode+_decodedtext,anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.File.Copy2(_job._getinputstream().getObject(),_out.getObject());
_out.Close();
_zipfile = anywheresoftware.b4a.keywords.Common.File.Combine(anywheresoftware.b4a.keywords.Common.File.getDirInternalCache(),"filelist"+parent.mostCurrent._main._languagecode+_decodedtext);
_internal = parent.mostCurrent._main._internalcontentpath;
_ziplibrary._unzip(_zipfile,_internal);
// Records state 23 and returns. When the sub resumes, the event's first argument arrives in
// result[0].
anywheresoftware.b4a.keywords.Common.WaitFor("zip7_finish", processBA, this, null);
this.state = 23;
return;
case 23:
this.state = 7;
_success = (Boolean) result[0];
if (true) break;

case 7:
this.state = 10;
if (_success) { 
this.state = 9;
}else {
this.state = 24;
}if (true) break;

case 9:
this.state = 10;
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,parent.mostCurrent._main.getObject(),"downloadedaudiolist");
 if (true) break;

case 24:
this.state = 10;
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,parent.mostCurrent._main.getObject(),"errordownloadingmp3");
 if (true) break;

case 10:
this.state = 13;
 if (true) break;

case 12:
this.state = 13;
// Any tag other than "list" is the file name set by _downloadfile. The file is written to
// downloadedaudio under the content path captured when the request was made.
_file = BA.ObjectToString(_job._tag);
_out = anywheresoftware.b4a.keywords.Common.File.OpenOutput(_internalcontentpath,"downloadedaudio/"+_file,anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.File.Copy2(_job._getinputstream().getObject(),_out.getObject());
_out.Close();
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,parent.mostCurrent._main.getObject(),"downloadedmp3",_file);
 if (true) break;

case 13:
this.state = 22;
 if (true) break;

case 15:
this.state = 16;
 if (true) break;

case 16:
this.state = 21;
// Both failure branches make the same errordownloadingmp3 call to main.
if ((_job._tag).equals("list")) { 
this.state = 18;
}else {
this.state = 20;
}if (true) break;

case 18:
this.state = 21;
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,parent.mostCurrent._main.getObject(),"errordownloadingmp3");
 if (true) break;

case 20:
this.state = 21;
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,parent.mostCurrent._main.getObject(),"errordownloadingmp3");
 if (true) break;

case 21:
this.state = 22;
 if (true) break;

case 22:
this.state = -1;
if (true) break;

            }
        }
    }
}
/**
 * Acts only if the URL is pending and its tag is a _jobtag. In every case the entry stays in
 * _pendingjobs.
 */
public static String  _canceldownload(String _url) throws Exception{
httpjob _job = null;
_jobtag _tag = null;
if (_pendingjobs.ContainsKey(_url)==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return "";};
_job = (httpjob)(_pendingjobs.Get(_url));
// a pack download is tagged "list" and carries no job tag: there is no stream to close
if ((_job._tag instanceof _jobtag)==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return "";};
_tag = (_jobtag)(_job._tag);
if (_tag.CountingStream.IsInitialized()) { 
_tag.CountingStream.Close();
 }else {
_tag.Data.url = "";
 };
return "";
}
public static String  _downloadfile(String _filename) throws Exception{
httpjob _job = null;
String[] _params = null;
// Captures main's content path when the request is made; _jobdone later writes into this static
// copy.
_internalcontentpath = mostCurrent._main._internalcontentpath;
_job = new httpjob();
// The job name "file", with a tag holding the file name, sends the result to the non-list branch
// of _jobdone unless the name is exactly "list". This job is not entered in _pendingjobs.
_job._initialize(processBA,"file",downloadmp3s.getObject());
_job._tag = _filename;
// Parameters for _download2 as alternating key/value pairs, carrying the file name and main's
// language code.
_params = new String[]{"filename",_filename,"",mostCurrent._main._languagecode};
_isdownloading = anywheresoftware.b4a.keywords.Common.True;
_job._download2("https://audio-host.example/downloadmp3.php",_params);
return "";
}
public static String  _process_globals() throws Exception{
// Sets process-wide defaults. _decodedtext becomes part of the cached list-pack file name in
// _jobdone.
_decodedtext = main._decrypt(new byte[]{},(int) (0x6700));
_pendingjobs = new anywheresoftware.b4a.objects.collections.Map();
_wakestate = new anywheresoftware.b4a.phone.Phone.PhoneWakeState();
_isdownloading = anywheresoftware.b4a.keywords.Common.False;
_internalcontentpath = "";
_fileliststoredirectory = "";
_filelistready = anywheresoftware.b4a.keywords.Common.False;
_callbacktarget = new Object();
_busy = false;
return "";
}
public static String  _service_create() throws Exception{
_pendingjobs.Initialize();
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
return "";
}
public static String  _startdownload(_downloaddata _d,String _eventname) throws Exception{
httpjob _job = null;
// A repeated request for a URL that is already pending is ignored; _jobdone removes the entry when
// the job completes.
if (_pendingjobs.ContainsKey(_d.url)) { 
if (true) return "";};
_internalcontentpath = mostCurrent._main._internalcontentpath;
_job = new httpjob();
_job._initialize(processBA,_d.url,downloadmp3s.getObject());
_job._tag = "list";
_pendingjobs.Put(_d.url,_job);
// Posts the event name as the request body. _callbacktarget is overwritten afterward, so only the
// latest caller's target is kept.
_job._poststring(_d.url,_eventname);
_callbacktarget = _d.target;
return "";
}
public static String  _writeversionfile() throws Exception{
// Writes the app's version name into the folder captured by the most recent request; before any
// request has run, that folder is unset.
anywheresoftware.b4a.keywords.Common.File.WriteString(_internalcontentpath,"version.fst",anywheresoftware.b4a.keywords.Common.Application.getVersionName());
return "";
}
// Finish event of the zip library; its result is picked up by the Wait For in JobDone
public static void  _zip7_finish(boolean _success) throws Exception{
}
/**
 * Receives a broadcast and starts this service through the starter helper. A non-null received
 * intent is passed along as the b4a_internal_intent extra.
 */
public static class downloadmp3s_BR extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		BA.LogInfo("");
		Intent serviceIntent = new Intent(context, downloadmp3s.class);
		if (intent != null)
			serviceIntent.putExtra("b4a_internal_intent", intent);
		ServiceHelper.StarterHelper.startServiceFromReceiver(context, serviceIntent, false, BA.class);
	}
}
}
