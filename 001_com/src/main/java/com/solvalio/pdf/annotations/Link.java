package com.solvalio.pdf.annotations;

public interface Link extends Annotation {

}
