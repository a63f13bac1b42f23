package androidx.databinding;

/**
 * The app's binding component, the form the data binding processor writes into the app: the
 * layouts declare no binding adapters that need an instance, so it has no members.
 */
public interface DataBindingComponent {
}
