/*
 * Wraps a PdfArray of three numbers, in order horizontal corner radius, vertical corner radius and
 * border width, as a border array that is kept as a direct object rather than an indirect one.
 */
package com.itextpdf.kernel.pdf;

import app.pdf.kernel.objects.DashPattern;

/**
 * An array representing a border.
 */
public class PdfBorderArray extends PdfObjectWrapper<PdfArray> {
	
	private static final long serialVersionUID = -4058970009483489460L;

	public PdfBorderArray(float horizontalCornerRadius, float verticalCornerRadius, float borderWidth) {
		// Delegates with a null dash pattern, so only the three numbers are stored.
		this(horizontalCornerRadius, verticalCornerRadius, borderWidth, null);
	}
	
	public PdfBorderArray(float horizontalCornerRadius, float verticalCornerRadius, float borderWidth, DashPattern dashPattern) {
		super(new PdfArray(new float[] {horizontalCornerRadius, verticalCornerRadius, borderWidth}));
		if (dashPattern != null) {
			PdfArray dash = new PdfArray();
			getPdfObject().add(dash);
			// a dash pattern is rejected here
			throw null;
		}
	}
    
    @Override
    public boolean isWrappedObjectMustBeIndirect() {
        return false;
    }
}
