package androidx.databinding;

/**
 * Passed through every binding. It is empty because the app has only static binding adapters.
 */
public interface DataBindingComponent {
}
