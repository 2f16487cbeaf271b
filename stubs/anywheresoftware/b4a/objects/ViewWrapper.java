// Stand-in for the B4A runtime's ViewWrapper: a view placed in an AbsoluteLayout by its layout params.
package anywheresoftware.b4a.objects;

import android.view.View;
import android.widget.AbsoluteLayout;

import anywheresoftware.b4a.AbsObjectWrapper;

public class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {
    private AbsoluteLayout.LayoutParams params() {
        return (AbsoluteLayout.LayoutParams) getObject().getLayoutParams();
    }

    private void relayout() {
        getObject().requestLayout();
    }

    public int getLeft() { return params().x; }

    public int getTop() { return params().y; }

    public int getWidth() { return params().width; }

    public int getHeight() { return params().height; }

    public void setLeft(int left) { params().x = left; relayout(); }

    public void setTop(int top) { params().y = top; relayout(); }

    public void setWidth(int width) { params().width = width; relayout(); }

    public void setHeight(int height) { params().height = height; relayout(); }

    public boolean getVisible() {
        return getObject().getVisibility() == View.VISIBLE;
    }

    public void setVisible(boolean visible) {
        getObject().setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
