package com.solvalio.pdf.annotations;

public interface FileAttachment extends Annotation {

}
