/*
 * Renders a form's visible rows into a paginated PDF for the Android print framework. The
 * constructor flattens the form into two parallel lists. addCons expands each subform item into a
 * start marker, the subform's own rows and an end marker, and addDatas pairs each entry with its
 * RowData at the same index. onLayout creates the PDF document and the page size, which onWrite
 * then uses. onWrite keeps starting pages while drawPage draws rows, and the shared arrayPosition
 * and imagePosition cursors carry the place from one page to the next.
 */
package com.fendefen.formation.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.core.content.ContextCompat;

import com.fendefen.formation.R;
import com.fendefen.formation.classes.FormMedia;
import com.fendefen.formation.classes.datatables.ColumnHeader;
import com.fendefen.formation.classes.datatables.DatatableHelper;
import com.fendefen.formation.classes.themes.AppTheme;
import com.fendefen.formation.controls.data.ArrayRowData;
import com.fendefen.formation.controls.data.CurrencyRowData;
import com.fendefen.formation.controls.data.DatatableRowData;
import com.fendefen.formation.controls.data.GridRowData;
import com.fendefen.formation.controls.data.ImageRowData;
import com.fendefen.formation.controls.data.RowData;
import com.fendefen.formation.controls.data.misc.Form;
import com.fendefen.formation.controls.data.misc.GridValue;
import com.fendefen.formation.controls.ui.media.MediaUploadService;
import com.fendefen.formation.controls.ui.uiConstructors.CalculatorRowConstructor;
import com.fendefen.formation.controls.ui.uiConstructors.DatatableRowConstructor;
import com.fendefen.formation.controls.ui.uiConstructors.DocumentRowConstructor;
import com.fendefen.formation.controls.ui.uiConstructors.GridRowConstructor;
import com.fendefen.formation.controls.ui.uiConstructors.LookupRowConstructor;
import com.fendefen.formation.controls.ui.uiConstructors.RowConstructor;
import com.fendefen.formation.controls.ui.uiConstructors.SelectRowConstructor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;

import org.json.JSONArray;
import org.json.JSONException;

public class MyPrintDocumentAdapter extends PrintDocumentAdapter {
    private final Context context;
    private final Form currentMainForm;
    /**
     * Page size in points (1/72 inch), set by onLayout and used for every page that onWrite
     * starts.
     */
    private int pageHeight;
    private int pageWidth;
    /**
     * Starts at 1 in onWrite and grows by one each time a page leaves rows undrawn, which keeps
     * the page loop running.
     */
    private int totalPages = 1;
    /**
     * Created in onLayout; onWrite closes it and sets it to null after writing or on cancel, so
     * each write needs a fresh layout.
     */
    private PdfDocument myPdfDocument;
    /**
     * Canvas of the page being drawn, set by drawPage and shared by every draw helper.
     */
    private Canvas canvas;
    private TextPaint textPaint;
    /**
     * White text, used only on top of filled header-coloured bars.
     */
    private TextPaint labelPaint;
    private Paint paint;
    /**
     * Index of the next row to draw in both rowCons and rowDatas; it persists across pages and is
     * reset at the start of onWrite.
     */
    private int arrayPosition = 0;
    /**
     * Index into an image row's sources at which drawing resumes when the previous page ran out of
     * room.
     */
    private int imagePosition = 0;
    /**
     * Bottom y of the last datatable drawn; the datatable helpers set it so drawPage can continue
     * below the table.
     */
    private int datatableEndY = 0;
    /**
     * rowCons and rowDatas stay the same length and are read by the same index, so entry i of each
     * describes one printed row.
     */
    private final ArrayList<RowConstructor> rowCons = new ArrayList<>();
    private final ArrayList<RowData> rowDatas = new ArrayList<>();


    /**
     * addCons must run before addDatas, because addDatas walks the rowCons list that addCons
     * builds.
     */
    public MyPrintDocumentAdapter(Context context, Form form){
        this.context = context;
        this.currentMainForm = form;
        addCons(form);
        addDatas(form);
        setUpPaints();
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes,
                         PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal,
                         LayoutResultCallback callback,
                         Bundle metadata) {

        // A layout can be repeated when the print settings change, so the previous document is
        // closed before a new one replaces it.
        if (myPdfDocument != null) {
            myPdfDocument.close();
        }
        myPdfDocument = new PrintedPdfDocument(context, newAttributes);
        // The integer division truncates to whole inches before converting to points, e.g. a
        // height of 11693 mils gives 11693 / 1000 = 11, then 11 * 72 = 792.
        pageHeight = newAttributes.getMediaSize().getHeightMils() / 1000 * 72;
        pageWidth = newAttributes.getMediaSize().getWidthMils() / 1000 * 72;

        if (cancellationSignal.isCanceled() ) {
            callback.onLayoutCancelled();
            return;
        }

        PrintDocumentInfo info = new PrintDocumentInfo
                .Builder("print_output.pdf")
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .build();
        // No page count is set here. The true flag reports the layout as changed, so the framework
        // asks for a new write.
        callback.onLayoutFinished(info, true);
    }

