package com.solvalio.ocr;

public class OCRBridge {
	public static boolean isInitialized() {
		return false;
	}

	public static boolean isLoaded() {
		return false;
	}

	public static String getTessLibFilepath() {
		return null;
	}
}
