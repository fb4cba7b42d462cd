/*
 * Binds four views of an about screen onto fields of the target activity after the base binding
 * has run, and clears those same fields on unbind. The constructor and unbind() must cover the
 * same four fields so none of these views stays held by the activity after unbinding.
 */
package com.fenvobex.coloringbooks.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.view.RevealBackgroundView;

public class AboutActivity_ViewBinding<T extends AboutActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public AboutActivity_ViewBinding(T target, View source) {
    super(target, source);

    // Each lookup searches within source by id and casts to the given type; the quoted text names
    // the field in any error report.
    target.vRevealBackground = Utils.findRequiredViewAsType(source, R.id.vRevealBackground, "field 'vRevealBackground'", RevealBackgroundView.class);
    target.totalImage = Utils.findRequiredViewAsType(source, R.id.totalImage, "field 'totalImage'", TextView.class);
    target.totalUser = Utils.findRequiredViewAsType(source, R.id.totalUser, "field 'totalUser'", TextView.class);
    target.totalLike = Utils.findRequiredViewAsType(source, R.id.totalLike, "field 'totalLike'", TextView.class);
  }

  @Override
  public void unbind() {
    // Taken before super.unbind() so the four fields can still be cleared through this local,
    // whatever the base class does with its own reference.
    T target = this.target;

    super.unbind();

    target.vRevealBackground = null;
    target.totalImage = null;
    target.totalUser = null;
    target.totalLike = null;
  }
}
