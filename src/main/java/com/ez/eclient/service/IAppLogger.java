/*
 * Minimal info and error logging callbacks handed to services.
 */
package com.ez.eclient.service;

public interface IAppLogger {

    public void info(String message);

    public void error(String message, Throwable exception);
    
    public void error(String message);    
}
