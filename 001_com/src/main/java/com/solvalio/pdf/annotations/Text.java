package com.solvalio.pdf.annotations;

public interface Text extends Annotation {

}
