package com.solvalio.pdf;

public class TextToPDFSettings {

}
