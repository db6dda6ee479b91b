package com.itextpdf.signatures;

import app.pdf.kernel.objects.PdfDictionary;
import app.pdf.kernel.objects.PdfString;

import com.itextpdf.kernel.pdf.PdfName;
import com.itextpdf.kernel.pdf.PdfObjectWrapper;

/**
 * Signature Application dictionary.
 */
public class PdfSignatureAppDictionary extends PdfObjectWrapper<PdfDictionary> {

    public PdfSignatureAppDictionary() {
        super(new PdfDictionary());
    }

    public PdfSignatureAppDictionary(PdfDictionary pdfObject) {
        super(pdfObject);
    }

    /**
     * Returning false lets this dictionary be written inline rather than as an indirect object.
     */
    @Override
    public boolean isWrappedObjectMustBeIndirect() { return false; }

    /**
     * Sets the name of the signature dictionary creator.
     * It is stored under the Name key as a UnicodeBig string.
     * @param name the name of the creator
     */
    public void setSignatureCreator(String name) {
        // The creator name is stored under the Name key as a UnicodeBig string and overwrites any
        // earlier value.
        getPdfObject().put(PdfName.Name, new PdfString(name, "UnicodeBig"));
    }
}
