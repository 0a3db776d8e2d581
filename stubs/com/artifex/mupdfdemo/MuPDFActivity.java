// Stand-in for the MuPDF viewer module's MuPDFActivity, a module that no registry serves. It draws no PDF: it opens
// the edition that the project's code hands it (the PDF in the intent's data, the overlay folder, the page), counts
// the PDF's pages, lets the project's own ParseEdition read the edition, and shows each page as a placeholder with
// its number under the project's overlays. It holds the static fields that the reader code reaches for.
package com.artifex.mupdfdemo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.KIWI.R;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;

import nl.jaldatix.activity.PDFOverviewPagesActivity;
import nl.jaldatix.reader.ParseEdition;
import nl.jaldatix.reader.interfaces.OnEditionParsed;
import nl.jaldatix.reader.magazine.Edition;

public class MuPDFActivity extends Activity {
    public static Context context;
    public static MuPDFCore core;
    public static Edition mEdition;
    public static MuPDFReaderView mDocView;
    public static LinearLayout ll_pdf_reader_menu;
    public static LinearLayout audioPlayer;
    public static ImageView audioPlayPauseButton, audioStopButton;
    public static SeekBar seekBar;
    public static TextView audioCurrentTime, audioTotalTime;
    public static LinearLayout ll_exoplayer_layout;
    public static PlayerView exoplayerView;
    public static PlayerControlView exoControls;
    public static ImageView iv_audioPlayPauseButton, iv_audioStopButton;
    public static SeekBar sb_audioSlider;
    public static TextView tv_current_time, tv_total_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String overlayFolder = intent.getStringExtra("OVERLAYLIBRARY");
        boolean spreads = intent.getBooleanExtra("ALLOWSPREAD", false)
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        try {
            core = new MuPDFCore(intent.getData().getPath(), overlayFolder,
                    spreads ? MuPDFCore.DISPLAY_MODE.MULTI : MuPDFCore.DISPLAY_MODE.SINGLE);
        } catch (Exception e) {
            Toast.makeText(this, R.string.mupdf_cannot_open, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        mEdition = null;
        new ParseEdition().handleApiRequest(this, overlayFolder, null, new OnEditionParsed() {
            @Override
            public void onSuccess(Edition edition) {
                mEdition = edition;
            }

            @Override
            public void onError(int errorCode) {
            }
        });
        core.setMagazineEdition(mEdition);

        FrameLayout root = new FrameLayout(this);
        ll_pdf_reader_menu = new LinearLayout(this);
        ll_pdf_reader_menu.setBackgroundColor(Color.argb(0xE0, 0x21, 0x21, 0x21));
        mDocView = new MuPDFReaderView(this, core, ll_pdf_reader_menu);
        root.addView(mDocView);
        root.addView(topBar(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout bottom = new LinearLayout(this);
        bottom.setOrientation(LinearLayout.VERTICAL);
        bottom.addView(audioBar());
        bottom.addView(exoplayerBar());
        FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        bottomParams.gravity = android.view.Gravity.BOTTOM;
        root.addView(bottom, bottomParams);
        setContentView(root);
        mDocView.setDisplayedViewIndex(pageToIndex(intent.getStringExtra("PAGE")));
    }

    /** The displayed index of a raw page; in spreads pages 1 and 2 share index 1, 3 and 4 index 2. */
    private int pageToIndex(String page) {
        int p;
        try {
            p = Integer.parseInt(page);
        } catch (Exception e) {
            return 0;
        }
        if (p > 1 && core.getDisplayMode() == MuPDFCore.DISPLAY_MODE.MULTI) {
            p = (int) Math.ceil(p / 2.0);
        }
        return p;
    }

    private View topBar() {
        Button close = new Button(this);
        close.setText(R.string.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = new TextView(this);
        title.setTextColor(Color.WHITE);
        title.setText(mEdition != null ? mEdition.Title : "");
        Button overview = new Button(this);
        overview.setText(R.string.mupdf_overview);
        overview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent overviewIntent = new Intent(MuPDFActivity.this, PDFOverviewPagesActivity.class);
                overviewIntent.putExtra("Edition", mEdition);
                overviewIntent.putExtra("PageIndex", mDocView.getDisplayedViewIndex());
                startActivity(overviewIntent);
            }
        });
        ll_pdf_reader_menu.addView(close);
        ll_pdf_reader_menu.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        ll_pdf_reader_menu.addView(overview);
        return ll_pdf_reader_menu;
    }

    private View audioBar() {
        audioPlayer = new LinearLayout(this);
        audioPlayer.setVisibility(View.GONE);
        audioPlayPauseButton = new ImageView(this);
        audioStopButton = new ImageView(this);
        audioStopButton.setImageResource(R.drawable.ic_radio_stop);
        seekBar = new SeekBar(this);
        audioCurrentTime = new TextView(this);
        audioTotalTime = new TextView(this);
        addPlayerViews(audioPlayer, audioPlayPauseButton, audioStopButton, seekBar, audioCurrentTime, audioTotalTime);
        return audioPlayer;
    }

    private View exoplayerBar() {
        ll_exoplayer_layout = new LinearLayout(this);
        ll_exoplayer_layout.setOrientation(LinearLayout.VERTICAL);
        ll_exoplayer_layout.setVisibility(View.GONE);
        exoplayerView = new PlayerView(this);
        exoControls = new PlayerControlView(this);
        ll_exoplayer_layout.addView(exoplayerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        ll_exoplayer_layout.addView(exoControls);
        LinearLayout controls = new LinearLayout(this);
        iv_audioPlayPauseButton = new ImageView(this);
        iv_audioStopButton = new ImageView(this);
        iv_audioStopButton.setImageResource(R.drawable.ic_radio_stop);
        sb_audioSlider = new SeekBar(this);
        tv_current_time = new TextView(this);
        tv_total_time = new TextView(this);
        addPlayerViews(controls, iv_audioPlayPauseButton, iv_audioStopButton, sb_audioSlider, tv_current_time, tv_total_time);
        ll_exoplayer_layout.addView(controls);
        return ll_exoplayer_layout;
    }

    private void addPlayerViews(LinearLayout bar, ImageView playPause, ImageView stop, SeekBar slider, TextView current, TextView total) {
        bar.setBackgroundColor(Color.WHITE);
        playPause.setImageResource(R.drawable.icon_play);
        bar.addView(playPause);
        bar.addView(stop);
        bar.addView(current);
        bar.addView(slider, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(total);
    }
}
