// Stand-in for androidx.databinding:databinding-runtime (not served by Maven Central): the
// component the generated bindings are handed; this app defines no binding adapters on it.
package androidx.databinding;

public interface DataBindingComponent {
}
