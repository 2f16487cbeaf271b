/*
 * Draws a round rotary knob with a numbered scale on a canvas over a square panel, and turns
 * touches on it into scale values. Setup runs through _initialize or _designercreateview, then
 * _addtoparent or _designercreateview call _rebuildlayout. That method sizes the panels, derives
 * the radius, font, angles and value-per-degree ratio, and paints the knob, scale and pointer.
 * _drawknob keeps a bitmap snapshot of the knob, and _drawpointer rotates it on every move so the
 * scale is not repainted. Touches reach _xbase_touch, which moves the pointer per the snap mode or
 * steps the value on center taps and holds, then reports changes through a delayed
 * <EventName>_ValueChanged call.
 */
package b4a.Triporteur;

import android.view.MotionEvent;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Angles are in degrees with y growing downward, so 0 points right and 90 points straight down.
 * Every instance keeps its own drawing state in the fields below, and only the sub table is
 * shared.
 */
public class xrotaryknob extends B4AClass.ImplB4AClass implements BA.SubDelegator {
/**
 * Loaded by the first instance that initializes, then handed to every later instance's BA.
 */
private static HashMap<String, Method> htSubs;

/**
 * Builds the BA once per instance, then runs _class_globals, which resets every field to its
 * default. _initialize calls this first, so its own defaults are set after that reset.
 */
private void innerInitialize(BA ba) throws Exception {
if (this.ba == null) {
this.ba = new BA(ba, this, htSubs, "b4a.Triporteur.xrotaryknob");
if (htSubs == null) {
this.ba.loadHtSubs(this.getClass());
htSubs = this.ba.htSubs;
}
}
if (BA.isShellModeRuntimeCheck(this.ba)) {
this.getClass().getMethod("_class_globals", xrotaryknob.class).invoke(this, new Object[] {null});
} else {
this.ba.raiseEvent2(null, true, "class_globals", false);
}
}

public anywheresoftware.b4a.keywords.Common __c = null;
public String _eventname = "";
public Object _callback = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _mbase = null;
public anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
public Object _tag = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _knobpanel = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _parentview = null;
public anywheresoftware.b4a.objects.B4XCanvas _canvas = null;
public anywheresoftware.b4a.objects.B4XViewWrapper.B4XFont _font = null;
public anywheresoftware.b4a.objects.B4XViewWrapper.B4XBitmapWrapper _snapshot = null;
public anywheresoftware.b4a.objects.B4XCanvas.B4XRect _cliprect = null;
public anywheresoftware.b4a.objects.B4XCanvas.B4XRect _knobrect = null;
public anywheresoftware.b4a.objects.B4XCanvas.B4XRect _labelrect = null;
public anywheresoftware.b4a.objects.B4XCanvas.B4XPath _clippath = null;
public double _left = 0;
public double _top = 0;
public double _width = 0;
public double _height = 0;
public int _centerx = 0;
public int _centery = 0;
/**
 * Knob radius in pixels. Ticks reach 1.15 times it and labels sit at 1.25 times it, so everything
 * stays inside the square.
 */
public int _knobradius = 0;
public float _fontsize = 0f;
public int _textheight = 0;
public int _labely = 0;
/**
 * Number of ticks and labels on the scale, numbered by index from 0 to this minus one.
 */
public int _scalenbvalues = 0;
public int _backgroundcolor = 0;
public int _textcolor = 0;
public int _highlighttextcolor = 0;
public int _knobcolor = 0;
public int _knobbordercolor = 0;
public int _linecolor = 0;
public int _twolinescolor = 0;
/**
 * Pointer angle of the snapped tick index. AnimateTo starts from this angle.
 */
public double _targetangle = 0;
public int _scaleminvalue = 0;
public int _scalemaxvalue = 0;
/**
 * Integer value distance between labels, truncated. For example, min 0, max 100 and 4 ticks give
 * 100/3 = 33, so the labels read 0, 33, 66, 99.
 */
public int _scalestep = 0;
public int _value = 0;
/**
 * Index of the highlighted tick, kept between 0 and _scalenbvalues - 1 by the tap and timer
 * handlers.
 */
public int _valueindex = 0;
public double _currentangle = 0;
public double _zeroangle = 0;
public int _linewidth = 0;
public double _offsetangle = 0;
/**
 * Degrees between ticks. With offset 45 and 10 ticks this is (360 - 90) / 9 = 30.
 */
public double _anglestep = 0;
/**
 * The scale runs clockwise from -270 + offset to 90 - offset, leaving a gap of twice the offset
 * centered at the bottom. With offset 45 it runs from -225 (bottom left) to 45 (bottom right).
 */
public double _startangle = 0;
public double _endangle = 0;
public double _touchdistance = 0;
/**
 * Value units per degree. With min 1, max 10 and offset 45 this is 9 / 270 ≈ 0.0333.
 */
public double _rangeratio = 0;
public String _snapmode = "";
public anywheresoftware.b4a.objects.Timer _clicktimer = null;
public long _touchdowntime = 0L;
/**
 * Milliseconds. A center press released within this time counts as a tap, and a longer hold lets
 * the click timer fire.
 */
public long _tapinterval = 0L;
public boolean _customknob = false;
public String _customknobfilename = "";
public boolean _snaptozero = false;
public int _snaptozeroduration = 0;
public main _main = null;
public starter _starter = null;

/**
 * Sets the code defaults: scale 1 to 10 with 10 ticks, so the step is 9 / 9 = 1. The click timer
 * is only prepared here and stays disabled until a center press enables it; its ticks go to
 * _tmrclick_tick. This must run before _addtoparent, because it creates the BA and the field
 * objects.
 */
public String  _initialize(BA ba, Object CallBack, String EventName) throws Exception {
innerInitialize(ba);
_eventname = EventName;
_callback = CallBack;
_offsetangle = 45d;
_scalenbvalues = 10;
_scaleminvalue = 1;
_scalemaxvalue = 10;
_scalestep = (int) ((_scalemaxvalue-_scaleminvalue)/(double)(_scalenbvalues-1));
_snapmode = "AFTERMOVE";
_backgroundcolor = _xui.Color_White;
_knobcolor = _xui.Color_Red;
_knobbordercolor = _xui.Color_Black;
_linecolor = _xui.Color_White;
_twolinescolor = _xui.Color_Black;
_textcolor = _xui.Color_Black;
_highlighttextcolor = _xui.Color_Red;
_tapinterval = 400;
_clicktimer.Initialize(this.ba,"tmrClick",_tapinterval);
_customknob = __c.False;
return "";
}
/**
 * The control is always square, using the larger side, so 200 x 150 becomes 200 x 200. _parentview
 * must be set before _rebuildlayout runs, because that method adds the panels to it.
 */
public String  _addtoparent(anywheresoftware.b4a.objects.B4XViewWrapper _parent,double _l,double _t,double _w,double _h) throws Exception{
_left = _l;
_top = _t;
double _size = __c.Max(_w,_h);
_width = _size;
_height = _size;
_centery = _centerx = (int) (_size/(double)2);
_parentview = _parent;
_rebuildlayout();
return "";
}
public double  _clampangle(double _angle) throws Exception{
// brings the touch angle into the range between StartAngle and EndAngle
if (_angle>90) {
// ATan2D gives -180..180. Angles above 90 (the left half below the horizontal) are moved down by
// 360 into the -270..90 range of the scale, so 135 becomes -225. Angles in the bottom gap are then
// clamped: 80 becomes 45 and 100 becomes -260, which clamps to -225 (both with offset 45).
_angle = _angle-360;
};
return __c.Min(__c.Max(_angle,_startangle),_endangle);
}
/**
 * Keeps the control square by taking the larger of the two new sides, then rebuilds at that size.
 */
public String  _base_resize(double _width1,double _height1) throws Exception{
__c.LogImpl("93211265","Base_Resize",0);
_height = __c.Max(_width1,_height1);
_width = _height;
_rebuildlayout();
return "";
}
/**
 * _snaptozero defaults to true here, while the designer path reads a default of false.
 */
public String  _class_globals() throws Exception{
_eventname = "";
_callback = new Object();
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
_mbase = new anywheresoftware.b4a.objects.B4XViewWrapper();
_tag = new Object();
_knobpanel = new anywheresoftware.b4a.objects.B4XViewWrapper();
_parentview = new anywheresoftware.b4a.objects.B4XViewWrapper();
_canvas = new anywheresoftware.b4a.objects.B4XCanvas();
_font = new anywheresoftware.b4a.objects.B4XViewWrapper.B4XFont();
_snapshot = new anywheresoftware.b4a.objects.B4XViewWrapper.B4XBitmapWrapper();
_cliprect = new anywheresoftware.b4a.objects.B4XCanvas.B4XRect();
_knobrect = new anywheresoftware.b4a.objects.B4XCanvas.B4XRect();
_labelrect = new anywheresoftware.b4a.objects.B4XCanvas.B4XRect();
_clippath = new anywheresoftware.b4a.objects.B4XCanvas.B4XPath();
_left = 0;
_top = 0;
_width = 0;
_height = 0;
_centerx = 0;
_centery = 0;
_knobradius = 0;
_fontsize = 0f;
_textheight = 0;
_labely = 0;
_backgroundcolor = 0;
_textcolor = 0;
_highlighttextcolor = 0;
_knobcolor = 0;
_knobbordercolor = 0;
_linecolor = 0;
_twolinescolor = 0;
_scalenbvalues = 0;
_scaleminvalue = 0;
_scalemaxvalue = 0;
_scalestep = 0;
_value = 0;
_valueindex = 0;
_currentangle = 0;
_zeroangle = 0;
_targetangle = 0;
_offsetangle = 0;
_anglestep = 0;
_startangle = 0;
_endangle = 0;
_touchdistance = 0;
_rangeratio = 0;
_snapmode = "";
_linewidth = 0;
_clicktimer = new anywheresoftware.b4a.objects.Timer();
_touchdowntime = 0L;
_tapinterval = 0L;
_customknob = false;
_customknobfilename = "";
_snaptozero = true;
_snaptozeroduration = 0;
return "";
}
public String  _designercreateview(Object _base,anywheresoftware.b4a.objects.LabelWrapper _lbl,anywheresoftware.b4a.objects.collections.Map _props) throws Exception{
// The designer view's original tag is kept in _tag, and the view is tagged with this instance.
// _rebuildlayout later replaces _mbase with a new panel added to the same parent at the same
// position.
_mbase = anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), _base);
_tag = _mbase.getTag();
_mbase.setTag(this);
_left = _mbase.getLeft();
_top = _mbase.getTop();
_width = __c.Max(_mbase.getWidth(),_mbase.getHeight());
_height = _width;
_centerx = (int) (_width/(double)2);
_centery = (int) (_height/(double)2);
_parentview = _mbase.getParent();
_offsetangle = BA.ObjectToNumber(_props.GetDefault("OffsetAngle",45));
_scalenbvalues = (int) (BA.ObjectToNumber(_props.GetDefault("ScaleNbValues",10)));
_scaleminvalue = (int) (BA.ObjectToNumber(_props.GetDefault("ScaleMinValue",1)));
_scalemaxvalue = (int) (BA.ObjectToNumber(_props.GetDefault("ScaleMaxValue",10)));
_scalestep = (int) ((_scalemaxvalue-_scaleminvalue)/(double)(_scalenbvalues-1));
_snapmode = BA.ObjectToString(_props.GetDefault("SnapMode","AFTERMOVE"));
_snaptozero = BA.ObjectToBoolean(_props.GetDefault("SnapToZero",false));
_snaptozeroduration = (int) (BA.ObjectToNumber(_props.GetDefault("SnapToZeroDuration",500)));
_customknob = BA.ObjectToBoolean(_props.GetDefault("CustomKnob",false));
_backgroundcolor = _xui.PaintOrColorToColor(_props.Get("BackgroundColor"));
_knobcolor = _xui.PaintOrColorToColor(_props.Get("KnobColor"));
_knobbordercolor = _xui.PaintOrColorToColor(_props.Get("KnobBorderColor"));
_twolinescolor = _xui.PaintOrColorToColor(_props.Get("TwoLinesColor"));
_linecolor = _xui.PaintOrColorToColor(_props.Get("LineColor"));
_textcolor = _xui.PaintOrColorToColor(_props.Get("TextColor"));
_highlighttextcolor = _xui.PaintOrColorToColor(_props.Get("HighlightTextColor"));
// The asset file name is read only when a custom knob is enabled.
if (_customknob) { 
_customknobfilename = BA.ObjectToString(_props.Get("CustomKnobFileName"));
 };