    /**
     * Builds rowCons recursively. Submit buttons are dropped, and a subform item becomes a "Start"
     * marker, the rows of the subform whose formStructureId equals the item's default value, and
     * an "End" marker. The default value must parse as an int. If no subform matches, the two
     * markers are added with nothing between them.
     */
    private void addCons(Form form){
        for(RowConstructor cons : form.visibleUIItemArrayList){
            if(cons.getType().equals("submitButton")){
                continue;
            }
            if(cons.getType().equals("subform")){
                String labelText = cons.getLabel();
                RowConstructor startCons = new RowConstructor();
                startCons.setType("subform");
                startCons.setLabel(labelText + " - Start");
                // Markers use item tag "0", so addDatas looks up their data under that tag in the
                // main form.
                startCons.setItemTag("0");
                startCons.setDefaultValue(cons.getDefaultValue());
                rowCons.add(startCons);
                for(Form subForm : form.subForms){
                    if (Integer.parseInt(cons.getDefaultValue()) == subForm.formStructureId){
                        addCons(subForm);
                        break;
                    }
                }
                RowConstructor endCons = new RowConstructor();
                endCons.setType("subform");
                endCons.setLabel(labelText + " - End");
                endCons.setItemTag("0");
                endCons.setDefaultValue(cons.getDefaultValue());
                rowCons.add(endCons);
                continue;
            }
            rowCons.add(cons);
        }
    }

    /**
     * Walks rowCons in order and adds one RowData per entry. Each "subform" marker toggles found:
     * the first marker of a pair selects the matching direct subform of the given form, and the
     * next marker ends it. Rows between the markers are looked up in that subform, and all other
     * rows in the form itself.
     */
    private void addDatas(Form form){
        boolean found = false;
        Form subForm = null;
        for(RowConstructor cons : rowCons){
            // Looked up for every entry but only used for marker entries.
            RowData rowData = form.getRowData(cons.getItemTag());
            if(cons.getType().equals("subform")){
                if(found){
                    // End marker of a subform: following rows belong to the main form again
                    rowDatas.add(rowData);
                    found = false;
                    subForm = null;
                    continue;
                }
                found = true;
                for(Form form1 : form.subForms){
                    if (Integer.parseInt(cons.getDefaultValue()) == form1.formStructureId){
                        subForm = form1;
                        break;
                    }
                }
                rowDatas.add(rowData);
                continue;
            }
            // If found is set but no subform matched, the lookup falls through to the main form.
            if(found && subForm != null){
                rowDatas.add(subForm.getRowData(cons.getItemTag()));
                continue;
            }
            rowDatas.add(form.getRowData(cons.getItemTag()));
        }
    }

    /**
     * All three paints use size 13. textPaint is for wrapped body text, paint for lines and
     * single-line drawText calls, and labelPaint for text drawn on coloured bars.
     */
    private void setUpPaints(){
        textPaint = new TextPaint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(13);

        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(13);

        labelPaint = new TextPaint ();
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(13);
    }

