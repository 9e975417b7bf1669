package com.solvalio.pdf.annotations;

public interface Circle extends Annotation {

}
