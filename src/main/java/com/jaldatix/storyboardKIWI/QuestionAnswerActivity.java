/*
 * Runs a multiple-choice quiz screen. It fetches tests over Retrofit for the edition ID in the
 * intent, picks one test's sections and steps through each section's questions. Each question is
 * drawn as inflated option rows lettered A, B, C and so on. A tap records the pick under the
 * question and section positions, locks the rows and marks the chosen and correct answers. The
 * Next and Previous buttons move ques_pos and section_pos, redraw through setQuestionData and show
 * a score page at the end, or after each section when KIWIConstants.showQASectionWiseResult is
 * set. A static ExoPlayer plays question videos and is released in onDestroy.
 */
package com.jaldatix.storyboardKIWI;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ee.jaldatix.core.Core;
import com.example.KIWI.R;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.model.Answer;
import com.jaldatix.storyboardKIWI.model.Question;
import com.jaldatix.storyboardKIWI.model.SectionObj;
import com.jaldatix.storyboardKIWI.model.TestObject;
import com.jaldatix.storyboardKIWI.network.APIClient;
import com.jaldatix.storyboardKIWI.service.APIService;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuestionAnswerActivity extends Activity {
    ImageButton ib_qaclose;
    /**
     * Body of the getQuestionaries response; one entry is chosen by position in setAllTestData.
     */
    List<TestObject> testObjects;
    /**
     * Sections of the chosen test, then the questions of the current section and the answers of
     * the current question; setQuestionData reloads them from section_pos and ques_pos.
     */
    List<SectionObj> sections;
    SectionObj sectionObj = null;
    Question questionObj = null;
    List<Question> questions;
    List<Answer> answers, answersOptionsList;
    /**
     * Option rows of the current question in answer order, so row i shows answers.get(i); each
     * row's tag is its letter.
     */
    List<View> optionViewsList;
    LinearLayout ll_all_options,ll_optionA, ll_optionB, ll_optionC, ll_optionD, ll_display_result, ll_qa_layout, ll_qa_main_layout;
    RadioButton rb_optionA, rb_optionB, rb_optionC, rb_optionD;
    Button btn_next_ques, btn_previous_ques;
    TextView tv_question, tv_main_title, tv_optionA, tv_optionB, tv_optionC, tv_optionD, tv_explA, tv_explB, tv_explC, tv_explD, tv_ques_desc,tv_ques_title, tv_ques_no, tv_result, tv_select_error;
    ImageView iv_ques_image, iv_optionA, iv_optionB, iv_optionC, iv_optionD;
    PlayerView exoPlayer_ques;
    RadioGroup rb_options;
    /**
     * ques_pos and section_pos index the question on screen; position stays -1 when the intent
     * gives no test index, and correctOptionPos is recomputed by validateOptions for each
     * question.
     */
    int ques_pos = 0, section_pos = 0, totalQuesCount = 0, resultCount = 0, correctOptionPos,position = -1;
    /**
     * Maps "<question>_<section>" to the picked letter; displayResult uses its size as the number
     * of answered questions.
     */
    HashMap<String, String> selectedOptions = new HashMap<>();

    /**
     * Stays 0 when the intent has no editionID extra.
     */
    long editionID;
    /**
     * Static, so one player is shared by every question shown.
     */
    public static SimpleExoPlayer simpleExoplayer;

    /**
     * One "<question>_<section>_<letter>" entry per pick, in the order picked; review mode finds
     * old picks here.
     */
    List<String> selectedOptionsList = new ArrayList<>();
    /**
     * Correct letters appended in the same order as picks, so index i pairs with
     * selectedOptionsList index i when scoring.
     */
    List<String> correctOptions = new ArrayList<>();
    /**
     * True once the current question has a pick or is shown for review; Next checks it before it
     * moves on.
     */
    boolean isSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_question_answers);
        // position is read only when editionID is present, so without editionID the first test is
        // used.
        if (getIntent().hasExtra("editionID")) {
            editionID = getIntent().getLongExtra("editionID",0);
            Log.d("mytag", "onCreate: QAActivity editionID:"+editionID);
            if(getIntent().hasExtra("position")){
                position =  getIntent().getIntExtra("position",0);
            }

        }
        // Views must be bound before the request starts, because its callback draws into them.
        init();
        getQuestionsAnswers();
    }

    private void init() {

        ib_qaclose = findViewById(R.id.ib_qaclose);
        ll_all_options = findViewById(R.id.ll_all_options);
        rb_options = findViewById(R.id.rb_options);
        tv_main_title = findViewById(R.id.tv_main_title);
        tv_ques_title = findViewById(R.id.tv_ques_title);
        tv_question = findViewById(R.id.tv_question);
        tv_ques_desc = findViewById(R.id.tv_ques_desc);
        tv_ques_no = findViewById(R.id.tv_ques_no);
        tv_result = findViewById(R.id.tv_result);
        tv_select_error = findViewById(R.id.tv_select_error);
        ll_display_result = findViewById(R.id.ll_display_result);
        ll_qa_layout = findViewById(R.id.ll_qa_layout);
        ll_qa_main_layout = findViewById(R.id.ll_qa_main_layout);
        iv_ques_image = findViewById(R.id.iv_ques_image);
        exoPlayer_ques = findViewById(R.id.exoPlayer_ques);

        btn_previous_ques = (Button) findViewById(R.id.btn_previous_ques);
        btn_next_ques = (Button) findViewById(R.id.btn_next_ques);

        answersOptionsList = new ArrayList<>();


        optionViewsList = new ArrayList<>();
        // Starts with empty score state for this screen.
        selectedOptions.clear();
        correctOptions.clear();
        selectedOptionsList.clear();
        try {
            btn_next_ques.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The button label is the state: displayResult sets it to close_test only
                    // after the final result, so the next tap closes the screen.
                    if (btn_next_ques.getText().toString().equals(getResources().getString(R.string.close_test))) {
                        finish();

                    } else if (!isSelected && ll_display_result.getVisibility() != View.VISIBLE) {
                        // Next will not advance past an unanswered question, though a result page
                        // can always be left.
                        tv_select_error.setVisibility(View.VISIBLE);
                        tv_select_error.setText(getResources().getString(R.string.option_selection_error));
                        Log.d("mytag", "option not selected..: ");
                    }
                    else {
                        tv_select_error.setVisibility(View.GONE);

                        // Moving within a section; a question that already has a saved pick is
                        // shown read-only with that pick, any other is shown fresh and clickable.
                        if (ques_pos + 1 < questions.size()) {
                            ques_pos++;
                            String key = ques_pos + "_" + section_pos;
                            if(checkIfAlreadySelected(key)){
                                setQuestionData(false);
                            }else {
                                setQuestionData(true);
                            }
                        } else {
                            if (section_pos + 1 < sections.size()) {
                                // Running total only; displayResult replaces it with the count of
                                // answered questions.
                                totalQuesCount = totalQuesCount + questions.size();
                                Log.d("mytag", "onClick: totalQuesCount:" + totalQuesCount);

                                // Being on the result page here means the section's score was
                                // already shown, so this press moves to question 0 of the next
                                // section. Example with two sections of three questions: on
                                // section 0, question 2, the first press shows the result and the
                                // second shows section 1, question 0.
                                if (ll_display_result.getVisibility() == View.VISIBLE) {
                                    Log.d("mytag", "ll_display_result VISIBLE...: ");
                                    section_pos++;
                                    ques_pos = 0;
                                    // Clearing here makes each section's result count only that
                                    // section's answers, and earlier sections no longer have saved
                                    // picks.
                                    if (KIWIConstants.showQASectionWiseResult) {
                                        selectedOptions.clear();
                                        selectedOptionsList.clear();
                                        correctOptions.clear();

                                    }
                                    String key = ques_pos + "_" + section_pos;
                                    if(checkIfAlreadySelected(key)){
                                        setQuestionData(false);
                                    }else {
                                        setQuestionData(true);
                                    }


                                } else {
                                    Log.d("mytag", "ll_display_result NOT VISIBLE...: ");
                                    // Without section-wise results, no result page shows here, so
                                    // this branch moves straight to question 0 of the next section.
                                    if (KIWIConstants.showQASectionWiseResult) {
                                        displayResult(true);
                                    } else {
                                        section_pos++;
                                        ques_pos = 0;
                                        String key = ques_pos + "_" + section_pos;
                                        setQuestionData(!checkIfAlreadySelected(key));
                                    }
                                }
                            } else {
                                // Last question of the last section: false makes displayResult
                                // relabel Next as close_test.
                                if (section_pos + 1 == sections.size()) {
                                    if (ques_pos + 1 == questions.size()) {
                                        displayResult(false);
                                    }
                                }
                            }
                        }
                        Log.d("mytag", "onClick: ques_pos: " + ques_pos + " section_pos: " + section_pos);
                    }
                }
            });
            btn_previous_ques.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("mytag", "onClick:section_pos: " + section_pos + " ques_pos:" + ques_pos);
                    // From a result page ques_pos still points at the last question, so it is
                    // redrawn read-only; at ques_pos 0 only the section index steps back.
                    if (ll_display_result.getVisibility() == View.VISIBLE) {
                        if (ques_pos > 0) {
                            Log.d("mytag", "onClick:ll_display_result btn_previous Q>0");
                            setQuestionData(false);
                        } else {
                            if (section_pos > 0) {
                                Log.d("mytag", "onClick:ll_display_result btn_previous S>0");
                                section_pos--;
                                setQuestionData(false);
                            }
                        }
                    } else {
                        // Previous on the first question closes the screen; otherwise it steps
                        // back one question and shows it read-only with its stored pick.
                        if (ques_pos == 0) {
                            finish();
                        } else if (ques_pos > 0) {
                            Log.d("mytag", "onClick: btn_previous Q>0");
                            ques_pos--;
                            setQuestionData(false);
                        } else {
                            if (section_pos > 0) {
                                Log.d("mytag", "onClick: btn_previous S>0");
                                section_pos--;
                                setQuestionData(false);
                            }
                        }
                    }

                }
            });

            // The close button leaves the quiz at any point without a score.
            ib_qaclose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "init: EXC: "+e);
        }
    }

    /**
     * The trailing "_" keeps keys from matching a longer number: key "1_1" would otherwise match
     * "1_10_A", a pick for section 10, but "1_1_" does not.
     */
    private boolean checkIfAlreadySelected(String key) {
        // Entries are stored as "<question>_<section>_<option>"
        for(int i=0;i<selectedOptionsList.size();i++){
            if(selectedOptionsList.get(i).startsWith(key + "_")){
                return true;
            }
        }
        return false;
    }

    /**
     * Hides the question area and shows the score, recounting from the shared lists on every call.
     */
    private void displayResult(boolean isSetionWise) {
        Log.d("mytag", "displayResult: ");
        try {
            ll_qa_layout.setVisibility(View.GONE);
            tv_ques_no.setVisibility(View.GONE);
            ll_display_result.setVisibility(View.VISIBLE);
            resultCount = 0;
            // A section-wise result keeps the Next label, so Next can continue to the next
            // section.
            if (!isSetionWise) {
                btn_next_ques.setText(getResources().getString(R.string.close_test));
            }


            Log.d("mytag", "displayResult: selectedOptions: " + selectedOptions);
            Log.d("mytag", "displayResult: selectedOptionsList: " + selectedOptionsList);
            Log.d("mytag", "displayResult: correctOptions: " + correctOptions);
            // Scores only when every answered question has one correct letter recorded, pairing
            // entries by index. Example: picks "0_0_A" and "1_0_C" against correct letters "A" and
            // "B" give 1 of 2.
            if (selectedOptions.size() == correctOptions.size()) {
                for (int i = 0; i < selectedOptionsList.size(); i++) {
                    if (selectedOptionsList.get(i).contains(correctOptions.get(i))) {
                        resultCount++;
                    }
                }

            }
            // The denominator is the number of answered questions, not totalQuesCount as summed in
            // the Next handler.
            totalQuesCount = selectedOptions.size();
            tv_result.setText("Total: \t" + resultCount + " of " + totalQuesCount + " Correct");

            Log.d("mytag", "displayResult:resultCount: "+resultCount);
        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "displayResult: EXC:"+e);
        }
    }

    /**
     * Called with isAdd true on a tap, which records the pick, and with isAdd false when a
     * question is redrawn for review, which only marks the rows.
     */
    private void validateOptions(String option, boolean isAdd, Object tag) {
        Log.d("mytag", "validateOptions: tag::"+tag);
        if(isAdd){
            // The same "<question>_<section>" key that checkIfAlreadySelected and addOptionsData
            // search for.
            String key = ques_pos + "_" + section_pos;
            Log.d("mytag", "validateOptions:key:"+key);
            selectedOptions.put(key, option);
            selectedOptionsList.add(key + "_" + option);
        }
        for(int i=0;i<optionViewsList.size();i++) {
            View optionView = optionViewsList.get(i);

            // Index of the first answer flagged correct; the loop gives the same result for every
            // row.
            for (int j = 0; j < answers.size(); j++) {
                if (answers.get(j).isIs_Correct()) {
                    correctOptionPos = j;
                    break;
                }
            }
            // Rows carry their letter as tag (set in addSingleOption), so this is the row that
            // matches the passed tag.
            if (optionView.getTag().equals(tag)) {
                Log.d("mytag", "validateOptions: Tags are equal......"+optionView.getTag());

                LinearLayout ll_option_layout = (LinearLayout) optionView.findViewById(R.id.ll_option_layout);
                TextView tv_option_title = (TextView) optionView.findViewById(R.id.tv_option_title);
                RadioButton rb_option = (RadioButton) optionView.findViewById(R.id.rb_option);
                TextView tv_explaination = (TextView) optionView.findViewById(R.id.tv_explaination);
                ImageView iv_option_image = (ImageView) optionView.findViewById(R.id.iv_option_image);

                // The row index doubles as the answer index because rows were added in answer
                // order.
                if (answers.get(i).isIs_Correct()) {
                    iv_option_image.setImageResource(R.drawable.green_tick);
                    tv_option_title.setTypeface(null, Typeface.BOLD);
                    // The radio is checked whether the pick is right or wrong; the tick or cross
                    // image tells which.
                    rb_option.setChecked(true);

                    if(isAdd) {
                        // A correct pick records its own letter, so correctOptions stays
                        // index-aligned with selectedOptionsList.
                        correctOptions.add(option);
                    }

                    if (!answers.get(i).getExplanation().equals("")) {
                        Log.d("mytag", "validateOptions: Explaination available..... ");
                        tv_explaination.setVisibility(View.VISIBLE);
                        tv_explaination.setText(answers.get(i).getExplanation());
                    } else {
                        tv_explaination.setVisibility(View.GONE);
                        Log.d("mytag", "validateOptions: Explaination not available...... ");
                    }

                } else {


                    iv_option_image.setImageResource(R.drawable.red_cross);
                    rb_option.setChecked(true);
                }
            }else {
                Log.d("mytag", "validateOptions: Tags are Not equal......"+optionView.getTag());
                // Among the other rows only the correct one is highlighted, so a wrong pick also
                // shows the right answer; that path records the correct letter instead.
                if(correctOptionPos == i){
                    setCorrectOptionDetails(i,isAdd,optionView);
                }
            }
        }


        Log.d("mytag", "validateOptions: correctOptions: " + correctOptions);
        Log.d("mytag", "validateOptions: selectedOptions: " + selectedOptionsList);
    }

    /**
     * Bolds the correct row and shows its explanation if there is one; on a new pick it records
     * that row's letter, for example "C" for correctOptionPos 2.
     */
    private void setCorrectOptionDetails(int posk,boolean isAdd,  View optionView) {
        TextView tv_option_title = (TextView) optionView.findViewById(R.id.tv_option_title);
        TextView tv_explaination = (TextView) optionView.findViewById(R.id.tv_explaination);
        if (answers.get(correctOptionPos).isIs_Correct()) {
            tv_option_title.setTypeface(null, Typeface.BOLD);
            tv_option_title.setTextColor(Color.BLACK);
            String correctOption = getAlphabetFromNumber(correctOptionPos);
            Log.d("mytag", "validateOptions: correctOption:: " + correctOption);
            Log.d("mytag", "validateOptions: correctOptionPos:: " + correctOptionPos);
            if(isAdd) {
                correctOptions.add(correctOption);
            }
            if (!answers.get(correctOptionPos).getExplanation().equals("")) {
                Log.d("mytag", "setCorrectOptionDetails: Explaination available..... ");
                tv_explaination.setVisibility(View.VISIBLE);
                tv_explaination.setText(answers.get(correctOptionPos).getExplanation());
            } else {
                tv_explaination.setVisibility(View.GONE);
                Log.d("mytag", "setCorrectOptionDetails: Explaination not available...... ");
            }
        }
    }

    /**
     * Asynchronous: the response reaches onResponse later, and only then does the quiz draw.
     */
    private void getQuestionsAnswers() {
        try {
            // The store key from Core is passed with editionID to select the questionnaire.
            String storeKey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
            Log.d("mytag", "getQuetionsAnswers: StoreKey" + storeKey);
            Log.d("mytag", "getQuetionsAnswers: editionID" + editionID);
            APIService apiInterface = APIClient.getRetrofit().create(APIService.class);

            Call<List<TestObject>> call = apiInterface.getQuestionaries(storeKey, editionID);

            call.enqueue(new Callback<List<TestObject>>() {
                @Override
                public void onResponse(Call<List<TestObject>> call, Response<List<TestObject>> response) {
                    // Only a successful, non-empty body starts the quiz; other outcomes are logged
                    // and nothing is drawn.
                    if (response.isSuccessful()) {
                        testObjects = response.body();
                        if (testObjects != null) {
                            if (testObjects.size() > 0) {
                                Log.d("mytag", "getQuetionsAnswers onResponse: testObjects: sections: " + testObjects.get(0).getSections().size());
                                setAllTestData(testObjects);
                            }
                        }
                    } else {
                        Log.d("mytag", "getQuetionsAnswers Response not success:: ");
                    }
                }

                @Override
                public void onFailure(Call<List<TestObject>> call, Throwable t) {
                    Log.d("mytag", "getQuetionsAnswers: onFailure EXC: " + t);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "getQuetionsAnswers: onFailure EXC: " +e);
        }
    }



    /**
     * position must be a valid index into testObjects when it was supplied.
     */
    private void setAllTestData(List<TestObject> testObjects) {
        // sections comes from the intent position when one was supplied, otherwise from the first
        // TestObject.
        if(position != -1) {
            sections = testObjects.get(position).getSections();
        } else {
            sections = testObjects.get(0).getSections();
        }
        // The main layout is shown even when there are no sections, which leaves an empty screen.
        ll_qa_main_layout.setVisibility(View.VISIBLE);
        if(sections.size() > 0){
            setQuestionData(true);
        }

    }

    private void setTestData() {
        try {
            sections = testObjects.get(0).getSections();
            questions = new ArrayList<>();
            selectedOptions.clear();
            correctOptions.clear();
            ll_qa_main_layout.setVisibility(View.VISIBLE);
            if(sections.size() > 0){
                setQuestionData(true);
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "setTestData: Exc: "+e);
        }
    }

    /**
     * clickable true shows a fresh question, clearing marks and requiring a pick; false shows a
     * reviewed one and marks it answered so Next works.
     */
    private void setQuestionData(boolean clickable) {
        try {
            Log.d("mytag", "setQuestionData: Ques Pos:" + ques_pos + " section_pos:" + section_pos);
            if (clickable) {
                clearOptions();
                isSelected = false;
            } else {
                isSelected = true;
            }
            // These calls reach the previous question's rows; addOptionsData rebuilds the rows and
            // locks them again in review mode.
            setOptionsClickable(clickable);
            ll_qa_layout.setVisibility(View.VISIBLE);
            tv_ques_no.setVisibility(View.VISIBLE);
            ll_display_result.setVisibility(View.GONE);


            try {
                // Out-of-range positions keep the last loaded section and question rather than
                // throwing.
                if (section_pos < sections.size()) {
                    sectionObj = sections.get(section_pos);
                    questions = sectionObj.getQuestions();
                }

                if (ques_pos < questions.size()) {
                    questionObj = questions.get(ques_pos);
                    answers = questionObj.getAnswers();
                }
            }catch (Exception e){
                e.printStackTrace();
                Log.d("mytag", "setQuestionData: EXC: "+e);
            }


            if (sectionObj != null && questionObj != null) {
                // Example: ques_pos 0 in a section of 5 questions gives "1 - 5".
                String quesCurrent = ques_pos + 1 + " - " + questions.size();

                tv_main_title.setText(sectionObj.getTitle());
                tv_ques_title.setText(getResources().getString(R.string.question) + " " + quesCurrent + " | " + questionObj.getTitle());
                tv_question.setText(questionObj.getText());
                tv_ques_desc.setText(questionObj.getDescription());
                tv_ques_no.setText(quesCurrent);

                // An empty image string hides the image; otherwise Picasso loads it with a
                // placeholder until it arrives.
                if (!questionObj.getImage().equals("")) {
                    iv_ques_image.setVisibility(View.VISIBLE);
                    Log.d("mytag", "setQuestionData:getImage: "+questionObj.getImage());
                    Picasso.with(this).load(questionObj.getImage())
                            .placeholder(com.example.nmreaderlib.R.drawable.no_image_default)
                            .into(iv_ques_image);
                } else {
                    iv_ques_image.setVisibility(View.GONE);
                }

                addOptionsData(clickable);
                // Without a video the shared player is paused, so an earlier question's video
                // stops playing.
                if (!questionObj.getVideo().equals("")) {
                    setupVideoPlayer(questionObj.getVideo());
                } else {
                    exoPlayer_ques.setVisibility(View.GONE);
                    if (simpleExoplayer != null) {
                        simpleExoplayer.setPlayWhenReady(false);
                    }
                }

                String key = ques_pos + "_" + section_pos;
                Log.d("mytag", "setQuestionData:key:"+key);
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "setQuestionData: Exc: "+e);
        }
    }

    /**
     * Letter i goes to answer i, so answer 0 is "A"; a question must have at most 26 answers.
     */
    private void addOptionsData(boolean clickable) {

        rb_options.removeAllViews();
        optionViewsList.clear();
        String alphaLetters = "A-B-C-D-E-F-G-H-I-J-K-L-M-N-O-P-Q-R-S-T-U-V-W-X-Y-Z";
        String[] alphabets = alphaLetters.split("-");

        for (int i = 0; i < answers.size(); i++) {
            addSingleOption(i, alphabets[i], clickable);

        }

        Log.d("mytag", "addOptionsData:clickable::: " + clickable);

            // Review mode: find this question's saved entry and take its letter. Example: "0_1_C"
            // splits into three parts, giving "C".
            if (!clickable) {

                String key = ques_pos + "_" + section_pos;

                Log.d("mytag", "addOptionsData:key::: " + key);
                Log.d("mytag", "addOptionsData: selectedOptionsList::: " + selectedOptionsList);
                Log.d("mytag", "addOptionsData: selectedOptionsList::: " + selectedOptionsList.size());
                String op ="";
                for(int i=0;i<selectedOptionsList.size();i++){
                    if(selectedOptionsList.get(i).startsWith(key + "_")){
                        op = selectedOptionsList.get(i);
                        Log.d("mytag", "addOptionsData: op::::"+op);
                        break;
                    }
                }
                String selectedAlphabet = "";
                String[] selectOp = op.split("_");
                Log.d("mytag", "addOptionsData: op::"+op);
                Log.d("mytag", "addOptionsData: selectOp::"+selectOp.length);
                // With no saved entry op stays "", splitting gives one part and no letter, so no
                // row matches and only the correct answer is shown.
                if(selectOp.length == 3) {
                    selectedAlphabet = selectOp[2];
                    Log.d("mytag", "addOptionsData: selectedAlphabet:: " + selectedAlphabet);
                }

                // isAdd false, so review never appends to the score lists a second time.
                validateOptions(selectedAlphabet, false, selectedAlphabet);
                setOptionsClickable(false);
            }
    }

    /**
     * Maps 0 to "A" through 25 to "Z".
     */
    private String getAlphabetFromNumber(int number) {
        String alphaLetters = "A-B-C-D-E-F-G-H-I-J-K-L-M-N-O-P-Q-R-S-T-U-V-W-X-Y-Z";
        String[] alphabets = alphaLetters.split("-");
        return alphabets[number];
    }

    /**
     * Builds one option row for answer posi and appends it to both the radio group and
     * optionViewsList.
     */
    private void addSingleOption(final int posi, final String alphaLetter, boolean clickable) {

        Log.d("mytag", "addSingleOption: alphaLetter:::"+alphaLetter);
        final Answer answer = answers.get(posi);

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false and added below, so the row's own layout params apply.
        View optionView = layoutInflater.inflate(R.layout.answer_option_item_layout, rb_options, false);

        ImageView iv_option_image = (ImageView) optionView.findViewById(R.id.iv_option_image);
        LinearLayout ll_option_layout = optionView.findViewById(R.id.ll_option_layout);
        RadioButton rb_option = (RadioButton) optionView.findViewById(R.id.rb_option);
        TextView tv_option_title = (TextView) optionView.findViewById(R.id.tv_option_title);
        TextView tv_explaination = (TextView) optionView.findViewById(R.id.tv_explaination);

        tv_explaination.setVisibility(View.GONE);

        if (answer != null) {
            tv_option_title.setText(answer.getText());
            rb_option.setText(alphaLetter);

        }

        // On a tap, all rows are locked before validation, so a second tap cannot record a second
        // pick for the same question.
        ll_option_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("mytag", "onClick: ll_option_layout::"+v.getTag());
                isSelected = true;
                tv_select_error.setVisibility(View.GONE);
                setOptionsClickable(false);
                validateOptions(alphaLetter, true, v.getTag());

            }
        });

        // validateOptions finds the chosen row by this letter tag.
        optionView.setTag(alphaLetter);

        rb_options.addView(optionView);
        optionViewsList.add(optionView);

    }

    /**
     * Shows the player view and plays the given URL from the start.
     */
    private void setupVideoPlayer(String video) {
        Log.d("mytag", "setupVideoPlayer:videoURL: " + video);
        exoPlayer_ques.setVisibility(View.VISIBLE);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector();

        // The player is static and created when first needed, then reused by every question until
        // the screen is destroyed. Each call only swaps in a new media source.
        if (simpleExoplayer == null) {
            simpleExoplayer = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
        }

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, "agent");
        Uri videoUri = Uri.parse(video);
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(videoUri);
        exoPlayer_ques.setPlayer(simpleExoplayer);
        // Preparing swaps in the new source, replacing any earlier question's video, and playback
        // starts right away.
        simpleExoplayer.prepare(mediaSource);
        simpleExoplayer.setPlayWhenReady(true);

        // A show timeout of 0 keeps the playback controls from hiding on their own.
        exoPlayer_ques.setControllerHideOnTouch(false);
        exoPlayer_ques.setControllerShowTimeoutMs(0);

    }

    /**
     * Removes tick or cross, bold text, radio check and explanation from the current rows so they
     * can be reused.
     */
    private void clearOptions() {
        try {
        for(int i=0;i<optionViewsList.size();i++){
            View optionView =  optionViewsList.get(i);
            TextView tv_option_title = (TextView) optionView.findViewById(R.id.tv_option_title);
            RadioButton rb_option = (RadioButton) optionView.findViewById(R.id.rb_option);
            TextView tv_explaination = (TextView) optionView.findViewById(R.id.tv_explaination);
            ImageView iv_option_image = (ImageView) optionView.findViewById(R.id.iv_option_image);

            tv_option_title.setTypeface(null, Typeface.NORMAL);


            rb_option.setChecked(false);
            tv_explaination.setVisibility(View.GONE);
            iv_option_image.setImageDrawable(null);

        }


        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "clearOptions: Exc:  "+e);
        }
    }


    /**
     * Both the row layout and its radio must be locked, or a tap on either could still register.
     */
    private void setOptionsClickable(boolean clickable) {

        try {
            for(int i=0;i<optionViewsList.size();i++){
                View optionView =  optionViewsList.get(i);
                LinearLayout ll_option_layout = (LinearLayout) optionView.findViewById(R.id.ll_option_layout);
                RadioButton rb_option = (RadioButton) optionView.findViewById(R.id.rb_option);

                ll_option_layout.setClickable(clickable);
                rb_option.setClickable(clickable);

            }

        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "setOptionsClickable: Exc::"+e);
        }
    }

    /**
     * The view is detached before release, and the static field is reset so a later screen builds
     * a new player.
     */
    @Override
    protected void onDestroy() {
        if (simpleExoplayer != null) {
            exoPlayer_ques.setPlayer(null);
            simpleExoplayer.release();
            simpleExoplayer = null;
        }
        super.onDestroy();
    }

    private void initOptionLayout(View optionView){

        TextView tv_option_title = (TextView) optionView.findViewById(R.id.tv_option_title);
        RadioButton rb_option = (RadioButton) optionView.findViewById(R.id.rb_option);
        TextView tv_explaination = (TextView) optionView.findViewById(R.id.tv_explaination);
        ImageView iv_option_image = (ImageView) optionView.findViewById(R.id.iv_option_image);
    }
}
