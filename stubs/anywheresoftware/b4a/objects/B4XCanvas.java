// Stand-in for the B4A runtime's B4XCanvas, with B4XRect and B4XPath: draws on a bitmap that is the view's background.
package anywheresoftware.b4a.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import anywheresoftware.b4a.BA;

public class B4XCanvas {
    private B4XViewWrapper view;
    private Canvas canvas;

    public static class B4XRect {
        public final RectF rect = new RectF();

        public void Initialize(float left, float top, float right, float bottom) {
            rect.set(left, top, right, bottom);
        }

        public float getWidth() {
            return rect.width();
        }

        public float getHeight() {
            return rect.height();
        }
    }

    public static class B4XPath {
        public final Path path = new Path();

        public void InitializeOval(B4XRect r) {
            path.reset();
            path.addOval(r.rect, Path.Direction.CW);
        }
    }

    public void Initialize(B4XViewWrapper view) {
        this.view = view;
        Resize(view.getWidth(), view.getHeight());
    }

    /** Starts a new, empty bitmap of that size as the view's background. */
    public void Resize(float width, float height) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) width), Math.max(1, (int) height), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        view.getObject().setBackground(new BitmapDrawable(view.getObject().getResources(), bitmap));
    }

    private static Paint paint(int color, boolean filled, float strokeWidth) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
        p.setStrokeWidth(strokeWidth);
        return p;
    }

    private static Paint textPaint(B4XViewWrapper.B4XFont font) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTypeface(font.typeface);
        p.setTextSize(font.size * BA.applicationContext.getResources().getDisplayMetrics().density);
        return p;
    }

    public void ClearRect(B4XRect r) {
        Paint p = new Paint();
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRect(r.rect, p);
    }

    public void ClipPath(B4XPath path) {
        canvas.save();
        canvas.clipPath(path.path);
    }

    public void RemoveClip() {
        canvas.restore();
    }

    public void DrawBitmap(Bitmap bitmap, B4XRect r) {
        canvas.drawBitmap(bitmap, null, r.rect, null);
    }

    /** Draws the bitmap in the rectangle, turned by degrees about the rectangle's centre. */
    public void DrawBitmapRotated(Bitmap bitmap, B4XRect r, float degrees) {
        canvas.save();
        canvas.rotate(degrees, r.rect.centerX(), r.rect.centerY());
        canvas.drawBitmap(bitmap, null, r.rect, null);
        canvas.restore();
    }

    public void DrawCircle(float x, float y, float radius, int color, boolean filled, float strokeWidth) {
        canvas.drawCircle(x, y, radius, paint(color, filled, strokeWidth));
    }

    public void DrawLine(float x1, float y1, float x2, float y2, int color, float strokeWidth) {
        canvas.drawLine(x1, y1, x2, y2, paint(color, false, strokeWidth));
    }

    public void DrawRect(B4XRect r, int color, boolean filled, float strokeWidth) {
        canvas.drawRect(r.rect, paint(color, filled, strokeWidth));
    }

    public void DrawText(BA ba, String text, float x, float y, B4XViewWrapper.B4XFont font, int color, Paint.Align align) {
        Paint p = textPaint(font);
        p.setColor(color);
        p.setTextAlign(align);
        canvas.drawText(text, x, y, p);
    }

    public B4XRect MeasureText(String text, B4XViewWrapper.B4XFont font) {
        Rect bounds = new Rect();
        textPaint(font).getTextBounds(text, 0, text.length(), bounds);
        B4XRect r = new B4XRect();
        r.Initialize(bounds.left, bounds.top, bounds.right, bounds.bottom);
        return r;
    }

    public void Invalidate() {
        view.getObject().invalidate();
    }
}
