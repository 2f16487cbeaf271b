/*
 * Tests the knob by sending touch events to its panel and reading pixels from its background
 * bitmap. The fill at the centre, a white ring just beyond the radius, and a light pointer at 0.8
 * of the radius show where the knob points. Drags, taps and long presses change the value: main
 * turns it into a "vitesse" command, and a Values object records it when set as the callback. Snap
 * modes, the setters, creation from designer properties with a snap back to zero, and resizing are
 * covered as well.
 */
package b4a.Triporteur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;

import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The knob that main puts into vehicule, drawn, turned by touch, and its calls. */
@RunWith(RobolectricTestRunner.class)
public class KnobTest {
    /** Receives Knob_ValueChanged in place of main. */
    public static class Values {
        /**
         * Keeps every reported value in order, repeats included.
         */
        public final List<Integer> values = new ArrayList<>();

        /**
         * The name must stay _knob_valuechanged, because the sub is found by the lower-case event
         * name with a leading underscore and one parameter.
         */
        public void _knob_valuechanged(int value) {
            values.add(value);
        }
    }

    /** A touch at distance d (in knob radii) from the centre, at that angle. */
    private static void touch(xrotaryknob k, int action, double angle, double d) {
        // Angles are in degrees measured from the right, and screen y grows downward, so -90
        // points straight up; d 0.8 on a 100 px radius lands 80 px from the centre.
        double r = d * k._knobradius;
        k._knobpanel.getObject().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                (float) (k._centerx + r * Math.cos(Math.toRadians(angle))), (float) (k._centery + r * Math.sin(Math.toRadians(angle))), 0));
        // Runs whatever the touch posted to the main looper before the caller makes its checks.
        Module.idle();
    }

    private static int pixel(xrotaryknob k, double angle, double d) {
        double r = d * k._knobradius;
        // Coordinates are rounded to the nearest pixel, and the cast fails unless the background
        // is a BitmapDrawable.
        return ((BitmapDrawable) k._knobpanel.getObject().getBackground()).getBitmap().getPixel(
                (int) Math.round(k._centerx + r * Math.cos(Math.toRadians(angle))), (int) Math.round(k._centery + r * Math.sin(Math.toRadians(angle))));
    }

    /** The pointer, a light line on a knob with no green, points at that angle. */
    private static boolean pointerAt(xrotaryknob k, double angle) {
        return Color.green(pixel(k, angle, 0.8)) > 200;
    }

    private static void drag(xrotaryknob k, double angle, boolean release) {
        // The press lands at angle 0 and the move alone picks the angle; leaving out the release
        // lets a test check the state before snapping.
        touch(k, MotionEvent.ACTION_DOWN, 0, 0.8);
        touch(k, MotionEvent.ACTION_MOVE, angle, 0.8);
        if (release) touch(k, MotionEvent.ACTION_UP, angle, 0.8);
    }

    @Test
    public void dragTapAndLongPressTurnTheDrawnKnobAndMainSendsTheSpeed() throws Exception {
        main m = Module.connected();
        xrotaryknob k = m._knob;
        // The default knob fill is red, and 1.1 radii lies on the white ring outside it.
        assertEquals(Color.RED, pixel(k, 0, 0));
        assertEquals(Color.WHITE, pixel(k, 90, 1.1));
        drag(k, -135, true);
        // received() drains the socket's sink, so each check sees only what was written since the
        // previous one.
        assertEquals("vitesse 4\r\n", Module.received());
        // -135 gives value 4; the snap test below puts 5 at -105, so one step is 30 degrees.
        assertTrue(pointerAt(k, -135));
        touch(k, MotionEvent.ACTION_DOWN, 0, 0);
        touch(k, MotionEvent.ACTION_UP, 0, 0);
        // A short tap at the centre raises the value by one, from 4 to 5.
        assertEquals("vitesse 5\r\n", Module.received());
        touch(k, MotionEvent.ACTION_DOWN, 0, 0);
        Thread.sleep(450);
        // Thread.sleep advances the wall clock and idleFor advances the looper's clock, so 450 ms
        // pass on both and the press counts as long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        touch(k, MotionEvent.ACTION_UP, 0, 0);
        // The long press lowers the value by one, from 5 back to 4.
        assertEquals("vitesse 4\r\n", Module.received());
    }

    @Test
    public void snapModesSnapOnReleaseAlwaysOrNever() throws Exception {
        xrotaryknob k = Module.start()._knob;
        Values to = new Values();
        k._callback = to;
        drag(k, -115, false);
        assertTrue(pointerAt(k, -115));
        // In the default mode nothing is reported while the finger is still down.
        assertEquals(List.of(), to.values);
        touch(k, MotionEvent.ACTION_UP, -115, 0.8);
        assertEquals(List.of(5), to.values);
        // -115 lies between 5 at -105 and 4 at -135, nearer to -105, so the release snaps to 5
        // there.
        assertTrue(pointerAt(k, -105));

        // The mode string is spelt exactly as the knob compares it; in this mode the pointer snaps
        // during the move.
        k._setsnapmode("ALLWAYS");
        drag(k, -115, false);
        assertTrue(pointerAt(k, -105));
        assertFalse(pointerAt(k, -115));

        k._setsnapmode("NEVER");
        drag(k, -115, false);
        assertTrue(pointerAt(k, -115));
        // Unlike the first drag, these drags report a value, 4, with no release at all.
        assertEquals(List.of(5, 4), to.values);
    }

    @Test
    public void setValueSnapModeColourPlaceAndWidthSetters() throws Exception {
        main m = Module.start();
        xrotaryknob k = m._knob;
        k._setvalue(4);
        assertEquals(4, k._getvalue());
        assertTrue(pointerAt(k, -135));
        k._setsnapmode("TOUJOURS");
        // An unknown mode name leaves the knob in AFTERMOVE.
        assertEquals("AFTERMOVE", k._getsnapmode());
        k._setknobcolor(Color.BLUE);
        assertEquals(Color.BLUE, pixel(k, 0, 0));
        // Changing the colour redraws the fill but keeps the pointer where it was.
        assertTrue(pointerAt(k, -135));

        k._setleft(7);
        k._settop(9);
        assertEquals(7, k._mbase.getLeft());
        assertEquals(9, k._mbase.getTop());
        // Left and top move only the outer base; the knob panel stays at 0 inside it.
        assertEquals(0, k._knobpanel.getLeft());
        k._setwidth(150);
        // Setting the width also sets the height, so the knob stays square, and the drawing is
        // redone at the new size.
        assertEquals(150, k._mbase.getHeight());
        assertEquals(150, k._knobpanel.getWidth());
        assertEquals(Color.BLUE, pixel(k, 0, 0));
        assertEquals(Color.WHITE, pixel(k, 90, 1.1));

        xrotaryknob later = new xrotaryknob();
        later._initialize(m.activityBA, m, "Knob");
        later._setwidth(100);
        later._addtoparent(m._vehicule, 0, 0, 100, 100);
        // A width set before _addtoparent does not prevent drawing when the knob is added, in the
        // default red.
        assertEquals(Color.RED, pixel(later, 0, 0));
    }

    @Test
    public void designerKnobRestsAtZeroAndSnapsBackToIt() throws Exception {
        main m = Module.start();
        AbsoluteLayout panel = new AbsoluteLayout(m), base = new AbsoluteLayout(m);
        // Places the base the way a designer layout would: 200 x 200 at 10, 20 inside panel.
        panel.addView(base, new AbsoluteLayout.LayoutParams(200, 200, 10, 20));
        HashMap<Object, Object> props = new HashMap<>();
        Object[] pairs = {"ScaleNbValues", 11, "ScaleMinValue", -10, "ScaleMaxValue", 10, "SnapMode", "NEVER", "SnapToZero", true,
                "SnapToZeroDuration", 100, "BackgroundColor", Color.WHITE, "KnobColor", Color.BLUE, "KnobBorderColor", Color.BLACK,
                "TwoLinesColor", Color.BLACK, "LineColor", Color.WHITE, "TextColor", Color.BLACK, "HighlightTextColor", Color.RED};
        for (int i = 0; i < pairs.length; i += 2) props.put(pairs[i], pairs[i + 1]);
        Map map = new Map();
        map.setObject(props);
        Values to = new Values();
        xrotaryknob k = new xrotaryknob();
        k._initialize(m.activityBA, to, "Knob");
        k._designercreateview(base, new LabelWrapper(), map);
        // After creation, the knob's own base sits in the designer's panel.
        assertSame(panel, k._mbase.getParent().getObject());
        assertEquals(Color.BLUE, pixel(k, 0, 0));
        assertEquals(0, k._getvalue());
        // The resting value 0 is drawn straight up.
        assertTrue(pointerAt(k, -90));

        drag(k, -180, true);
        assertFalse(pointerAt(k, -90));
        long end = System.currentTimeMillis() + 300;
        // Runs 300 ms of both the wall clock and the looper in 5 ms steps, long enough for the 100
        // ms snap back to zero.
        while (System.currentTimeMillis() < end) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        }
        assertTrue(pointerAt(k, -90));
        // Values on the way back are reported as they change, and the last one lies within 1 of
        // zero.
        assertTrue(to.values.size() > 3);
        assertTrue(Arrays.toString(to.values.toArray()), Math.abs(to.values.get(to.values.size() - 1)) <= 1);

        k._base_resize(120, 100);
        assertEquals(120, k._mbase.getWidth());
        // With 120 x 100 the panel stays square at the width, 120, not at the smaller side.
        assertEquals(120, k._knobpanel.getHeight());
        assertEquals(Color.BLUE, pixel(k, 0, 0));
        assertTrue(pointerAt(k, -90));
    }
}
