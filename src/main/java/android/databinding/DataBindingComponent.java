package android.databinding;

/**
 * The component that binding adapters would come from. The app's layouts use no binding
 * adapters, so it declares none.
 */
public interface DataBindingComponent {
}
