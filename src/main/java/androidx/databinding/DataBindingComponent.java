package androidx.databinding;

/**
 * The data-binding component that the Android build generates for the app: the app declares no
 * instance binding adapters, so it has no methods.
 */
public interface DataBindingComponent {
}
