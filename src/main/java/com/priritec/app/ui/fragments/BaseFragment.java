package com.priritec.app.ui.fragments;

import android.support.v4.app.Fragment;

/**
 * Base of the app's screens; MainActivity calls {@link #refresh()} on the one in front.
 */
public class BaseFragment extends Fragment {

    public void refresh() {
    }
}
