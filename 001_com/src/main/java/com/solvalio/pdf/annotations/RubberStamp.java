package com.solvalio.pdf.annotations;

public interface RubberStamp extends Annotation {

}
