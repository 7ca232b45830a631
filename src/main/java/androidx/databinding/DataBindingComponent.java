package androidx.databinding;

/**
 * The binding component interface the data binding generator writes into the app. The app's
 * layouts bind no adapter that needs an instance, so it has no getters.
 */
public interface DataBindingComponent {
}
