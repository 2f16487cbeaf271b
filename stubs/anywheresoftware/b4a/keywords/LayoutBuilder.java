// Stand-in for the B4A runtime's LayoutBuilder: loads a layout and runs its designer script.
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ViewWrapper;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;

public class LayoutBuilder {
    private static double scaleRate;
    private static DisplayMetrics screen;

    public static class ViewWrapperAndAnchor {
        public final ViewWrapper<View> vw;

        ViewWrapperAndAnchor(ViewWrapper<View> vw) {
            this.vw = vw;
        }
    }

    /**
     * Inflates res/layout/NAME.xml as the activity's content, hands each view to the target's field _id
     * and its click to the sub id_click, then runs designerscripts.LS_NAME on the screen size.
     */
    public static void loadLayout(String name, BA ba) throws Exception {
        Activity activity = (Activity) ba.context;
        int id = activity.getResources().getIdentifier(name, "layout", activity.getPackageName());
        ViewGroup root = (ViewGroup) LayoutInflater.from(activity).inflate(id, null);
        activity.setContentView(root);
        LinkedHashMap<String, ViewWrapperAndAnchor> views = new LinkedHashMap<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            String viewName = activity.getResources().getResourceEntryName(v.getId());
            views.put(viewName, new ViewWrapperAndAnchor(AbsObjectWrapper.ConvertToWrapper(new ViewWrapper<>(), v)));
            try {
                Field f = ba.eventsTarget.getClass().getField("_" + viewName);
                f.set(ba.eventsTarget, AbsObjectWrapper.ConvertToWrapper((AbsObjectWrapper<?>) f.getType().getDeclaredConstructor().newInstance(), v));
            } catch (NoSuchFieldException e) {
                // a view that the module does not name keeps no field
            }
            if (ba.htSubs.containsKey(viewName + "_click"))
                v.setOnClickListener(clicked -> ba.raiseEvent2(clicked, false, viewName + "_click", false));
        }
        screen = activity.getResources().getDisplayMetrics();
        Class.forName(ba.eventsTarget.getClass().getPackage().getName() + ".designerscripts.LS_" + name)
                .getMethod("LS_general", LinkedHashMap.class, int.class, int.class, float.class)
                .invoke(null, views, screen.widthPixels, screen.heightPixels, screen.density);
    }

    public static void setScaleRate(double rate) {
        scaleRate = rate;
    }

    /** The designer's auto-scale: every view grows with the screen's size in dips, by the scale rate. */
    public static void scaleAll(LinkedHashMap<String, ViewWrapperAndAnchor> views) {
        double scale = 1 + scaleRate * ((screen.widthPixels + screen.heightPixels) / (750 * screen.density) - 1);
        for (ViewWrapperAndAnchor v : views.values()) {
            v.vw.setLeft((int) (v.vw.getLeft() * scale));
            v.vw.setTop((int) (v.vw.getTop() * scale));
            v.vw.setWidth((int) (v.vw.getWidth() * scale));
            v.vw.setHeight((int) (v.vw.getHeight() * scale));
        }
    }
}
