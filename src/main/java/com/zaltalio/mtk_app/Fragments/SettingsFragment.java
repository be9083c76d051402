/*
 * Lets the user pick a light, dark or system theme from a radio group. The group first shows the
 * mode saved by ThemeController. On each change it saves the new mode and recreates the activity
 * when setNightMode returns true, so the new theme is applied.
 */
package com.zaltalio.mtk_app.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.zaltalio.mtk_app.R;
import com.zaltalio.mtk_app.Utils.ThemeController;

public class SettingsFragment extends Fragment {
    public SettingsFragment() {
    }

    /**
     * Both arguments are ignored; the method returns a plain new instance.
     */
    public static SettingsFragment newInstance(String param1, String param2) {
        return new SettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RadioGroup themeGroup = view.findViewById(R.id.theme_group);
        // When the layout has no theme group, nothing is selected or wired.
        if (themeGroup == null) {
            return;
        }

        // Any saved value other than YES or NO, including MODE_NIGHT_FOLLOW_SYSTEM, checks the
        // system option.
        int mode = ThemeController.getSavedNightMode(requireContext());
        if (mode == AppCompatDelegate.MODE_NIGHT_YES) {
            themeGroup.check(R.id.theme_dark);
        } else if (mode == AppCompatDelegate.MODE_NIGHT_NO) {
            themeGroup.check(R.id.theme_light);
        } else {
            themeGroup.check(R.id.theme_system);
        }

        // The listener is attached after the initial check() call, so restoring the saved choice
        // does not trigger a save or a recreate.
        themeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            int selected = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
            if (checkedId == R.id.theme_dark) {
                selected = AppCompatDelegate.MODE_NIGHT_YES;
            } else if (checkedId == R.id.theme_light) {
                selected = AppCompatDelegate.MODE_NIGHT_NO;
            }
            // The recreate is skipped when setNightMode returns false or when the fragment is no
            // longer attached to an activity.
            if (ThemeController.setNightMode(requireContext(), selected) && getActivity() != null) {
                getActivity().recreate();
            }
        });
    }

}
