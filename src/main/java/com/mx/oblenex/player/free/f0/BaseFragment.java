package com.mx.oblenex.player.free.f0;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Overrides onCreate only to call the superclass.
 */
public class BaseFragment extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
