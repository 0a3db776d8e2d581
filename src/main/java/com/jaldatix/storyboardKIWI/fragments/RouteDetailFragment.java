/*
 * Shows the detail screen for one route location, picked from a list by a string index, and fills
 * in its name, address, description, opening hours, image, picture count and favorite state. The
 * buttons dial the phone number, open the website, start walking navigation, preview the images,
 * share, toggle the favorite or close the screen. A seek bar offers four text-size steps, which
 * are saved in shared preferences and applied to the description. The speech engine is built in
 * onCreateView and again in each onResume, and shut down in each onPause. The sound button renders
 * the description to a wav file through ArticleTextToSpeech and, once that utterance completes,
 * plays the file with a MediaPlayer that onStop tears down.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.activities.PreviewActivity;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.ArticleTextToSpeech;
import com.ee.jaldatix.core.dto.route.RouteLocationCategory;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.KIWI.R;
import com.google.common.base.Splitter;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jaldatix.storyboardKIWI.LocationService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.utility.SeekbarIntervals;
import nl.jaldatix.utility.SharedPreferenceManagerReaderMod;

public class RouteDetailFragment extends Fragment {

    /**
     * Wav target for synthesis. It is set by fileCreate, may be replaced by the OnFileCreated
     * callback, played by callMediaPlayer and deleted in onStop.
     */
    private File fileToSynthesize;
    /**
     * Uri of fileToSynthesize. fileCreate sets it, and callMediaPlayer recomputes it before
     * building a player.
     */
    private Uri fileUri;
    /**
     * Routes shown by this screen. Each lookup indexes it with Integer.parseInt(position).
     */
    private List<RouteLocationCategory> itemData = new ArrayList<RouteLocationCategory>();
    /**
     * Image URLs collected in onCreateView: every entry of Images first, then the logo. The
     * preview gets the whole list and sharing uses entry 0.
     */
    protected ArrayList<String> imgUrlList = new ArrayList<>();
    protected ImageView shareBtn, resizeBtn, soundBtn;

    protected ImageView favoriteBtn;
    private TextView route_detail_title, address, desc, website, telephone, email, picCount;
    private TextView tv_mon, tv_tue, tv_wed, tv_thu, tv_fri, tv_sat, tv_sun;
    private ImageView route_detail_imageview, route_contact, route_website, route_navigation, close, camView;
    private RelativeLayout detail_image_layout;
    private Activity activity;
    /**
     * Holds a number followed by "px". setProg strips the suffix and parses the rest as a float,
     * so any new value must keep that form.
     */
    private String DescSize = "14px";
    /**
     * Decimal index into itemData, kept as a string and parsed at every use.
     */
    private String position;
    protected TextToSpeech textToSpeech;
    /**
     * Becomes true only inside the engine's onInit callback when the status is not ERROR. Until
     * then the sound button goes to showNoTTS and the async task speaks nothing.
     */
    private boolean ttsWorks = false;
    protected String ttsContent;
    /**
     * Chunks of description text. ComputeSpeechTextAsynchTask fills it, and it is also handed to
     * synthesizeTtsFile.
     */
    protected List<String> ttsList = new ArrayList<>();
    private ArticleTextToSpeech articleTextToSpeech;
    /**
     * Passed unchanged to synthesizeTtsFile. Nothing in this class assigns it, so it holds int's
     * default of 0.
     */
    int statusTts;
    /**
     * Snapshot of the current item, refreshed on each favorite click before it is added to or
     * removed from the stored favorites.
     */
    private RouteLocationCategory routeLocationCategory;
    private LinearLayout layout_website;
    Gson gson = new Gson();
    private boolean fontChangeCore = CoreConstant.FontChangeCore;
    /**
     * Asset font paths. textRegular reads index 0 and textBold reads index 1.
     */
    private String[] fontsListCore = CoreConstant.FontsListCore;
    /**
     * Cached by getSeekbarWithIntervals and null until its first call. resizeBtn toggles its
     * visibility.
     */
    private SeekbarIntervals SeekbarWithIntervals = null;


    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes by the caller
     * show up in lookups. position must be the decimal index of the route to show.
     */
    public RouteDetailFragment(List<RouteLocationCategory> routeList,Activity activity, String position) {
        this.activity = activity;
        this.position = position;
        this.itemData = routeList;

    }

    /**
     * With this no-argument constructor, itemData stays empty and position stays null, so each
     * itemData lookup in onCreateView throws and that part of the screen stays empty.
     */
    public RouteDetailFragment() {
    }

    /**
     * Intent extra key under which the image URL list is handed to PreviewActivity.
     */
    public static final String ARTICLE_IMAGE_URLS = "image_url_list";


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each section below sits in its own try, so a failing lookup blanks only that part of the
        // screen while the rest still binds.
        View view = inflater.inflate(R.layout.fragment_route_detail_kiwi, container, false);
        Log.e("routes", "RouteDetailFragment::onCreateView: ");
        // An out-of-range or unparsable position, or a null Times, throws here and is only logged.
        try {
            Log.e("routes", "RouteDetailFragment:itemData:Times " + gson.toJson(itemData.get(Integer.parseInt(position)).Times));
        } catch (Exception e) {
            Log.d("routes", "RouteDetailFragment:Times::" + e.getMessage());
        }

        route_detail_imageview = (ImageView) view.findViewById(R.id.route_detail_imageview);
        route_detail_title = (TextView) view.findViewById(R.id.route_detail_title);
        detail_image_layout = (RelativeLayout) view.findViewById(R.id.detail_image_layout);
        route_contact = (ImageView) view.findViewById(R.id.route_contact);
        route_website = (ImageView) view.findViewById(R.id.route_website);
        route_navigation = (ImageView) view.findViewById(R.id.route_navigation);
        picCount = (TextView) view.findViewById(R.id.pic_count);
        camView = (ImageView) view.findViewById(R.id.cam_view);
        address = (TextView) view.findViewById(R.id.address);

        // desc must be bound before setProg runs during seek bar setup, since setProg sets its
        // size and text.
        desc = (TextView) view.findViewById(R.id.desc);

        tv_mon = (TextView) view.findViewById(R.id.tv_mon);
        tv_tue = (TextView) view.findViewById(R.id.tv_tue);
        tv_wed = (TextView) view.findViewById(R.id.tv_wed);
        tv_thu = (TextView) view.findViewById(R.id.tv_thu);
        tv_fri = (TextView) view.findViewById(R.id.tv_fri);
        tv_sat = (TextView) view.findViewById(R.id.tv_sat);
        tv_sun = (TextView) view.findViewById(R.id.tv_sun);

        // These four controls come from the reader library's resources, not from the app's own R.
        shareBtn = (ImageView) view.findViewById(com.example.nmreaderlib.R.id.share_btn);
        resizeBtn = (ImageView) view.findViewById(com.example.nmreaderlib.R.id.resize_btn);
        favoriteBtn = (ImageView) view.findViewById(com.example.nmreaderlib.R.id.favourite_btn);
        soundBtn = (ImageView) view.findViewById(com.example.nmreaderlib.R.id.sound_btn);
        // Starts in the off state. The sound click and callMediaPlayer switch the icon afterwards.
        soundBtn.setImageResource((com.example.nmreaderlib.R.drawable.ic_speak_off));


        // Engine setup finishes asynchronously, so ttsWorks stays false for a short time after
        // this call.
        initTTS();
        // The four labels map to progress values 0 to 3. The saved step is restored and applied
        // through setProg, so the description opens at the stored size, and setProg saves the same
        // step back.
        List<String> intervals = getIntervals();
        getSeekbarWithIntervals(view).setIntervals(intervals);
        getSeekbarWithIntervals(view).setProgress(SharedPreferenceManagerReaderMod.getFontSize(getContext()));
        int progress = getSeekbarWithIntervals(view).getProgress();
        setProg(progress);
        Log.e("mytag", "progress: " + progress);
        // Registered after the initial setProgress, so restoring the saved value does not fire it.
        // That first step is applied by the explicit setProg call above.
        getSeekbarWithIntervals(view).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.e("mytag", "progress: " + progress);
                Log.e("mytag", "fromUser: " + fromUser);

                setProg(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        try {
            // A null result from getFavRoute means the route is not a favorite. The "no" icon
            // comes from the core library's resources and the "yes" icon from the app's.
            if (FileUtility.getFavRoute(activity, itemData.get(Integer.parseInt(position)).id) == null) {
                Log.d("mytag", "RouteDetailFragment::favorite:: No");
                favoriteBtn.setImageResource((com.example.nmcore.R.drawable.ic_fav_no));
            } else {
                Log.d("mytag", "RouteDetailFragment::favorite:: Yes");
                favoriteBtn.setImageResource((R.drawable.ic_fav_yes));
            }
        } catch (Exception E) {
            Log.d("mytag", "RouteDetailFragment::favoriteBtn" + "   " + E.getMessage());
        }

        try {
            // Builds three lines, for example "Main 5\n1234 AB Town\nCountry". A null field is
            // printed as the text "null" by string concatenation.
            address.setText(itemData.get(Integer.parseInt(position)).street + " "
                    + itemData.get(Integer.parseInt(position)).streetNumber + "\n"
                    + itemData.get(Integer.parseInt(position)).zipcode + " "
                    + itemData.get(Integer.parseInt(position)).city + "\n"
                    + itemData.get(Integer.parseInt(position)).countryName);

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onCreateView: EXC: " + e);
        }
        try{
            // If the title or description lookup fails, the rest of this block is skipped,
            // including the hours and the navigation tag.
            route_detail_title.setText(itemData.get(Integer.parseInt(position)).name);
            desc.setText(itemData.get(Integer.parseInt(position)).Description);
            try {
                Log.d("routes", "RouteDetailFragment:Position" + position);
                // Only the first entry of each day's list is shown, as "OpenTime - CloseTime",
                // e.g. "09:00 - 17:00". Monday to Saturday share one try, so the first failing day
                // leaves the following days unset.
                Log.d("routes", "RouteDetailFragment:Times.Mon.size:" + gson.toJson(itemData.get(Integer.parseInt(position)).Times.Mon.size()));
                Log.d("routes", "RouteDetailFragment:Times" + gson.toJson(itemData.get(Integer.parseInt(position)).Times.Mon.get(Integer.parseInt("0")).OpenTime));
                tv_mon.setText(itemData.get(Integer.parseInt(position)).Times.Mon.get(Integer.parseInt("0")).OpenTime + " - " + itemData.get(Integer.parseInt(position)).Times.Mon.get(Integer.parseInt("0")).CloseTime);
                tv_tue.setText(itemData.get(Integer.parseInt(position)).Times.Tue.get(Integer.parseInt("0")).OpenTime + " - " + itemData.get(Integer.parseInt(position)).Times.Tue.get(Integer.parseInt("0")).CloseTime);
                tv_wed.setText(itemData.get(Integer.parseInt(position)).Times.Wed.get(Integer.parseInt("0")).OpenTime + " - " + itemData.get(Integer.parseInt(position)).Times.Wed.get(Integer.parseInt("0")).CloseTime);
                tv_thu.setText(itemData.get(Integer.parseInt(position)).Times.Thu.get(Integer.parseInt("0")).OpenTime + " - " + itemData.get(Integer.parseInt(position)).Times.Thu.get(Integer.parseInt("0")).CloseTime);
                tv_fri.setText(itemData.get(Integer.parseInt(position)).Times.Fri.get(Integer.parseInt("0")).OpenTime + " - " + itemData.get(Integer.parseInt(position)).Times.Fri.get(Integer.parseInt("0")).CloseTime);
                tv_sat.setText(itemData.get(Integer.parseInt(position)).Times.Sat.get(Integer.parseInt("0")).OpenTime + " - " + itemData.get(Integer.parseInt(position)).Times.Sat.get(Integer.parseInt("0")).CloseTime);

                // Sunday has its own null check and try, so a missing Sunday list does not undo
                // the days already set.
                try {
                    if (itemData.get(Integer.parseInt(position)).Times.Sun != null) {
                        tv_sun.setText(itemData.get(Integer.parseInt(position)).Times.Sun.get(Integer.parseInt("0")).OpenTime + " - " + itemData.get(Integer.parseInt(position)).Times.Sun.get(Integer.parseInt("0")).CloseTime);
                    }
                } catch (Exception e) {
                    Log.d("routes", "RouteDetailFragment:Exception ::SUN::" + e.getLocalizedMessage());
                }

            } catch (Exception e) {
                Log.d("routes", "RouteDetailFragment:Exception::" + e.getLocalizedMessage());
            }

            // The tag is stored as "longitude,latitude", e.g. "4.89,52.37". The navigation click
            // splits it and swaps the order for the maps URL.
            String longitude = String.valueOf(itemData.get(Integer.parseInt(position)).longitude);
            String latitude = String.valueOf(itemData.get(Integer.parseInt(position)).latitude);
            route_navigation.setTag(longitude + "," + latitude);
            // website is never bound from the layout, so this line throws and the catch leaves
            // the website tag unset.
            route_website.setTag(website.getText());
        }catch (Exception e){

            e.printStackTrace();
        }

        // Toggles the cached seek bar between VISIBLE and GONE. Any other state counts as not
        // visible and becomes VISIBLE.
        resizeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (SeekbarWithIntervals.getVisibility() == View.VISIBLE) {
                        SeekbarWithIntervals.setVisibility(View.GONE);
                    } else {
                        SeekbarWithIntervals.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        try {

            // fileCreate picks the wav path first. ArticleTextToSpeech.fileCreate may then hand
            // back a different file through the callback, which replaces fileToSynthesize whenever
            // it runs.
            fileCreate();
            try {
                articleTextToSpeech = new ArticleTextToSpeech();
                ArticleTextToSpeech.fileCreate(getContext(), fileToSynthesize, new ArticleTextToSpeech.OnFileCreatedListener() {
                    @Override
                    public void OnFileCreated(File file) {
                        Log.d("mytag", "filecreated from: OnFileCreated " + file);

                        fileToSynthesize = file;
                    }
                });
            } catch (Exception e) {
                Log.d("mytag", "filecreated from: articleTextToSpeech " + e.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "creating file and media player" + e.getMessage());
        }
        // While the engine is ready and silent, a click synthesizes the trimmed description to the
        // wav file. While it is speaking, a click stops it and resets the icon. Before the engine
        // is ready, a click goes to showNoTTS.
        soundBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("mytag", "ttsWorks::" + ttsWorks);
                try {
                    if (ttsWorks) {
                        Log.d("mytag", "textToSpeech.isSpeaking()::" + (!textToSpeech.isSpeaking()));
                        if (!textToSpeech.isSpeaking()) {
                            soundBtn.setImageResource((com.example.nmcore.R.drawable.ic_speak_on));
                            try {
                                ttsContent = desc.getText().toString().trim();
                                articleTextToSpeech.synthesizeTtsFile(getContext(), ttsWorks, ttsContent, textToSpeech, ttsList, statusTts, fileToSynthesize, new ArticleTextToSpeech.OnsSynthesizeTtsFileListener() {
                                    @Override
                                    public void OnFileSynthesSized(int statusTs, File fileToSynthesize) {
                                        Log.d("mytag", "OnFileSynthesSized: statusTs " + statusTs);
                                        // Registered only once synthesis reports back, so playback
                                        // starts when the file utterance finishes, not when the
                                        // click happens.
                                        textToSpeech.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                                            @Override
                                            public void onUtteranceCompleted(String utteranceId) {

                                                // statusTs is captured from the synthesis callback,
                                                // so the player is built only when that run reported
                                                // SUCCESS.
                                                if (statusTs == TextToSpeech.SUCCESS) {
                                                    Log.d("mytag", "callMediaPlayer: onUtteranceCompleted... ");
                                                    callMediaPlayer();
                                                }

                                            }
                                        });

                                    }
                                });


                            } catch (Exception ex) {
                                Log.d("mytag", "OnFileSynthesSized: Exception " + ex.getMessage());

                            }
                        } else {
                            soundBtn.setImageResource((com.example.nmcore.R.drawable.ic_speak_off));
                            textToSpeech.stop();
                        }

                    } else {
                        showNoTTS();
                    }
                } catch (Exception e) {
                    Log.d("mytag", "soundBtn.setOnClickListener::" + e.getMessage());

                }
            }
        });

        // Stops any speech before sharing. With no image URLs, get(0) throws, the catch swallows
        // it and nothing is shared.
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (ttsWorks) {
                        if (textToSpeech.isSpeaking()) {
                            soundBtn.setImageResource((com.example.nmcore.R.drawable.ic_speak_off));
                            textToSpeech.stop();
                        }
                    }
                    final String channelTitle = route_detail_title.getText().toString();
                    final String desc = RouteDetailFragment.this.desc.getText().toString();
                    final String image_url = imgUrlList.get(0);
                    InternetUtility.share(getActivity(), channelTitle, desc, image_url, channelTitle, true, null, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Re-reads the stored favorite state on every click instead of trusting the icon, so each
        // click flips the stored state: it adds the whole item when absent and removes it when
        // present.
        favoriteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Log.d("mytag", "RouteDetailFragment:" + gson.toJson(itemData.get(Integer.parseInt(position)).id));
                routeLocationCategory = itemData.get(Integer.parseInt(position));
                Log.d("mytag", "RouteDetailFragment:" + gson.toJson(routeLocationCategory));

                try {
                    if (FileUtility.getFavRoute(activity, itemData.get(Integer.parseInt(position)).id) == null) {
                        favoriteBtn.setImageResource((R.drawable.ic_fav_yes));
                        Log.d("mytag", "RouteDetailFragment:" + "  favorite Yes");
                        isFavorite = true;
                        FileUtility.addRouteToFav(activity, routeLocationCategory);

                    } else {
                        favoriteBtn.setImageResource((R.drawable.ic_fav_no));
                        Log.d("mytag", "RouteDetailFragment:" + "  favorite NO");
                        isFavorite = false;
                        FileUtility.removeFavRoute(activity, routeLocationCategory);

                    }

                } catch (Exception exc) {
                    exc.printStackTrace();
                    Log.d("mytag", "RouteDetailFragment: EXC: " + exc.getMessage());
                }

            }
        });

        // The cast requires the host to be a CoreChildActivity. With any other host the
        // ClassCastException is caught and nothing is popped.
        close = (ImageView) view.findViewById(R.id.route_detail_close_iv);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    CoreChildActivity mActivity = (CoreChildActivity) getActivity();
                    mActivity.getSupportFragmentManager().popBackStack();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Opens the full-screen preview with every collected URL and the secondary base color.
        detail_image_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(getActivity(), PreviewActivity.class).putStringArrayListExtra(ARTICLE_IMAGE_URLS, imgUrlList).putExtra("color", getResources().getColor(R.color.base_color_secondry)));

                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call. Only
        // a NumberFormatException from parsing position is caught here.
        route_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String number = itemData.get(Integer.parseInt(position)).telephone;
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
                    startActivity(callIntent);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        // view.getTag() is turned into text with String.valueOf, which yields "null" when no tag
        // was set.
        route_website.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent i = new Intent(activity, WebActivity.class);
                    i.putExtra("loadWebUrl", "route");
                    i.putExtra("color", getResources().getColor(R.color.base_color_secondry));
                    i.putExtra("routeurl",String.valueOf(view.getTag()));
                    activity.startActivity(i);

                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        // Splits the "longitude,latitude" tag and builds a Google Maps walking-directions URL. The
        // origin comes from LocationService's current position and the destination is ordered
        // latitude first. setPackage limits the intent to the Maps app, so without that app
        // startActivity throws and the catch swallows it.
        route_navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String tag = String.valueOf(v.getTag());
                    String arr[] = tag.split(",");
                    String longitude = arr[0];
                    String latitude = arr[1];
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.google.com/maps/dir/?api=1&origin=" + LocationService.curr_latitude + "," + LocationService.curr_longitude + "&destination=" + latitude + "," + longitude + "&amp;z=14&travelmode=walking"));
                    intent.setPackage("com.google.android.apps.maps");
                    activity.startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            if (itemData != null) {
                // Images are added before the logo, so the logo is always the last URL when both
                // exist.
                if (itemData.get(Integer.parseInt(position)).Images != null)
                    imgUrlList.addAll(itemData.get(Integer.parseInt(position)).Images);
                if (itemData.get(Integer.parseInt(position)).logo != null)
                    imgUrlList.add(itemData.get(Integer.parseInt(position)).logo);
                // Tests the length of the text picCount holds at this moment, i.e. the layout's
                // text, before any count is set below.
                if (picCount.length() <= 1) {
                    picCount.setVisibility(View.GONE);
                    camView.setVisibility(View.GONE);
                }
                final String image_url;
                // The main image is Images[0] when the list is non-empty, and the logo otherwise.
                // The count shows "0" whenever Images is null or empty, even if a logo exists.
                // Otherwise it shows the full URL list size, so 3 images plus a logo show "4".
                if (itemData.get(Integer.parseInt(position)).Images != null) {

                    if (itemData.get(Integer.parseInt(position)).Images.size() == 0) {
                        picCount.setText("0");
                        image_url = itemData.get(Integer.parseInt(position)).logo;
                    } else {
                        picCount.setText("" + imgUrlList.size());
                        image_url = itemData.get(Integer.parseInt(position)).Images.get(0);
                    }
                } else {
                    picCount.setText("0");
                    image_url = itemData.get(Integer.parseInt(position)).logo;
                }
                // Universal Image Loader fetches and shows the image asynchronously. The listener
                // only logs the URL on completion.
                ImageLoader.getInstance().displayImage(image_url,
                        route_detail_imageview, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                Log.e("onLoadingComplete:", " image_url==>> " + image_url);

                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onCreateView: RoutesDetail EXC:: " + e);
        }


        return view;
    }

    /**
     * Mirrors the state the last favorite click wrote to storage.
     */
    private boolean isFavorite = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * If a wav file already exists, it is deleted and recreated under the app's files directory in
     * a folder named "." plus the app name's hashCode, e.g. ".-42" for a hash of -42. Otherwise,
     * as on the first view creation when the field is still null, tts.wav is created under
     * CoreConstant.getAppFolder(). createNewFile returns false without error if the file is
     * already there.
     */
    private void fileCreate() {
        try {

            if (fileToSynthesize != null && fileToSynthesize.exists()) {
                deletefile();

                String app_id = ".".concat(String.valueOf(Core.getInstance().getCoreSetup().getCurrentAppName().hashCode()));
                String dirPath = Core.getInstance().getCoreSetup().getAppContext().getFilesDir() + File.separator + app_id + File.separator;
                File myDir = new File(dirPath);
                myDir.mkdirs();
                fileToSynthesize = new File(dirPath, "tts.wav");
                try {
                    fileToSynthesize.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d("mytag", "createNewFile::" + e.getMessage());
                }
                Log.d("mytag", "successfully created file" + fileToSynthesize);
                fileUri = Uri.fromFile(fileToSynthesize);
                Log.d("mytag", "successfully created uri1 link: " + fileUri.getPath());
            } else {
                File myDir = new File(CoreConstant.getAppFolder());
                myDir.mkdirs();
                fileToSynthesize = new File(myDir, "tts.wav");
                try {
                    fileToSynthesize.createNewFile();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    Log.d("mytag", "createNewFile::" + ex.getMessage());
                }
                Log.d("mytag", "successfully created file" + fileToSynthesize);
                fileUri = Uri.fromFile(fileToSynthesize);
                Log.d("mytag", "successfully created uri link: " + fileUri.getPath());
            }

        } catch (Exception e) {
            Log.d("mytag", "failed while creating fileTTS::" + e.getMessage());

        }
    }

    /**
     * The boolean result of delete is only logged. A failed delete does not stop fileCreate from
     * going on.
     */
    private void deletefile() {
        Log.d("mytag", "file deleted ??" + fileToSynthesize.delete());
    }

    /**
     * Looks the bar up only on the first call. Later calls return the cached bar whatever view is
     * passed.
     */
    private SeekbarIntervals getSeekbarWithIntervals(View view) {
        if (SeekbarWithIntervals == null)
            SeekbarWithIntervals = (SeekbarIntervals) view.findViewById(com.example.nmreaderlib.R.id.seekbarWithIntervals);
        return SeekbarWithIntervals;
    }

    /**
     * Maps step 0, 1, 2, 3 to 16, 18, 22 and 25, and tablets and phones get the same value. Any
     * other step keeps the previous DescSize, "14px" at first. For example, step 2 gives "22px",
     * which parses to 22f and is passed to setTextSize, which reads it as sp.
     */
    private void setProg(int prog) {
        try {
            if (prog == 0) {

                if (ReaderConstants.isTablet(getActivity()))
                    DescSize = "16px";
                else
                    DescSize = "16px";


            } else if (prog == 1) {

                if (ReaderConstants.isTablet(getActivity()))
                    DescSize = "18px";
                else
                    DescSize = "18px";

            } else if (prog == 2) {

                if (ReaderConstants.isTablet(getActivity()))
                    DescSize = "22px";
                else
                    DescSize = "22px";

            } else if (prog == 3) {

                if (ReaderConstants.isTablet(getActivity()))
                    DescSize = "25px";
                else
                    DescSize = "25px";
            }

            // The step is saved before the size is applied, so it persists even if the later
            // description lookup throws.
            SharedPreferenceManagerReaderMod.setFontSize(getContext(), prog);
            Log.d("mytag", "setProg: " + "DescSize::" + DescSize);
            float progressDesc = Float.parseFloat(DescSize.replace("px", ""));
            Log.d("mytag", "setProg: " + "DescSize::" + progressDesc);


            desc.setTextSize(progressDesc);

            // Re-sets the description from the current item. A failing lookup here is caught after
            // the new size has already been applied.
            desc.setText(itemData.get(Integer.parseInt(position)).Description);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "setProg: EXC:" + e.getMessage());
        }
    }

    /**
     * Applies the semibold face from fontsListCore[1]. createFromAsset loads a new Typeface on
     * each call.
     */
    private void textBold(TextView textView) {

        Typeface font_semibold = Typeface.createFromAsset(getContext().getAssets(), fontsListCore[1]);
        textView.setTypeface(font_semibold);
    }

    /**
     * Applies the regular face from fontsListCore[0].
     */
    private void textRegular(TextView textView) {

        Typeface font_regular = Typeface.createFromAsset(getContext().getAssets(), fontsListCore[0]);
        textView.setTypeface(font_regular);
    }

    /**
     * Each label's index equals the seek bar progress and the step that setProg maps to a text
     * size.
     */
    private List<String> getIntervals() {
        return new ArrayList<String>() {{
            add("x1.0");
            add("x1.5");
            add("x2.0");
            add("x2.5");
        }};
    }

    /*=================  TTS Functionality ============================*/
    private void initTTS() {
        // Requests the engine from the "com.google.android.tts" package. Every call replaces
        // textToSpeech with a new engine. A constructor failure is rethrown as a RuntimeException,
        // which leaves onCreateView or onResume.
        try {
            textToSpeech = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    // Any status other than ERROR sets the configured locale, sets rate and pitch
                    // to 0.8, and marks the engine usable.
                    if (status != TextToSpeech.ERROR) {
                        textToSpeech.setLanguage(new Locale(CoreConstant.ttlLocaleString));
                        textToSpeech.setSpeechRate(0.8f);
                        textToSpeech.setPitch(0.8f);
                        ttsWorks = true;

                    } else {
                        Log.d("mytag", "Exception :: initTTS " + status);
                        showNoTTS();
                    }
                }
            }, "com.google.android.tts");
        } catch (Exception e) {
            Log.d("mytag", "Exception :: initTTS " + e.getMessage());
            throw new RuntimeException(e);
        }

    }

    /**
     * Created lazily by callMediaPlayer. onStop stops it and drops the reference, and stopPlaying
     * also releases it.
     */
    private MediaPlayer mp;
    private boolean isPlaying = false;
    String nUttereceID = "tts.wav";

    /**
     * Splits the trimmed description into chunks of at most 3999 characters, so a 9000-character
     * text becomes 3999, 3999 and 1002. The first chunk is spoken with QUEUE_FLUSH to drop
     * anything already queued, and the rest are added with QUEUE_ADD so they play in order.
     */
    @SuppressLint("StaticFieldLeak")
    protected class ComputeSpeechTextAsynchTask extends AsyncTask<Void, Void, List<String>> {

        @Override
        protected List<String> doInBackground(Void... params) {
            ttsContent = desc.getText().toString().trim();
            ttsList.clear();
            if (ttsContent.length() > 3999) {
                ttsList.addAll(Splitter.fixedLength(3999).splitToList(ttsContent));
            } else {
                ttsList.add(ttsContent);
            }
            return ttsList;
        }

        @Override
        protected void onPostExecute(List<String> result) {

            Log.d("mytag", "onPostExecute::result  " + gson.toJson(result));
            // Speaks nothing unless the engine reported ready and both the engine and the result
            // exist.
            if (ttsWorks) {
                if (textToSpeech != null && result != null) {
                    if (result.size() > 0) {
                        for (int i = 0; i < result.size(); i++) {
                            if (i == 0) {
                                textToSpeech.speak(result.get(i), TextToSpeech.QUEUE_FLUSH, null, null);
                            } else {
                                textToSpeech.speak(result.get(i), TextToSpeech.QUEUE_ADD, null, null);
                            }
                        }
                    } else {
                        soundBtn.setImageResource((com.example.nmcore.R.drawable.ic_speak_on));
                        textToSpeech.stop();
                    }
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * With an existing player, a call toggles between pause and start and updates the icon.
     * Otherwise a call builds a player on the current wav file, prepares it synchronously and
     * starts it. Failures there are only logged and mp stays unusable for that call.
     */
    private void callMediaPlayer() {
        if (mp != null) {

            //check mp is playing or not if play then pause it
            if (mp.isPlaying()) {
                mp.pause();
                Log.d("mytag", "callMediaPlayer mp paused");
                soundBtn.setImageResource((com.example.nmcore.R.drawable.ic_speak_off));
            } else {
                mp.start();
                soundBtn.setImageResource((com.example.nmcore.R.drawable.ic_speak_on));
                Log.d("mytag", "callMediaPlayer mp started");
            }

        } else {
            Log.d("mytag", " callMediaPlayer Initializing MP.." + fileUri);

            try {
                fileUri = Uri.fromFile(fileToSynthesize);
                mp = new MediaPlayer();
                mp.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
                mp.setDataSource(getContext(), fileUri);
                mp.prepare();
                mp.start();

            } catch (Exception e) {
                Log.d("mytag", " callMediaPlayer Mp created..EXC::" + e);

            }

        }
    }

    /**
     * Requires mp to be non-null. Afterwards the next callMediaPlayer call builds a fresh player.
     */
    private void stopPlaying() {
        mp.stop();
        mp.release();
        mp = null;
    }

    /**
     * Only logs. Nothing is shown to the user when speech is unavailable.
     */
    private void showNoTTS() {
        Log.d("mytag", "showNoTTS:............ ");

    }

    @Override
    public void onPause() {
        // Stops and shuts down the current engine. onResume builds a new one, and ttsWorks is set
        // to true again when that engine's onInit succeeds.
        try {
            if (textToSpeech != null) {
                textToSpeech.stop();
                textToSpeech.shutdown();
            }
        } catch (Exception e) {
            Log.d("mytag", "Exception " + e.getMessage());
        }
        super.onPause();

    }

    @Override
    public void onResume() {
        // Recreates the engine shut down in onPause, so speech is ready again when the screen
        // returns.
        initTTS();
        super.onResume();
    }

    @Override
    public void onStop() {
        Log.d("mytag", "onStop: RouteDetailFragment");
        // Only runs when a player was created. It drops the player and deletes the wav file so the
        // next playback is built on a fresh file; without a player, the file is left in place.
        if(mp != null) {
            mp.stop();
            mp = null;
            if (fileToSynthesize.exists()) {
                fileToSynthesize.delete();
                Log.d("mytag", "onStop: fileToSynthesize  Deleted..");
            }

        }
        super.onStop();
    }
}
