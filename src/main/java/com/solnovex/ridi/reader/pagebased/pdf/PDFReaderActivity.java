/*
 * Runs the PDF reader on top of the paged reader base, with one PdfDocumentState serving as both
 * the page content source and the table of contents. The state is created and loaded on first
 * launch, handed to the next instance across a configuration change and restored there, and closed
 * only when the activity is really finishing. The bookmark menu item is hidden, saved state and
 * annotations are turned off, and unsupported actions throw.
 */
package com.solnovex.ridi.reader.pagebased.pdf;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;

import com.solnovex.ridi.R;
import com.solnovex.ridi.reader.PageCallback;
import com.solnovex.ridi.reader.TocItem;
import com.solnovex.ridi.reader.annotations.AnnotationController;
import com.solnovex.ridi.reader.pagebased.PagedReaderActivity;
import com.solnovex.ridi.reader.pagecontent.PageContent;
import com.solnovex.ridi.reader.pagecontent.PageContentListener;

/**
 * Activity used for the PDF page based reader.
 */
public class PDFReaderActivity extends PagedReaderActivity implements PageContentListener
{


    /**
     * Retained across recreation through onRetainNonConfigurationInstance, and returned by
     * getPageContentProvider and used for the table of contents.
     */
    private PdfDocumentState documentState;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // When the activity is already finishing, no document state is created or loaded.
        if (!isFinishing())
        {
            // Holds the object the previous instance returned from
            // onRetainNonConfigurationInstance, and is null on a fresh launch.
            documentState = (PdfDocumentState) getLastNonConfigurationInstance();
            if (documentState == null)
            {
                documentState = new PdfDocumentState();
                loadContent(documentState);
            }
            else restoreContent();
        }
    }


    @Override
    protected void onDestroy()
    {
        // Closing only when finishing keeps the state open while it is being passed to the
        // recreated instance after a rotation.
        if (isFinishing() && documentState != null) documentState.close();
        super.onDestroy();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        boolean result = super.onCreateOptionsMenu(menu);
        menu.findItem(R.id.action_bookmark).setVisible(false);
        return result;
    }


    @Override
    protected boolean isSaveStateEnabled()
    {
        return false;
    }


    @Override
    public Object onRetainNonConfigurationInstance()
    {
        return documentState;
    }


    @Override
    protected void onStartLoad()
    {
        super.onStartLoad();
        getReaderView().refresh();
    }


    @Override
    protected int getLayoutId()
    {
        return R.layout.pdf_reader_layout;
    }


    @Override
    protected PageContent getPageContentProvider()
    {
        return documentState;
    }


    @Override
    public int parsePageNumber(String text)
    {
        // Null or empty text maps to page 0, and "12" maps to 12. Non-numeric text makes
        // Integer.parseInt throw NumberFormatException.
        return TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
    }


    @Override
    public void requestPageNumber(String text, PageCallback callback)
    {
        // Answers synchronously, so the callback runs before this method returns.
        callback.onPageNumber(parsePageNumber(text));
    }


    @Override
    public String getCurrentPageText()
    {
        return String.valueOf(getCurrentPage());
    }


    @Override
    public boolean onTocItemClick(int position)
    {
        hideControls();
        // The position indexes the same list that createTocBundle sends to the table of contents,
        // so a tapped row maps to its item's page.
        goToPage(((TocItem) documentState.getTocItems().get(position)).page);
        return true;
    }


    @Override
    public AnnotationController getAnnotationProvider()
    {
        return null;
    }


    @Override
    public void onUnsupportedAction()
    {
        throw new UnsupportedOperationException();
    }


    @Override
    protected Bundle createTocBundle()
    {
        Bundle args = new Bundle();
        // The list is put in the bundle as a Serializable under the key the table of contents
        // reads.
        args.putSerializable("toc_items", documentState.getTocItems());
        return args;
    }


    @Override
    protected Bundle createUnsupportedBundle()
    {
        throw new UnsupportedOperationException();
    }


}
