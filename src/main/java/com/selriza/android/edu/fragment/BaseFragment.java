package com.selriza.android.edu.fragment;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments (the main screen's tabs and the side menu).
 */
public class BaseFragment extends Fragment {

}
