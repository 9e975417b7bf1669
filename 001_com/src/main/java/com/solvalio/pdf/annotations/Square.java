package com.solvalio.pdf.annotations;

public interface Square extends Annotation {

}
