package com.solvalio.pdf;

public class SigningInformation {

}
