/*
 * Downloads a zipped font set over HTTP, unpacks it into the app's internal fonts folder and
 * reports the outcome to main. A caller initializes with the name of a sub on main, then calls
 * runtest, which fetches test.html from the secure base URL. Each finished HttpJob comes back
 * through jobdone, whose resumable state machine branches on the job name. A successful test job,
 * or a failed one after switching to the fallback base URL, starts the fonts.zip download, which
 * reads currentbaseurl, so downloadtestpage must run first to set it. The fonts job is saved to
 * fonts.zip and unzipped, and main then receives "success" or "failure".
 */
package com.garvotix.german;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

public class loadfonts extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Sub lookup table shared by every instance; it is filled by reflection on the first
     * initialize and reused afterwards.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new anywheresoftware.b4a.BA(_ba, this, htSubs, "com.garvotix.german.loadfonts");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // In shell mode the globals sub is invoked through reflection; otherwise it is raised as
        // an event; either way the fields are reset to their declared defaults.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", com.garvotix.german.loadfonts.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 
    public anywheresoftware.b4a.keywords.Common __c = null;
    public String _currentlanguage = "";
    public String _securebaseurl = "";
    public String _baseurl = "";
    /**
     * Empty until downloadtestpage sets it; downloadfonts appends "fonts.zip" to it.
     */
    public String _currentbaseurl = "";
    /**
     * Despite the field name, this string is used as the name of the sub called on main with
     * "success" or "failure".
     */
    public String _callbackmodulename = "";
    public String _defaulturl = "";
    public b4a.example.dateutils _dateutils = null;
    public com.garvotix.german.main _main = null;
    public com.garvotix.german.starter _starter = null;
    public com.garvotix.german.notification _notification = null;
    public com.garvotix.german.notificationdaily _notificationdaily = null;
    public com.garvotix.german.downloadmp3s _downloadmp3s = null;
    public com.garvotix.german.httputils2service _httputils2service = null;
    public com.garvotix.german.xuiviewsutils _xuiviewsutils = null;

public String  _class_globals() throws Exception{
_currentlanguage = "";
_securebaseurl = "https://fonts.example/ressources/";
// the fallback after a failed test page stays on https: the font archive is never fetched in the clear
_baseurl = "https://fonts.example/ressources/";
_currentbaseurl = "";
_callbackmodulename = "";
_defaulturl = "";
return "";
}
	// Resumable state machine for JobDone; pauses on "zip_finish" while the font archive is unzipped.
	public static class ResumableSub_JobDone extends BA.ResumableSub {
		public ResumableSub_JobDone(com.garvotix.german.loadfonts parent,com.garvotix.german.httpjob _job) {
			this.parent = parent;
			this._job = _job;
		}
		com.garvotix.german.loadfonts parent;
		com.garvotix.german.httpjob _job;
		anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _out = null;
		b4a.example.sd_ziplibrary _zip = null;
		boolean _success = false;

		@Override
		public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

while (true) {
try {
switch (state) {
    case -1:
return;
case 0:
this.state = 1;
this.state = 34;
// Any exception from here on jumps to state 33, which reports failure and releases the job.
this.catchState = 33;
this.state = 3;
if (true) break;

case 3:
this.state = 4;
this.catchState = 33;
if (true) break;

case 4:
this.state = 31;
if (_job._success) { 
this.state = 6;
}else {
this.state = 24;
}if (true) break;

case 6:
this.state = 7;
if (true) break;

case 7:
this.state = 22;
// switchObjectToInt maps "test" to 0 and "fonts" to 1; any other job name matches no case and goes
// to state 22, which only leads on to releasing the job.
switch (BA.switchObjectToInt(_job._jobname,"test","fonts")) {
case 0: {
this.state = 9;
if (true) break;
}
case 1: {
this.state = 11;
if (true) break;
}
}
if (true) break;

case 9:
this.state = 22;
parent._downloadfonts();
 if (true) break;

case 11:
this.state = 12;
// Overwrites any earlier fonts.zip, since append is False, with the whole response body.
_out = anywheresoftware.b4a.keywords.Common.File.OpenOutput(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"fonts.zip",anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.File.Copy2(_job._getinputstream().getObject(),_out.getObject());
_out.Close();
 if (true) break;

case 12:
this.state = 15;
// The presence of Proletarsk.ttf is taken as the sign of an earlier unpack, so the folder's files
// are deleted before extracting over them.
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal()+"/fonts","Proletarsk.ttf")) { 
this.state = 14;
}if (true) break;

case 14:
this.state = 15;
parent._cleardirectory(anywheresoftware.b4a.keywords.Common.File.getDirInternal()+"/fonts");
 if (true) break;

case 15:
this.state = 16;
_zip = new b4a.example.sd_ziplibrary();
_zip._initialize(ba,parent,"zip");
_zip._unzip(anywheresoftware.b4a.keywords.Common.File.getDirInternal()+"/fonts.zip",anywheresoftware.b4a.keywords.Common.File.getDirInternal()+"/fonts/");
// Suspends until the zip library raises zip_finish; resume then enters state 35, which reads the
// event's boolean argument into _success.
anywheresoftware.b4a.keywords.Common.WaitFor("zip_finish", ba, this, null);
this.state = 35;
return;

case 16:
this.state = 21;
if (_success) { 
this.state = 18;
}else {
this.state = 20;
}if (true) break;

case 18:
this.state = 21;
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,parent._main.getObject(),parent._callbackmodulename,"success");
 if (true) break;

case 20:
this.state = 21;
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,parent._main.getObject(),parent._callbackmodulename,"failure");
 if (true) break;

case 21:
this.state = 22;
 if (true) break;

case 22:
this.state = 31;
 if (true) break;

case 24:
this.state = 25;
if (true) break;

case 25:
this.state = 30;
switch (BA.switchObjectToInt(_job._jobname,"test","fonts")) {
case 0: {
this.state = 27;
if (true) break;
}
case 1: {
this.state = 29;
if (true) break;
}
}
if (true) break;

case 27:
this.state = 30;
// A failed test page only switches to the fallback base URL; the fonts download is still
// attempted.
parent._currentbaseurl = parent._baseurl;
parent._downloadfonts();
 if (true) break;

case 29:
this.state = 30;
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,parent._main.getObject(),parent._callbackmodulename,"failure");
 if (true) break;

