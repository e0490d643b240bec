/*
 * Wraps a UrineNotesFragment as a View.OnClickListener that passes every click, with its view, to
 * the fragment's OnClick method.
 */
package com.pelsalio.chealth.ui.fragment.urin;

import android.view.View;

final class UrineNotesClickListener implements View.OnClickListener {
  private final UrineNotesFragment fragment;

  private UrineNotesClickListener(UrineNotesFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    fragment.OnClick(view);
  }

  public static View.OnClickListener create(UrineNotesFragment fragment) {
    return new UrineNotesClickListener(fragment);
  }
}
