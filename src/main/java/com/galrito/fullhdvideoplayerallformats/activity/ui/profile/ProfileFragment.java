/*
 * Builds a menu screen of rows, each of which opens another screen or an outside action when
 * tapped. Favorites and history launch the same RecentVideosActivity and differ only in the title
 * extra; privacy and about open the same screen, and rate and feedback call the same helper. The
 * static helpers start their intents through the fragment passed in and call its getActivity, so
 * they need that fragment to be attached.
 */
package com.galrito.fullhdvideoplayerallformats.activity.ui.profile;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.galrito.fullhdvideoplayerallformats.R;
import com.galrito.fullhdvideoplayerallformats.activity.PasscodeActivity;
import com.galrito.fullhdvideoplayerallformats.activity.PrivacyPolicyActivity;
import com.galrito.fullhdvideoplayerallformats.activity.RecentVideosActivity;
import com.galrito.fullhdvideoplayerallformats.activity.SettingsActivity;

public class ProfileFragment extends Fragment {

    /**
     * Assigned and given listeners only in onCreateView.
     */
    public LinearLayout favoritesLayout, historyLayout, settingsLayout, privacyLayout, aboutLayout, rateLayout, feedbackLayout, shareLayout, moreAppsLayout, vaultLayout;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        getActivity().setTitle(getString(R.string.title_profile));
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        favoritesLayout = view.findViewById(R.id.ln_favorites);
        favoritesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), RecentVideosActivity.class);
                // Favorites and history launch the same activity, and only this "activity_title"
                // extra tells them apart.
                intent.putExtra("activity_title", getString(R.string.favorite_text));
                startActivity(intent);
            }
        });
        historyLayout = view.findViewById(R.id.ln_history);
        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), RecentVideosActivity.class);
                intent.putExtra("activity_title", getString(R.string.history));
                startActivity(intent);
            }
        });

        vaultLayout = view.findViewById(R.id.ln_vault);
        vaultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The vault row opens PasscodeActivity.
                startActivity(new Intent(getActivity(), PasscodeActivity.class));
            }
        });

        settingsLayout = (LinearLayout) view.findViewById(R.id.ln_settings);
        settingsLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ProfileFragment.this.startActivity(new Intent(ProfileFragment.this.getActivity(), SettingsActivity.class));
            }
        });

        privacyLayout = view.findViewById(R.id.ln_privacy);
        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), PrivacyPolicyActivity.class));
            }
        });
        aboutLayout = view.findViewById(R.id.ln_about);
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The about row opens the same screen as the privacy row.
                startActivity(new Intent(getActivity(), PrivacyPolicyActivity.class));
            }
        });
        rateLayout = view.findViewById(R.id.ln_rate_us);
        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProfileFragment.openRateOrFeedback(ProfileFragment.this);
            }
        });
        feedbackLayout = view.findViewById(R.id.ln_feedback);
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Feedback opens the same store page as the rate row.
                ProfileFragment.openRateOrFeedback(ProfileFragment.this);
            }
        });
        shareLayout = view.findViewById(R.id.ln_share_us);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProfileFragment.shareApp(ProfileFragment.this);
            }
        });


        moreAppsLayout = view.findViewById(R.id.ln_more_apps);
        moreAppsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProfileFragment.openDeveloperPage(ProfileFragment.this);
            }
        });

        return view;
    }

    public static void openRateOrFeedback(ProfileFragment fragment) {
        try {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + fragment.getActivity().getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + fragment.getActivity().getPackageName())));
        }
    }

    public static void shareApp(ProfileFragment fragment) {
        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            // The subject is the app name; the body is fixed text plus a store link built from a
            // written-out package id rather than getPackageName.
            i.putExtra(Intent.EXTRA_SUBJECT, fragment.getString(R.string.app_name));
            String sAux = "HD Video Player";
            sAux = sAux + "\n\nLet me recommend you this application\n\n";
            sAux = sAux + "https://play.google.com/store/apps/details?id=" + "com.galrito.fullhdvideoplayerallformats" + "\n\n";
            i.putExtra(Intent.EXTRA_TEXT, sAux);
            // The chooser lets the user pick the target, and because every exception is caught, a
            // failed share does nothing visible.
            fragment.startActivity(Intent.createChooser(i, "choose one"));
        } catch (Exception e) {

        }
    }

    public static void openDeveloperPage(ProfileFragment fragment) {
        try {
            // The developer id comes from the dev_name string resource; the catch branch starts an
            // identical intent.
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=" + fragment.getActivity().getString(R.string.dev_name))));
        } catch (ActivityNotFoundException anfe) {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=" + fragment.getActivity().getString(R.string.dev_name))));
        }
    }
}
