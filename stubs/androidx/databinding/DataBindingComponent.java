// Stand-in for androidx.databinding.DataBindingComponent (databinding runtime, not served here).
package androidx.databinding;

/** Per-binding holder of instance binding adapters. The app's bindings use only static adapters. */
public interface DataBindingComponent {
}
