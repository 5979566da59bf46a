/*
 * Builds an HTML page as one string by appending to _html; the page's script calls back into the
 * app through B4A.CallSub or B4A1.CallSub. Each open call writes "<tag " and leaves it pending, so
 * the attribute and style calls after it write inside that tag. The next tag, text or close call
 * first ends any open style quote, then writes the ">". Tags other than input are pushed on a
 * 100-entry stack, and closetag pops it to write the matching end tag. _initialize runs first,
 * openpage starts a page, and addscript finishes it with the script and the closing body and html
 * tags.
 */
package com.garvotix.german;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

public class htmlview extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Sub lookup table shared by all instances; it is loaded from the class on the first
     * initialize and reused after that.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    /**
     * Creates the BA wrapper only once per instance. It then resets every field through
     * class_globals, by reflection in shell mode or through the event mechanism otherwise.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.garvotix.german.htmlview");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        if (BA.isShellModeRuntimeCheck(ba))
			   this.getClass().getMethod("_class_globals", com.garvotix.german.htmlview.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

public anywheresoftware.b4a.keywords.Common __c = null;
public String _html = "";
/**
 * Names of open tags, with index 0 the outermost; only entries up to _tagdepth are live.
 */
public String[] _tagstack = null;
/**
 * Index of the innermost open tag; -1 means no tag is open.
 */
public int _tagdepth = 0;
public String _currenttag = "";
public String _currentid = "";
public String _valuetext = "";
public String _styletext = "";
/**
 * True while "<tag " has been written but not its ">", so attributes can still be appended to it.
 */
public boolean _tagpending = false;
/**
 * True while a style attribute's opening quote is unclosed; only addstyle sets it.
 */
public boolean _attrpending = false;
public boolean _styleopen = false;
public anywheresoftware.b4a.objects.collections.Map _valuemap = null;
/**
 * Appended after "width:" for slider and text inputs; it is empty unless a caller sets it.
 */
public String _defaultwidth = "";
public String _eventsub = "";
public String _eventprefix = "";
public b4a.example.dateutils _dateutils = null;
public com.garvotix.german.main _main = null;
public com.garvotix.german.starter _starter = null;
public com.garvotix.german.notification _notification = null;
public com.garvotix.german.notificationdaily _notificationdaily = null;
public com.garvotix.german.downloadmp3s _downloadmp3s = null;
public com.garvotix.german.httputils2service _httputils2service = null;
public com.garvotix.german.xuiviewsutils _xuiviewsutils = null;
/**
 * For example, addcell("Name") writes "<td > Name </td> ".
 */
public String  _addcell(String _text) throws Exception{
_opentd();
_addtext(_text);
_closetag();
return "";
}
public String  _addattribute(String _name,String _value) throws Exception{
// an open style attribute is terminated before a new attribute starts
if (_attrpending) { 
_html = _html+"' ";
_attrpending = __c.False;
_styleopen = __c.False;
 };
// An attribute appended while the tag is pending lands inside that tag; the value is written
// between single quotes exactly as given.
_html = _html+" "+_name+"='"+_value+"' ";
return "";
}
public String  _openbold() throws Exception{
_opentag("b");
return "";
}
/**
 * The outer div takes the layout styles. The link takes text-decoration and color, because addlink
 * ends the div's style and tag before it opens the a. An inner div holds the text, and the three
 * closes pop the inner div, the a and the outer div.
 */
