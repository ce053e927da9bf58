// Stand-in for react-native-screens (npm, no Maven artifact), named as the app's code names it: a
// screen shown as a sheet, with its fragment and whether a touch outside closes it.
package com.swmansion.rnscreens;

import androidx.fragment.app.Fragment;

public class o_2 {
  public boolean sheetClosesOnTouchOutside;
  public Fragment fragment;
}
