/*
 * Click handler that closes CountryListActivity without changing any other state.
 */
package com.vx.ui;

import android.view.View;

class FinishClickListener
  implements View.OnClickListener
{

  final CountryListActivity mAct;

  FinishClickListener(CountryListActivity countrylistactivity)
  {
    mAct = countrylistactivity;
  }

  public void onClick(View view)
  {
    mAct.finish();
  }
}
