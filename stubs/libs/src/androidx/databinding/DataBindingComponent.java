// Generated code that the data-binding compiler would write (no generator runs here), written
// plainly: the app's binding component. The app declares no binding adapters, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
