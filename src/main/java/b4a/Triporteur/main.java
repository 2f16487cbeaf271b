/*
 * Loads the main layout, then builds the Bluetooth helper and the rotary knob, whose events come
 * back to the subs here under the prefixes BT and Knob. Every driving button and every knob change
 * goes through _send, which writes the command followed by CR LF, but only while _connected is
 * true. _bt_connected and _bt_terminé are the only subs here that change that flag. Text from the
 * link replaces the status label.
 */
package b4a.Triporteur;

import android.app.Activity;
import android.os.Bundle;

import anywheresoftware.b4a.BA;

/**
 * The remote's screen: the Bluetooth link to the tricycle's HC-05 module, the driving buttons and the speed knob.
 */
public class main extends Activity {
public BA activityBA;
public anywheresoftware.b4a.keywords.Common __c = null;
public b4a.Triporteur.bluetoothasynchstream _bt = null;
public b4a.Triporteur.xrotaryknob _knob = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblstatus = null;
public anywheresoftware.b4a.objects.ProgressBarWrapper _progressbar1 = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _vehicule = null;
public boolean _connected = false;

@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
activityBA = new BA(this, this, "b4a.Triporteur.main");
// Must come before raiseEvent2, because raiseEvent2 looks subs up in the table filled here, keyed
// by the lower-case name without its leading underscore.
activityBA.loadHtSubs(main.class);
// The final argument true becomes _firsttime in _activity_create.
activityBA.raiseEvent2(null, true, "activity_create", false, true);
}
public String  _activity_create(boolean _firsttime) throws Exception{
// The layout has to load first, because the next lines read lblstatus, progressbar1 and vehicule.
anywheresoftware.b4a.keywords.LayoutBuilder.loadLayout("main", activityBA);
_bt = new b4a.Triporteur.bluetoothasynchstream();
// The label and progress bar are handed over so that the helper can show the search's progress
// itself.
_bt._initialize(activityBA, this, "BT", _lblstatus, _progressbar1);
_knob = new b4a.Triporteur.xrotaryknob();
_knob._initialize(activityBA, this, "Knob");
// the knob is square and centred in the panel vehicule
int _size = (int) (__c.Min(_vehicule.getWidth(), _vehicule.getHeight()));
// For example, a 300 x 200 vehicule gives size 200, left (300-200)/2 = 50 and top 0.
_knob._addtoparent(_vehicule, (_vehicule.getWidth()-_size)/2, (_vehicule.getHeight()-_size)/2, _size, _size);
return "";
}
public String  _btnconnect_click() throws Exception{
// Returns before any connection is made; the outcome arrives later through _bt_connected.
_bt._startdevicesearch("HC-05");
return "";
}
public String  _send(String _command) throws Exception{
// nothing is sent while the module is not connected
if (_connected) { 
_bt._writetext(_command+"\r\n");
 };
return "";
}
public String  _avant_click() throws Exception{
return _send("avant");
}
public String  _arriere_click() throws Exception{
return _send("arriere");
}
public String  _gauche_click() throws Exception{
return _send("gauche");
}
public String  _droite_click() throws Exception{
return _send("droite");
}
public String  _stop_click() throws Exception{
return _send("stop");
}
public String  _klaxon_click() throws Exception{
return _send("klaxon");
}
public String  _lights_click() throws Exception{
return _send("lights");
}
public String  _huit_click() throws Exception{
return _send("huit");
}
public String  _knob_valuechanged(int _value) throws Exception{
// NumberToString writes a whole value without a decimal part, so value 5 is sent as "vitesse
// 5\r\n".
return _send("vitesse "+BA.NumberToString(_value));
}
public String  _bt_connected(boolean _success) throws Exception{
_connected = _success;
return "";
}
public String  _bt_newtext(String _text) throws Exception{
_lblstatus.setText(BA.ObjectToCharSequence(_text));
return "";
}
public String  _bt_terminé() throws Exception{
_connected = false;
_lblstatus.setText(BA.ObjectToCharSequence("Connexion terminée"));
return "";
}
public String  _sortie_click() throws Exception{
// The link is closed before the activity finishes.
_bt._disconnect();
finish();
return "";
}
}
