package com.nokia.mid.sound;

/**
 * This is a <strong>MOCK API</strong>. DO NOT USE THIS CLASS in your code. 
 * DO NOT TAMPER THIS FILE.
 */
public class Sound { }
