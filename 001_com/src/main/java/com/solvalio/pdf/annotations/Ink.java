package com.solvalio.pdf.annotations;

public interface Ink extends Annotation {

}
