/*
 * Drives a serial link to a named Bluetooth module and turns what it sends into text lines for a
 * caller. `_initialize` must run first: it resets the fields, stores the caller object and event
 * prefix, and wires the adapter and serial events to the `_admin_*` and `_serial_*` handlers.
 * `_startdevicesearch` starts discovery, and `_admin_devicefound` records a matching device. The
 * discovery-finished handler then connects or warns the user. A successful connection opens
 * AsyncStreams, whose data is split into lines and forwarded to the caller as `<prefix>_NewText`
 * events, while connection, error and end-of-stream events go back as `<prefix>_Connected` and
 * `<prefix>_Terminé`.
 */
package b4a.Triporteur;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import java.lang.reflect.Method;
import java.util.HashMap;

public class bluetoothasynchstream extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Sub lookup table shared by every instance; it is filled once, by the first instance that
     * initializes.
     */
    private static HashMap<String, Method> htSubs;
	/**
	 * Builds this instance's BA only on the first call, then runs `_class_globals` to reset every
	 * field. In shell mode it does this by reflection, and otherwise it raises the class_globals
	 * event.
	 */
	private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "b4a.Triporteur.bluetoothasynchstream");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", b4a.Triporteur.bluetoothasynchstream.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.Serial.BluetoothAdmin _admin = null;
public anywheresoftware.b4a.randomaccessfile.AsyncStreams _astreams = null;
public anywheresoftware.b4a.objects.Serial _serial = null;
public anywheresoftware.b4a.phone.Phone _phone = null;
public Object _ev = null;
public String _eventname = "";
public anywheresoftware.b4a.objects.LabelWrapper _lblstatus = null;
public anywheresoftware.b4a.objects.ProgressBarWrapper _progressbar1 = null;
public String _devicename = "";
public String _foundname = "";
public boolean _bluetoothon = false;
public boolean _connected = false;
public boolean _discovering = false;
public String _lastaddress = "";
public String _charset = "";
public anywheresoftware.b4a.keywords.StringBuilderWrapper _bytesbuffer = null;
public String _datastring = "";
public boolean _endedwithcr = false;
public b4a.Triporteur.main _main = null;
public b4a.Triporteur.starter _starter = null;

/**
 * Stores the sender and reports that no sub is handled here.
 */
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
public String  _admin_devicefound(String _name,String _address) throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("81769473",_name+":"+_address,0);
// This is a substring match, so a module searched as "ABC" also matches a device named "ABC-2".
if (_name.contains(_devicename)) { 
anywheresoftware.b4a.keywords.Common.LogImpl("81769475",_devicename+" trouvé",0);
// the discovery-finished handler only checks whether a name was found
_foundname = _name;
_lastaddress = _address;
// newer Android versions keep discovery running until it finishes by itself
if (_phone.getSdkVersion()>android.os.Build.VERSION_CODES.N) { 
_lblstatus.setText(BA.ObjectToCharSequence(_devicename+" trouvé, veuillez patienter."));
 }else {
_admin.CancelDiscovery();
_lblstatus.setText(BA.ObjectToCharSequence(_devicename+" trouvé"));
 };
 };
return "";
}
/**
 * Runs as a resumable sub, because the not-found branch must wait for the message box to be
 * closed.
 */
public void  _admin_discoveryfinished() throws Exception{
ResumableSub_Admin_DiscoveryFinished rsub = new ResumableSub_Admin_DiscoveryFinished(this);
rsub.resume(ba, null);
}
public static class ResumableSub_Admin_DiscoveryFinished extends BA.ResumableSub {
public ResumableSub_Admin_DiscoveryFinished(b4a.Triporteur.bluetoothasynchstream parent) {
this.parent = parent;
}
b4a.Triporteur.bluetoothasynchstream parent;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // The state machine goes 0 → 1, then 1 → 5 → 6 → -1 when a device was found. When none was
    // found it goes 1 → 3, returns while the box is shown, and on resume goes 7 → 6 → -1.
    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
 if (true) break;

case 1:
this.state = 6;
// no device found: warn the user, otherwise connect to it
if (parent._foundname.equals("")) { 
this.state = 3;
 }else {
this.state = 5;
 }if (true) break;

case 3:
this.state = 6;
parent._lblstatus.setText(BA.ObjectToCharSequence("Module "+parent._devicename+" non détecté"));
parent._progressbar1.setVisible(anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.Msgbox2Async(BA.ObjectToCharSequence("Le Module Bluetooth HC-05 ne semble pas être alimenté, allumez le triporteur, la mini-led rouge du module doit clignoter rapidement puis appuyer de nouveau sur le bouton «Connexion»."),BA.ObjectToCharSequence("Vérifiez l'alimentation du module"),"OK","","",AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), anywheresoftware.b4a.keywords.Common.Null),ba,true);
// Suspends until `msgbox_result` fires; `resume` is then called again with the button code in
// `result[0]`.
anywheresoftware.b4a.keywords.Common.WaitFor("msgbox_result", ba, this, null);
this.state = 7;
return;

