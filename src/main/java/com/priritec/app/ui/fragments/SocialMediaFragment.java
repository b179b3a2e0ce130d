/*
 * Shows a portrait page of link rows, each of which opens a web address in whatever app handles
 * ACTION_VIEW for it. onCreateView binds eight title views, sets the action bar colour and title,
 * and gives each title the same typeface from UiHelper. SocialMediaFragment_ViewBinding attaches
 * the click listeners and calls the matching goTo method for each row. Each goTo method builds a
 * fresh VIEW intent and starts it.
 */
package com.priritec.app.ui.fragments;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.priritec.app.R;
import com.priritec.app.shared.utils.UiHelper;

public class SocialMediaFragment extends BaseFragment {

    /**
     * The header, the page title and six row titles only need a typeface; clicks go to the row
     * containers, which are bound by separate ids.
     */
    @BindView(R.id.social_header) TextView socialHeader;
    @BindView(R.id.social_title) TextView socialTitle;
    @BindView(R.id.social_aparat_title) TextView socialAparatTitle;
    @BindView(R.id.social_facebook_title) TextView socialFacebookTitle;
    @BindView(R.id.social_twitter_title) TextView socialTwitterTitle;
    @BindView(R.id.social_instagram_title) TextView socialInstagramTitle;
    @BindView(R.id.social_telegram_title) TextView socialTelegramTitle;
    @BindView(R.id.social_linkedin_title) TextView socialLinkedInTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_social_media, container, false);
        // Binding must come before the typeface calls below, since the fields are null until then.
        ButterKnife.bind(this, rootView);
        setupToolbar();
        // One UiHelper serves all eight setTypeface calls, and getTypeface is called once per
        // view.
        UiHelper uiHelper = new UiHelper(getActivity());
        socialHeader.setTypeface(uiHelper.getTypeface());
        socialTitle.setTypeface(uiHelper.getTypeface());
        socialAparatTitle.setTypeface(uiHelper.getTypeface());
        socialFacebookTitle.setTypeface(uiHelper.getTypeface());
        socialTwitterTitle.setTypeface(uiHelper.getTypeface());
        socialInstagramTitle.setTypeface(uiHelper.getTypeface());
        socialTelegramTitle.setTypeface(uiHelper.getTypeface());
        socialLinkedInTitle.setTypeface(uiHelper.getTypeface());
        return rootView;
    }

    private void setupToolbar() {
        // Forces portrait; the question screens ask for landscape, so each screen sets its own
        // orientation when its view is created.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        UiHelper.setActionBarTitleAndColor(getActivity(), R.color.yellow, R.string.menu_social_media);
    }

    @Override
    public void refresh() {

    }

    @OnClick(R.id.social_twitter)
    public void goToTwitter() {
        // If no installed app can handle the address, startActivity throws
        // ActivityNotFoundException, which is not caught here or in the other link handlers.
        Intent twitterIntent = new Intent(Intent.ACTION_VIEW);
        twitterIntent.setData(Uri.parse("https://links.example/androidtwitter"));
        startActivity(twitterIntent);
    }

    @OnClick(R.id.social_facebook)
    public void goToFacebook() {
        // Follows the same pattern as goToTwitter, with its own address.
        Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
        facebookIntent.setData(Uri.parse("https://links.example/androidfacebook"));
        startActivity(facebookIntent);
    }

    @OnClick(R.id.social_instagram)
    public void goToInstagram() {
        Intent instagramIntent = new Intent(Intent.ACTION_VIEW);
        instagramIntent.setData(Uri.parse("https://links.example/androidinstagram"));
        startActivity(instagramIntent);
    }

    @OnClick(R.id.social_telegram)
    public void goToTelegram() {
        Intent telegramIntent = new Intent(Intent.ACTION_VIEW);
        telegramIntent.setData(Uri.parse("https://links.example/androidtelegram"));
        startActivity(telegramIntent);
    }
    @OnClick(R.id.social_linkedin)
    public void goToLinkedin() {
        Intent linkedinIntent = new Intent(Intent.ACTION_VIEW);
        linkedinIntent.setData(Uri.parse("https://links.example/androidlinkedin"));
        startActivity(linkedinIntent);
    }

    /**
     * Bound to the social_aparat row; its title view is socialAparatTitle.
     */
    @OnClick(R.id.social_aparat)
    public void goToAparat() {
        Intent aparatIntent = new Intent(Intent.ACTION_VIEW);
        aparatIntent.setData(Uri.parse("https://links.example/androidaparat"));
        startActivity(aparatIntent);
    }
}
