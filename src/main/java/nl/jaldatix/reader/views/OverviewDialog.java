/*
 * Shows a cover-flow of page thumbnails for an edition in a dialog and moves the reader when a
 * thumbnail is clicked. newInstance stores the edition, the reader's current view index, the
 * reader view and the display mode through private setters, and onCreateDialog uses them.
 * correctIndex2Page turns the view index into the thumbnail position to preselect. A click turns
 * the position back with correctPage2Index and sets the reader's view index, and each selection
 * updates the page title.
 */
package nl.jaldatix.reader.views;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFCore;
import com.artifex.mupdfdemo.MuPDFReaderView;
import com.example.nmreaderlib.R;

import nl.jaldatix.reader.adapters.PageImageAdapter;
import nl.jaldatix.reader.magazine.Edition;

public class OverviewDialog extends DialogFragment {
    private int mPageNum;
    private Edition mEdition;
    private MuPDFReaderView mReaderView;
    private MuPDFCore.DISPLAY_MODE currentMode;

    public static OverviewDialog newInstance(Edition edition, int pageNum, MuPDFReaderView readerView, MuPDFCore.DISPLAY_MODE displayMode) {
        OverviewDialog frag = new OverviewDialog();
        frag.setActivePage(pageNum);
        frag.setEdition(edition);
        frag.setReaderView(readerView);
        frag.setMode(displayMode);

        return frag;
    }
    private void setMode(MuPDFCore.DISPLAY_MODE mode){
        currentMode = mode;
    }
    private void setReaderView(MuPDFReaderView mreaderView){
        mReaderView = mreaderView;
    }

    private void setEdition(Edition edition){
        mEdition = edition;
    }

    private void setActivePage(int pageNum) {
        mPageNum = pageNum;
    }

    /**
     * In MULTI mode, view n above 0 maps to position 2n − 1, so view 3 becomes 5; view 0 and all
     * other modes are left unchanged.
     */
    private int correctIndex2Page(int pageNum){
        if(currentMode == MuPDFCore.DISPLAY_MODE.MULTI && pageNum > 0){
            pageNum = pageNum*2;
            pageNum = pageNum-1;
        }
        return pageNum;
    }

    /**
     * Reverses correctIndex2Page in MULTI mode: positions 0 and 1 stay as they are, an even
     * position p becomes p / 2, and an odd one rounds p / 2 up, so 4 gives 2 while 5 and 6 both
     * give 3.
     */
    private int correctPage2Index(int pageNum){
        if(pageNum>1){
        if(currentMode == MuPDFCore.DISPLAY_MODE.MULTI){
            if (pageNum%2==0){
                pageNum = pageNum/2;
            }else{
                pageNum = (int)Math.ceil((double)pageNum/2d);
            }
        }
        }
        return pageNum;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View rootView = getActivity().getLayoutInflater()
                .inflate(R.layout.activity_overview, null);

        CoverFlow coverFlow = (CoverFlow) rootView.findViewById(R.id.overview_scroller);
        // Converts the reader's view index so the thumbnail of the current page is preselected.
        int correctedIndex = correctIndex2Page(mPageNum);
        PageImageAdapter adapter = new PageImageAdapter(getActivity());
        adapter.createPlaceHolder(getActivity());
        adapter.setMagazine(mEdition);
        coverFlow.setAdapter(adapter);

        coverFlow.setSelection(correctedIndex);

        Log.d("DIALOG", (mEdition == null) +" pagenum: "+ mPageNum + " && " + correctedIndex);

        coverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> parent, final View view, int position, final long id) {
            int corrected = correctPage2Index(position);
                mReaderView.setDisplayedViewIndex(corrected);
            }
        });





        coverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                onItemSelection(rootView, position);
            }

            public void onNothingSelected(final AdapterView<?> parent) {
            }
        });


        View closeView = rootView.findViewById(R.id.action_close_dialog);

        // The width comes from the overview_width dimension, and the height wraps the content.
        Dialog dialog = new Dialog(getActivity(), R.style.OverviewDialogTheme);
        dialog.setContentView(rootView,
                new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.overview_width),
                        ViewGroup.LayoutParams.WRAP_CONTENT));

        closeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        return dialog;
    }

    protected void onItemSelection(final View view, final int position) {
        TextView txtPageTitle = (TextView) view.findViewById(R.id.overview_page_title);

        // Positions are 0-based, so position 0 is shown as page 1.
        int readablePageNum = position + 1;
        txtPageTitle.setText(getString(R.string.pagenumber) + readablePageNum);
    }
}
