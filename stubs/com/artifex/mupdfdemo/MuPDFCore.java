// Stand-in for the MuPDF viewer module's MuPDFCore, a module that no registry serves. It renders nothing: it knows
// the edition's PDF (its page count, read from the file's page objects), the edition parsed by the project's own
// ParseEdition from the overlay folder, and how raw pages map to displayed pages (one page, or spreads).
package com.artifex.mupdfdemo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.jaldatix.reader.magazine.Edition;

public class MuPDFCore {
    public enum DISPLAY_MODE { SINGLE, MULTI }

    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    private final String targetFolder;
    private final int rawPageCount;
    private final DISPLAY_MODE displayMode;
    private Edition edition;
    private MuPDFReaderView readerView;

    public MuPDFCore(String pdfPath, String targetFolder, DISPLAY_MODE displayMode) throws IOException {
        this.targetFolder = targetFolder;
        this.displayMode = displayMode;
        this.rawPageCount = countPages(new File(pdfPath));
    }

    /** The number of page objects in the PDF file. */
    static int countPages(File pdf) throws IOException {
        // Counts "/Type /Page" matches in the raw file text, so pages kept in compressed object
        // streams are missed; MuPDF counts pages from the document's page tree.
        String text = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        Matcher m = PAGE_OBJECT.matcher(text);
        int count = 0;
        while (m.find()) {
            count++;
        }
        return count;
    }

    public Edition getMagazineEdition() {
        return edition;
    }

    void setMagazineEdition(Edition edition) {
        this.edition = edition;
    }

    public String getTargetFolder() {
        return targetFolder;
    }

    public int getRawcountPagesInternal() {
        return rawPageCount;
    }

    public DISPLAY_MODE getDisplayMode() {
        return displayMode;
    }

    /** Pages shown side by side: 2 for spreads, else 1. */
    public int getDisplayPages() {
        return displayMode == DISPLAY_MODE.MULTI ? 2 : 1;
    }

    /** Displayed pages: in spreads the first page stands alone and the rest go in pairs. */
    public int getNumPages() {
        if (displayMode == DISPLAY_MODE.MULTI && rawPageCount > 1) {
            return 1 + rawPageCount / 2;
        }
        return rawPageCount;
    }

    /** The raw page shown first (on the left) at a displayed index. */
    public int getRawPage(int index) {
        return displayMode == DISPLAY_MODE.MULTI && index > 0 ? 2 * index - 1 : index;
    }

    public MuPDFReaderView getReaderView() {
        return readerView;
    }

    void setReaderView(MuPDFReaderView readerView) {
        this.readerView = readerView;
    }
}
