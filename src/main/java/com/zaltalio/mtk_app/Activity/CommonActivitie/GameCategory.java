/*
 * Shows the game types for the market stored in the session, and each tile that gets a listener
 * starts its own game screen. Both half sangam tiles open the same screen, told by an intent extra
 * which side to play. On creation the screen binds its views, pads the layout for the system bars,
 * enqueues one market request and then attaches the listeners. When the response arrives, the
 * open/close flag is stored in the session. For a close-only market, a scrolling notice appears
 * and five tiles are tinted red and made unclickable. Server and network errors only produce a
 * toast.
 */
package com.zaltalio.mtk_app.Activity.CommonActivitie;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.zaltalio.mtk_app.Activity.kalyanGames.AllInOneGame;
import com.zaltalio.mtk_app.Activity.kalyanGames.DoublePanaGame;
import com.zaltalio.mtk_app.Activity.kalyanGames.DpMotorGame;
import com.zaltalio.mtk_app.Activity.kalyanGames.FullSangamGame;
import com.zaltalio.mtk_app.Activity.kalyanGames.HalfSangamGame;
import com.zaltalio.mtk_app.Activity.kalyanGames.JodiBulkGame;
import com.zaltalio.mtk_app.Activity.kalyanGames.OddEvenGame;
import com.zaltalio.mtk_app.Activity.kalyanGames.RedBracketGame;
import com.zaltalio.mtk_app.Activity.kalyanGames.SingleBulkDigitGame;
import com.zaltalio.mtk_app.Activity.kalyanGames.SingleGame;
import com.zaltalio.mtk_app.Activity.kalyanGames.SinglePanaGame;
import com.zaltalio.mtk_app.Activity.kalyanGames.SpMoterGame;
import com.zaltalio.mtk_app.Activity.kalyanGames.TripleBulkDigitGame;
import com.zaltalio.mtk_app.Activity.kalyanGames.TwoDisitPanel;
import com.zaltalio.mtk_app.Model.MarketModel.MarketModel;
import com.zaltalio.mtk_app.Model.MarketModel.MarketRequest;
import com.zaltalio.mtk_app.Model.MarketModel.Marketdata;
import com.zaltalio.mtk_app.R;
import com.zaltalio.mtk_app.RetroFit.ApiClient;
import com.zaltalio.mtk_app.RetroFit.ApiInterface;
import com.zaltalio.mtk_app.Utils.Session;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GameCategory extends AppCompatActivity {

    /**
     * Game tiles. getMarketData changes the clickable state and tint of jodi_bulk, twodigitpanel,
     * red_bracket, halfsangam_a, fullsangam and halfsangam. The other tiles keep whatever
     * initializeView gives them.
     */
    ImageView all_in_one, single, single_bulk, jodi, jodi_crossing, jodi_bulk, singlepatti, singlepatti_bulk, doublepatti, doublepatti_bulk, tripepatti, panelgroup, spdptp, choicepana, sp_motor, dp_motor,odd_even,twodigitpanel,groupjodi, digit_based_jodi, halfsangam_a, halfsangam, fullsangam, red_bracket;
    /**
     * Outer cards around the three sangam tiles. They are made visible only by a successful
     * response that carries data. On any other outcome they keep the visibility set by the layout.
     */
    View halfSangamOpenCard, halfSangamCloseCard, fullSangamCard;
    TextView title, timing, noticeMarquee;
    /**
     * Supplies the market id and name, and holds the open/close flag that getMarketData writes and
     * reads back.
     */
    Session session;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is drawn behind the status and navigation bars, which is why applyInsets has to
        // add the bar sizes back as padding.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_games);
        initializeView();
    }

    private void initializeView() {
        session = new Session(this);
        all_in_one = findViewById(R.id.all_in_one);
        single = findViewById(R.id.single);
        single_bulk = findViewById(R.id.single_bulk);
        jodi = findViewById(R.id.jodi);
        jodi_crossing = findViewById(R.id.jodi_crossing);
        jodi_bulk = findViewById(R.id.jodi_bulk);
        singlepatti = findViewById(R.id.singlepatti);
        singlepatti_bulk = findViewById(R.id.singlepatti_bulk);
        doublepatti = findViewById(R.id.doublepatti);
        doublepatti_bulk = findViewById(R.id.doublepatti_bulk);
        tripepatti = findViewById(R.id.tripepatti);
        panelgroup = findViewById(R.id.panelgroup);
        spdptp = findViewById(R.id.spdptp);
        choicepana = findViewById(R.id.choicepana);
        sp_motor = findViewById(R.id.sp_motor);
        dp_motor = findViewById(R.id.dp_motor);
        odd_even = findViewById(R.id.odd_even);
        twodigitpanel = findViewById(R.id.twodigitpanel);
        groupjodi = findViewById(R.id.groupjodi);
        digit_based_jodi = findViewById(R.id.digit_based_jodi);
        halfsangam_a = findViewById(R.id.halfsangam_a);
        halfsangam = findViewById(R.id.halfsangam);
        fullsangam = findViewById(R.id.fullsangam);
        red_bracket = findViewById(R.id.red_bracket);
        halfSangamOpenCard = findViewById(R.id.halfsangam_a_full);
        halfSangamCloseCard = findViewById(R.id.halfsangam_full);
        fullSangamCard = findViewById(R.id.fullsangam_full);
        title = findViewById(R.id.title);
        timing = findViewById(R.id.timing);
        noticeMarquee = findViewById(R.id.notice_marquee);
        title.setText("Select Game");
        // A null or blank market name falls back to a fixed label in the header. For example, a
        // stored name of "  " trims to empty, so the header shows "Bombay Market".
        String marketName = session.getMarketName();
        // The timing view is optional here, so a layout without it simply gets no market label.
        if (timing != null) {
            timing.setVisibility(View.VISIBLE);
            timing.setText(marketName == null || marketName.trim().isEmpty() ? "Bombay Market" : marketName);
        }
        // Insets are wired before the request, so the layout padding never depends on whether the
        // market call succeeds.
        applyInsets();
        // The request is only enqueued here, and Retrofit delivers its callback later on the main
        // thread, after this method has attached every listener below. setOnClickListener turns
        // clickable on, so the later setClickable(false) calls are what actually block taps on
        // close-only tiles.
        getMarketData();
        findViewById(R.id.back).setOnClickListener(v-> finish());
        all_in_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GameCategory.this, AllInOneGame.class);
                startActivity(intent);
            }
        });

        single.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GameCategory.this, SingleGame.class);
                startActivity(intent);
            }
        });

        single_bulk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GameCategory.this, SingleBulkDigitGame.class);
                startActivity(intent);
            }
        });
        jodi_bulk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GameCategory.this, JodiBulkGame.class);
                startActivity(intent);
            }
        });


        singlepatti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GameCategory.this, SinglePanaGame.class);
                startActivity(intent);
            }
        });


        doublepatti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GameCategory.this, DoublePanaGame.class);
                startActivity(intent);
            }
        });

        tripepatti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GameCategory.this, TripleBulkDigitGame.class);
                startActivity(intent);
            }
        });



        sp_motor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GameCategory.this, SpMoterGame.class);
                startActivity(intent);
            }
        });
        dp_motor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GameCategory.this, DpMotorGame.class);
                startActivity(intent);
            }
        });
        odd_even.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GameCategory.this, OddEvenGame.class);
                startActivity(intent);
            }
        });
        twodigitpanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GameCategory.this, TwoDisitPanel.class);
                startActivity(intent);
            }
        });
        red_bracket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GameCategory.this, RedBracketGame.class);
                startActivity(intent);
            }
        });
        // The open and close half sangam tiles share HalfSangamGame and differ only in the
        // "half_sangam_mode" extra: "Open" here and "Close" in the next listener. The close
        // variant is the one left enabled for close-only markets.
        halfsangam_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GameCategory.this, HalfSangamGame.class);
                intent.putExtra("half_sangam_mode", "Open");
                startActivity(intent);
            }
        });
        halfsangam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GameCategory.this, HalfSangamGame.class);
                intent.putExtra("half_sangam_mode", "Close");
                startActivity(intent);
            }
        });
        fullsangam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GameCategory.this, FullSangamGame.class);
                startActivity(intent);
            }
        });

    }

    private void applyInsets() {
        View root = findViewById(R.id.root_container);
        View toolbar = findViewById(R.id.toolbar);

        // If either view is missing from the layout, no listener is installed and content stays
        // under the system bars.
        if (root == null || toolbar == null) {
            return;
        }

        // The original paddings are read once, outside the listener. Each inset pass therefore
        // adds the bar size to the base value instead of to padding an earlier pass already grew.
        // For example, a toolbar top of 8 px plus a 24 px status bar stays at 32 px however often
        // insets are dispatched.
        int toolbarStart = toolbar.getPaddingStart();
        int toolbarTop = toolbar.getPaddingTop();
        int toolbarEnd = toolbar.getPaddingEnd();
        int toolbarBottom = toolbar.getPaddingBottom();
        int rootBottom = root.getPaddingBottom();

        ViewCompat.setOnApplyWindowInsetsListener(root, (view, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            toolbar.setPaddingRelative(
                    toolbarStart,
                    toolbarTop + systemBars.top,
                    toolbarEnd,
                    toolbarBottom
            );
            // Only the root's bottom padding grows, by the navigation bar height. The status bar
            // height goes to the toolbar instead, so the top inset is not applied twice.
            view.setPadding(
                    view.getPaddingLeft(),
                    view.getPaddingTop(),
                    view.getPaddingRight(),
                    rootBottom + systemBars.bottom
            );
            // The insets are returned unconsumed, so child views still receive them.
            return insets;
        });
    }

    /**
     * Does nothing when the layout has no notice view. setSelected(true) is what lets a marquee
     * TextView scroll without holding focus, and a repeat limit of -1 makes it scroll
     * indefinitely.
     */
    private void showCloseOnlyNotice() {
        if (noticeMarquee == null) {
            return;
        }
        noticeMarquee.setVisibility(View.VISIBLE);
        noticeMarquee.setText("Only close games available     Only close games available     Only close games available");
        noticeMarquee.setSelected(true);
        noticeMarquee.setMarqueeRepeatLimit(-1);
    }

    private void getMarketData() {
        // The request names the single-market action and carries the market id from the session.
        // The response is expected to describe only that market.
        MarketRequest marketRequest = new MarketRequest(
                "get_single_market_data",
                "YOUR_API_KEY",
               session.getMid());

        // A new service proxy is created from the shared Retrofit instance on every call of this
        // method.
        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);

        apiInterface.getMarkets(marketRequest).enqueue(new Callback<MarketModel>() {
            @Override
            public void onResponse(Call<MarketModel> call, Response<MarketModel> response) {
                // There are three outcomes. A successful HTTP response with a body and status
                // "success" updates the screen. Any other status shows the server's message. A
                // non-2xx code or an empty body shows a generic toast.
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        List<Marketdata> marketList = response.body().getData();
                        // An empty or null data list changes nothing on screen: the notice, the
                        // cards and the tile states all stay as they were.
                        if (marketList != null && !marketList.isEmpty()) {
                            // Only the first entry is used, since the request asks for one market.
                            Marketdata marketdata = marketList.get(0);
                            // A null flag leaves the session's earlier value in place instead of
                            // clearing it.
                            if (marketdata.getIs_op_cl() != null) {
                                session.setOpcl(marketdata.getIs_op_cl());
                            }
                            // A market is close-only when the fresh flag is "2", or when the flag
                            // is null and the session still holds "2" from before. Example: a
                            // fresh value of "1" is first written to the session, so both checks
                            // see "1" and closeOnly is false. A null fresh value with a stored "2"
                            // gives true.
                            boolean closeOnly = "2".equalsIgnoreCase(marketdata.getIs_op_cl())
                                    || "2".equalsIgnoreCase(session.getOpcl());
                            // The notice is hidden explicitly when the market is not close-only,
                            // so it does not stay visible when open games are allowed.
                            if (closeOnly) {
                                showCloseOnlyNotice();
                            } else if (noticeMarquee != null) {
                                noticeMarquee.setVisibility(View.GONE);
                            }

                            // All three sangam cards are shown whenever data arrives. Whether
                            // their inner tiles accept taps is decided by closeOnly below.
                            halfSangamOpenCard.setVisibility(View.VISIBLE);
                            halfSangamCloseCard.setVisibility(View.VISIBLE);
                            fullSangamCard.setVisibility(View.VISIBLE);
                            // For close-only markets jodi_bulk cannot be tapped and is tinted red.
                            // The else branch restores it, so the tile state always follows the
                            // latest flag.
                            if (closeOnly) {
                                jodi_bulk.setClickable(false);
                                int red = ContextCompat.getColor(GameCategory.this, R.color.md_red_700);
                                jodi_bulk.setColorFilter(red);
                            } else {
                                jodi_bulk.setClickable(true);
                                jodi_bulk.clearColorFilter();
                            }
                            if (closeOnly) {
                                twodigitpanel.setClickable(false);
                                int red = ContextCompat.getColor(GameCategory.this, R.color.md_red_700);
                                twodigitpanel.setColorFilter(red);
                            } else {
                                twodigitpanel.setClickable(true);
                                twodigitpanel.clearColorFilter();
                            }
                            if (closeOnly) {
                                red_bracket.setClickable(false);
                                int red = ContextCompat.getColor(GameCategory.this, R.color.md_red_700);
                                red_bracket.setColorFilter(red);
                            } else {
                                red_bracket.setClickable(true);
                                red_bracket.clearColorFilter();
                            }
                            // The open half sangam and the full sangam both need the open side, so
                            // close-only markets disable and tint them together.
                            if (closeOnly) {
                                int red = ContextCompat.getColor(GameCategory.this, R.color.md_red_700);
                                halfsangam_a.setClickable(false);
                                halfsangam_a.setColorFilter(red);
                                fullsangam.setClickable(false);
                                fullsangam.setColorFilter(red);
                            } else {
                                halfsangam_a.setClickable(true);
                                halfsangam_a.clearColorFilter();
                                fullsangam.setClickable(true);
                                fullsangam.clearColorFilter();
                            }
                            // The close half sangam stays tappable and untinted in both cases.
                            halfsangam.setClickable(true);
                            halfsangam.clearColorFilter();
                        }
                    } else {
                        // The server reported a status other than "success". Its message is shown,
                        // and the tiles keep their layout defaults.
                        Toast.makeText(GameCategory.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(GameCategory.this, "Response not successful", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<MarketModel> call, Throwable t) {
                // Retrofit reports network errors and unreadable responses here, and the
                // throwable's message is appended to the toast text.
                Toast.makeText(GameCategory.this, "Failed to fetch market data: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

    }

}