case 5:
this.state = 6;
parent._lblstatus.setText(BA.ObjectToCharSequence("Connexion à "+parent._devicename));
parent._serial.Connect(ba,parent._lastaddress);
 if (true) break;

case 6:
this.state = -1;
;
if (true) break;

case 7:
this.state = 6;
_result = (Integer) result[0];
;
if (true) break;

            }
        }
    }
}
public String  _admin_statechanged(int _newstate,int _oldstate) throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("81900545","Changement de statut: "+BA.NumberToString(_newstate),0);
_lblstatus.setText(BA.ObjectToCharSequence("Statut actuel: "+BA.NumberToString(_newstate)));
// True only for the ON state; turning-on and turning-off states count as off.
_bluetoothon = _newstate==_admin.STATE_ON;
return "";
}
public String  _ast_newtext(String _buffer) throws Exception{
// Forwarded with CallSubDelayed2, so the caller's handler runs after this event returns rather
// than inside it.
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,_ev,_eventname+"_NewText",_buffer);
anywheresoftware.b4a.keywords.Common.LogImpl("82162690",_buffer,0);
return "";
}
public String  _astreams_error() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("82490369","erreur: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
// The stream is closed before the caller is told, so a caller that reconnects gets a fresh
// AsyncStreams in `_serial_connected`.
_astreams.Close();
anywheresoftware.b4a.keywords.Common.CallSubDelayed(ba,_ev,_eventname+"_Terminé");
return "";
}
/**
 * Splits the incoming bytes into lines ended by CR, LF or CR LF, and sends each line without its
 * terminator. Any partial tail stays in `_bytesbuffer` for the next read. Example: "ab\r" sends
 * "ab", empties the buffer and sets `_endedwithcr`. A following "\ncd\n" then skips its first LF
 * (start=1) and sends "cd".
 */
public String  _astreams_newdata(byte[] _buffer) throws Exception{
int _i = 0;
int _start = 0;
int _last = 0;
char _c;
String _s = "";
// only the newly received part of the buffer is scanned for line endings
_i = _bytesbuffer.getLength();
_bytesbuffer.Append(anywheresoftware.b4a.keywords.Common.BytesToString(_buffer,0,_buffer.length,_charset));
_s = _bytesbuffer.ToString();
_last = _s.length()-1;
// `_start` marks the first character of the line still being built; it moves past each terminator
// found.
for (; _i <= _last; _i++) {
_c = _s.charAt(_i);
// An LF at index 0 that follows a CR ending the previous read completes that CR LF pair, so it is
// skipped rather than sent as an empty line.
if (_i == 0 && _c == anywheresoftware.b4a.keywords.Common.Chr(10) && _endedwithcr) { 
// LF left over from a CR LF pair split across two reads
_start = 1;
 }else {
if (_c == anywheresoftware.b4a.keywords.Common.Chr(10)) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,_ev,_eventname+"_NewText",_s.substring(_start,_i));
 }else {
if (_c != anywheresoftware.b4a.keywords.Common.Chr(13)) { 
// Ordinary characters skip the `_start` update below, so the current line keeps growing.
continue;
 };
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,_ev,_eventname+"_NewText",_s.substring(_start,_i));
// a CR LF pair ends a single line
if (_i < _s.length()-1) { 
int _next = _i+1;
if (_s.charAt(_next) == anywheresoftware.b4a.keywords.Common.Chr(10)) { 
_i = _next;
 };
 };
 };
_start = _i+1;
 };
 }
// `_last` is -1 for an empty buffer, which this guard handles before `charAt` is reached.
_endedwithcr = _last >= 0 && _s.charAt(_last) == anywheresoftware.b4a.keywords.Common.Chr(13);
// drop the lines already sent
if (_start > 0) { 
_bytesbuffer.Remove(0,_start);
 };
return "";
}
public String  _astreams_terminated() throws Exception{
anywheresoftware.b4a.keywords.Common.CallSubDelayed(ba,_ev,_eventname+"_Terminé");
return "";
}
/**
 * Sets every field to its start value; `innerInitialize` calls it before `_initialize` stores its
 * arguments, so the run order matters. Text is encoded and decoded as UTF-8.
 */