_rebuildlayout();
return "";
}
/**
 * The clip oval covers only the knob circle. The whole canvas is cleared before clipping, so the
 * snapshot holds only the knob on a transparent surround. The built-in knob draws its pointer line
 * toward angle 0, which matches _drawpointer's rotation angle.
 */
public String  _drawknob() throws Exception{
_clippath.InitializeOval(_knobrect);
if (_customknob) { 
_canvas.ClearRect(_cliprect);
_canvas.ClipPath(_clippath);
_canvas.DrawBitmap(_xui.LoadBitmapResize(__c.File.getDirAssets(),_customknobfilename,(int) (_knobrect.getWidth()),(int) (_knobrect.getHeight()),__c.True).getObject(),_knobrect);
 }else {
_canvas.ClearRect(_cliprect);
_canvas.ClipPath(_clippath);
_canvas.DrawCircle(_centerx,_centery,_knobradius,_knobcolor,__c.True,__c.DipToCurrent(1));
_canvas.DrawLine((float) (_centerx+_knobradius*0.2),_centery,_centerx+_knobradius,_centery,_linecolor,_linewidth+__c.DipToCurrent(1));
_canvas.DrawLine(_centerx-_knobradius,(float) (_centery-_knobradius*0.2),_centerx+_knobradius,(float) (_centery-_knobradius*0.2),_twolinescolor,_linewidth);
_canvas.DrawLine(_centerx-_knobradius,(float) (_centery+_knobradius*0.2),_centerx+_knobradius,(float) (_centery+_knobradius*0.2),_twolinescolor,_linewidth);
_canvas.DrawCircle(_centerx,_centery,_knobradius-__c.DipToCurrent(1),_knobbordercolor,__c.False,_linewidth);
_canvas.Invalidate();
 };
// The snapshot must be taken before the background fill below, because that fill removes the knob
// from the canvas. The knob only returns when _drawpointer draws the rotated snapshot, and
// _drawscale runs after this so its ticks are not covered.
_snapshot = _knobpanel.Snapshot();
_canvas.RemoveClip();
_canvas.DrawRect(_cliprect,_backgroundcolor,__c.True,__c.DipToCurrent(1));
return "";
}
public String  _drawpointer(double _a) throws Exception{
// The snapshot is rotated by the absolute angle over the whole clip rect. This repaints the knob
// without redrawing the scale. The angle is kept so that _redraw puts the pointer back there.
_currentangle = _a;
_canvas.DrawBitmapRotated((android.graphics.Bitmap)(_snapshot.getObject()),_cliprect,(float) (_a));
_canvas.Invalidate();
return "";
}
public String  _drawscale() throws Exception{
double _a = 0;
double _xinner = 0;
double _yinner = 0;
double _xouter = 0;
double _youter = 0;
// Each tick is a radial line from 1.02 to 1.15 knob radii. Index i sits at _startangle + i *
// _anglestep, so index 3 with offset 45 is at -225 + 90 = -135.
for (int i = 0; i < _scalenbvalues; i++) {
_a = _startangle+i*_anglestep;
_xinner = _centerx+_knobradius*1.02*__c.CosD(_a);
_yinner = _centery+_knobradius*1.02*__c.SinD(_a);
_xouter = _centerx+_knobradius*1.15*__c.CosD(_a);
_youter = _centery+_knobradius*1.15*__c.SinD(_a);
_canvas.DrawLine((int) (_xinner),(int) (_yinner),(int) (_xouter),(int) (_youter),_textcolor,_linewidth);
_drawscalelabel(i,_textcolor);
 }
_canvas.Invalidate();
return "";
}
public String  _drawscalelabel(int _i,int _textlabelcolor) throws Exception{
// with no gap the last label would overlap the first one
if (_offsetangle==0 && _i==_scalenbvalues-1) { 
return "";
 };
// Label text is min + step * index, so index 3 on the default scale shows 4.
String _text = BA.NumberToString(_scaleminvalue+_scalestep*_i);
double _a = _startangle+_i*_anglestep;
double _padding = _knobradius*1.25;
// Half the text size is added along the tick direction to push the label outward from the ticks.
// Half the text height is added to y because DrawText places text on its baseline.
int _dx = (int) (_measuretextwidth(_text,_font)/(double)2*__c.CosD(_a));
int _dy = (int) (_measuretextheight(_text,_font)/(double)2*__c.SinD(_a));
_canvas.DrawText(ba,_text,(int) (_centerx+_padding*__c.CosD(_a)+_dx),(int) (_centery+_padding*__c.SinD(_a)+_textheight*0.5+_dy),_font,_textlabelcolor,BA.getEnumFromString(android.graphics.Paint.Align.class,"CENTER"));
_canvas.Invalidate();
return "";
}
public String  _drawvalue(int _v) throws Exception{
// The numeric value is drawn only when the bottom gap is wider than 30 degrees on each side. Its
// band is filled with the background first so the previous digits disappear.
if (_offsetangle>30) { 
String _s = __c.NumberFormat(_v,1,0);
_canvas.DrawRect(_labelrect,_backgroundcolor,__c.True,__c.DipToCurrent(1));
_canvas.DrawText(ba,_s,_centerx,_labely,_font,_textcolor,BA.getEnumFromString(android.graphics.Paint.Align.class,"CENTER"));
};
return "";
}
public int  _getbackgroundcolor() throws Exception{
return _backgroundcolor;
}
public boolean  _getcustomknob() throws Exception{
return _customknob;
}
public String  _getcustomknobfilename() throws Exception{
return _customknobfilename;
}
public int  _gethighlighttextcolor() throws Exception{
return _highlighttextcolor;
}
public int  _angletoindex(double _angle) throws Exception{
// Rounds the tick distance to the nearest index. With start -225, step 30 and angle -170: (-225 +
// 170) / 30 = -1.83, plus 0.5 is -1.33, floor is -2, abs is 2. The angle lies nearer index 2
// (-165) than index 1 (-195).
return (int) (__c.Abs(__c.Floor((_startangle-_angle)/(double)_anglestep+0.5)));
}
public int  _valuetoindex(int _v) throws Exception{
// Rounds a value to the nearest tick index. With min 0 and step 33, a value of 50 gives 50 / 33 +
// 0.5 = 2.01, so index 2.
return (int) (__c.Abs(__c.Floor((_v-_scaleminvalue)/(double)(_scalestep)+0.5)));
}
public int  _getknobbordercolor() throws Exception{
return _knobbordercolor;
}
public int  _getknobcolor() throws Exception{
return _knobcolor;
}
public double  _getleft() throws Exception{
return _left;
}
public int  _getlinecolor() throws Exception{
return _linecolor;
}
public int  _getoffsetangle() throws Exception{
return (int) (_offsetangle);
}
public int  _getscalemaxvalue() throws Exception{
return _scalemaxvalue;
}
public int  _getscaleminvalue() throws Exception{
return _scaleminvalue;
}
public int  _getscalenbvalues() throws Exception{
return _scalenbvalues;
}
public String  _getsnapmode() throws Exception{
return _snapmode;
}
public boolean  _getsnaptozero() throws Exception{
return _snaptozero;
}
public int  _getsnaptozeroduration() throws Exception{
return _snaptozeroduration;
}
public int  _gettextcolor() throws Exception{
return _textcolor;
}
public double  _gettop() throws Exception{
return _top;
}
public int  _getvalue() throws Exception{
return _value;
}
public boolean  _getvisible() throws Exception{
return _knobpanel.getVisible();
}
public double  _getwidth() throws Exception{
return _width;
}
public String  _rebuildlayout() throws Exception{
// The panels and the canvas are created only on the first call. Later calls reuse them and resize
// them to the new size.
if (_knobpanel.IsInitialized()==__c.False) { 
_mbase = _xui.CreatePanel(ba,"");
_knobpanel = _xui.CreatePanel(ba,"xBase");
_mbase.setTag(this);
_parentview.AddView((android.view.View)(_mbase.getObject()),(int) (_left),(int) (_top),(int) (_width),(int) (_height));
_mbase.AddView((android.view.View)(_knobpanel.getObject()),0,0,(int) (_width),(int) (_height));
_canvas.Initialize(_knobpanel);
 }else {
_mbase.setWidth((int) (_width));
_mbase.setHeight((int) (_height));
_knobpanel.setWidth((int) (_width));
_knobpanel.setHeight((int) (_height));
_canvas.Resize((float) (_width),(float) (_height));
 };
// The layout is square, so both center coordinates are half the width.
_centery = _centerx = (int) (_width/(double)2);
_cliprect.Initialize(0,0,(float) (_width),(float) (_height));
// The radius is 30% of the width. A 200 px control gets 60, so labels at 1.25 × 60 = 75 stay
// inside the 100 px half-width.
_knobradius = (int) (0.3*_width);
_knobrect.Initialize(_centerx-_knobradius,_centery-_knobradius,_centerx+_knobradius,_centery+_knobradius);
// font size follows the width relative to 200dip, growing at half rate above it
int _basesize = (int) (_xui.getScale()*200f);
if (_width/(double)_basesize>1) { 
// With scale 2, basesize is 400. Width 800 gives ratio 2 and (1 × 0.5 + 1) × 15 = 22.5. Width 200
// takes the other branch, ratio 0.5, giving 7.5.
_fontsize = (float) (((_width/(double)_basesize-1)*0.5+1)*15);
 }else {
_fontsize = (float) ((_width/(double)_basesize-1+1)*15);
 };
_font = _xui.CreateDefaultBoldFont(_fontsize);
// This runs after the canvas is initialized above, because text measurement goes through the
// canvas.
_textheight = _measuretextheight("0",_font);
// The value band runs from 5 dip below the knob to the bottom. The baseline sits midway between
// the knob bottom and the view bottom, lowered by one text height.
_labelrect.Initialize(0,_centery+_knobradius+__c.DipToCurrent(5),(float) (_width),(float) (_height));
_labely = (int) ((_height+_centery+_knobradius)/(double)2+_textheight);
if ((_width/(double)_xui.getScale())>200) { 
_linewidth = __c.DipToCurrent(3);
 }else {
_linewidth = __c.DipToCurrent(2);
 };
_startangle = -270+_offsetangle;
_endangle = 90-_offsetangle;
_anglestep = (360-2*_offsetangle)/(double)(_scalenbvalues-1);
_rangeratio = (_scalemaxvalue-_scaleminvalue)/(double)(360-2*_offsetangle);
// angle at which the value zero sits on the scale
if (_scaleminvalue>=0) { 
_zeroangle = _startangle;
 }else if(_scalemaxvalue<=0) { 
_zeroangle = _endangle;
 }else {
// When the range spans zero, zero sits part way along the scale. With min -10, max 10 and offset
// 45, the ratio is 20 / 270, giving -225 + 135 = -90, straight up. Java's % keeps the sign of the
// left operand.
_zeroangle = (_startangle-_scaleminvalue/(double)_rangeratio)%360;
 };
// The knob is drawn first because it repaints the background. Then the scale goes on top and the
// pointer starts at the zero angle.
_drawknob();
_drawscale();
_drawpointer(_zeroangle);
if (_snapmode.equals("NEVER")==__c.False) { 
_drawscalelabel(_valueindex,_highlighttextcolor);
 }else {
// In NEVER mode the value shown is the one at the zero angle. This is min when min ≥ 0 and about 0
// when the range spans zero.
_value = (int) (_scaleminvalue-((_startangle-_zeroangle)*_rangeratio));
_drawvalue(_value);
 };
return "";
}
public String  _redraw() throws Exception{
// Repaints everything at the last pointer angle, and always highlights the label of _valueindex.
// The color and offset setters call this only once the knob panel exists.
_drawknob();
_drawscale();
_drawpointer(_currentangle);
_drawscalelabel(_valueindex,_highlighttextcolor);
return "";
}
public String  _setbackgroundcolor(int _c) throws Exception{
_backgroundcolor = _c;
if (_knobpanel.IsInitialized()) { 
_redraw();};
return "";
}
public String  _setcustomknob(boolean _b) throws Exception{
_customknob = _b;
return "";
}
public String  _setcustomknobfilename(String _s) throws Exception{
_customknobfilename = _s;
return "";
}
public String  _sethighlighttextcolor(int _c) throws Exception{
_highlighttextcolor = _c;
if (_knobpanel.IsInitialized()) { 
_redraw();};
return "";
}
public String  _setknobbordercolor(int _c) throws Exception{
_knobbordercolor = _c;
if (_knobpanel.IsInitialized()) { 
_redraw();};
return "";
}
public String  _setknobcolor(int _c) throws Exception{
_knobcolor = _c;
if (_knobpanel.IsInitialized()) { 
_redraw();};
return "";
}
public String  _setleft(double _l) throws Exception{
_left = _l;
_mbase.setLeft((int) (_left));
return "";
}
public String  _setlinecolor(int _c) throws Exception{
_linecolor = _c;
if (_knobpanel.IsInitialized()) { 
_redraw();};
return "";
}
public String  _setoffsetangle(int _angle) throws Exception{
_offsetangle = _angle;
// Recomputes the same angle values _rebuildlayout derives from the offset.
_startangle = -270+_angle;
_endangle = 90-_offsetangle;
_anglestep = (360-2*_offsetangle)/(double)(_scalenbvalues-1);
_rangeratio = (_scalemaxvalue-_scaleminvalue)/(double)(360-2*_offsetangle);
if (_knobpanel.IsInitialized()) { 
_redraw();};
return "";
}
public String  _setscalemaxvalue(int _max) throws Exception{
_scalemaxvalue = _max;
// A new range changes both the label step and the value-per-degree ratio.
_scalestep = (int) ((_scalemaxvalue-_scaleminvalue)/(double)(_scalenbvalues-1));
_rangeratio = (_scalemaxvalue-_scaleminvalue)/(double)(360-2*_offsetangle);
if (_knobpanel.IsInitialized()) { 
_redraw();};
return "";
}
public String  _setscaleminvalue(int _min) throws Exception{
_scaleminvalue = _min;
_scalestep = (int) ((_scalemaxvalue-_scaleminvalue)/(double)(_scalenbvalues-1));
_rangeratio = (_scalemaxvalue-_scaleminvalue)/(double)(360-2*_offsetangle);
if (_knobpanel.IsInitialized()) { 
_redraw();};
return "";
}
public String  _setscalenbvalues(int _nb) throws Exception{
// Only the label step is recomputed here. The tick spacing is derived from the tick count in
// _rebuildlayout and _setoffsetangle.
_scalenbvalues = _nb;
_scalestep = (int) ((_scalemaxvalue-_scaleminvalue)/(double)(_scalenbvalues-1));
return "";
}
public String  _setsnapmode(String _mode) throws Exception{
// Any other mode is logged and ignored, and the previous mode stays in effect.
if (_mode.equals("AFTERMOVE") || _mode.equals("ALLWAYS") || _mode.equals("NEVER")) { 
_snapmode = _mode;
if (_knobpanel.IsInitialized()) { 
_redraw();};
 }else {
__c.LogImpl("95963783","Wrong SnapMode property value: only 'AFTERMOVE', 'ALLWAYS' and 'NEVER' are authorized",0);
 };
return "";
}
public String  _setsnaptozero(boolean _b) throws Exception{
_snaptozero = _b;
return "";
}
public String  _setsnaptozeroduration(int _d) throws Exception{
_snaptozeroduration = _d;
return "";
}
public String  _settextcolor(int _c) throws Exception{
_textcolor = _c;
if (_knobpanel.IsInitialized()) { 
_redraw();};
return "";
}
public String  _settop(double _t) throws Exception{
_top = _t;
_mbase.setTop((int) (_top));
return "";
}
public String  _setvalue(int _v) throws Exception{
_value = _v;
if (_snapmode.equals("NEVER")==__c.False) { 
// Snapping modes round to the nearest tick. With min 0 and step 33, a value of 50 becomes index 2
// and value 66.
_valueindex = _valuetoindex(_value);
_value = _scaleminvalue+_valueindex*_scalestep;
 }else {
_drawvalue(_value);
 };
// Converts the value back to an angle. With min 0, max 100 and offset 45, value 66 gives -225 + 66
// × 2.7 = -46.8. This setter does not raise ValueChanged.
_currentangle = _startangle+(_value-_scaleminvalue)/(double)_rangeratio;
_drawpointer(_currentangle);
return "";
}
public String  _setvisible(boolean _visible) throws Exception{
_knobpanel.setVisible(_visible);
return "";
}
public String  _setwidth(double _w) throws Exception{
// Height follows width so the control stays square.
_height = _w;
_width = _w;
// Once the view exists, the panels and the canvas take the new size and the knob is rebuilt at it.
if (_knobpanel.IsInitialized()) { 
_rebuildlayout();};
return "";
}
public int  _measuretextheight(String _txt,anywheresoftware.b4a.objects.B4XViewWrapper.B4XFont _font) throws Exception{
return (int) (_canvas.MeasureText(_txt,_font).getHeight());
}
public int  _measuretextwidth(String _txt,anywheresoftware.b4a.objects.B4XViewWrapper.B4XFont _font) throws Exception{
return (int) (_canvas.MeasureText(_txt,_font).getWidth());
}
public float  _easeout(float _elapsedtime,float _start,float _totalchange,int _duration) throws Exception{
// The elapsed time becomes t from -1 to 0, and the result is start + change × (1 − t⁴). With start
// -225, change 135, duration 500 and elapsed 250: t = -0.5, giving -225 + 135 × 0.9375 ≈ -98.4.
_elapsedtime = (float) (_elapsedtime/(double)_duration)-1;
return -_totalchange*(_elapsedtime*_elapsedtime*_elapsedtime*_elapsedtime-1)+_start;
}
public void  _animateto(int _newangle,int _duration) throws Exception{
// Returns to the caller at the first Sleep, and the animation continues on later message-loop
// turns.
ResumableSub_AnimateTo rsub = new ResumableSub_AnimateTo(this,_newangle,_duration);
rsub.resume(ba, null);
}
/**
 * State machine for the animation loop. State 0 records the start, 1 tests the elapsed time, 3
 * draws one eased frame and sleeps, 11 resumes after the sleep, 4 and 9 loop back, and 10
 * finishes.
 */
