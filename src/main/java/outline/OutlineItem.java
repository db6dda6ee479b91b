/*
 * Wraps a PDF dictionary as one outline entry, with an optional title, a single parent, lazily
 * created children, and expanded, included and highlighted flags. One constructor wraps an
 * existing dictionary, and the other creates a new dictionary bound to a document and sets its
 * TYPE_KEY. getReference makes the dictionary indirect before returning its reference.
 */
package outline;

import java.util.ArrayList;

import pdf.AlarmCheckListener;
import pdf.PdfDictionary;
import pdf.PdfDocument;
import pdf.PdfObject;
import pdf.RestoreFragment;
import pdf.UiRunnable;

public final class OutlineItem extends RestoreFragment {
    public OutlineItem parent;
    public String title;
    /**
     * Remains null until the first addChild, and writeItem treats null as having no children.
     */
    public ArrayList children;
    public boolean expanded = true;
    /**
     * Defaults to true for new items, while OutlineBuilder sets it to false for loaded items until
     * buildTree places them.
     */
    public boolean included = true;
    public boolean highlighted = false;
    /**
     * Set only by the document constructor, and used by getReference when the dictionary has no
     * reference yet.
     */
    private PdfDocument ownerDocument;

    @Override
    public final boolean isOutline() {
        return true;
    }

    public OutlineItem(PdfDictionary parent) {
        super(parent);
        attach(parent);
    }

    public final void addChild(OutlineItem outlineItem) {
        // An item may have at most one parent, so a second attachment throws instead of moving the
        // item.
        if (outlineItem.parent != null) {
            throw new IllegalArgumentException("Illegal argument: childLayer");
        }
        outlineItem.parent = this;
        if (this.children == null) {
            this.children = new ArrayList();
        }
        this.children.add(outlineItem);
    }

    public final UiRunnable getReference() {
        PdfObject pdfObject = this.pdfObject;
        ((PdfDictionary) pdfObject).makeIndirect(((PdfDictionary) pdfObject).reference != null
                ? ((PdfDictionary) pdfObject).reference.document : this.ownerDocument);
        return ((PdfDictionary) this.pdfObject).reference;
    }

    public OutlineItem(PdfDocument pdfDocument) {
        super(new PdfDictionary());
        this.pdfObject.setDocument(pdfDocument, null);
        this.ownerDocument = pdfDocument;
        ((PdfDictionary) this.pdfObject).put(AlarmCheckListener.TYPE_KEY, AlarmCheckListener.OUTLINES_VALUE);
    }
}