public String  _class_globals() throws Exception{
_admin = new anywheresoftware.b4a.objects.Serial.BluetoothAdmin();
_astreams = new anywheresoftware.b4a.randomaccessfile.AsyncStreams();
_serial = new anywheresoftware.b4a.objects.Serial();
_phone = new anywheresoftware.b4a.phone.Phone();
_ev = new Object();
_eventname = "";
_lblstatus = new anywheresoftware.b4a.objects.LabelWrapper();
_progressbar1 = new anywheresoftware.b4a.objects.ProgressBarWrapper();
_devicename = "";
_foundname = "";
_bluetoothon = false;
_connected = false;
_discovering = false;
_foundname = "";
_lastaddress = "";
_charset = "UTF-8";
_bytesbuffer = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_datastring = "";
_endedwithcr = false;
return "";
}
public String  _closestreams() throws Exception{
_astreams.Close();
return "";
}
public String  _startdevicesearch(String _name) throws Exception{
// Kept for `_admin_devicefound`, which matches found device names against it.
_devicename = _name;
// a module found by an earlier search is forgotten, so that a search that finds nothing warns the user
_foundname = "";
// When discovery cannot start, the progress bar is left as it was.
if (_admin.StartDiscovery()==anywheresoftware.b4a.keywords.Common.False) { 
_lblstatus.setText(BA.ObjectToCharSequence("Erreur du processus de recherche"));
 }else {
_lblstatus.setText(BA.ObjectToCharSequence("Recherche dispositif en cours"));
_progressbar1.setVisible(anywheresoftware.b4a.keywords.Common.True);
 };
return "";
}
public String  _disconnect() throws Exception{
// Both guards let this be called before any connection exists, or more than once.
if (_astreams.IsInitialized()) { 
_astreams.Close();};
if (_serial.IsInitialized()) { 
_serial.Disconnect();};
return "";
}
/**
 * The event prefixes "Admin", "Serial" and (later) "Astreams" route the library events to the
 * handlers of the same names in this class.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,Object _obj,String _name,anywheresoftware.b4a.objects.LabelWrapper _lbl,anywheresoftware.b4a.objects.ProgressBarWrapper _prgbar) throws Exception{
innerInitialize(_ba);
_ev = _obj;
_eventname = _name;
_lblstatus = _lbl;
_admin.Initialize(ba,"Admin");
_serial.Initialize("Serial");
_progressbar1 = _prgbar;
_bytesbuffer.Initialize();
// `_bluetoothon` is set here only when the adapter is already enabled; after Enable it is left for
// `_admin_statechanged` to update.
if (_admin.IsEnabled()==anywheresoftware.b4a.keywords.Common.False) { 
if (_admin.Enable()==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Module Bluetooth non disponible"),anywheresoftware.b4a.keywords.Common.True);
 }else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Module Bluetooth disponible..."),anywheresoftware.b4a.keywords.Common.False);
 };
 }else {
_bluetoothon = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
/**
 * Sends the raw bytes through the open AsyncStreams; a connection must exist first.
 */
public String  _writebytes(byte[] _message) throws Exception{
_astreams.Write(_message);
return "";
}
public String  _writetext(String _message) throws Exception{
// Encodes with `_charset` (UTF-8), the same charset used to decode received data.
_astreams.Write(_message.getBytes(_charset));
return "";
}
public String  _serial_connected(boolean _success) throws Exception{
// Any earlier AsyncStreams is closed before a new one is opened on the new socket's streams.
if (_success) { 
if (_astreams.IsInitialized()) { 
_astreams.Close();};
_astreams.Initialize(ba,_serial.getInputStream(),_serial.getOutputStream(),"Astreams");
_lblstatus.setText(BA.ObjectToCharSequence("Module Bluetooth HC05 Connecté"));
_progressbar1.setVisible(anywheresoftware.b4a.keywords.Common.False);
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("81966089",(anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage()),0);
_lblstatus.setText(BA.ObjectToCharSequence((anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage())));
_progressbar1.setVisible(anywheresoftware.b4a.keywords.Common.False);
 };
// Raised on success and on failure alike, with the flag telling the caller which.
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,_ev,_eventname+"_Connected",_success);
return "";
}
public String  _writedata(byte[] _data) throws Exception{
_astreams.Write(_data);
return "";
}
public String  _writestring(String _message) throws Exception{
_astreams.Write(_message.getBytes(_charset));
return "";
}
/**
 * Empty target for the WaitFor in the discovery-finished sub; the button code is read there.
 */
public void  _msgbox_result(int _result) throws Exception{
}
}