public static class ResumableSub_AnimateTo extends BA.ResumableSub {
public ResumableSub_AnimateTo(xrotaryknob parent,int _newangle,int _duration) {
this.parent = parent;
this._newangle = _newangle;
this._duration = _duration;
}
xrotaryknob parent;
int _newangle;
int _duration;
int _currentnewangle = 0;
long _begintime = 0L;
int _fromangle = 0;
float _angle = 0f;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_currentnewangle = 0;
_begintime = parent.__c.DateTime.getNow();
// The animation starts from the snapped tick angle, not from the finger's current angle.
_fromangle = (int) (parent._targetangle);
_currentnewangle = _newangle;
_angle = 0;
break;

case 1:
// loop until the animation time has elapsed
this.state = 10;
if (parent.__c.DateTime.getNow()<_begintime+_duration) {
this.state = 3;
}
break;

case 3:
this.state = 4;
_angle = parent._easeout(parent.__c.DateTime.getNow()-_begintime,_fromangle,_newangle-_fromangle,_duration);
parent._drawpointer(_angle);
// Each frame converts the eased angle back to a value and reports it, so the callback sees the
// value sweep toward zero.
parent._value = (int) (parent._scaleminvalue+(_angle-parent._startangle)*parent._rangeratio);
parent._raisevaluechanged();
// Sleep saves this object and returns. The framework calls resume again about 5 ms later in state
// 11.
parent.__c.Sleep(ba,this,5);
this.state = 11;
return;

case 11:
this.state = 4;
break;

case 4:
this.state = 9;
if (_newangle!=_currentnewangle) {
this.state = 6;
}
break;

case 6:
this.state = 9;
return;

case 9:
this.state = 1;
break;

case 10:
this.state = -1;
// The loop stops once the duration has elapsed, so its last frame may fall short of the target.
// This final draw puts the pointer exactly on it.
parent._drawpointer(_currentnewangle);
break;
            }
        }
    }
}
public String  _tmrclick_tick() throws Exception{
// Fires only when a center press is held past _tapinterval. It steps down one index, never below
// 0, and disables itself, so it fires once per press.
_drawscalelabel(_valueindex,_textcolor);
_valueindex = (int) (__c.Max(_valueindex-1,0));
_value = _scaleminvalue+_valueindex*_scalestep;
_targetangle = _startangle+_valueindex*_anglestep;
_drawscalelabel(_valueindex,_highlighttextcolor);
_clicktimer.setEnabled(__c.False);
_drawpointer(_targetangle);
_raisevaluechanged();
return "";
}
public String  _raisevaluechanged() throws Exception{
// The event is raised only when the callback has a sub with one parameter. CallSubDelayed2 queues
// it, so it runs after the current handler returns.
if (_xui.SubExists(ba,_callback,_eventname+"_ValueChanged",1)) { 
__c.CallSubDelayed2(ba,_callback,_eventname+"_ValueChanged",_value);
 };
return "";
}
public String  _xbase_touch(int _action,float _x,float _y) throws Exception{
int _angleindex = 0;
// The case numbers are positions in this list: 0 is down, 1 is move, 2 is up.
switch (BA.switchObjectToInt(_action,MotionEvent.ACTION_DOWN,MotionEvent.ACTION_MOVE,MotionEvent.ACTION_UP)) {
case 0: {
_touchdowntime = __c.DateTime.getNow();
// The press distance is stored on down and reused by move and up. A gesture that starts near the
// center stays a tap or hold, wherever the finger goes.
_touchdistance = __c.Sqrt((_x-_centerx)*(_x-_centerx)+(_y-_centery)*(_y-_centery));
_currentangle = _clampangle(__c.ATan2D(_y-_centery,_x-_centerx));
if (_touchdistance>_knobradius/(double)2) { 
_drawpointer(_currentangle);
 }else {
_clicktimer.setEnabled(__c.True);
 };
 break; }
case 1: {
if (_touchdistance>_knobradius/(double)2) { 
_currentangle = _clampangle(__c.ATan2D(_y-_centery,_x-_centerx));
_angleindex = _angletoindex(_currentangle);
// When the finger crosses into another tick, the old label is repainted in the normal color first.
if (_angleindex!=_valueindex) { 
_drawscalelabel(_valueindex,_textcolor);
_valueindex = _angleindex;
if (_snapmode.equals("NEVER")==__c.False) { 
_drawscalelabel(_valueindex,_highlighttextcolor);
 };
 };
// Positions: 0 is NEVER, 1 is AFTERMOVE, 2 is ALLWAYS. AFTERMOVE follows the finger freely, and
// ALLWAYS jumps to the tick angle.
switch (BA.switchObjectToInt(_snapmode,"NEVER","AFTERMOVE","ALLWAYS")) {
case 0: {
_drawpointer(_currentangle);
// With start -225, ratio 9 / 270 and the finger at -90: 1 + 135 × 0.0333 = 5.5, which truncates to
// 5.
_value = (int) (_scaleminvalue-((_startangle-_currentangle)*_rangeratio));
_raisevaluechanged();
_drawvalue(_value);
 break; }
case 1: {
_drawpointer(_currentangle);
 break; }
case 2: {
_targetangle = _startangle+_valueindex*_anglestep;
_drawpointer(_targetangle);
 break; }
}
;
 };
 break; }
case 2: {
if (_touchdistance>_knobradius/(double)2) { 
_drawscalelabel(_valueindex,_textcolor);
_currentangle = _clampangle(__c.ATan2D(_y-_centery,_x-_centerx));
// The tick index is taken from the release point, not from the last move.
_valueindex = _angletoindex(_currentangle);
_targetangle = _startangle+_valueindex*_anglestep;
switch (BA.switchObjectToInt(_snapmode,"NEVER","AFTERMOVE","ALLWAYS")) {
case 0: {
_drawpointer(_currentangle);
_value = (int) (_scaleminvalue+(_currentangle-_startangle)*_rangeratio);
_raisevaluechanged();
if (_snaptozero) { 
// In NEVER mode the pointer can sweep back to the zero angle, starting from the snapped angle just
// set.
_animateto((int) (_zeroangle),_snaptozeroduration);
 };
 break; }
case 1:
case 2: {
// Snapping modes report the tick value, so index 4 on the default scale gives 1 + 4 × 1 = 5.
_value = _scaleminvalue+_valueindex*_scalestep;
_drawpointer(_targetangle);
_drawscalelabel(_valueindex,_highlighttextcolor);
_raisevaluechanged();
 break; }
}
;
 }else {
// a short tap on the center steps the value up
if (__c.DateTime.getNow()-_touchdowntime<=_tapinterval) { 
_drawscalelabel(_valueindex,_textcolor);
// A tap steps up one index, capped at the last one, so index 9 of 10 stays 9. Disabling the timer
// stops the hold action from also firing.
_valueindex = (int) (__c.Min(_valueindex+1,_scalenbvalues-1));
_value = _scaleminvalue+_valueindex*_scalestep;
_targetangle = _startangle+_valueindex*_anglestep;
_clicktimer.setEnabled(__c.False);
_drawscalelabel(_valueindex,_highlighttextcolor);
_drawpointer(_targetangle);
_raisevaluechanged();
 };
 };
 break; }
}
;
return "";
}
@Override
public Object callSub(String method, Object sender, Object[] args) throws Exception {
// Stores the sender for the framework and returns SubNotFound for every name.
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
