package com.iflytek.cloud;

/** Stand-in for iFlytek speech's SpeechError: a speech failure; the stand-in never has one. */
public class SpeechError extends Exception {
}