public String  _styledlink(String _text,String _link,String _width,String _textcolor,String _backgroundcolor,String _radius,String _padding,String _margin) throws Exception{
_opendiv();
if ((_radius).equals("") == false) { 
_addstyle("border-radius:"+_radius+";");};
_addstyle("display:inline-block;");
if ((_width).equals("") == false) { 
_addstyle("width:"+_width+";");};
_addstyle("text-align:center;");
if ((_backgroundcolor).equals("") == false) { 
_addstyle("background-color:"+_backgroundcolor+";");};
if ((_padding).equals("") == false) { 
_addstyle("padding:"+_padding+";");};
if ((_margin).equals("") == false) { 
_addstyle("margin:"+_margin+";");};
_addlink(_link);
_addstyle("text-decoration:none;");
_addstyle("color:"+_textcolor+";");
_opendiv();
_addtext(_text);
_closetag();
_closetag();
_closetag();
return "";
}
public String  _class_globals() throws Exception{
_html = "";
// Fixed capacity: at most 100 tags can be open at once.
_tagstack = new String[100];
java.util.Arrays.fill(_tagstack,"");
// Starts at -1 so that the first opentag pushes at index 0.
_tagdepth = -1;
_currenttag = "";
_currentid = "";
_valuetext = "";
_styletext = "";
_tagpending = false;
_attrpending = false;
_styleopen = false;
_valuemap = new anywheresoftware.b4a.objects.collections.Map();
_defaultwidth = "";
_eventsub = "";
_eventprefix = "";
return "";
}
public String  _closetag() throws Exception{
// Ends any open style and tag first, so an element with no text still gets its ">".
if (_attrpending) { 
_html = _html+"' ";
_attrpending = __c.False;
_styleopen = __c.False;
 };
if (_tagpending) { 
_html = _html+"> ";
_tagpending = __c.False;
 };
// nothing left on the tag stack to close
if (_tagdepth<0) { 
__c.Msgbox(BA.ObjectToCharSequence("nu exista tag de inchis"),BA.ObjectToCharSequence(""),getActivityBA());
return "";
 };
// Example: stack ["table","tr"] at depth 1 writes " </tr> " and leaves depth 0.
_html = _html+" </"+_tagstack[_tagdepth]+"> ";
_tagdepth = _tagdepth-1;
return "";
}
/**
 * Example: opentag("div"), addstyle("color:red"), addattribute("id","x"), addtext("hi"), closetag
 * give "<div  style='color:red;'  id='x' > hi </div> ".
 */
public String  _addstyle(String _text) throws Exception{
// the style attribute stays open until the next attribute, tag or text
if (_styleopen==__c.False) { 
// The closing quote is written later, by opentag, addtext, closetag or addattribute.
_html = _html+" style='";
_attrpending = __c.True;
_styleopen = __c.True;
 };
_html = _html+_text+";";
return "";
}
public String  _opendiv() throws Exception{
_opentag("div");
return "";
}
public String  _opendivwithid(String _id) throws Exception{
_opentag("div");
if ((_id).equals("") == false) { 
_addattribute("id",_id);};
return "";
}
/**
 * The script's sendvalue and javatob4a pass values to the callback sub through B4A or B4A1, chosen
 * by the event prefix. javatob4a starts each submit afresh and stores the button id under "submit".
 * It keys radios and checkboxes by name, and only when checked, and keys every other input by id.
 */
public String  _addscript() throws Exception{
// The script element is pushed like any tag: addtext ends its opening tag and closetag writes
// </script>. The body and html end tags are appended directly, without popping the stack.
_openscript();
_addtext(__c.CRLF+"\tvar prefix='"+__c.SmartStringFormatter("",_eventprefix)+"';"+__c.CRLF+"\tvar inputs = {};"+__c.CRLF+"\t"+__c.CRLF+"\tfunction sendvalue(value)"+__c.CRLF+"\t{"+__c.CRLF+"\t//alert(value);"+__c.CRLF+"\tif (prefix=='B4A') { B4A.CallSub('"+__c.SmartStringFormatter("",_eventsub)+"',true,value);}"+__c.CRLF+"\tif (prefix=='B4A1') { B4A1.CallSub('"+__c.SmartStringFormatter("",_eventsub)+"',true,value);}"+__c.CRLF+"\t}"+__c.CRLF+"\t"+__c.CRLF+"\tfunction javatob4a(msg) "+__c.CRLF+"\t{"+__c.CRLF+"\tinputs = {};"+__c.CRLF+"\tinputs['submit']=msg;"+__c.CRLF+"\tvar elements = document.getElementsByTagName(\"input\");"+__c.CRLF+"\t"+__c.CRLF+"\t\tfor (var i = 0; i < elements.length; i++) "+__c.CRLF+"\t\t{"+__c.CRLF+"    \t"+__c.CRLF+"\t\t\t"+__c.CRLF+"\t\t\tif (elements[i].type=='radio' || elements[i].type=='checkbox')"+__c.CRLF+"\t\t\t{"+__c.CRLF+"\t\t\tif (elements[i].checked)"+__c.CRLF+"\t\t\t\t{"+__c.CRLF+"\t\t\t\tinputs[elements[i].name]=elements[i].value;"+__c.CRLF+"\t\t\t\t}"+__c.CRLF+"\t\t\t}"+__c.CRLF+"\t\t\telse"+__c.CRLF+""+__c.CRLF+"    \t\tinputs[elements[i].id]=elements[i].value;"+__c.CRLF+"\t\t\t//alert(inputs[elements[i].id]);"+__c.CRLF+"\t\t}"+__c.CRLF+"\t"+__c.CRLF+"\tvar data=JSON.stringify(inputs);"+__c.CRLF+"\tif (prefix=='B4A') {B4A.CallSub('"+__c.SmartStringFormatter("",_eventsub)+"',true,data);}"+__c.CRLF+"\tif (prefix=='B4A1') {B4A1.CallSub('"+__c.SmartStringFormatter("",_eventsub)+"',true,data);}"+__c.CRLF+"\t}"+__c.CRLF+"\t"+__c.CRLF+"\tfunction reveal(revealid)"+__c.CRLF+"\t\t{"+__c.CRLF+"\t\t"+__c.CRLF+"\t\tvar el=document.getElementById(revealid);"+__c.CRLF+"\t\tif (el.style.display=='none')"+__c.CRLF+"\t\t\t{"+__c.CRLF+"\t\t\tel.style.display='block';"+__c.CRLF+"\t\t\t}"+__c.CRLF+"\t\t\telse"+__c.CRLF+"\t\t\t{"+__c.CRLF+"\t\t\tel.style.display='none';"+__c.CRLF+"\t\t\t}"+__c.CRLF+"\t\t}"+__c.CRLF+"\t"+__c.CRLF+"\t"+__c.CRLF+"\t");
_closetag();
_html = _html+"</body></html>";
return "";
}
public String  _linebreak() throws Exception{
_addtext("<br>");
return "";
}
/**
 * img is pushed on the tag stack, so the caller closes it with closetag or endtag, which writes "
 * </img> ". Width and height go into the style attribute.
 */
