package com.ez.eclient.service.database.impl;

/** Thrown when a value is not in the expected format */
public class FormatException extends RuntimeException
{
  public FormatException(Throwable cause)
  {
    super(cause);
  }
}
