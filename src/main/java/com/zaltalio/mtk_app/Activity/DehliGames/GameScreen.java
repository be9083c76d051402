/*
 * Shows one market's Delhi games as three swipeable tabs, titled with the market name taken from
 * Session. onCreate builds the views and attaches a FragmentPagerAdapter whose positions 0 to 2
 * map to the Jodi, Crossing and Haruf fragments. It links the TabLayout to the pager and then
 * starts getProfile, whose callback writes the coin value into the balance view.
 */
package com.zaltalio.mtk_app.Activity.DehliGames;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zaltalio.mtk_app.Fragments.CrossingFragment;
import com.zaltalio.mtk_app.Fragments.HarufFragment;
import com.zaltalio.mtk_app.Fragments.JodiFragment;
import com.zaltalio.mtk_app.Model.Profile.ProfileData;
import com.zaltalio.mtk_app.R;
import com.zaltalio.mtk_app.Utils.ProfileDataHelper;
import com.zaltalio.mtk_app.Utils.Session;

/**
 * Hosts the three Delhi game tabs in a ViewPager; the wallet view is hidden on this screen, the
 * balance is loaded for the tabs' wallet check, and the back button simply finishes the activity.
 */
public class GameScreen extends AppCompatActivity {
    /**
     * Created in onCreate and read again by getProfile for the user id, so getProfile must not run
     * before onCreate has set it.
     */
    private Session session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Edge-to-edge: content is laid out behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_game_screen);
        session = new Session(this);
        TextView title = findViewById(R.id.title);
        View walletView = findViewById(R.id.wallet_view);
        // A market name of "Morning" gives the title "Morning -> Delhi Games". setSelected(true)
        // on the next line gives the view the selected state that TextView marquee scrolling
        // needs, if the layout turns marquee on.
        title.setText(session.getMarketName()+" -> Delhi Games");
        title.setSelected(true);
        walletView.setVisibility(View.GONE);
        findViewById(R.id.back).setOnClickListener(view -> finish());

        ViewPager viewPager = findViewById(R.id.viewpager);
        TabLayout tabs = findViewById(R.id.tabs);
        viewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
        // setupWithViewPager takes the tab labels from the adapter's getPageTitle, so getPageTitle
        // and getItem must keep the same position order.
        tabs.setupWithViewPager(viewPager);
        // The Crossing and Haruf tabs check their bets against this screen's balance view.
        getProfile();
    }

    public void getProfile() {
        // The result arrives through a callback. onSuccess looks up the balance view only when the
        // data arrives, and onFailure shows the helper's message as a long toast.
        ProfileDataHelper.getProfileData(this, session.getUserId(), new ProfileDataHelper.MarketDataCallback() {
            @Override
            public void onSuccess(ProfileData profileData) {
                TextView balance = findViewById(R.id.balance);
                balance.setText(profileData.getCoin());
            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(GameScreen.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * getCount fixes the page count at 3, and the pager only asks for positions below that count,
     * so getItem and getPageTitle are used for positions 0 to 2.
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls getItem only when no fragment exists yet for a position, so
         * each call builds a new fragment instance.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new JodiFragment();
                case 1:
                    return new CrossingFragment();
                case 2:
                    return new HarufFragment();
                default:
                    return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Jodi Game";
                case 1:
                    return "Crossing Game";
                case 2:
                    return "Haruf Game";
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