public String  _addimage(String _src,String _width,String _height) throws Exception{
_opentag("img");
_addattribute("src",_src);
_addstyle("width:"+_width+";");
_addstyle("height:"+_height+";");
return "";
}
/**
 * innerInitialize runs before the prefix and sub name are set, because class_globals resets both
 * to empty. The script only calls back when the prefix is exactly "B4A" or "B4A1".
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,String _eventtype,String _callback) throws Exception{
innerInitialize(_ba);
_eventsub = _callback;
_eventprefix = _eventtype;
_valuemap.Initialize();
return "";
}
/**
 * The input is not pushed, so it needs no close; its tag stays pending until the next call writes
 * the ">". checked='true' is written only when _checked is true.
 */
public String  _addcheckbox(String _id,String _name,boolean _checked) throws Exception{
_opentag("input");
_setid(_id);
_setname(_name);
_addattribute("type","checkbox");
if (_checked==__c.True) { 
_addattribute("checked","true");};
return "";
}
public String  _addnumberinput(String _id,String _min,String _max) throws Exception{
_opentag("input");
_addattribute("type","number");
_addattribute("min",_min);
_addattribute("max",_max);
_addattribute("id",_id);
return "";
}
/**
 * The label follows the input as a sibling and is tied to it by for=_id; the closetag here pops
 * only the label.
 */
public String  _addradio(String _text,String _id,String _name,String _value,boolean _checked) throws Exception{
_opentag("input");
_setid(_id);
_setname(_name);
_addattribute("type","radio");
_addattribute("value",_value);
if (_checked==__c.True) { 
_addattribute("checked","true");};
_openlabel();
_addattribute("for",_id);
_addtext(_text);
_closetag();
return "";
}
/**
 * Emits a three-cell table row: a label, the range input, and a label with id _showvalueid holding
 * the start value. The input is not pushed, so the closetag right after it ends the second td.
 */
public String  _addslider(String _label,String _id,float _value,float _min,float _max,float _step,String _showvalueid) throws Exception{
_openrow();
_opentd();
_openlabel();
_addattribute("for",_id);
_addtext(_label);
_closetag();
_closetag();
_opentd();
_opentag("input");
_setid(_id);
_addattribute("type","range");
_addattribute("min",BA.NumberToString(_min));
_addattribute("max",BA.NumberToString(_max));
_addattribute("step",BA.NumberToString(_step));
_addattribute("value",BA.NumberToString(_value));
_addstyle("width:"+_defaultwidth);
_closetag();
_opentd();
_openlabel();
_setid(_showvalueid);
_addtext(BA.NumberToString(_value));
_closetag();
_closetag();
_closetag();
return "";
}
/**
 * Emits a two-cell row; the two closes after the input end the td and then the tr.
 */
