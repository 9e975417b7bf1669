package com.solvalio.pdfViewer;

import com.solvalio.license.KeyCheck;
import com.solvalio.pdf.util.LicenseCheck;

/**
 * Passes the editor's key status on to the viewer's LicenseCheck. A status other than valid puts
 * the viewer in demo mode; a valid one leaves LicenseCheck to its own key check.
 */
public class ViewerLicense {

	public static void setKeyStatus(int status) {
		if (status != KeyCheck.VALID) {
			LicenseCheck.checkDailyKey(null);
		}
	}
}
