/*
 * Stand-in for androidx.databinding.ViewDataBinding (the databinding runtime is not served here):
 * the base of the project's binding classes.
 */
package androidx.databinding;

public abstract class ViewDataBinding {
}
