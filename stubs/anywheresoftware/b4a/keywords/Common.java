// Stand-in for the B4A runtime's Common: the keywords that B4A code reaches through __c.
package anywheresoftware.b4a.keywords;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.widget.Toast;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import java.lang.reflect.Method;
import java.util.Locale;

public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;
    public static final DateTimeKeywords DateTime = new DateTimeKeywords();
    public static final FileKeywords File = new FileKeywords();

    public static class DateTimeKeywords {
        public long getNow() {
            return System.currentTimeMillis();
        }
    }

    public static class FileKeywords {
        public String getDirAssets() {
            return "AssetsDir";
        }
    }

    public static void LogImpl(String id, String message, int color) {
        // id and color are ignored here, whereas B4A shows a message logged with a colour in that
        // colour in the IDE log.
        Log.i("B4A", message);
    }

    public static void CallSubDelayed(BA ba, Object target, String sub) {
        // Here the sub is only called on an object that already exists; B4A's CallSubDelayed also
        // starts the target activity or service when it is not running.
        callSubLater(target, sub);
    }

    public static void CallSubDelayed2(BA ba, Object target, String sub, Object arg) {
        callSubLater(target, sub, arg);
    }

    /** Calls the sub on the main looper once the current event has finished; nothing if target has no such sub. */
    private static void callSubLater(Object target, String sub, Object... args) {
        BA.postDelayed(() -> {
            Method m = BA.findSub(target, sub, args.length);
            try {
                if (m != null) m.invoke(target, args);
            } catch (Exception e) {
                throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
            }
        }, 0);
    }

    /** Shows a dialog; its buttons raise msgbox_result with DialogInterface.BUTTON_POSITIVE, _NEUTRAL or _NEGATIVE. */
    public static Object Msgbox2Async(CharSequence message, CharSequence title, String positive, String cancel, String negative,
                                      CanvasWrapper.BitmapWrapper icon, BA ba, boolean cancelable) {
        DialogInterface.OnClickListener result = (d, which) -> ba.raiseEvent2(null, true, "msgbox_result", false, which);
        AlertDialog.Builder b = new AlertDialog.Builder(ba.context).setMessage(message).setTitle(title).setCancelable(cancelable);
        if (positive.length() > 0) b.setPositiveButton(positive, result);
        if (cancel.length() > 0) b.setNeutralButton(cancel, result);
        if (negative.length() > 0) b.setNegativeButton(negative, result);
        if (icon.IsInitialized()) b.setIcon(new BitmapDrawable(ba.context.getResources(), icon.getObject()));
        return b.show();
    }

    public static void WaitFor(String event, BA ba, BA.ResumableSub sub, Object senderFilter) {
        // senderFilter is ignored here, whereas in B4A a Wait For with a sender resumes only for
        // that sender's event.
        ba.waitingFor.put(event.toLowerCase(), sub);
    }

    public static void Sleep(BA ba, BA.ResumableSub sub, int milliseconds) {
        BA.postDelayed(() -> {
            try {
                sub.resume(ba, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, milliseconds);
    }

    public static void ToastMessageShow(CharSequence message, boolean longDuration) {
        Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static Exception LastException(BA ba) {
        return ba.lastException;
    }

    public static double CosD(double degrees) {
        return Math.cos(Math.toRadians(degrees));
    }

    public static double SinD(double degrees) {
        return Math.sin(Math.toRadians(degrees));
    }

    public static double ATan2D(double y, double x) {
        return Math.toDegrees(Math.atan2(y, x));
    }

    public static double Max(double a, double b) {
        return Math.max(a, b);
    }

    public static double Min(double a, double b) {
        return Math.min(a, b);
    }

    public static double Abs(double d) {
        return Math.abs(d);
    }

    public static double Floor(double d) {
        return Math.floor(d);
    }

    public static double Sqrt(double d) {
        return Math.sqrt(d);
    }

    public static int DipToCurrent(int length) {
        return (int) (length * BA.applicationContext.getResources().getDisplayMetrics().density);
    }

    public static String NumberFormat(double number, int minimumIntegers, int maximumFractions) {
        java.text.NumberFormat f = java.text.NumberFormat.getInstance(Locale.US);
        f.setMinimumIntegerDigits(minimumIntegers);
        f.setMaximumFractionDigits(maximumFractions);
        return f.format(number);
    }

    public static char Chr(int code) {
        return (char) code;
    }

    public static String BytesToString(byte[] data, int start, int length, String charset) throws Exception {
        return new String(data, start, length, charset);
    }
}
