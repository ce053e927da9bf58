// Stand-in for react-native-screens (npm, no Maven artifact): the fragment of one screen of a
// native stack; C() dismisses it.
package com.swmansion.rnscreens;

import androidx.fragment.app.Fragment;

public class ScreenStackFragment extends Fragment {
  public void C() {
    if (isAdded()) getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
  }
}
