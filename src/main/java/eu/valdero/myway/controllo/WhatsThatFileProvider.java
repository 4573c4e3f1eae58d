package eu.valdero.myway.controllo;

import android.support.v4.content.FileProvider;

// file provider dell'applicazione, per condividere file con altre applicazioni
public class WhatsThatFileProvider extends FileProvider {
}
