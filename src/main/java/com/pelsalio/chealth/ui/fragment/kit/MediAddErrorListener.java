/*
 * Volley error listener that passes each failed request's VolleyError to BoxMediAddFm.handleError
 * together with the fragment given at creation.
 */
package com.pelsalio.chealth.ui.fragment.kit;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class MediAddErrorListener implements Response.ErrorListener {
  private final BoxMediAddFm owner;

  private MediAddErrorListener(BoxMediAddFm paramBoxMediAddFm)
  {
    this.owner = paramBoxMediAddFm;
  }

  /**
   * The only way to create one, since the constructor is private.
   */
  public static Response.ErrorListener create(BoxMediAddFm paramBoxMediAddFm)
  {
    return new MediAddErrorListener(paramBoxMediAddFm);
  }

  @Override
  public void onErrorResponse(VolleyError volleyError)
  {
    BoxMediAddFm.handleError(this.owner, volleyError);
  }
}
