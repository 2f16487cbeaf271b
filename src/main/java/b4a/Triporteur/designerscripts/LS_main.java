/*
 * Places the views of the main layout in proportion to the screen size. It first scales every
 * view, then derives a margin of one tenth of the width. Each view's top or left is chained to the
 * edges of views placed before it, so the statements must keep their order. Values pass through
 * strings and `Double.parseDouble`, and each `int` cast truncates.
 */
package b4a.Triporteur.designerscripts;

public class LS_main{

public static void LS_general(java.util.LinkedHashMap<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
anywheresoftware.b4a.keywords.LayoutBuilder.scaleAll(views);

String screenWidth = anywheresoftware.b4a.BA.NumberToString(1 *  width);
String screenHeight = anywheresoftware.b4a.BA.NumberToString(1 *  height);
// With width 1000 and height 1600 the margin is 100, and `btnconnect` sits 50 from the left edge.
String margin = anywheresoftware.b4a.BA.NumberToString(Double.parseDouble(screenWidth) /  10);
views.get("btnconnect").vw.setLeft((int)((Double.parseDouble(margin) /  2)));
views.get("lblstatus").vw.setTop((int)((views.get("btnconnect").vw.getTop() + views.get("btnconnect").vw.getHeight()+ Double.parseDouble(margin) /  2)));
views.get("lblstatus").vw.setWidth((int)((Double.parseDouble(screenWidth) -  Double.parseDouble(margin) /  2)));
views.get("lights").vw.setTop((int)((views.get("lblstatus").vw.getTop() + views.get("lblstatus").vw.getHeight()+ Double.parseDouble(margin) /  4)));
// The button rows are chained left to right. In the example, `lights` is 200 wide at left 100 and
// 228 high (1600/7). `avant` starts at 400 and is 285 wide (1000/3.5). `klaxon` then starts at 400
// + 285 + 50 = 735.
views.get("lights").vw.setWidth((int)((Double.parseDouble(screenWidth) /  5)));
views.get("lights").vw.setLeft((int)((Double.parseDouble(margin))));
views.get("lights").vw.setHeight((int)((Double.parseDouble(screenHeight) /  7)));
views.get("gauche").vw.setWidth((int)((Double.parseDouble(screenWidth) /  4)));
views.get("gauche").vw.setLeft((int)((Double.parseDouble(margin))));
views.get("gauche").vw.setHeight((int)((Double.parseDouble(screenHeight) /  7)));
views.get("gauche").vw.setTop((int)((views.get("lights").vw.getTop() + views.get("lights").vw.getHeight()+ Double.parseDouble(margin) /  2)));
views.get("avant").vw.setTop((int)((views.get("lblstatus").vw.getTop() + views.get("lblstatus").vw.getHeight()+ Double.parseDouble(margin) /  4)));
views.get("avant").vw.setLeft((int)((views.get("lights").vw.getLeft() + views.get("lights").vw.getWidth()+ Double.parseDouble(margin))));
views.get("avant").vw.setWidth((int)((Double.parseDouble(screenWidth) /  3.5)));
views.get("avant").vw.setHeight((int)((Double.parseDouble(screenHeight) /  7)));
views.get("klaxon").vw.setTop((int)((views.get("avant").vw.getTop())));
views.get("klaxon").vw.setLeft((int)((views.get("avant").vw.getLeft() + views.get("avant").vw.getWidth()+ Double.parseDouble(margin) /  2)));
views.get("klaxon").vw.setWidth((int)((Double.parseDouble(screenWidth) /  4)));
views.get("klaxon").vw.setHeight((int)((Double.parseDouble(screenHeight) /  7)));
views.get("stop").vw.setLeft((int)((views.get("avant").vw.getLeft())));
views.get("stop").vw.setWidth((int)((Double.parseDouble(screenWidth) /  3.5)));
// `stop` and `arriere` take the left edge of `avant` and stack below it, each a quarter margin
// lower.
views.get("stop").vw.setTop((int)((views.get("avant").vw.getTop() + views.get("avant").vw.getHeight()+ Double.parseDouble(margin) /  4)));
views.get("stop").vw.setHeight((int)((Double.parseDouble(screenHeight) /  7)));
views.get("droite").vw.setLeft((int)((views.get("stop").vw.getLeft() + views.get("stop").vw.getWidth()+ Double.parseDouble(margin) /  2)));
views.get("droite").vw.setWidth((int)((Double.parseDouble(screenWidth) /  4)));
views.get("droite").vw.setTop((int)((views.get("klaxon").vw.getTop() + views.get("klaxon").vw.getHeight()+ Double.parseDouble(margin) /  4)));
views.get("droite").vw.setHeight((int)((Double.parseDouble(screenHeight) /  7)));
views.get("huit").vw.setWidth((int)((Double.parseDouble(screenWidth) / 3)));
views.get("huit").vw.setTop((int)((views.get("gauche").vw.getTop() + views.get("gauche").vw.getHeight()+ Double.parseDouble(margin) /  4)));
views.get("huit").vw.setHeight((int)((Double.parseDouble(screenHeight) /  7)));
views.get("arriere").vw.setLeft((int)((views.get("stop").vw.getLeft())));
views.get("arriere").vw.setWidth((int)((Double.parseDouble(screenWidth) /  3.5)));
views.get("arriere").vw.setTop((int)((views.get("stop").vw.getTop() + views.get("stop").vw.getHeight()+ Double.parseDouble(margin) /  4)));
views.get("arriere").vw.setHeight((int)((Double.parseDouble(screenHeight) /  7)));
views.get("pilotage").vw.setTop((int)((views.get("lblstatus").vw.getTop() + views.get("lblstatus").vw.getHeight()+ Double.parseDouble(margin) /  4)));
views.get("pilotage").vw.setLeft((views.get("lblstatus").vw.getLeft()));
views.get("pilotage").vw.setWidth((views.get("lblstatus").vw.getWidth()));
views.get("pilotage").vw.setHeight((int)((Double.parseDouble(screenHeight) /  2.5)));
// Right-aligns `pilotage` with `lblstatus`. Since the two were just given the same width, the
// result equals `lblstatus`'s left edge.
views.get("pilotage").vw.setLeft((int)((views.get("lblstatus").vw.getLeft() + views.get("lblstatus").vw.getWidth()- views.get("pilotage").vw.getWidth())));
views.get("blt").vw.setLeft((int)((views.get("klaxon").vw.getLeft())));
// This overrides the previous line and puts `blt`'s right edge one margin from the screen's right
// side: in the example, 1000 - 100 - width.
views.get("blt").vw.setLeft((int)((Double.parseDouble(screenWidth)- Double.parseDouble(margin)-( views.get("blt").vw.getWidth()))));
views.get("vehicule").vw.setLeft((views.get("btnconnect").vw.getLeft()));
views.get("vehicule").vw.setTop((int)((views.get("arriere").vw.getTop() + views.get("arriere").vw.getHeight()+ Double.parseDouble(margin))));
// Top is the bottom of `arriere` plus one margin, and height is the screen height minus that
// bottom minus one margin. So `vehicule` ends exactly at the bottom of the screen.
views.get("vehicule").vw.setHeight((int)((Double.parseDouble(screenHeight)-(views.get("arriere").vw.getTop() + views.get("arriere").vw.getHeight())- Double.parseDouble(margin))));
views.get("vehicule").vw.setWidth((int)((Double.parseDouble(screenWidth) -  Double.parseDouble(margin) /  2)));
// `sortie` only gets its left edge aligned with `btnconnect`; its other sides keep their scaled
// values.
views.get("sortie").vw.setLeft((views.get("btnconnect").vw.getLeft()));

}
}
