package com.solvalio.pdf.annotations;

public interface FreeText extends Annotation {

}
