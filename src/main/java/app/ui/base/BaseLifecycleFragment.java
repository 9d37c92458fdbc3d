package app.ui.base;

import android.app.Fragment;

/**
 * Root of the fragment hierarchy: the framework Fragment with its lifecycle callbacks.
 */
public class BaseLifecycleFragment extends Fragment {
}
