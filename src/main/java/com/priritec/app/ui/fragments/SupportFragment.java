/*
 * Shows the portrait support page, with a call row and two link rows whose click handlers are
 * attached by SupportFragment_ViewBinding. onCreateView binds five title views, sets the action
 * bar and gives each title UiHelper's typeface.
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

public class SupportFragment extends BaseFragment {

    @BindView(R.id.support_header) TextView supportHeader;
    @BindView(R.id.support_title) TextView supportTitle;
    /**
     * Bound to the call row's title text, not to the row that handles clicks.
     */
    @BindView(R.id.support_call_title) TextView supportCall;
    @BindView(R.id.support_telegram_title) TextView supportTelegram;
    @BindView(R.id.support_aparat_title) TextView supportAparatTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_support, container, false);
        ButterKnife.bind(this, rootView);
        setupToolbar();
        // The typeface setup follows ButterKnife.bind, which fills these fields.
        UiHelper uiHelper = new UiHelper(getActivity());
        supportHeader.setTypeface(uiHelper.getTypeface());
        supportCall.setTypeface(uiHelper.getTypeface());
        supportTelegram.setTypeface(uiHelper.getTypeface());
        supportTitle.setTypeface(uiHelper.getTypeface());
        supportAparatTitle.setTypeface(uiHelper.getTypeface());
        return rootView;
    }

    private void setupToolbar() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        UiHelper.setActionBarTitleAndColor(getActivity(), R.color.yellow, R.string.menu_support);
    }

    @Override
    public void refresh() {

    }
    @OnClick(R.id.support_call)
    public void  callPhone() {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user, so no call permission is needed.
        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel","+15555550100", null));
        startActivity(callIntent);
    }

    @OnClick(R.id.support_telegram)
    public void goToTelegramChanel() {
        Intent telegramIntent = new Intent(Intent.ACTION_VIEW);
        // Opens the address with ACTION_VIEW, like the link rows on the social page, and does not
        // catch the case where no app can handle it.
        telegramIntent.setData(Uri.parse("https://links.example/telegramsupportandroid"));
        startActivity(telegramIntent);
    }

    @OnClick(R.id.support_aparat)
    public void goToAparat() {
        Intent aparatIntent = new Intent(Intent.ACTION_VIEW);
        aparatIntent.setData(Uri.parse("https://links.example/aparatsupportandroid"));
        startActivity(aparatIntent);
    }
}
