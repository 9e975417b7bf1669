package com.solvalio.pdf.annotations;

public interface Sound extends Annotation {

}