case 30:
this.state = 31;
 if (true) break;

case 31:
this.state = 34;
// Every normal path through the state machine ends here, releasing the job before finishing.
_job._release();
 if (true) break;

case 33:
this.state = 34;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,parent._main.getObject(),parent._callbackmodulename,"failure");
_job._release();
// the archive's output stream is still open when the copy failed
if (_out != null && _out.IsInitialized()) { 
_out.Close();};
 if (true) break;

case 34:
this.state = -1;
this.catchState = 0;
 if (true) break;

case 35:
this.state = 16;
_success = (Boolean) result[0];
if (true) break;
}
} 
       catch (Exception e) {
			// A catchState of 0 means no handler is active, so the exception propagates to the
			// caller.
			if (this.catchState == 0)
				throw e;
			this.state = this.catchState;
			ba.setLastException(e);
		}
}
	}
}
// Deletes the plain files (not subfolders) in the given folder.
public String  _cleardirectory(String _dir) throws Exception{
anywheresoftware.b4a.objects.collections.List _rec = anywheresoftware.b4a.keywords.Common.File.ListFiles(_dir);
{
final int step2 = 1;
// For an empty folder limit2 is -1, so the loop body never runs.
final int limit2 = _rec.getSize()-1;
for (int _i = 0 ; (step2 > 0 && _i <= limit2) || (step2 < 0 && _i >= limit2); _i = _i + step2 ) {
if (anywheresoftware.b4a.keywords.Common.File.IsDirectory(_dir,BA.ObjectToString(_rec.Get(_i)))==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.File.Delete(_dir,BA.ObjectToString(_rec.Get(_i)));
 };
 }
};
return "";
}
public String  _runtest() throws Exception{
_downloadtestpage();
return "";
}
public String  _downloadfonts() throws Exception{
com.garvotix.german.httpjob _job1 = new com.garvotix.german.httpjob();
_job1._initialize(ba,"fonts",this);
_job1._download(_currentbaseurl+"fonts.zip");
return "";
}
public String  _initialize(anywheresoftware.b4a.BA _ba,String _module) throws Exception{
innerInitialize(_ba);
_callbackmodulename = _module;
return "";
}
public void  _jobdone(com.garvotix.german.httpjob _job) throws Exception{
// Starts the state machine at state 0; it runs synchronously until the first WaitFor, so jobdone
// can return while the unzip is still pending.
new ResumableSub_JobDone(this,_job).resume(ba, null);
}
public String  _downloadtestpage() throws Exception{
com.garvotix.german.httpjob _job1 = new com.garvotix.german.httpjob();
_job1._initialize(ba,"test",this);
// Each test run restarts from the secure base URL, so an earlier fallback does not carry over.
_currentbaseurl = _securebaseurl;
_job1._download(_currentbaseurl+"test.html");
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
// Only downloadfonts can be called by name here; every other sub name yields SubNotFound.
if (BA.fastSubCompare(sub, "DOWNLOADFONTS"))
	return _downloadfonts();
return BA.SubDelegator.SubNotFound;
}
public void  _zip_finish(boolean _success) throws Exception{
}
}
