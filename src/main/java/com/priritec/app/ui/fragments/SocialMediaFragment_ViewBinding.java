/*
 * Wires SocialMediaFragment to its inflated layout: the constructor looks up eight title views by
 * id and stores them in the fragment's fields, then finds the six clickable rows and gives each
 * one a listener that calls the matching goTo method. Each row view is also kept in a field so
 * unbind can detach its listener. unbind clears the fragment's fields, removes every listener and
 * drops the target, and it can run only once.
 */
package com.priritec.app.ui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priritec.app.R;

public class SocialMediaFragment_ViewBinding<T extends SocialMediaFragment> implements Unbinder {
  /**
   * Null after unbind; it also marks the binding as already cleared.
   */
  protected T target;

  /**
   * Kept only so unbind can reach this view and clear its listener; the other row fields serve the
   * same purpose.
   */
  private View viewTwitter;

  private View viewInstagram;

  private View viewTelegram;

  private View viewFacebook;

  private View viewAparat;

  private View viewLinkedin;

  /**
   * target is final so the anonymous listeners below can capture it.
   */
  public SocialMediaFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable row in turn.
    View view;
    target.socialHeader = Utils.findRequiredViewAsType(source, R.id.social_header, "field 'socialHeader'", TextView.class);
    target.socialTitle = Utils.findRequiredViewAsType(source, R.id.social_title, "field 'socialTitle'", TextView.class);
    target.socialAparatTitle = Utils.findRequiredViewAsType(source, R.id.social_aparat_title, "field 'socialAparatTitle'", TextView.class);
    target.socialFacebookTitle = Utils.findRequiredViewAsType(source, R.id.social_facebook_title, "field 'socialFacebookTitle'", TextView.class);
    target.socialTwitterTitle = Utils.findRequiredViewAsType(source, R.id.social_twitter_title, "field 'socialTwitterTitle'", TextView.class);
    target.socialInstagramTitle = Utils.findRequiredViewAsType(source, R.id.social_instagram_title, "field 'socialInstagramTitle'", TextView.class);
    target.socialTelegramTitle = Utils.findRequiredViewAsType(source, R.id.social_telegram_title, "field 'socialTelegramTitle'", TextView.class);
    target.socialLinkedInTitle = Utils.findRequiredViewAsType(source, R.id.social_linkedin_title, "field 'socialLinkedInTitle'", TextView.class);
    // If the row id is missing from the layout, the exception message names the quoted method.
    view = Utils.findRequiredView(source, R.id.social_twitter, "method 'goToTwitter'");
    viewTwitter = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before it re-enables itself on
    // the main thread, which guards against a rapid double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToTwitter();
      }
    });
    // The rows are wired in a different order from the fragment's methods; the order has no effect
    // because each listener stands alone.
    view = Utils.findRequiredView(source, R.id.social_instagram, "method 'goToInstagram'");
    viewInstagram = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToInstagram();
      }
    });
    view = Utils.findRequiredView(source, R.id.social_telegram, "method 'goToTelegram'");
    viewTelegram = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToTelegram();
      }
    });
    view = Utils.findRequiredView(source, R.id.social_aparat, "method 'goToAparat'");
    viewAparat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToAparat();
      }
    });
    view = Utils.findRequiredView(source, R.id.social_facebook, "method 'goToFacebook'");
    viewFacebook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToFacebook();
      }
    });
    view = Utils.findRequiredView(source, R.id.social_linkedin, "method 'goToLinkedin'");
    viewLinkedin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToLinkedin();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fragment's fields lets the old views be garbage-collected, and a later access
    // fails at once with NullPointerException.
    target.socialHeader = null;
    target.socialTitle = null;
    target.socialAparatTitle = null;
    target.socialFacebookTitle = null;
    target.socialTwitterTitle = null;
    target.socialInstagramTitle = null;
    target.socialTelegramTitle = null;
    target.socialLinkedInTitle = null;

    // Each listener holds the target, so removing it stops a retained view from keeping the
    // fragment alive or calling into it.
    viewTwitter.setOnClickListener(null);
    viewTwitter = null;
    viewInstagram.setOnClickListener(null);
    viewInstagram = null;
    viewTelegram.setOnClickListener(null);
    viewTelegram = null;
    viewAparat.setOnClickListener(null);
    viewAparat = null;
    viewFacebook.setOnClickListener(null);
    viewFacebook = null;
    viewLinkedin.setOnClickListener(null);
    viewLinkedin = null;

    // Cleared last, so a second unbind hits the check at the top and throws.
    this.target = null;
  }
}
