package com.solvalio.pdf.annotations;

public interface Callout extends FreeText {

}