    /**
     * The requested pageRanges are not consulted. Pages are written from 0 until every row is
     * drawn, e.g. with rows for three pages: i=0 leaves rows, so the range becomes 0-1 and
     * totalPages 2; i=1 leaves rows, so 0-2 and 3; i=2 finishes and the loop ends, reporting 0-2.
     */
    @Override
    public void onWrite(PageRange[] pageRanges,
                        ParcelFileDescriptor destination,
                        CancellationSignal cancellationSignal,
                        WriteResultCallback callback) {
        // Cursors are reset because the framework can call onWrite again, and each write must
        // start from the first row.
        arrayPosition = 0;
        imagePosition = 0;
        totalPages = 1;
        PageRange[] writtenRanges = {new PageRange(0, 0)};
        for (int i = 0; i < totalPages; i++) {
            if (pageInRange(writtenRanges, i))
            {
                PdfDocument.PageInfo newPage = new PdfDocument.PageInfo.Builder(pageWidth,
                        pageHeight, i).create();

                PdfDocument.Page page =
                        myPdfDocument.startPage(newPage);

                if (cancellationSignal.isCanceled()) {
                    callback.onWriteCancelled();
                    myPdfDocument.close();
                    myPdfDocument = null;
                    return;
                }
                try {
                    // With no rows at all, the first page is still started and finished, so a
                    // single blank page is written.
                    if(arrayPosition != rowDatas.size()){
                        drawPage(page, i);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    break;
                }
                myPdfDocument.finishPage(page);
            }

            // Rows remain, so another page is needed. The written range is widened to cover the next
            // page index so pageInRange accepts it. The callback reports this written range.
            if(arrayPosition < rowDatas.size()){
                writtenRanges[0] = new PageRange(0, i + 1);
                totalPages++;
            }
        }
        try {
            // The finally block closes and clears the document on success and on IOException
            // alike, so a later onWrite relies on onLayout creating a new document.
            myPdfDocument.writeTo(new FileOutputStream(
                    destination.getFileDescriptor()));
        } catch (IOException e) {
            callback.onWriteFailed(e.toString());
            return;
        } finally {
            myPdfDocument.close();
            myPdfDocument = null;
        }
        callback.onWriteFinished(writtenRanges);
    }

    /**
     * Both ends of each range are inclusive, e.g. page 2 is inside the range 0-2.
     */
    private boolean pageInRange(PageRange[] pageRanges, int page)
    {
        for (PageRange pageRange : pageRanges) {
            if ((page >= pageRange.getStart()) &&
                    (page <= pageRange.getEnd()))
                return true;
        }
        return false;
    }


    /**
     * Draws one page: a coloured header bar with the form name and a 1-based page number, then
     * rows from arrayPosition downward. Labels go in a left column at x=60 (width 177) and values
     * in a right column at x=243. The loop ends when the rows run out, when y passes the bottom
     * margin, or when a row is deferred. Label bars are collected and painted last.
     */
    private void drawPage(PdfDocument.Page page, int pageNumber) throws JSONException {
        boolean itemFound = true;
        canvas = page.getCanvas();
        pageNumber++;
        PdfDocument.PageInfo pageInfo = page.getInfo();
        // Right edge of the table, 25 points in from the page edge; e.g. a 576-point page gives
        // 551.
        int lineWidth = pageInfo.getPageWidth() - 25;
        Paint headerPaint = new Paint();
        headerPaint.setStyle(Paint.Style.FILL);
        // Uses the current theme's main colour, or the app blue when no theme is set. The same
        // paint fills the label bars at the end.
        headerPaint.setColor(AppTheme.getInstance().getCurrentTheme() == null ? ContextCompat.getColor(context, R.color.formationBlue) : AppTheme.getInstance().getCurrentTheme().getMainColour());
        canvas.drawRect(55, 52, lineWidth, 72, headerPaint);
        String pageDescription = " (" + context.getString(R.string.pdf_page) + " - " + pageNumber + ")";
        String heading = currentMainForm.formName + pageDescription;
        // Heading text is centred in a box 60 points narrower than the bar and drawn inside the
        // bar between the lines at y=51 and y=71.
        drawTopText(heading, lineWidth - 60, 60, 54);
        canvas.drawLine(55, 51, lineWidth, 51, paint);
        canvas.drawLine(55, 71, lineWidth, 71, paint);
        int x = 60;
        int col2XPos = 243;
        int firstRowY = 87;
        int y = firstRowY;
        ArrayList<StaticLayout> layouts = new ArrayList<>();
        ArrayList<Rect> rects = new ArrayList<>();
        ArrayList<Integer> yList = new ArrayList<>();
        // Each pass handles one row. y is the baseline of the current row and grows by that row's
        // content height plus a 20-point gap.
        while (true) {
            if (arrayPosition == rowDatas.size()) {
                itemFound = false;
                break;
            }
            // Checked before the row is read, so a row that starts past the margin (e.g. y >= 732
            // on a 792-point page) is left for the next page.
            if (y >= pageInfo.getPageHeight() - 60) {
                drawLines(x, lineWidth, y - 20, 91);
                break;
            }
            RowData currentData = rowDatas.get(arrayPosition);
            RowConstructor currentCon = rowCons.get(arrayPosition);
            StringBuilder cellString = new StringBuilder();
            boolean drawn = false;
            boolean end = false;
            int summaryPadding = 5;
            if(currentCon.getType().equals("summarytext")){
                StaticLayout summaryLayout = new StaticLayout(currentData.value, textPaint, lineWidth - col2XPos - summaryPadding, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                // Each wrapped line is counted as 14 units. If the text would cross the bottom
                // margin on a page that already has rows, the page ends and the row moves to the
                // next page.
                int textSize = summaryLayout.getLineCount() * 14;
                // A row at firstRowY is always placed even if it overflows, because it would not
                // fit on any later page either and deferring it would add empty pages forever.
                if((y +  textSize) < (pageInfo.getPageHeight() - 60) || y == firstRowY){
                    cellString = new StringBuilder(currentData.value);
                } else {
                    end = true;
                }
            } else if (currentCon.getType().equals("formLabel") || currentCon.getType().equals("subform")){
                Rect rect = new Rect(x - 5, y - 14, lineWidth, y + 7);
                rects.add(rect);
                StaticLayout staticLayout = new StaticLayout(currentCon.getLabel(), labelPaint, lineWidth - x, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
                layouts.add(staticLayout);
                yList.add(y - 11);
                drawn = true;
            } else if (currentCon.getType().equals("currency")){
                // The symbol comes from Currency for the default locale and is put before the raw
                // value, e.g. a code whose symbol is "$" and the value "12" give "$12".
                CurrencyRowData currencyData = (CurrencyRowData) currentData;
                Currency currency = Currency.getInstance(currencyData.getCurrencyCode());
                cellString = new StringBuilder(currency.getSymbol() + currencyData.value);
            } else if (currentCon.getType().equals("radioGroup") || currentCon.getType().equals("selectGroup")) {

                // The stored value is a child index. When the first child is the "please select"
                // entry, the stored index skips it, so it is shifted by one, e.g. stored "0" shows
                // child 1. A stored -1 without that entry shows nothing; with it, -1 becomes 0 and
                // shows the placeholder text.
                if(!currentData.value.equals("")) {
                    int value = Integer.parseInt(currentData.value);

                    SelectRowConstructor con = (SelectRowConstructor) rowCons.get(arrayPosition);
                    if(con.getChildItems().size() > 0 && con.getChildItems().get(0).equals(context.getString(R.string.please_select))){
                        value++;
                    }

                    if (value != -1) {
                        cellString = new StringBuilder(con.getChildItems().get(value));
                    }
                }
            } else if (currentCon.getType().equals("lookupDropdown")){
                // Same index shift as the select rows. The three extra-info fields are read at the
                // unshifted stored index, and a stored -1 shows nothing.
                if(!currentData.value.equals("")){
                    int value = Integer.parseInt(currentData.value);

                    LookupRowConstructor con = (LookupRowConstructor) rowCons.get(arrayPosition);
                    if(con.getChildItems().size() > 0 && con.getChildItems().get(0).equals(context.getString(R.string.please_select))){
                        value++;
                    }

                    if (value != -1 && Integer.parseInt(currentData.value) != -1) {
                        String info = context.getString(R.string.mnu_info);
                        cellString = new StringBuilder(con.getChildItems().get(value) +
                                String.format(", %s 1: ", info) +
                                con.getLookupExtraInfo().get(Integer.parseInt(currentData.value)).info1 +
                                String.format(", %s 2: ", info) +
                                con.getLookupExtraInfo().get(Integer.parseInt(currentData.value)).info2 +
                                String.format(", %s 3: ", info) +
                                con.getLookupExtraInfo().get(Integer.parseInt(currentData.value)).info3);
                    }
                }
            } else if (currentCon.getType().equals("multiSelectGroup")){

                // The value is a comma-separated list of child indexes; spaces are removed first,
                // e.g. "0, 2" becomes the names of children 0 and 2 joined by ", ". An entry that
                // is not a number contributes an empty name.
                if(!currentData.value.equals("")) {
                    SelectRowConstructor con = (SelectRowConstructor) rowCons.get(arrayPosition);
                    String splitter = currentData.value.replace(" ", "");
                    String[] items = splitter.split(",");
                    for (int i = 0; i < items.length; i++) {
                        cellString.append(getMultiValByIndex(items[i], con.getChildItems()));
                        if (i != items.length - 1) {
                            cellString.append(", ");
                        }
                    }
                }
            } else if (currentCon.getType().equals("checkGroup")) {
                // Only the exact value "1" counts as checked; anything else, including empty,
                // prints as unchecked.
                if (currentData.value.equals("1")) {
                    cellString = new StringBuilder(context.getString(R.string.pdf_checked));
                } else {
                    cellString = new StringBuilder(context.getString(R.string.pdf_unchecked));
                }
            } else if (currentCon.getType().equals("calculator")){
                // Prints "first row name:a op b = result" from the first two stored values, e.g.
                // "Total", "3", "4" and "+" give "Total:3 + 4 = 7.0".
                String operator = " ";
                CalculatorRowConstructor con = (CalculatorRowConstructor) rowCons.get(arrayPosition);
                ArrayRowData datas = (ArrayRowData) currentData;
                operator += con.getCalculatorDetails().operation + " ";
                if(con.getCalculatorDetails().rows.size() > 0 && datas.getValues().size() > 0){
                    cellString = new StringBuilder();
                    cellString.append(String.format("%s:", con.getCalculatorDetails().rows.get(0)))
                            .append(datas.getValues().get(0).value)
                            .append(operator)
                            .append(datas.getValues().get(1).value)
                            .append( " = ")
                            .append(calculateResult(datas.getValues().get(0).value, datas.getValues().get(1).value, con.getCalculatorDetails().operation));
                }
            } else if (currentCon.getType().equals("displaytext")){
                cellString = new StringBuilder(context.getString(R.string.pdf_text_area_unsupported));
            } else if (currentCon.getType().equals("databaseItem")){
                // Column headers come from the database. When there are any, the table is drawn
                // directly and y jumps to the table's bottom; otherwise an unsupported message is
                // shown as the value.
                ArrayList<ColumnHeader> columns = getColumnHeaders((DatatableRowConstructor) currentCon);
                if(columns.size() > 0){
                    drawn = configureDataBaseItem(columns, (DatatableRowData) currentData, currentCon, x, lineWidth, y, col2XPos, drawn);
                    y = datatableEndY;
                } else {
                    cellString = new StringBuilder(context.getString(R.string.pdf_datatable_unsupported));
                }
            } else if (currentCon.getType().equals("verticalGrid")|| currentCon.getType().equals("configurableGrid")){
                // Grids draw their label in the left column and up to four column headers across
                // the value area. Each column is (lineWidth - x - 181) divided by the column count
                // capped at 4, e.g. (551 - 60 - 181) / 4 = 77 with four or more columns, or 155
                // with two.
                int startY = y - 13;
                drawText(currentCon.getLabel(), 177, x, y - 13);
                GridRowConstructor gridRowConstructor = (GridRowConstructor)rowCons.get(arrayPosition);
                GridRowData dynamicGridData = (GridRowData) currentData;
                StaticLayout layout;
                int horizontalRowAdd = 1;
                int colWidth = (lineWidth - x - 181) / Math.min(gridRowConstructor.gridColumns.size(), 4);
                for(int i = 0; i < gridRowConstructor.gridColumns.size(); i++){
                    layout = drawText(gridRowConstructor.gridColumns.get(i).name, colWidth, x + 182 + i * colWidth, y - 13);
                    if(layout.getLineCount() > horizontalRowAdd){
                        horizontalRowAdd = layout.getLineCount();
                    }
                    // Breaking at index min(size, 3) stops after column index 3, so at most four
                    // columns are drawn; smaller grids end the loop before reaching it.
                    if(i == Math.min(gridRowConstructor.gridColumns.size(), 3)){
                        break;
                    }
                }

                // The header row is as tall as its tallest header, at 16 points per wrapped line.
                int extraY = horizontalRowAdd * 16;
                y += extraY;
                canvas.drawLine(x - 5, y - 10, lineWidth, y - 10, paint);
                extraY = 0;
                // Values are stored row by row in one flat list, so 12 values with 4 columns give
                // 3 rows.
                int totalRows = dynamicGridData.getValues().size() / gridRowConstructor.gridColumns.size();
                for(int u = 0; u < totalRows; u++){
                    String rowName;
                    // Rows are named first from the configured grid rows, then from the extra rows
                    // saved with the data, and past those with a default new-row name.
                    if(u >= gridRowConstructor.getGridRows().size()){
                        if(u - gridRowConstructor.getGridRows().size() < dynamicGridData.extraRows.size()){
                            rowName = dynamicGridData.extraRows.get(u - gridRowConstructor.getGridRows().size());

                        } else{
                            rowName = context.getString(R.string.pdf_new_row_name);
                        }
                    } else {
                        rowName = gridRowConstructor.getGridRows().get(u);
                    }
                    drawText(rowName, 177, x, y - 10);
                    horizontalRowAdd = 1;
                    for(int i = 0; i < gridRowConstructor.gridColumns.size(); i++){
                        int gridPosi;
                        // The repeated addition gives gridPosi = u * columns + i, e.g. row 2,
                        // column 1 of a 4-column grid gives 9.
                        if(u == 0){
                            gridPosi = i;
                        }else {
                            int n = 0;
                            for(int j = 0; j < u; j++){
                                n = n + gridRowConstructor.gridColumns.size();
                            }
                            gridPosi = n + i;
                        }
                        GridValue value = dynamicGridData.getValues().get(gridPosi);
                        // Subform-type columns show a fixed subform text in place of the stored
                        // value.
                        String cellText = gridRowConstructor.gridColumns.get(i).type.equals("subform")
                                ? context.getString(R.string.pdf_subform) : value.value;
                        layout = drawText(cellText, colWidth, x + 182 + i * colWidth, y - 10);
                        if(layout.getLineCount() > horizontalRowAdd){
                            horizontalRowAdd = layout.getLineCount();
                        }
                        if(i == Math.min(gridRowConstructor.gridColumns.size(), 3)){
                            break;
                        }
                    }

                    y += horizontalRowAdd * 16;
                    extraY += horizontalRowAdd;
                }
                // Takes back 7 points per text line drawn, so each grid line nets 9 points, e.g.
                // two single-line rows add 32 and then lose 14.
                y -= extraY * 7;
                // Three vertical dividers are drawn between four column slots, from the label top
                // down to the grid bottom, whatever the column count.
                for(int j = 1; j < 4; j++){
                    canvas.drawLine(x + 180 + j * colWidth, y + 6, x + 180 + j * colWidth, startY, paint);
                }
                drawn = true;

            } else if (currentCon.getType().equals("editableImage") || currentCon.getType().equals("image") || currentCon.getType().equals("docusign") || currentCon.getType().equals("advancedDrawing")){
                ImageRowData data = (ImageRowData)currentData;
                String src1;
                String src2;
                // Images are laid out in pairs; the position is kept when the page runs out
                for(int j = imagePosition; j < data.getSrcs().size(); j += 2){
                    // A pair is drawn only if 70 points remain above the bottom margin. Otherwise
                    // the pair index is saved in imagePosition and the page ends, so the next page
                    // resumes this row at that pair and repeats its label.
                    if(y + 70 < pageInfo.getPageHeight() - 60){
                        src1 = data.getSrcs().get(j).getSrc();
                        src2 = data.getSrcs().get(j + 1).getSrc();
                        int nextY = y;
                        if(!src1.equals("")){
                            if(j == imagePosition){
                                drawText(currentCon.getLabel(), 177, x, y - 13);
                                drawn = true;
                            }
                            nextY = drawFromFile(src1, y, 60, 0);
                        }

                        if(!src2.equals("")){
                            // Offset of the second image, e.g. (551 - 60 - 180) / 2 = 155.
                            int xPos = (lineWidth - 60 - 180) / 2;
                            drawFromFile(src2, y, 60, xPos);
                        }
                        y = nextY;

                    } else{
                        imagePosition = j;
                        end = true;
                        break;
                    }
                }
            } else if (currentCon.getType().equals("document")){
                DocumentRowConstructor map = (DocumentRowConstructor) rowCons.get(arrayPosition);
                // The file name is drawn on the row baseline with the single-line paint, so it
                // does not wrap.
                canvas.drawText(map.getDocument().fileName, col2XPos, y, paint);
            } else if (currentCon.getType().equals("video") || currentCon.getType().equals("audio")
                    || currentCon.getType().equals("documentupload")){
                cellString = new StringBuilder(context.getString(R.string.pdf_media));
            } else if (!currentCon.getType().equals("submitButton")){
                cellString = new StringBuilder(currentData.value);
            }
            // A deferred row is not counted, so arrayPosition still points at it on the next page;
            // the frame is closed here.
            if(end){
                drawLines(x, lineWidth, y - 20, 91);
                itemFound = false;
                break;
            }
            // Reached only when a row is finished, so the next image row starts from its first
            // pair.
            imagePosition = 0;
            int labelLines = 0;
            int displayLines = 0;
            if(!drawn){
                StaticLayout labelLayout = drawText(currentCon.getLabel(), 177, x, y - 13);
                labelLines = labelLayout.getLineCount();
            }
            if(!cellString.toString().equals("")){
                StaticLayout displayLayout = drawText(cellString.toString(),lineWidth - col2XPos - summaryPadding, col2XPos, y - 13);
                displayLines = displayLayout.getLineCount();
            }
            // If the value wraps to more lines than the label, y moves 14 points per value line,
            // e.g. 3 value lines move it 42. If the label has more lines, and more than one, y
            // moves 10 per label line. Single-line rows rely only on the fixed 20-point step
            // below.
            if(displayLines > labelLines){
                y += displayLines * 14;
            } else if (displayLines <= labelLines){
                if(labelLines > 1){
                    y += labelLines * 10;
                }
            } else {
                y += displayLines * 10;
            }
            // A row that ends below pageHeight - 100 still counts as drawn, and the page closes
            // after it.
            if (y > (pageInfo.getPageHeight() - 100)) {
                drawLines(x, lineWidth, y, 91);
                arrayPosition++;
                break;
            }
            canvas.drawLine(x - 5, y + 6, lineWidth, y + 6, paint);

            y += 20;
            arrayPosition++;
        }
        // Reached when the rows ran out or a row was deferred. It undoes the last 20-point step
        // and closes the frame; the other break paths already drew it.
        if(!itemFound){
            y -= 20;
            drawLines(x, lineWidth, y, 91);
        }

        // Drawn last so each filled bar sits on top of the frame and divider lines that cross it.
        for(int i = 0; i < layouts.size(); i++){
            Rect rect = rects.get(i);
            canvas.drawRect(rect, headerPaint);
            StaticLayout staticLayout = layouts.get(i);
            canvas.save();
            canvas.translate(x, yList.get(i));
            staticLayout.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Only forwards to getColumnHeaders; the result is whether the row drew its own label.
     */
    private boolean configureDataBaseItem(ArrayList<ColumnHeader> columns, DatatableRowData currentData, RowConstructor currentCon, int x, int lineWidth, int y, int col2XPos, boolean drawn) {
        return getColumnHeaders(columns, currentData, currentCon, x, lineWidth, y, col2XPos, drawn);
    }


    /**
     * Draws the datatable label in the left column (width 243 - 60 - 6 = 177) and up to four
     * column headers, then the saved rows. numberOfColumns is used as the width of one column,
     * always a quarter of the value area, e.g. 310 / 4 = 77. datatableEndY is set below the
     * headers first, so it stays there if reading the rows fails.
     */
    private boolean getColumnHeaders(ArrayList<ColumnHeader> columns, DatatableRowData currentData, RowConstructor currentCon, int x, int lineWidth, int y, int col2XPos, boolean drawn) {
        if (columns.size() > 0) {
            int numberOfColumns;
            StaticLayout layout;
            int horizontalRowAdd;
            horizontalRowAdd = 1;
            int topY = y - 13;
            numberOfColumns = (lineWidth - x - 181) / 4;
            drawText(currentCon.getLabel(), col2XPos - x - 6, x, y - 13);
            drawn = true;

            for (int i = 0; i < columns.size(); i++) {
                layout = drawText(columns.get(i).getName(), numberOfColumns, x + 182 + i * numberOfColumns, y - 13);
                if (layout.getLineCount() > horizontalRowAdd) {
                    horizontalRowAdd = layout.getLineCount();
                }
                if (i == 3) {
                    break;
                }
            }
            int extraY = horizontalRowAdd * 16;
            y += extraY;
            datatableEndY = y;
            canvas.drawLine(x - 5, y - 10, lineWidth, y - 10, paint);
            try {
                drawn = getSaveValues(columns, currentData, x, y, numberOfColumns, topY, drawn);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return drawn;
    }

    /**
     * getSaveValue() is a JSON object. Its key count divided by the column count gives the number
     * of rows, e.g. 8 keys and 4 columns give 2 rows; names() returns null when it has no keys,
     * and then only the dividers are drawn. Each cell is read by its column's ID, n being the
     * column index, with at most four columns per row.
     */
    private boolean getSaveValues(ArrayList<ColumnHeader> columns, DatatableRowData currentData, int x, int y, int numberOfColumns, int topY, boolean drawn) throws JSONException {
        int horizontalRowAdd = 1;
        int extraY;
        StaticLayout layout;
        JSONArray array = currentData.getSaveValue().names();
        extraY = 0;
        if(array != null){
            int totalRows = array.length() / columns.size();
            for(int u = 0; u < totalRows; u++){
                int n = 0;
                horizontalRowAdd = 1;
                for(int i = columns.size() * u; i < columns.size() * (u + 1); i++){
                    layout = drawText(currentData.getSaveValue().getString(columns.get(n).getColumnID().toString()), numberOfColumns, x + 182 + n * numberOfColumns, y - 10);
                    if(layout.getLineCount() > horizontalRowAdd){
                        horizontalRowAdd = layout.getLineCount();
                    }
                    n++;
                    if(i == columns.size() * u + 3){
                        break;
                    }
                }
                y += horizontalRowAdd * 16;
                extraY += horizontalRowAdd;
                drawn = true;
            }
            // Same 7-point pull-back per line as the grid rows; the final y becomes datatableEndY
            // for drawPage.
            y -= extraY * 7;
        }
        datatableEndY = y;
        for( int j = 1; j < 4; j++){
            canvas.drawLine(x + 180 + j * numberOfColumns, y + 6, x + 180 + j * numberOfColumns, topY, paint);
        }
        return drawn;
    }

    /**
     * Wraps the text to the given width and draws it with its top-left corner at (x, y). save and
     * restore undo the translation so later drawing is not shifted. The layout is returned so
     * callers can read its line count.
     */
    private StaticLayout drawText(String text, int width, int x, int y){
        StaticLayout staticLayout = new StaticLayout (text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        canvas.save();
        canvas.translate(x, y);
        staticLayout.draw(canvas);
        canvas.restore();
        return staticLayout;
    }

    /**
     * Same as drawText but centred in white, for text on the header bar.
     */
    private StaticLayout drawTopText(String text, int width, int x, int y){
        StaticLayout staticLayout = new StaticLayout (text, labelPaint, width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        canvas.save();
        canvas.translate(x, y);
        staticLayout.draw(canvas);
        canvas.restore();
        return staticLayout;
    }

    /**
     * Draws the table frame down to y + 6: the bottom line, the left and right edges and the
     * divider between the columns. Every caller passes 91, so the edges start at 51 (top of the
     * header bar) and the divider at 71 (bottom of the bar).
     */
    private void drawLines(int x, int lineWidth, int y, int col2XPos){
        canvas.drawLine(x - 5, y + 6, lineWidth, y + 6, paint);
        canvas.drawLine(x - 5, col2XPos - 40, x - 5, y + 6, paint);
        canvas.drawLine(x + 180, col2XPos - 20, x + 180, y + 6, paint);
        canvas.drawLine(lineWidth, col2XPos - 40, lineWidth, y + 6, paint);
    }

    /**
     * A source containing "-" is looked up as a UUID, and anything else is parsed as a numeric
     * location ID. When the media record, its path or its file is missing, y is returned unchanged
     * and nothing is drawn.
     */
    private int drawFromFile(String src, int y, int x, int sideSpace) {

        MediaUploadService service = new MediaUploadService(context);
        FormMedia drawable;
        if(src.contains("-")){
            drawable = service.getFormMediaByUUID(src);
        } else {
            drawable = service.getFormMediaByLocationID(Integer.parseInt(src));
        }
        if(drawable != null){
            String path  = drawable.getMediaLocation();
            if(path != null){
                File imgFile = new File(path);
                if(imgFile.exists()){
                    y = drawImage(imgFile, x, y, sideSpace);
                }
            }
        }
        return y;
    }

    private int drawImage(File imgFile, int x, int y, int sideSpace){
        Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
        // The fit box is half of what remains between x + 182 and a fixed right edge of 551, e.g.
        // (551 - 242) / 2 = 154 with x = 60.
        int maxWidth = (551 - (x + 177 + 5));
        maxWidth = maxWidth / 2;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Keeps the aspect ratio within the fit box and at most 200 high, e.g. a 1000x500 bitmap
        // scales by min(0.154, 0.4) to 154x77.
        float scale = Math.min(((float)maxWidth / width), ((float)200 / height));
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (width * scale), (int) (height * scale), true);
        // Drawn 13 points above the baseline so it lines up with the top of the row's label; the
        // returned y is below the image.
        canvas.drawBitmap(scaledBitmap, x + 181 + sideSpace, y - 13, paint);
        return y + scaledBitmap.getHeight();
    }

    private int drawGridImage(File imgFile, int x, int y, Canvas canvas, Paint paint){
        Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Fits within 150x75 with the aspect ratio kept, e.g. 300x100 scales by min(0.5, 0.75) to
        // 150x50, drawn with its top-left at (x, y).
        float scale = Math.min(((float)150 / width), ((float)75 / height));
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (width * scale), (int) (height * scale), true);
        canvas.drawBitmap(scaledBitmap, x, y, paint);
        return y + scaledBitmap.getHeight();
    }

    /**
     * Returns the child name at the given text index. Only NumberFormatException is caught, and it
     * gives an empty string.
     */
    private String getMultiValByIndex(String value, ArrayList<String> items) {
        try {
            int index = Integer.parseInt(value);
            return items.get(index);
        } catch (NumberFormatException e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * A lone "-", ".", "-." or empty operand, as left mid-entry, counts as 0, since parseDouble would
     * throw on those. Any unknown operator falls through to division. Division by zero gives
     * Infinity or NaN rather than throwing.
     */
    private String calculateResult(String valueA, String valueB, String symbol){
        if(valueA.equals("-") || valueA.equals(".") || valueA.equals("-.") || valueA.equals("")){
            valueA = "0";
        }
        if(valueB.equals("-") || valueB.equals(".") || valueB.equals("-.") || valueB.equals("")){
            valueB = "0";
        }
        // Any other text that is not a number makes parseDouble throw NumberFormatException. The
        // result is Java's double text, e.g. "3", "4" and "x" give "12.0".
        double num1 = Double.parseDouble(valueA);
        double num2 = Double.parseDouble(valueB);
        switch (symbol){
            case "+":
                return String.valueOf(num1 + num2);
            case "-":
                return String.valueOf(num1 - num2);
            case "*":
            case "x":
                return String.valueOf(num1 * num2);
            case "/":
            default:
                return String.valueOf(num1 / num2);
        }
    }


    /**
     * When the helper fails to open, the empty list is returned and drawPage shows the unsupported
     * message. Headers are sorted by ColumnHeader's own ordering before use.
     */
    private ArrayList<ColumnHeader> getColumnHeaders(DatatableRowConstructor currentCon) {
        ArrayList<ColumnHeader> columnHeaders = new ArrayList<>();
        DatatableHelper helper = new DatatableHelper(context);
        if (helper.open()) {
            columnHeaders = helper.getColumnHeadersForDTable(currentCon.getDbTableID());
            helper.close();
        }
        Collections.sort(columnHeaders);
        return columnHeaders;
    }
}
