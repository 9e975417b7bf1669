package com.solvalio.pdf.annotations;

public interface Caret extends Annotation {

}
