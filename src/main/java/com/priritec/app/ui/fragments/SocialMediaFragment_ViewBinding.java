package com.priritec.app.ui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.priritec.app.R;

/**
 * Sets the eight title fields and attaches a click listener to each of the six link rows.
 */
public class SocialMediaFragment_ViewBinding<T extends SocialMediaFragment> implements Unbinder {
  protected T target;

  /**
   * These fields hold the row views that carry the click listeners, one per link.
   */
  private View viewTwitter;

  private View viewInstagram;

  private View viewTelegram;

  private View viewFacebook;

  private View viewAparat;

  private View viewLinkedin;

  public SocialMediaFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.socialHeader = b_2.a(source, R.id.social_header, "field 'socialHeader'", TextView.class);
    target.socialTitle = b_2.a(source, R.id.social_title, "field 'socialTitle'", TextView.class);
    target.socialAparatTitle = b_2.a(source, R.id.social_aparat_title, "field 'socialAparatTitle'", TextView.class);
    target.socialFacebookTitle = b_2.a(source, R.id.social_facebook_title, "field 'socialFacebookTitle'", TextView.class);
    target.socialTwitterTitle = b_2.a(source, R.id.social_twitter_title, "field 'socialTwitterTitle'", TextView.class);
    target.socialInstagramTitle = b_2.a(source, R.id.social_instagram_title, "field 'socialInstagramTitle'", TextView.class);
    target.socialTelegramTitle = b_2.a(source, R.id.social_telegram_title, "field 'socialTelegramTitle'", TextView.class);
    target.socialLinkedInTitle = b_2.a(source, R.id.social_linkedin_title, "field 'socialLinkedInTitle'", TextView.class);
    // The listeners go on the row ids, such as social_twitter, not on the *_title ids bound above.
    // Each listener calls only its own handler, so the order here does not matter.
    view = b_2.a(source, R.id.social_twitter, "method 'goToTwitter'");
    viewTwitter = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void a(View v) {
        target.goToTwitter();
      }
    });
    view = b_2.a(source, R.id.social_instagram, "method 'goToInstagram'");
    viewInstagram = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void a(View v) {
        target.goToInstagram();
      }
    });
    view = b_2.a(source, R.id.social_telegram, "method 'goToTelegram'");
    viewTelegram = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void a(View v) {
        target.goToTelegram();
      }
    });
    view = b_2.a(source, R.id.social_aparat, "method 'goToAparat'");
    viewAparat = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void a(View v) {
        target.goToAparat();
      }
    });
    view = b_2.a(source, R.id.social_facebook, "method 'goToFacebook'");
    viewFacebook = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void a(View v) {
        target.goToFacebook();
      }
    });
    view = b_2.a(source, R.id.social_linkedin, "method 'goToLinkedin'");
    viewLinkedin = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void a(View v) {
        target.goToLinkedin();
      }
    });
  }

}
