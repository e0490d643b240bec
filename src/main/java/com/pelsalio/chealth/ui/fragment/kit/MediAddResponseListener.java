/*
 * Volley response listener that passes each response to BoxMediAddFm.handleResponse together with
 * the fragment given at creation.
 */
package com.pelsalio.chealth.ui.fragment.kit;

import com.android.volley.Response;

final class MediAddResponseListener implements Response.Listener {
  private final BoxMediAddFm owner;

  private MediAddResponseListener(BoxMediAddFm paramBoxMediAddFm)
  {
    this.owner = paramBoxMediAddFm;
  }

  public static Response.Listener create(BoxMediAddFm paramBoxMediAddFm)
  {
    return new MediAddResponseListener(paramBoxMediAddFm);
  }

  @Override
  public void onResponse(Object object)
  {
    // The raw listener receives an Object, which is cast to String, so the request must deliver a
    // String.
    BoxMediAddFm.handleResponse(owner, (String) object);
  }
}
