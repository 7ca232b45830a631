package com.jalmelio.application.standard.classinterface;

/**
 * Listener a download unit holds for the install state of its theme package.
 */
public interface InstallStatusCallBack {
}