public String  _addtextinput(String _label,String _id) throws Exception{
_openrow();
_opentd();
_openlabel();
_addattribute("for",_id);
_addtext(_label);
_closetag();
_closetag();
_opentd();
_opentag("input");
_setid(_id);
_addattribute("type","text");
_addstyle("width:"+_defaultwidth);
_closetag();
_closetag();
return "";
}
public String  _openitalic() throws Exception{
_opentag("i");
return "";
}
public String  _openlabel() throws Exception{
_opentag("label");
return "";
}
public String  _addlink(String _link) throws Exception{
_opentag("a");
_addattribute("href",_link);
return "";
}
/**
 * Does the same as linebreak.
 */
public String  _linebreakagain() throws Exception{
_addtext("<br>");
return "";
}
public String  _addeventbutton(String _text,String _id,String _eventname) throws Exception{
_opentag("input");
_addattribute("type","button");
_setid(_id);
_addattribute("value",_text);
// the handler calls through the object that the event prefix names, like the script does
_addattribute("onclick",_eventprefix+".CallSub(\""+__c.SmartStringFormatter("",_eventname)+"\",true,\""+__c.SmartStringFormatter("",_id)+"\");");
return "";
}
public String  _addrevealbutton(String _text,String _showid) throws Exception{
_opentag("input");
_addattribute("type","button");
_addattribute("value",_text);
// reveal is defined by addscript and toggles the display of the element with _showid between none
// and block.
_addattribute("onclick","reveal(\""+__c.SmartStringFormatter("",_showid)+"\");");
return "";
}
public String  _addrevealspan(String _text,String _style,String _showid) throws Exception{
_opentag("span");
_addattribute("onclick","reveal(\""+__c.SmartStringFormatter("",_showid)+"\");");
_addstyle(_style);
_addtext(_text);
_closetag();
return "";
}
public String  _openscript() throws Exception{
_opentag("script");
return "";
}
public String  _setid(String _id) throws Exception{
_currentid = _id;
_addattribute("id",_id);
return "";
}
public String  _setname(String _text) throws Exception{
_addattribute("name",_text);
return "";
}
public String  _openspan() throws Exception{
_opentag("span");
return "";
}
public String  _openpage(String _fontcolor,String _backgroundcolor,String _onload) throws Exception{
// starts a new document, discarding anything built before
_html = "<html><head>"+"<meta name='viewport' content='width=device-width, initial-scale=1, maximum-scale=1, user-scalable=no'></head><body oncopy='return false' onpaste='return false' oncut='return false' style='margin:0;background-color:"+__c.SmartStringFormatter("",_backgroundcolor)+";color:"+__c.SmartStringFormatter("",_fontcolor)+";' onload='"+__c.SmartStringFormatter("",_onload)+"'>";
return "";
}
public String  _addjavabutton(String _text,String _id) throws Exception{
_opentag("input");
_addattribute("type","button");
_setid(_id);
_addattribute("value",_text);
// javatob4a gathers the page's inputs into JSON and sends it to the event sub, with this button's
// id under "submit".
_addattribute("onclick","javatob4a(\""+__c.SmartStringFormatter("",_id)+"\");");
return "";
}
public String  _endtag() throws Exception{
_closetag();
return "";
}
public String  _opentable() throws Exception{
_opentag("table");
return "";
}
public String  _opentag(String _tag) throws Exception{
if (_attrpending) { 
_html = _html+"' ";
_attrpending = __c.False;
_styleopen = __c.False;
 };
if (_tagpending) { 
_html = _html+"> ";
_tagpending = __c.False;
 };
// The trailing space keeps the first attribute apart from the tag name.
_html = _html+"<"+_tag+" ";
// input elements have no closing tag, so they are not pushed on the tag stack
if (_tag.equals("input")==__c.False) { 
_tagdepth = _tagdepth+1;
_tagstack[_tagdepth] = _tag;
 };
_currenttag = _tag;
// Every opened tag, input included, stays pending until a later call writes its ">".
_tagpending = __c.True;
return "";
}
public String  _opentd() throws Exception{
_opentag("td");
return "";
}
/**
 * Text is written raw, so markup such as "<br>" passes through unchanged.
 */
public String  _addtext(String _text) throws Exception{
if (_attrpending) { 
_html = _html+"' ";
_attrpending = __c.False;
_styleopen = __c.False;
 };
if (_tagpending) { 
_html = _html+"> ";
_tagpending = __c.False;
 };
_html = _html+_text;
return "";
}
public String  _openrow() throws Exception{
_opentag("tr");
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
