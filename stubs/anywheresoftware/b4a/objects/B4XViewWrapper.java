// Stand-in for the B4A runtime's B4XView, with XUI, B4XFont and B4XBitmap: cross-platform views on AbsoluteLayouts.
package anywheresoftware.b4a.objects;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import java.io.InputStream;

public class B4XViewWrapper extends ViewWrapper<View> {
    public Object getTag() {
        return getObject().getTag();
    }

    public void setTag(Object tag) {
        getObject().setTag(tag);
    }

    public B4XViewWrapper getParent() {
        return AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), getObject().getParent());
    }

    public void AddView(View view, int left, int top, int width, int height) {
        ((ViewGroup) getObject()).addView(view, new AbsoluteLayout.LayoutParams(width, height, left, top));
    }

    /** Draws the view at its size into a new bitmap, laying it out first if no layout pass has given it that size. */
    public B4XBitmapWrapper Snapshot() {
        View v = getObject();
        if (v.getWidth() != getWidth() || v.getHeight() != getHeight())
            v.layout(getLeft(), getTop(), getLeft() + getWidth(), getTop() + getHeight());
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return AbsObjectWrapper.ConvertToWrapper(new B4XBitmapWrapper(), bitmap);
    }

    public static class B4XBitmapWrapper extends AbsObjectWrapper<Bitmap> {
    }

    public static class B4XFont {
        public Typeface typeface;
        public float size;
    }

    public static class XUI {
        public static final int Color_White = Color.WHITE;
        public static final int Color_Red = Color.RED;
        public static final int Color_Black = Color.BLACK;

        public int PaintOrColorToColor(Object color) {
            return ((Number) color).intValue();
        }

        /** A panel whose touches raise EVENT_touch(action, x, y), unless the event name is empty. */
        @SuppressLint("ClickableViewAccessibility")
        public B4XViewWrapper CreatePanel(BA ba, String eventName) {
            AbsoluteLayout panel = new AbsoluteLayout(ba.context);
            if (eventName.length() > 0)
                panel.setOnTouchListener((v, e) -> {
                    ba.raiseEvent2(v, false, eventName + "_touch", false, e.getAction(), e.getX(), e.getY());
                    return true;
                });
            return AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), panel);
        }

        /** Loads an asset; keepRatio fits it inside width x height, else it is stretched to that size. */
        public B4XBitmapWrapper LoadBitmapResize(String dir, String fileName, int width, int height, boolean keepRatio) throws Exception {
            Bitmap b;
            try (InputStream in = BA.applicationContext.getAssets().open(fileName)) {
                b = BitmapFactory.decodeStream(in);
            }
            float scale = Math.min(width / (float) b.getWidth(), height / (float) b.getHeight());
            if (keepRatio) b = Bitmap.createScaledBitmap(b, Math.round(b.getWidth() * scale), Math.round(b.getHeight() * scale), true);
            else b = Bitmap.createScaledBitmap(b, width, height, true);
            return AbsObjectWrapper.ConvertToWrapper(new B4XBitmapWrapper(), b);
        }

        public float getScale() {
            return BA.applicationContext.getResources().getDisplayMetrics().density;
        }

        public B4XFont CreateDefaultBoldFont(float size) {
            B4XFont font = new B4XFont();
            font.typeface = Typeface.DEFAULT_BOLD;
            font.size = size;
            return font;
        }

        public boolean SubExists(BA ba, Object target, String sub, int paramCount) {
            return BA.findSub(target, sub, paramCount) != null;
        }
    }
}
