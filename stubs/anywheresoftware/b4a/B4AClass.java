// Stand-in for the B4A runtime's B4AClass: the base of the classes that a B4A project declares.
package anywheresoftware.b4a;

public interface B4AClass {
    abstract class ImplB4AClass implements B4AClass {
        public BA ba;
    }
}
