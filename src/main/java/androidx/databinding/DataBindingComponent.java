package androidx.databinding;

/**
 * The app's binding component (written by hand in place of the data-binding compiler's output):
 * empty, as the app's binding adapters are static.
 */
public interface DataBindingComponent {
}
