/*
 * Makes one HTTP request on its own thread and stores a 2xx answer in a temporary file in the
 * internal cache. Whether or not the request worked, it then queues jobdone with the job itself to
 * its target. _initialize must be called first: it sets up the BA, resets the fields through
 * class_globals, and only afterwards stores the name and target. Callers read _success and
 * _getinputstream in jobdone and call _release to delete the file.
 */
package com.garvotix.german;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.streams.File;

/**
 * One HTTP request. It runs off the main thread, keeps the answer in a cache file and then raises
 * JobDone(job) on its target; _success tells whether the server answered 2xx.
 */
public class httpjob extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Shared by every instance: the first one loads the sub table by reflection and later ones
     * reuse it.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.garvotix.german.httpjob");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        // Fires on every _initialize call and clears the fields, which is why _initialize stores
        // the name and target only afterwards.
        ba.raiseEvent2(null, true, "class_globals", false);
    }

public anywheresoftware.b4a.keywords.Common __c = null;
public String _jobname = "";
public boolean _success = false;
public Object _tag = null;
public Object _target = null;
public java.io.File _responsefile = null;
public String  _class_globals() throws Exception{
_jobname = "";
_success = false;
_tag = null;
_target = null;
_responsefile = null;
return "";
}
public String  _initialize(BA _ba,String _name,Object _target) throws Exception{
innerInitialize(_ba);
_jobname = _name;
this._target = _target;
return "";
}
public String  _download(String _link) throws Exception{
_send(_link,null);
return "";
}
/**
 * The parameters are name/value pairs, sent URL-encoded in the query string.
 */
public String  _download2(String _link,String[] _parameters) throws Exception{
StringBuilder _sb = new StringBuilder(_link);
// Takes the array two items at a time; an odd-length array makes _parameters[_i + 1] throw. For
// example {"q","a b","n","1"} turns link into link?q=a+b&n=1.
for (int _i = 0; _i < _parameters.length; _i += 2) {
_sb.append(_i == 0 ? "?" : "&").append(java.net.URLEncoder.encode(_parameters[_i], "UTF8")).append("=").append(java.net.URLEncoder.encode(_parameters[_i + 1], "UTF8"));
}
_send(_sb.toString(),null);
return "";
}
public String  _poststring(String _link,String _text) throws Exception{
_send(_link,_text.getBytes("UTF8"));
return "";
}
/**
 * A GET, or a POST of _data when it is not null.
 */
private void _send(final String _link,final byte[] _data) {
// Blocking network I/O runs on a new thread; the caller returns at once and learns the result only
// through jobdone.
new Thread(new Runnable() {
public void run() {
try {
java.net.HttpURLConnection _con = (java.net.HttpURLConnection) new java.net.URL(_link).openConnection();
if (_data != null) {
_con.setDoOutput(true);
_con.getOutputStream().write(_data);
}
// Integer division keeps the hundreds digit, so 200 and 204 count as success and 302 or 404 do
// not.
_success = _con.getResponseCode() / 100 == 2;
if (_success) {
// A new uniquely named file per job, so jobs running at the same time never share a response file.
_responsefile = java.io.File.createTempFile("httpjob", null, new java.io.File(File.getDirInternalCache()));
java.io.FileOutputStream _out = new java.io.FileOutputStream(_responsefile);
File.Copy2(_con.getInputStream(), _out);
_out.close();
}
} catch (Exception e) {
// Any failure, such as a bad URL, a refused connection or a write error, ends as _success false,
// and jobdone is still raised below.
_success = false;
}
// Runs on every path, queued through CallSubDelayed2 rather than called directly from this worker
// thread.
Common.CallSubDelayed2(ba, _target, "jobdone", httpjob.this);
}
}).start();
}
public File.InputStreamWrapper  _getinputstream() throws Exception{
// Only usable after a successful job: otherwise _responsefile is null and no stream can be opened.
File.InputStreamWrapper _in = new File.InputStreamWrapper();
_in.setObject(new java.io.FileInputStream(_responsefile));
return _in;
}
public String  _release() throws Exception{
// The check makes _release harmless after a failed job, and when it is called twice the second
// delete finds nothing.
if (_responsefile != null) {
_responsefile.delete();
}
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// Records the sender and reports every sub as not found by this delegator.
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
