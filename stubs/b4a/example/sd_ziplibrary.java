// Stand-in for the sd_ziplibrary class library: unzips a file into a folder, then raises
// <prefix>_finish(success) on its target.
package b4a.example;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class sd_ziplibrary {
private BA _ba = null;
private Object _target = null;
private String _prefix = "";

public String  _initialize(BA _ba,Object _target,String _prefix) throws Exception{
this._ba = _ba;
this._target = _target;
this._prefix = _prefix;
return "";
}
public String  _unzip(String _zipfile,String _destfolder) throws Exception{
boolean _success = true;
try (ZipInputStream _in = new ZipInputStream(new FileInputStream(_zipfile))) {
for (ZipEntry _e = _in.getNextEntry(); _e != null; _e = _in.getNextEntry()) {
java.io.File _f = new java.io.File(_destfolder, _e.getName());
if (_e.isDirectory()) {
_f.mkdirs();
continue;
}
_f.getParentFile().mkdirs();
try (OutputStream _out = new FileOutputStream(_f)) {
_in.transferTo(_out);
}
}
} catch (IOException e) {
_success = false;
}
Common.CallSubDelayed2(_ba, _target, _prefix + "_finish", _success);
return "";
}
}
